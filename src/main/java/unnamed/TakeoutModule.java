/*
 * Keeps the local store of delivery-platform orders in step with the cloud and with the shop's own
 * bills. Cloud pushes reach onCommand, which decodes each payload and routes it to handlers that
 * add, merge or update entries in orderTable and then raise events through moduleHost. Accepting,
 * cancelling, delivering and settling an order each run a DeliveryActions check, send a request
 * through the selected cloud service, and change the local order only after the cloud reports
 * success. init must run before onAllModuleAdded, which subscribes to pushes and starts the tasks
 * that init builds; dishInfoCache holds each platform's menu with its clean-record flags.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.TakeoutTemplate;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the module behind TakeoutModule2 and as the CommandListener that onAllModuleAdded
 * registers for cloud events.
 */
public class TakeoutModule implements TakeoutModule2, CommandListener {

    /**
     * Built in init with this module and started on its own thread in onAllModuleAdded; pushToIrs
     * hands it orders to auto-confirm through the selected cloud service.
     */
    public OutOrderAutoOpTask orderPusher;
    /**
     * Local order store keyed by order id; every push handler looks orders up here with findById,
     * and the local writes that also touch bills run between its lockWrite and unLockWrite.
     */
    public OrderCache orderTable;
    /**
     * Sign configurations, created in init as an anonymous manager whose id for a config is its
     * type (0 for null) and whose data version is 81.
     */
    public BaseDataManager<SignConfig> typeTable;
    /**
     * Auto-order settings read in init and replaced by calcCost; shouldAutoConfirm and
     * isTakeoutEnabled read its auto-order and auto-send flags.
     */
    public AutoOrderConfig outOrderSet;
    /**
     * Receives each order that is added or recovered; it is posted with interval 14400000 and also
     * run on demand through setEnabled.
     */
    public OutOrderStateCheckTask checkTask;
    public MenuSyncTask syncTask;
    /**
     * Set from the context in init; every other module this class calls is reached through it, so
     * nothing here works before init.
     */
    public ModuleRegistry moduleHost;
    /**
     * Menu per platform type, filled by cacheDishInfo; a dish's enabled flag is set when a clean
     * record exists for it and cleared when that record is cancelled.
     */
    public Map<Integer, ResultResponse> dishInfoCache = new HashMap<>(2);

    /**
     * Sends the state-2 request for an order after DeliveryActions.acceptTakeout approves it; a
     * nonzero check code comes back as an error result with its message. On success the order is
     * moved to state 2 locally and printed through updateOutOrderStateWithCheck. A result code of
     * 600 sets needSkipAutoOrder, which makes shouldAutoConfirm return false for that order; any
     * other code clears the flag.
     */
    @Override
    public CallNumberResult deleteCallNumber(PrintContext2 operatorContext, String orderId) {
        moduleHost.getOpModule().recordDetail(operatorContext, 70, "外卖接单", orderId);
        DeliveryActions session = new DeliveryActions(this);
        int checkAcceptable = session.acceptTakeout(orderId);
        if (checkAcceptable != 0) {
            return buildErrorResult(checkAcceptable);
        }
        // The session captured this order during the acceptTakeout check, so the request and the
        // flags below act on that same object.
        OutOrderInfo outOrderInfo = session.getCurrentOrder();
        CallNumberResult callNumberResult;
        try {
            OrderRecord5 outOrderRequest = new OrderRecord5();
            outOrderRequest.setTime(Clock.now());
            outOrderRequest.setOrderId(orderId);
            outOrderRequest.setOldState(outOrderInfo.getState());
            outOrderRequest.setState(2);
            boolean z = true;
            outOrderRequest.setOpByWaiter(true);
            // While the call is in flight the operator is attached as listener and the order is
            // marked ready; checkOutOrder2 ignores pushed copies of a ready order, so a push
            // arriving mid-call cannot merge over it.
            outOrderInfo.setListener(operatorContext);
            outOrderInfo.setReady(true);
            callNumberResult = session.getDeliveryInfo().getTakeoutApi().query(outOrderRequest);
            outOrderInfo.clearListener(operatorContext);
            if (callNumberResult.isSuccess()) {
                // notify and print are true and systemPrint false, so the receipt goes to the
                // operator's device and an event fires when the state changed.
                updateOutOrderStateWithCheck(operatorContext, outOrderInfo, true, true, false);
            }
            if (callNumberResult.getCode() != 600) {
                z = false;
            }
            outOrderInfo.setNeedSkipAutoOrder(z);
        } finally {
            outOrderInfo.setReady(false);
            session.saveDeliveryInfo();
        }
        return callNumberResult;
    }

    /**
     * Cancels an order: records operation 71 with the reason, checks cancelTakeoutOrder, then asks
     * the cloud to move the order to state 5 with that reason. Only a successful reply runs
     * refundOutOrder, which writes state 5, the cancel time and the reason locally and updates the
     * linked bill. The ready flag is not set here, so pushes for this order still merge during the
     * call.
     */
    @Override
    public CallNumberResult updateCallNumber(PrintContext2 operatorContext, String orderId, String arg) {
        moduleHost.getOpModule().recordFullDetail(operatorContext, 71, "取消外卖订单", orderId, arg);
        DeliveryActions session = new DeliveryActions(this);
        int checkRefundable = session.cancelTakeoutOrder(orderId);
        if (checkRefundable != 0) {
            return buildErrorResult(checkRefundable);
        }
        CallNumberResult callNumberResult;
        try {
            OrderRecord5 outOrderRequest = new OrderRecord5();
            outOrderRequest.setTime(Clock.now());
            outOrderRequest.setOrderId(orderId);
            outOrderRequest.setOldState(session.getCurrentOrder().getState());
            outOrderRequest.setState(5);
            outOrderRequest.setCancelReason(arg);
            outOrderRequest.setOpByWaiter(true);
            session.getCurrentOrder().setListener(operatorContext);
            callNumberResult = session.getDeliveryInfo().getTakeoutApi().query(outOrderRequest);
            session.getCurrentOrder().clearListener(operatorContext);
            if (callNumberResult.isSuccess()) {
                refundOutOrder(operatorContext, session.getCurrentOrder(), arg);
            }
        } finally {
            session.saveDeliveryInfo();
        }
        return callNumberResult;
    }

    /**
     * Handles pushes 30106 and 30113. A stored order is merged with printing enabled unless it is
     * ready, that is, inside deleteCallNumber's cloud call; an order not yet stored is added and
     * brought up to its state through dispatchOutOrderState. Null orders and empty ids are logged
     * and dropped.
     */
    public final void checkOutOrder2(OutOrderInfo outFood) {
        if (outFood == null) {
            AppLog.warn("OutOrderModuleImpl", "outOrder is null");
            return;
        }
        String outOrderId = outFood.getOrderId();
        if (TextUtils2.isNullOrEmpty(outOrderId)) {
            AppLog.warnFormat("OutOrderModuleImpl", "outOrder id = %s", new Object[]{outOrderId});
            return;
        }
        OutOrderInfo oldOutFood = orderTable.findById(outOrderId);
        if (oldOutFood != null) {
            if (oldOutFood.isReady()) {
                AppLog.warnFormat("OutOrderModuleImpl", "outOrder with id = %s isOnConfirming", new Object[]{outOrderId});
                return;
            } else {
                mergeOutOrder(oldOutFood, outFood, true);
                return;
            }
        }
        AppLog.warnFormat("OutOrderModuleImpl", "outOrder with id = %s, could not be found in the outOrder table", new Object[]{outOrderId});
        dispatchOutOrderState(outFood);
    }

    /**
     * Handles push 30101 for a newly placed order. An id already in orderTable is dropped, so a
     * re-sent push has no effect. A refreshed state above 1 means the order moved on in the cloud,
     * and it takes the dispatchOutOrderState path instead of the new-order path.
     */
    public final void onReceiveOutOrder(OutOrderInfo outFood) {
        if (outFood == null) {
            AppLog.warn("OutOrderModuleImpl", "onReceiveOutOrder outOrder is null");
            return;
        }
        String outOrderId = outFood.getOrderId();
        if (TextUtils2.isNullOrEmpty(outOrderId)) {
            AppLog.warnFormat("OutOrderModuleImpl", "onReceiveOutOrder outOrder id = %s", new Object[]{outOrderId});
            return;
        }
        OutOrderInfo oldOutFood = orderTable.findById(outOrderId);
        if (oldOutFood != null) {
            AppLog.warnFormat("OutOrderModuleImpl", "onReceiveOutOrder outOrder is already exist, outOrderId = %s", new Object[]{oldOutFood.getOrderId()});
            return;
        }
        // refreshOutOrderFromIrs returns its argument on every failure and null only for a null
        // input, which is ruled out above.
        outFood = refreshOutOrderFromIrs(outFood);
        if (outFood == null) {
            AppLog.error("OutOrderModuleImpl", "onReceiveOutOrder outOrder changed to null after getUnFinishedOutOrderInfoFromIrs");
            return;
        } else if (outFood.getState() > 1) {
            dispatchOutOrderState(outFood);
            return;
        } else {
            // The old state is set to 1 before the order is stored.
            outFood.setOldState(1);
            // Nothing further happens unless addOutOrder returns 0; a copy of the same id stored
            // meanwhile gives 10306 and stops here.
            if (addOutOrder(outFood) == 0) {
                moduleHost.getEventModule().onItemRemoved(163, 30101, outFood);
                // Example: with only the auto-order flag set, a state-1 order with online-paid
                // value 2 is pushed to the cloud for confirmation at once; the same order with
                // value 1 is not, since value 1 pairs with the auto-send flag.
                if (shouldAutoConfirm(outFood)) {
                    pushToIrs(outFood);
                    AppLog.error("OutOrderModuleImpl", "Out order auto confirm completed, add to check task. orderId = %s", new Object[]{outOrderId});
                }
                // Each newly stored order joins the check task, whether or not it was
                // auto-confirmed.
                checkTask.addOrder(outFood);
            }
        }
    }

    /**
     * Applies a cloud-side acceptance locally, acting as the order's listener if one is attached
     * and otherwise as a system operator; notify is false, so the order's alert flag is set to
     * false.
     */
    public void acceptPushedOutOrder(OutOrderInfo outFood) {
        PrintContext2 operatorContext = outFood.getListener();
        if (operatorContext == null) {
            operatorContext = createSystemOperator("外卖推送接单");
        }
        acceptOutOrderLocal(operatorContext, outFood, false);
    }

    /**
     * Copies dish lines and take-out info from an order onto its linked bill. The bill is searched
     * among open orders first, then in history, and is saved back to whichever store it came from.
     * Each check below ends the update with a log line: no bill id, no bill, a missing or blank
     * take-out id on either side, ids that differ, or no dishes on the bill or on the order.
     */
    public final void updateBillFromOutOrder(OutOrderInfo outOrder) {
        if (outOrder == null) {
            AppLog.debug("OutOrderModuleImpl", "更新账单失败,订单为空！");
            return;
        }
        String billId = outOrder.getBillId();
        if (TextUtils2.isNotEmpty(billId)) {
            ServerOrder bill = moduleHost.getOrderModule().findByBillId(billId);
            boolean fromHistory;
            if (bill == null) {
                bill = moduleHost.getHistoryDataModule().findByBillId(billId);
                fromHistory = true;
            } else {
                fromHistory = false;
            }
            if (bill == null) {
                AppLog.debug("OutOrderModuleImpl", "更新账单失败,账单为空！");
                return;
            }
            if (bill.getOutOrderSimpleInfo() == null || StringUtils.isBlank(bill.getOutOrderSimpleInfo().getId())
                    || StringUtils.isBlank(outOrder.getOrderId())) {
                AppLog.debug("OutOrderModuleImpl", "外卖单号为空");
                return;
            }
            if (!TextUtils2.equalsNullSafe(bill.getOutOrderSimpleInfo().getId(), outOrder.getOrderId())) {
                AppLog.debug("OutOrderModuleImpl", "外卖单号不一致");
                return;
            }
            if (bill.getFoods() == null || bill.getFoods().length == 0) {
                AppLog.error("OutOrderModuleImpl", "订单没有菜品:%s", new Object[]{bill.getBillId()});
                return;
            }
            if (outOrder.getOrderDetails() == null || outOrder.getOrderDetails().length == 0) {
                AppLog.error("OutOrderModuleImpl", "云端订单没有菜品:%s", new Object[]{outOrder.getBillId()});
                return;
            }
            // Arrays.asList wraps the bill's own array, so updateBillFoods edits the bill's food
            // objects in place before the bill is saved.
            List<OrderDetail2> foods = Arrays.asList(bill.getFoods());
            updateBillFoods(outOrder.getOrderDetails(), foods);
            // Refreshes the bill's take-out summary and recomputes its money from the updated
            // lines.
            updateBillOutOrderInfo(moduleHost, bill, outOrder);
            if (fromHistory) {
                moduleHost.getHistoryDataModule().updateHistoryOrder(bill);
            } else {
                moduleHost.getOrderModule().saveOrder(bill);
            }
        } else {
            AppLog.debug("OutOrderModuleImpl", "更新账单失败,订单号为空");
        }
    }

    /**
     * Must run first: it stores moduleHost and builds orderTable, typeTable and the three tasks
     * that onAllModuleAdded starts. Settings are read with their version from the preference key
     * OutOrderSet; when that yields null a fresh AutoOrderConfig with auto-order value 3 is used,
     * and it is not written back until calcCost runs. Returns 0.
     */
    @Override
    public int init(ModuleContext moduleContext) {
        moduleHost = (ModuleRegistry) moduleContext;
        DataDirectory dataDir = moduleContext.getDataDirectory();
        String savedSet = moduleHost.getSetModule().getMenu().getString("OutOrderSet", (String) null);
        outOrderSet = AutoOrderConfig.DEFAULT.readObjectWithVersion(savedSet);
        if (outOrderSet == null) {
            AppLog.warn("OutOrderModuleImpl", "OutOrderSet read from db fail!");
            outOrderSet = new AutoOrderConfig();
            outOrderSet.setAutoOrder(3);
        }
        AppLog.infoFormat("OutOrderModuleImpl", "OutOrderSet when init = %s", outOrderSet);
        orderTable = new OrderCache(moduleHost, dataDir.resolvePath("newOutOrder.db"), 1.2F, "newOutOrder");
        typeTable = new BaseDataManager<SignConfig>() {
            @Override
            public long getId(SignConfig type) {
                return type == null ? 0L : type.getType();
            }

            @Override
            public int getVersion() {
                return 81;
            }
        };
        typeTable.init(moduleHost, "outOrderType.db", "outOrderType", SignConfig.DEFAULT);
        orderPusher = new OutOrderAutoOpTask(this);
        checkTask = new OutOrderStateCheckTask(this);
        syncTask = new MenuSyncTask(this);
        return 0;
    }

    /**
     * Fetches and caches the menu for platform type i, then raises event 312 with the type and the
     * result, which is null when no cloud service is selected.
     */
    @Override
    public void setMode(int i) {
        ResultResponse resultResponse = fetchDishInfo(i);
        moduleHost.getEventModule().onItemRemoved(312, i, resultResponse);
    }

    /**
     * Runs once every module exists. It installs an OutOrderHandler as the server channel,
     * subscribes onCommand to ten cloud event ids, starts the auto-confirm thread, re-queues
     * recent unfinished orders, posts the check task and the menu sync at intervals 14400000 and
     * 21600000, and loads both platform menus on a background thread so this method does not wait
     * on the cloud.
     */
    @Override
    public void onAllModuleAdded() {
        moduleHost.getServerModule().setChannel(new OutOrderHandler(moduleHost));
        moduleHost.getCloudEventModule().register(30101, this);
        moduleHost.getCloudEventModule().register(30106, this);
        moduleHost.getCloudEventModule().register(30108, this);
        moduleHost.getCloudEventModule().register(30112, this);
        moduleHost.getCloudEventModule().register(30109, this);
        moduleHost.getCloudEventModule().register(30113, this);
        moduleHost.getCloudEventModule().register(30114, this);
        moduleHost.getCloudEventModule().register(30115, this);
        moduleHost.getCloudEventModule().register(30117, this);
        moduleHost.getCloudEventModule().register(30116, this);
        moduleHost.getRuntimeModule().newThread(orderPusher);
        recoverUnfinishedOutOrders();
        moduleHost.getRuntimeModule().post(new IntervalRunnable(checkTask, 14400000L));
        moduleHost.getRuntimeModule().post(new IntervalRunnable(syncTask, 21600000L));
        AppLog.info("OutOrderModuleImpl-excute", "onAllModuleAdded() - pullOutFoodAndNoticeClient");
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Types 2 and 3 are loaded one after the other, each raising its own event 312.
                setMode(2);
                setMode(3);
            }
        });
    }

    @Override
    public int size() {
        return orderTable.size();
    }

    /**
     * Sets the check task's force flag, then runs the task on the calling thread when sync is true
     * or on a background thread otherwise.
     */
    @Override
    public void setEnabled(boolean sync) {
        checkTask.setForceCheck(true);
        if (sync) {
            checkTask.run();
        } else {
            AppLog.info("OutOrderModuleImpl-excute", "checkOutOrder() - sync = " + sync);
            ThreadTool.executeRunnable(new Runnable() {
                @Override
                public void run() {
                    checkTask.run();
                }
            });
        }
    }

    /**
     * Routes cloud pushes by id. Type-7 payloads are JSON objects decoded with each class's
     * reader; type-6 payloads are strings, used only by 30116 and 30117. Ids 30106 and 30113 share
     * checkOutOrder2, and an id whose payload type does not match its branch is ignored.
     */
    @Override
    public void onCommand(int eventId, JsonValue event) {
        if (event.getType() == 7) {
            switch (eventId) {
                case 30101:
                    onReceiveOutOrder(OutOrderInfo.PROTOTYPE.readObject((JsonObject2) event));
                    break;
                case 30106:
                case 30113:
                    checkOutOrder2(OutOrderInfo.PROTOTYPE.readObject((JsonObject2) event));
                    break;
                case 30108:
                    onRiderAccepted(OrderInfo3.EMPTY.readObject((JsonObject2) event));
                    break;
                case 30109:
                    onNoRiderAccepted(OrderTimeInfo.PROTOTYPE.readObject((JsonObject2) event));
                    break;
                case 30112:
                    onDeliveryFeeChanged(RechargeRecord.PROTOTYPE.readObject((JsonObject2) event));
                    break;
                case 30114:
                    onOrderDeleted(OrderIds.READER.readObject((JsonObject2) event));
                    break;
                case 30115:
                    onPrivacyNumberDowngrade(PayOrder2.EMPTY.readObject((JsonObject2) event));
                    break;
                default:
                    break;
            }
        } else if (event.getType() == 6) {
            if (eventId == 30116) {
                onBindStateChanged(30116, event.asString());
            } else if (eventId == 30117) {
                onBindStateChanged(30117, event.asString());
            }
        }
    }

    /**
     * Handles push 30114. Both ids must be present, a nonzero numeric id and a non-empty other id,
     * but only the numeric one, as a string, finds the local order. The order is removed from
     * orderTable; when it has a bill, setOutOrderInfo is called for it under the listener or a
     * system operator, and event 30114 then carries the removed order.
     */
    public final void onOrderDeleted(OrderIds orderIds) {
        if (orderIds == null) {
            AppLog.error("OutOrderModuleImpl", "删除订单推送消息为空");
            return;
        }
        if (orderIds.getPxOrderId() == 0 || TextUtils2.isNullOrEmpty(orderIds.getWmOrderId())) {
            AppLog.error("OutOrderModuleImpl", "删除订单推送消息为空");
            return;
        }
        OutOrderInfo orderById = orderTable.findById(String.valueOf(orderIds.getPxOrderId()));
        if (orderById != null) {
            AppLog.error("OutOrderModuleImpl", "删除外卖订单" + orderById.getOrderId());
            orderTable.removeOrder(orderById, true);
            PrintContext2 listener = orderById.getListener();
            if (listener == null) {
                listener = createSystemOperator("外卖订单删除");
            }
            if (!TextUtils2.isNullOrEmpty(orderById.getBillId())) {
                moduleHost.getOrderServiceModule().setOutOrderInfo(listener, orderById);
            }
            moduleHost.getEventModule().onItemRemoved(163, 30114, orderById);
        }
    }

    /**
     * Stores an order first seen past state 1 and brings the shop side up to that state. States 2,
     * 3, 6 and 7 are accepted locally; state 4 is accepted and then flagged finished inside a
     * database transaction, with errors logged so the transaction is still committed. Any other
     * state is only stored. Each stored order raises event 30106 and joins the check task; an id
     * already stored is ignored.
     */
    public void dispatchOutOrderState(OutOrderInfo outFood) {
        if (addOutOrder(outFood) == 0) {
            switch (outFood.getState()) {
                case 2:
                case 3:
                case 6:
                case 7:
                    acceptPushedOutOrder(outFood);
                    break;
                case 4:
                    acceptPushedOutOrder(outFood);
                    moduleHost.getDbManager().beginTransaction("外卖完成");
                    try {
                        moduleHost.getOrderServiceModule().setOutOrderInfoFlag(createSystemOperator("外卖推送自动结账"), outFood, false);
                    } catch (Exception e) {
                        AppLog.error("OutOrderModuleImpl", e);
                    }
                    moduleHost.getDbManager().commitTransaction("外卖完成");
                    break;
                default:
                    break;
            }
            moduleHost.getEventModule().onItemRemoved(163, 30106, outFood);
            checkTask.addOrder(outFood);
        }
    }

    /**
     * Hands the order to the auto-confirm task with the selected cloud service and does nothing
     * when none is selected. As in each cloud call in this class, the selection is set again in
     * finally, so it is restored even when the call throws.
     */
    public void pushToIrs(OutOrderInfo outOrderInfo) {
        CardService cardService = moduleHost.getCloudModule().getSelected();
        if (cardService != null) {
            try {
                orderPusher.autoOrder(cardService, outOrderInfo);
            } finally {
                moduleHost.getCloudModule().setSelected(cardService);
            }
        }
    }

    /**
     * Returns 10008 for a null order, 10306 when the id is already stored, and otherwise the
     * result of orderTable.addOrder, where callers treat 0 as success. The lookup, pid assignment
     * and insert share the module's monitor, so two callers adding the same id cannot both pass
     * the duplicate check.
     */
    public int addOutOrder(OutOrderInfo outOrderInfo) {
        if (outOrderInfo == null) {
            AppLog.warn("OutOrderModuleImpl", "addOutOrder fail outOrder is null");
            return 10008;
        }
        synchronized (this) {
            OutOrderInfo outFood = orderTable.findById(outOrderInfo.getOrderId());
            if (outFood != null) {
                AppLog.warnFormat("OutOrderModuleImpl", "addOutOrder fail, same outOrder already exist, newOutOrder = %s, oldOutOrder = %s", new Object[]{outOrderInfo, outFood});
                return 10306;
            }
            // A fresh pid is taken from orderTable just before insert; mergeOrderData later copies
            // it onto pushed copies so they keep it.
            outOrderInfo.setPid(orderTable.nextId());
            AppLog.infoFormat("OutOrderModuleImpl", "addOutOrder start outOrder = %s", new Object[]{outOrderInfo});
            return orderTable.addOrder(outOrderInfo, true);
        }
    }

    /**
     * Refuses a refund through the cloud with reason arg. A null order id or no selected service
     * returns an empty CallNumberResult with no request sent, and an exception from the call is
     * logged with the empty result returned. On success scheduleRefundTypeUpdate checks the order
     * again three seconds later.
     */
    @Override
    public CallNumberResult deleteCallNumberWithKey(PrintContext2 operatorContext, String orderId, String arg) {
        CallNumberResult result = new CallNumberResult();
        moduleHost.getOpModule().recordDetail(operatorContext, 84, "外卖不同意退款", orderId);
        if (orderId == null) {
            return result;
        }
        CardService cardService = moduleHost.getCloudModule().getSelected();
        try {
            if (cardService != null) {
                try {
                    result = cardService.getTakeoutApi().refuseRefund(NumericUtils.parseLeadingLong(orderId), arg);
                    if (result != null && result.isSuccess()) {
                        scheduleRefundTypeUpdate(orderId);
                    }
                } catch (Exception e) {
                    AppLog.error("OutOrderModuleImpl", e);
                }
            }
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
        return result;
    }

    @Override
    public RecordStore3<OutOrderInfo> getOrderStore() {
        return orderTable.getDB();
    }

    @Override
    public void updateOrder(OutOrderInfo outFood) {
        orderTable.save(outFood);
    }

    @Override
    public OutOrderInfo[] listOrdersByTimeRange(TimeRange2 timeRange2) {
        return orderTable.queryByFilter(timeRange2);
    }

    /**
     * Always fetches a fresh menu, unlike getResultResponse, which reuses a successful cached one.
     * The reply goes through cacheDishInfo and is returned as fetched; with no cloud service
     * selected the result is null.
     */
    public ResultResponse fetchDishInfo(int type) {
        ResultResponse result = null;
        // The log label picks one platform name for type 2 and the other for any other type.
        AppLog.error("OutOrderModuleImpl", "获取'%s'的菜品信息！", 2 == type ? "美团外卖" : "饿了么外卖");
        CardService cardService = moduleHost.getCloudModule().getSelected();
        if (cardService == null) {
            moduleHost.getCloudModule().setSelected(cardService);
            return null;
        }
        try {
            result = cardService.getTakeoutApi().fetchDishMenu(type);
            cacheDishInfo(type, result);
            return result;
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
    }

    @Override
    public OutOrderInfo[] listOrdersByInfo(OrderInfo4 orderInfo4) {
        return orderTable.queryByStatus(orderInfo4);
    }

    @Override
    public int countByTimeRange(long j, long j2, int i) {
        return orderTable.countOrders(j, j2, i);
    }

    @Override
    public int getCountByQuery(PageListArg orderQuery) {
        return orderTable.countOrdersFiltered(orderQuery.getStartTime(), orderQuery.getEndTime(), orderQuery.getOption(), orderQuery.getType(), orderQuery.getSearchText());
    }

    @Override
    public OutOrderInfo[] listOrdersByPage(PageListArg pageListArg) {
        return orderTable.queryOrders(pageListArg);
    }

    /**
     * True only for a state-1 order not marked needSkipAutoOrder whose payment matches an enabled
     * flag: the auto-order flag with online-paid value 2, or the auto-send flag with value 1.
     * Example: state 1, value 1 and only auto-order set gives false; state 2 gives false whatever
     * the flags.
     */
    public boolean shouldAutoConfirm(OutOrderInfo outOrderInfo) {
        if (outOrderInfo.getState() != 1 || ((!outOrderSet.hasAutoOrderFlag() || outOrderInfo.getOnlinePaid() != 2) && (!outOrderSet.hasAutoSendFlag() || outOrderInfo.getOnlinePaid() != 1))) {
            return false;
        }
        return !outOrderInfo.isNeedSkipAutoOrder();
    }

    /**
     * Flags the dishes of a newly fetched menu that the cloud reports as having clean records. All
     * dishes are gathered into one list, records are fetched from offset 0 with a count equal to
     * the number of dishes, and each record enables the first listed dish with its id. Only
     * cacheDishInfo calls it, for a type's first cached menu; an empty menu or a null reply
     * changes nothing.
     */
    public final void markCleanedDishes(int type, ResultResponse far) {
        DishCategory[] dishCategorieArr = far.getData();
        if (ArrayUtils3.sizeOfObjects(dishCategorieArr) > 0) {
            List<DishInfo> arrayList = new ArrayList<>();
            for (DishCategory dishCategory : dishCategorieArr) {
                if (dishCategory != null) {
                    DishInfo[] dishInfoArr = dishCategory.getDishList();
                    if (ArrayUtils3.sizeOfObjects(dishInfoArr) > 0) {
                        arrayList.addAll(Arrays.asList(dishInfoArr));
                    }
                }
            }
            // Example: two categories with 3 and 4 dishes request records with start 0 and count
            // 7.
            ApiResult apiResult = fetchCleanInfo(type, 0, arrayList.size());
            if (apiResult == null) {
                return;
            }
            DishOrderResponse[] dishOrderResponseArr = apiResult.getItems();
            if (ArrayUtils3.sizeOfObjects(dishOrderResponseArr) > 0) {
                for (DishOrderResponse cleanRecord : dishOrderResponseArr) {
                    if (cleanRecord != null && arrayList.size() > 0) {
                        for (DishInfo dishInfo : arrayList) {
                            if (cleanRecord.getDishId() == dishInfo.getId()) {
                                dishInfo.setEnabled(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests delivery after requestDelivery approves it, returning the check's error code and
     * message otherwise. For request type 2 the name and phone are filled from the user found
     * under the request's order id before sending. A successful reply updates the local order
     * through completeDelivery unless the request only asks for the fee.
     */
    @Override
    public SendMoneyResult querySendMoney(PrintContext2 operatorContext, OrderInfo2 deliveryRequest) {
        moduleHost.getOpModule().recordFullDetail(operatorContext, 72, "请求配送", deliveryRequest.getNumberId(), String.valueOf(deliveryRequest.getType()));
        DeliveryActions session = new DeliveryActions(this);
        int checkDelivery = session.requestDelivery(deliveryRequest.getNumberId());
        if (checkDelivery != 0) {
            SendMoneyResult sendMoneyResult = new SendMoneyResult();
            sendMoneyResult.setSuccess(false);
            sendMoneyResult.setErrorCode(checkDelivery);
            sendMoneyResult.setErrorMsg(ErrorMessages.getErrorMessage(checkDelivery));
            return sendMoneyResult;
        }
        SendMoneyResult send;
        try {
            if (deliveryRequest.getType() == 2) {
                User operator = moduleHost.getEventFilter().findItem(deliveryRequest.getOrderId());
                if (operator != null) {
                    deliveryRequest.setPhone(operator.getPhone());
                    deliveryRequest.setName(operator.getName());
                }
            }
            send = session.getDeliveryInfo().getTakeoutApi().query(deliveryRequest);
            if (send.isSuccess() && !deliveryRequest.isGetMoneyOnly()) {
                completeDelivery(operatorContext, session.getCurrentOrder(), deliveryRequest, true, send.getPreSendMoney());
            }
        } finally {
            session.saveDeliveryInfo();
        }
        return send;
    }

    /**
     * Sends a delivery cancel or a delivery confirmation, chosen by isCancel, after the matching
     * DeliveryActions check; both are logged as operation 73 with the order id passed twice. Only
     * a successful cancel changes the local order, through cancelDeliveryLocal; a successful
     * confirmation returns with the local order unchanged.
     */
    @Override
    public CallNumberResult queryCancelCallNumber(PrintContext2 operatorContext, OrderCancelInfo orderCancelInfo) {
        moduleHost.getOpModule().recordFullDetail(operatorContext, 73, orderCancelInfo.isCancel() ? "取消配送" : "请求配送", orderCancelInfo.getOrderId(), orderCancelInfo.getOrderId());
        DeliveryActions session = new DeliveryActions(this);
        int checkCancelDelivery = orderCancelInfo.isCancel() ? session.cancelDelivery(orderCancelInfo.getOrderId()) : session.confirmDelivery(orderCancelInfo.getOrderId());
        if (checkCancelDelivery != 0) {
            return buildErrorResult(checkCancelDelivery);
        }
        CallNumberResult callNumberResult;
        try {
            callNumberResult = session.getDeliveryInfo().getTakeoutApi().findCallNumber(orderCancelInfo);
            if (callNumberResult.isSuccess()) {
                cancelDeliveryLocal(session.getCurrentOrder(), orderCancelInfo);
            }
        } finally {
            session.saveDeliveryInfo();
        }
        return callNumberResult;
    }

    /**
     * Settles an order with the payment method whose id is arg. Checks run in order: an unknown
     * method gives 10108 before anything is recorded, then operation 70 is recorded, then an
     * operator with no duty entry gets 10094, then settleTakeout's own check applies. A successful
     * reply to the state-4 request writes the payment locally through settleOutOrderAccount.
     */
    @Override
    public CallNumberResult queryCallNumberWithKey(PrintContext2 operatorContext, String orderId, String arg) {
        PayItem2 paymentMethod = moduleHost.getPayModule().findPayMethodById(arg);
        if (paymentMethod == null) {
            return buildErrorResult(10108);
        }
        moduleHost.getOpModule().recordDetail(operatorContext, 70, "外卖结账", orderId);
        if (moduleHost.getDutyModule().findEntryFor(operatorContext.getRootNode()) == null) {
            CallNumberResult callNumberResult = new CallNumberResult();
            callNumberResult.setErrorCode(10094);
            callNumberResult.setErrorMsg(ErrorMessages.getErrorMessage(callNumberResult.getErrorCode()));
            callNumberResult.setSuccess(false);
            return callNumberResult;
        }
        DeliveryActions session = new DeliveryActions(this);
        int checkSettleable = session.settleTakeout(orderId);
        if (checkSettleable != 0) {
            return buildErrorResult(checkSettleable);
        }
        CallNumberResult callNumberResult;
        try {
            OrderRecord5 outOrderRequest = new OrderRecord5();
            outOrderRequest.setTime(Clock.now());
            outOrderRequest.setOrderId(orderId);
            outOrderRequest.setState(4);
            outOrderRequest.setPayMethod(paymentMethod.getName());
            callNumberResult = session.getDeliveryInfo().getTakeoutApi().query(outOrderRequest);
            if (callNumberResult.isSuccess()) {
                settleOutOrderAccount(operatorContext, session.getCurrentOrder(), paymentMethod);
            }
        } finally {
            session.saveDeliveryInfo();
        }
        return callNumberResult;
    }

    @Override
    public SignConfig[] getSignConfigs() {
        return typeTable.listAll();
    }

    @Override
    public AutoOrderConfig getAutoOrderConfig() {
        return outOrderSet;
    }

    /**
     * Replaces the auto-order settings: the new object takes effect at once, is announced as event
     * 12 and is stored under OutOrderSet with version 1, where init reads it back. A null argument
     * returns 10008 and leaves the settings alone.
     */
    @Override
    public int calcCost(PrintContext2 operatorContext, AutoOrderConfig newSet) {
        if (newSet != null) {
            this.outOrderSet = newSet;
            moduleHost.getEventModule().onItemRemoved(163, 12, newSet);
            PreferenceStore preferences = moduleHost.getSetModule().getMenu();
            preferences.putString("OutOrderSet", newSet.toBase64WithVersion(1));
            preferences.apply();
            AppLog.infoFormat("OutOrderModuleImpl", "OutOrderSet after modify = %s", this.outOrderSet);
            return 0;
        }
        return 10008;
    }

    /**
     * Lookup shared by the push handlers; label names the caller in the log lines, and null comes
     * back for an empty id or an unknown order.
     */
    public OutOrderInfo findOutOrder(String outOrderId, String label) {
        if (TextUtils2.isNullOrEmpty(outOrderId)) {
            AppLog.infoFormat("OutOrderModuleImpl", "%s 外卖单号为空", label);
            return null;
        }
        OutOrderInfo outOrder = orderTable.findById(outOrderId);
        if (outOrder == null) {
            AppLog.infoFormat("OutOrderModuleImpl", "%s 找不到外卖单号为'%s'的外卖单", label, outOrderId);
        }
        return outOrder;
    }

    /**
     * Places the shop-side order for an accepted take-out order and saves it. An existing confirm
     * time is kept, so a repeated accept does not move it. Locks are taken as table lock, database
     * transaction, orderTable lock and released in reverse in finally, so an exception from
     * placeThirdPartyOrder is logged and the transaction still commits. The state is not changed
     * here; the event fires only if the current state differs from 2.
     */
    public void acceptOutOrderLocal(PrintContext2 operatorContext, OutOrderInfo outOrder, boolean notify) {
        long confirmTime = outOrder.getOrderConfirmTime() == 0L ? Clock.now() : outOrder.getOrderConfirmTime();
        moduleHost.getTableModule().lockWrite();
        moduleHost.getDbManager().beginTransaction("外卖接单");
        orderTable.lockWrite();
        try {
            outOrder.setOrderConfirmTime(confirmTime);
            moduleHost.getOrderServiceModule().placeThirdPartyOrder(operatorContext, outOrder, false);
            orderTable.save(outOrder);
        } catch (Exception e) {
            AppLog.error("OutOrderModuleImpl", e);
        } finally {
            orderTable.unLockWrite();
            moduleHost.getDbManager().commitTransaction("外卖接单");
            moduleHost.getTableModule().unLockWrite();
        }
        notifyStateChanged(outOrder, 2, confirmTime, notify);
    }

    /**
     * Handles push 30108: stamps the rider info with the current time, moves the order to state 6
     * with the rider as a type-1 sender, saves it and raises event 30108. The final notify
     * compares with the state before the change, so it fires unless the order was already in state
     * 6.
     */
    public final void onRiderAccepted(OrderInfo3 riderInfo) {
        if (riderInfo != null) {
            OutOrderInfo outOrder = findOutOrder(riderInfo.getOrderId(), "外卖骑手接单");
            if (outOrder == null) {
                return;
            }
            int state = outOrder.getState();
            riderInfo.setReceiveTime(Clock.now());
            outOrder.setSenderRecieve(riderInfo);
            outOrder.setStartSendTime(riderInfo.getSenderReceiveTime());
            outOrder.setState(6);
            PaymentInfo2 deliveryInfo = new PaymentInfo2();
            deliveryInfo.setType(1);
            deliveryInfo.setName(riderInfo.getName());
            deliveryInfo.setPhone(riderInfo.getPhone());
            deliveryInfo.setId(riderInfo.getId());
            deliveryInfo.setMoney(riderInfo.getMoney());
            deliveryInfo.setWaitTime(riderInfo.getSenderReceiveTime());
            outOrder.setSender(deliveryInfo);
            orderTable.save(outOrder);
            moduleHost.getEventModule().onItemRemoved(163, 30108, outOrder);
            notifyStateChanged(outOrder, state, riderInfo.getReceiveTime(), false);
        }
    }

    /**
     * Handles push 30109. Only an order in state 2 changes: its delivery request time is cleared
     * to 0 and event 30109 is raised; other states are logged and ignored.
     */
    public final void onNoRiderAccepted(OrderTimeInfo orderTimeInfo) {
        if (orderTimeInfo != null) {
            OutOrderInfo outOrder = findOutOrder(orderTimeInfo.getOrderId(), "外卖订单无人接单");
            if (outOrder == null) {
                return;
            }
            if (outOrder.getState() != 2) {
                AppLog.infoFormat("OutOrderModuleImpl", "state=%d外卖收到无人接单事件 %s",
                        Integer.valueOf(outOrder.getState()), orderTimeInfo);
                return;
            }
            outOrder.setRequestSendTime(0L);
            orderTable.save(outOrder);
            moduleHost.getEventModule().onItemRemoved(163, 30109, outOrder);
        }
    }

    /**
     * Handles push 30112 by storing the time-stamped fee change on the order and raising event
     * 30112; the state is left as it is.
     */
    public final void onDeliveryFeeChanged(RechargeRecord feeChange) {
        if (feeChange != null) {
            OutOrderInfo outOrder = findOutOrder(feeChange.getOrderId(), "外卖配送费变更");
            if (outOrder == null) {
                return;
            }
            feeChange.setReceiveTime(Clock.now());
            outOrder.setSendMoneyChange(feeChange);
            orderTable.save(outOrder);
            moduleHost.getEventModule().onItemRemoved(163, 30112, outOrder);
        }
    }

    /**
     * Failure result with the code and its text from ErrorMessages; the callers use it for every
     * nonzero check code.
     */
    public final CallNumberResult buildErrorResult(int errorCode) {
        CallNumberResult result = new CallNumberResult();
        result.setSuccess(false);
        result.setErrorCode(errorCode);
        result.setErrorMsg(ErrorMessages.getErrorMessage(errorCode));
        return result;
    }

    public ModuleRegistry getModuleHost() {
        return moduleHost;
    }

    public final void notifyStateChanged(OutOrderInfo outOrder, int oldState, long time, boolean needAlert) {
        notifyStateChanged(outOrder, oldState, time, needAlert, true);
    }

    /**
     * Raises event 30106 for an order. With skipUnchanged true nothing happens when the current
     * state equals oldState; otherwise oldState and the alert flag are written onto the order
     * before the event. The time argument is not read here.
     */
    public final void notifyStateChanged(OutOrderInfo outOrder, int oldState, long time, boolean needAlert, boolean skipUnchanged) {
        if (skipUnchanged && outOrder.getState() == oldState) {
            return;
        }
        outOrder.setOldState(outOrder.getOldState());
        outOrder.setOldState(oldState);
        outOrder.setNeedAlert(needAlert);
        moduleHost.getEventModule().onItemRemoved(163, 30106, outOrder);
    }

    /**
     * Moves an order to state 2, places its shop-side order and saves it, then may print a
     * take-out receipt. When checkTakeoutState returns nonzero, the return inside try still runs
     * finally, so locks are released and the transaction committed, but nothing is printed or
     * notified. The confirm time is set only while it is 0. An event is raised when notify or
     * systemPrint is true, with the alert flag taken from notify.
     */
    public void updateOutOrderStateWithCheck(PrintContext2 operatorContext, OutOrderInfo outOrder, boolean notify, boolean print, boolean systemPrint) {
        int state = outOrder.getState();
        long now = Clock.now();
        moduleHost.getTableModule().lockWrite();
        moduleHost.getDbManager().beginTransaction("外卖接单");
        orderTable.lockWrite();
        try {
            if (DeliveryActions.checkTakeoutState(outOrder) != 0) {
                AppLog.error("OutOrderModuleImpl", "Out order is returning with state %d!", Integer.valueOf(state));
                return;
            }
            outOrder.setState(2);
            if (outOrder.getOrderConfirmTime() == 0L) {
                outOrder.setOrderConfirmTime(now);
            }
            moduleHost.getOrderServiceModule().placeThirdPartyOrder(operatorContext, outOrder, print);
            orderTable.save(outOrder);
        } catch (Exception e) {
            AppLog.error("OutOrderModuleImpl", e);
        } finally {
            orderTable.unLockWrite();
            moduleHost.getDbManager().commitTransaction("外卖接单");
            moduleHost.getTableModule().unLockWrite();
        }
        // Printing starts only after every lock is released.
        AppLog.error("OutOrderModuleImpl", "Ready to print %s", Boolean.valueOf(print));
        if (print) {
            String billId = outOrder.getBillId();
            PrintContext context;
            // A system print uses device type 0 and an empty device id; an operator print goes to
            // the operator's device, or type 0 and id 0 when the session has none. The receipt is
            // labelled with the bill id, or with the platform order id when the bill id is blank.
            if (systemPrint) {
                context = new PrintContext(0, "", PrintType.TAKEOUT, !StringUtils.isNotBlank(billId) ? outOrder.getWmOrderIdView() : billId, true,
                        false);
            } else {
                DevUser device = operatorContext.getSettings();
                String devId;
                int type;
                if (device != null) {
                    type = device.getType();
                    devId = device.getDevId();
                } else {
                    devId = "0";
                    type = 0;
                }
                context = new PrintContext(type, devId, PrintType.TAKEOUT, !StringUtils.isNotBlank(billId) ? outOrder.getWmOrderIdView() : billId,
                        false, false);
            }
            TakeoutTemplate template = new TakeoutTemplateBuilder(outOrder, moduleHost).build();
            moduleHost.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.TAKEOUT}, template);
        }
        if (notify || systemPrint) {
            notifyStateChanged(outOrder, state, now, notify);
        }
    }

    /**
     * Applies a successful cancel locally: reason, state 5 and cancel time are written and the
     * linked bill is updated through setOutOrderInfo, under the orderTable lock only. The event
     * carries the alert flag and fires unless the order was already in state 5.
     */
    public final void refundOutOrder(PrintContext2 operatorContext, OutOrderInfo outOrder, String cancelReason) {
        int state = outOrder.getState();
        long now = Clock.now();
        orderTable.lockWrite();
        try {
            outOrder.setCancelReason(cancelReason);
            outOrder.setState(5);
            outOrder.setOrderCancelTime(now);
            moduleHost.getOrderServiceModule().setOutOrderInfo(operatorContext, outOrder);
            orderTable.save(outOrder);
        } catch (Exception e) {
            AppLog.error("OutOrderModuleImpl", e);
        } finally {
            orderTable.unLockWrite();
        }
        notifyStateChanged(outOrder, state, now, true);
    }

    /**
     * Applies a successful delivery request; the request time is always set. For type 2 the order
     * gets a type-2 sender from the request and moves to state 4 with a finish time and
     * setOutOrderInfoFlag when its online-paid value is 2, or to state 6 otherwise. Other types
     * only store the fee from the reply. skipUnchanged is false, so event 30106 fires even when
     * the state did not change, as on the fee-only path.
     */
    public void completeDelivery(PrintContext2 operatorContext, OutOrderInfo outOrder, OrderInfo2 deliveryRequest, boolean needAlert, float preSendMoney) {
        long now = Clock.now();
        int state = outOrder.getState();
        orderTable.lockWrite();
        try {
            outOrder.setRequestSendTime(now);
            if (deliveryRequest.getType() == 2) {
                PaymentInfo2 deliveryInfo = new PaymentInfo2();
                deliveryInfo.setType(2);
                deliveryInfo.setId(deliveryRequest.getOrderId());
                deliveryInfo.setPhone(deliveryRequest.getPhone());
                deliveryInfo.setName(deliveryRequest.getName());
                if (outOrder.getOnlinePaid() == 2) {
                    outOrder.setState(4);
                    outOrder.setFinishTime(now);
                    moduleHost.getOrderServiceModule().setOutOrderInfoFlag(operatorContext, outOrder, true);
                } else {
                    outOrder.setState(6);
                }
                outOrder.setStartSendTime(now);
                outOrder.setSender(deliveryInfo);
            } else {
                outOrder.setShippingFee(preSendMoney);
            }
            orderTable.save(outOrder);
        } catch (Exception e) {
            AppLog.error("OutOrderModuleImpl", e);
        } finally {
            orderTable.unLockWrite();
        }
        notifyStateChanged(outOrder, state, now, needAlert, false);
    }

    /**
     * Writes a settled order inside one database transaction and the orderTable lock: finish time,
     * state 4 and a single payment line for the whole received amount in the chosen method, then
     * the bill flag and the save.
     */
    public final void settleOutOrderAccount(PrintContext2 operatorContext, OutOrderInfo outOrder, PayItem2 paymentMethod) {
        long now = Clock.now();
        int state = outOrder.getState();
        moduleHost.getDbManager().beginTransaction("外卖结账");
        orderTable.lockWrite();
        try {
            outOrder.setFinishTime(now);
            outOrder.setState(4);
            outOrder.setPays(new PayOrderItem[]{new PayOrderItem(paymentMethod, (float) outOrder.getPoiRecvMoney())});
            moduleHost.getOrderServiceModule().setOutOrderInfoFlag(operatorContext, outOrder, true);
            orderTable.save(outOrder);
        } catch (Exception e) {
            AppLog.error("OutOrderModuleImpl", e);
        } finally {
            orderTable.unLockWrite();
            moduleHost.getDbManager().commitTransaction("外卖结账");
        }
        notifyStateChanged(outOrder, state, now, true);
    }

    /**
     * Undoes a delivery on a successful cancel: both send times are cleared to 0, the sender
     * removed and the order returned to state 2. With isCancel false the order is left untouched.
     */
    public final void cancelDeliveryLocal(OutOrderInfo outOrder, OrderCancelInfo orderCancelInfo) {
        if (orderCancelInfo.isCancel()) {
            int state = outOrder.getState();
            outOrder.setStartSendTime(0L);
            outOrder.setRequestSendTime(0L);
            outOrder.setSender((PaymentInfo2) null);
            outOrder.setState(2);
            orderTable.save(outOrder);
            notifyStateChanged(outOrder, state, Clock.now(), true);
        }
    }

    /**
     * Operator for actions no person started: the stored user with key 998, or a new user with
     * that number and the shop's hotel id when none is stored; label goes into the FakeSession
     * that wraps it.
     */
    public PrintContext2 createSystemOperator(String label) {
        User operator = moduleHost.getEventFilter().findByKey("998");
        if (operator == null) {
            operator = new User();
            operator.setNumberId("998");
            operator.setShopId(moduleHost.getSetModule().getSet().getHotelId());
        }
        return new FakeSession(operator, label);
    }

    /**
     * True when settings exist and either the auto-order or the auto-send flag is set.
     */
    public boolean isTakeoutEnabled() {
        AutoOrderConfig set = this.outOrderSet;
        return set != null && (set.hasAutoOrderFlag() || this.outOrderSet.hasAutoSendFlag());
    }

    public List<OutOrderInfo> getAllOutOrders() {
        return Arrays.asList(orderTable.listAll());
    }

    /**
     * Replaces all sign configurations; null leaves the table empty.
     */
    @Override
    public void setSignConfigs(SignConfig[] types) {
        typeTable.clear();
        if (types != null) {
            typeTable.getDB().add(types);
        }
    }

    @Override
    public OutOrderInfo getOrderByName(String orderId) {
        return orderTable.findById(orderId);
    }

    /**
     * Applies a pushed copy of a stored order. A push is applied when its state is higher, or from
     * old state 7 unless the new state is 1, or from old state 6 or 4 when the new state is 7 or
     * 4; anything else is stale and dropped. Example: old 6 with new 4 is applied, old 3 with new
     * 2 is dropped, old 4 with new 4 is applied and only resyncs the bill. An applied push ends
     * with a save and event 30106.
     */
    public void mergeOutOrder(OutOrderInfo oldOutOrder, OutOrderInfo newOutOrder, boolean print) {
        if (oldOutOrder != null && newOutOrder != null) {
            int state = oldOutOrder.getState();
            int newState = newOutOrder.getState();
            AppLog.infoFormat("OutOrderModuleImpl", "onFindOldOutOrder oldOutOrderState = %d, newOutOrderState = %d",
                    Integer.valueOf(state), Integer.valueOf(newState));
            if (newState <= state && (state != 7 || newState == 1) && (state != 6 || newState != 7 && newState != 4)
                    && (state != 4 || newState != 7 && newState != 4)) {
                AppLog.warn("OutOrderModuleImpl", "onFindOldOutOrder outOrder state is outDated");
            } else {
                // A stored order in state 5 never takes pushed data, since it returns before
                // mergeOrderData.
                if (state == 5) {
                    AppLog.warn("OutOrderModuleImpl", "onFindOldOutOrder outOrder was canceled");
                    return;
                }
                // mergeOrderData keeps a state-1 order in state 1 unless the push is a cancel, so
                // the accept below starts from state 1 and the pushed state is applied after it.
                mergeOrderData(oldOutOrder, newOutOrder);
                switch (newState) {
                    case 2:
                        AppLog.debug("OutOrderModuleImpl", "收到推送外卖已下单消息");
                        // Example: stored 1 and pushed 2 accepts the order through
                        // updateOutOrderStateWithCheck, which sets state 2 and prints when print
                        // is true; a stored order past 1 only keeps the merged data.
                        if (state == 1) {
                            PrintContext2 listener = oldOutOrder.getListener();
                            updateOutOrderStateWithCheck(listener == null ? createSystemOperator("外卖推送接单") : listener, oldOutOrder, false, print, false);
                        }
                        break;
                    case 3:
                        AppLog.debug("OutOrderModuleImpl", "收到推送外卖开始配送消息");
                        if (state == 1) {
                            PrintContext2 listener = oldOutOrder.getListener();
                            updateOutOrderStateWithCheck(listener == null ? createSystemOperator("外卖推送接单") : listener, oldOutOrder, false, print, false);
                            // On this path the bill sync below is skipped; the accept set state 2
                            // and the pushed state 3 replaces it.
                            oldOutOrder.setState(newOutOrder.getState());
                            break;
                        }
                        if (state == 2) {
                            AppLog.debug("OutOrderModuleImpl", "新状态为配送中,状态为已下单Or配送中,同步ServerOrder数据");
                            updateBillFromOutOrder(oldOutOrder);
                        }
                        break;
                    case 4:
                        AppLog.debug("OutOrderModuleImpl", "收到推送外卖订单完成消息");
                        // Example: stored 1 and pushed 4 accepts the order, sets 4 and, since the
                        // captured state 1 differs from 4, flags the bill finished in a
                        // transaction; stored 4 and pushed 4 only resyncs the bill.
                        if (state == 1) {
                            updateOutOrderStateWithCheck(createSystemOperator("外卖推送接单"), oldOutOrder, false, print, false);
                            oldOutOrder.setState(newOutOrder.getState());
                        }
                        if (state == newState) {
                            AppLog.debug("OutOrderModuleImpl", "收到同步完成状态下外卖单消息,同步完成账单");
                            updateBillFromOutOrder(oldOutOrder);
                            break;
                        }
                        // Errors from flagging are logged, so the transaction is committed on
                        // every path.
                        moduleHost.getDbManager().beginTransaction("外卖完成");
                        try {
                            moduleHost.getOrderServiceModule().setOutOrderInfoFlag(createSystemOperator("外卖自动结账"), oldOutOrder, print);
                        } catch (Exception e) {
                            AppLog.error("OutOrderModuleImpl", e);
                        }
                        moduleHost.getDbManager().commitTransaction("外卖完成");
                        break;
                    case 5:
                        AppLog.debug("OutOrderModuleImpl", "收到推送外卖取消消息");
                        try {
                            // For a cancel the stored order's bill is updated through
                            // setOutOrderInfo under the orderTable lock, released in finally.
                            orderTable.lockWrite();
                            newOutOrder.setNeedAlert(false);
                            PrintContext2 listener = oldOutOrder.getListener();
                            PrintContext2 operatorContext = listener == null ? createSystemOperator("外卖推送取消") : listener;
                            moduleHost.getOrderServiceModule().setOutOrderInfo(operatorContext, oldOutOrder);
                        } catch (Exception e) {
                            AppLog.error("OutOrderModuleImpl", e);
                        } finally {
                            orderTable.unLockWrite();
                        }
                        break;
                    case 6:
                        AppLog.debug("OutOrderModuleImpl", "收到推送外卖已送达");
                        if (state == 1) {
                            PrintContext2 listener = oldOutOrder.getListener();
                            updateOutOrderStateWithCheck(listener == null ? createSystemOperator("外卖推送接单") : listener, oldOutOrder, false, print, false);
                            oldOutOrder.setState(newOutOrder.getState());
                            break;
                        }
                        // The bill is resynced only from stored states 2, 3 and 6; from 4 or 7 the
                        // merged data is just saved.
                        if (state != 2 && state != 3 && state != 6) {
                            break;
                        }
                        updateBillFromOutOrder(oldOutOrder);
                        break;
                    case 7:
                        AppLog.debug("OutOrderModuleImpl", "收到推送外卖退款消息");
                        // A refund push on a state-1 order accepts it first; other stored states
                        // only keep the merged data.
                        if (state == 1) {
                            PrintContext2 listener = oldOutOrder.getListener();
                            updateOutOrderStateWithCheck(listener == null ? createSystemOperator("外卖推送接单") : listener, oldOutOrder, false, print, false);
                            oldOutOrder.setState(newOutOrder.getState());
                        }
                        break;
                    default:
                        break;
                }
                orderTable.save(oldOutOrder);
                moduleHost.getEventModule().onItemRemoved(163, 30106, oldOutOrder);
            }
        }
    }

    /**
     * Refills the bill's existing take-out summary object from the order and recomputes the bill's
     * money with the order service's catalog.
     */
    public final void updateBillOutOrderInfo(ModuleRegistry host, ServerOrder bill, OutOrderInfo outOrder) {
        OrderRecord7 outOrderSimpleInfo = bill.getOutOrderSimpleInfo();
        OrderRecord7.PROTOTYPE.fillFrom(outOrderSimpleInfo, outOrder);
        bill.setOutOrderSimpleInfo(outOrderSimpleInfo);
        updateServerRealMoney(host.getOrderServiceModule().getCatalog(), bill);
    }

    /**
     * Recomputes a bill's totals from its lines. The gzipped bill arguments are decoded and read
     * with the bill's stored version; if reading fails a blank ServerBillArg is used, and the
     * reader is closed on every path. After validation and the discount check, the calculator's
     * result sets the need, discount and gift amounts, and the wipe amount is reset to 0.
     */
    public static void updateServerRealMoney(Catalog context, ServerOrder bill) {
        bill.resetMoney();
        ServerBillArg billArg = new ServerBillArg();
        ByteBuffer2 reader = IoUtils.decodeGzip(bill.getBillArg());
        try {
            if (!billArg.read(reader, bill.getBillArgVersion())) {
                billArg = new ServerBillArg();
            }
        } finally {
            IoUtils.closeQuietly(reader);
        }
        billArg.validateBill(context, null);
        BillCalculator.checkDiscount(context, billArg);
        BillCalcResult calcResult = BillCalculator.calculate(bill, billArg, context, 0);
        AppLog.error("OutOrderModuleImpl", "outOrder updateServerRealMoney, billId = %s calcRet = %s", bill.getBillId(), calcResult);
        bill.setNeedMony((float) calcResult.getNeed());
        bill.setDiscountMony(calcResult.getDiscountAsFloat());
        bill.setGiftMony((float) calcResult.getGift());
        bill.setWipeMethodwipe(0.0F);
    }

    /**
     * Overwrites each bill line that matches a platform dish by name, food code and spec with that
     * dish's quantity, cart name, name, price, unit, spec, print category and amount. A line
     * matched by several dishes ends with the last one's values; a null dish array changes
     * nothing.
     */
    public final void updateBillFoods(FoodItem6[] outDishes, List<OrderDetail2> foods) {
        if (outDishes == null) {
            return;
        }
        for (FoodItem6 outDish : outDishes) {
            for (OrderDetail2 billFood : foods) {
                if (isSameFood(billFood, outDish)) {
                    billFood.setNum(outDish.getQuantity());
                    billFood.setCartName(outDish.getCartName());
                    ProductItem food = billFood.getFoodInfo();
                    food.setName(outDish.getFoodName());
                    // The food's price is kept in cents.
                    food.setPrice(NumericUtils.scaleFloatToInt(NumericUtils.roundFloatTwo(outDish.getPrice())));
                    // The real price is copied from the price just stored, so both hold the same
                    // converted value.
                    billFood.setRealPrice(food.getPrice());
                    food.setUnit(outDish.getUnit());
                    billFood.setOutSpecificationStr(outDish.getSpec());
                    billFood.setPrintCategory(outDish.getPrintCategory());
                    billFood.setOption(1152);
                    billFood.setNeed(outDish.getMoney());
                }
            }
        }
    }

    /**
     * Names are compared with equals on the bill line's name; food codes and specs use the
     * null-safe compare, so two null codes count as equal.
     */
    public final boolean isSameFood(OrderDetail2 billFood, FoodItem6 outDish) {
        return billFood.getName().equals(outDish.getFoodName()) && TextUtils2.equalsNullSafe(billFood.getFoodCode(), outDish.getFoodCode())
                && TextUtils2.equalsNullSafe(billFood.getOutSpecificationStr(), outDish.getSpec());
    }

    /**
     * The open bill whose take-out simple info carries this take-out order id, or null.
     */
    public final ServerOrder findBillByOutOrderId(String outOrderId) {
        // Only open orders are scanned and the first match wins; a blank id returns null without
        // scanning.
        ServerOrder[] bills = moduleHost.getOrderModule().getAllOrders();
        if (bills != null && StringUtils.isNotBlank(outOrderId)) {
            for (ServerOrder bill : bills) {
                if (bill != null && bill.getOutOrderSimpleInfo() != null
                        && outOrderId.equals(bill.getOutOrderSimpleInfo().getId())) {
                    return bill;
                }
            }
        }
        return null;
    }

    /**
     * Prepares a pushed copy and copies it onto the stored order. The stored order's bill id, pid,
     * listener and alert flag are carried onto the copy before copyData runs; a stored order
     * without a bill id takes one from the open bill whose take-out id matches. The stored state
     * is kept as old state.
     */
    public void mergeOrderData(OutOrderInfo oldOutOrder, OutOrderInfo newOutOrder) {
        if (StringUtils.isNotBlank(oldOutOrder.getBillId())) {
            newOutOrder.setBillId(oldOutOrder.getBillId());
        } else {
            String outOrderId = newOutOrder.getOrderId();
            ServerOrder bill = findBillByOutOrderId(outOrderId);
            if (bill != null && StringUtils.isNotBlank(bill.getBillId())) {
                oldOutOrder.setBillId(bill.getBillId());
                newOutOrder.setBillId(bill.getBillId());
            }
        }
        if (oldOutOrder.getPid() != 0L) {
            newOutOrder.setPid(oldOutOrder.getPid());
        }
        if (oldOutOrder.getListener() != null) {
            newOutOrder.setListener(oldOutOrder.getListener());
        }
        newOutOrder.setNeedAlert(oldOutOrder.isNeedAlert());
        oldOutOrder.setOldState(oldOutOrder.getState());
        // Example: stored 1 and pushed 3 copies the data but keeps state and old state at 1,
        // leaving the move to mergeOutOrder; stored 2 and pushed 3 gives the copy old state 2
        // before copying.
        if (oldOutOrder.getState() == 1 && newOutOrder.getState() != 5) {
            oldOutOrder.copyData(newOutOrder);
            oldOutOrder.setState(1);
            oldOutOrder.setOldState(1);
        } else {
            newOutOrder.setOldState(oldOutOrder.getState());
            oldOutOrder.copyData(newOutOrder);
        }
    }

    /**
     * Re-queues stored orders for the check task at startup. States 4 and 5 are skipped. Example:
     * a state-2 order confirmed three days ago is queued; one confirmed eight days ago is not.
     */
    public final void recoverUnfinishedOutOrders() {
        List<OutOrderInfo> list = Arrays.asList(orderTable.listAll());
        if (list != null && !list.isEmpty()) {
            for (OutOrderInfo outOrder : list) {
                if (outOrder == null) {
                    continue;
                }
                int state = outOrder.getState();
                if (state != 4 && state != 5) {
                    long elapsed = Clock.now() - getLastStateChangeTime(outOrder);
                    // only orders that changed state within the last seven days are checked again
                    if (elapsed < 604800000L) {
                        checkTask.addOrder(outOrder);
                    }
                }
            }
        }
    }

    /**
     * Time the order entered its current state: order time for 1, confirm time for 2, send start
     * for 3 and 6, finish time for 4, cancel time for 5, latest refund time for 7; any other state
     * or a null order gives 0.
     */
    public long getLastStateChangeTime(OutOrderInfo outOrder) {
        if (outOrder == null) {
            AppLog.warn("OutOrderModuleImpl", "getLastStateChangeTime outOrder is null");
            return 0L;
        }
        switch (outOrder.getState()) {
            case 1:
                return outOrder.getOrderTime();
            case 2:
                return outOrder.getOrderConfirmTime();
            case 3:
            case 6:
                return outOrder.getStartSendTime();
            case 4:
                return outOrder.getFinishTime();
            case 5:
                return outOrder.getOrderCancelTime();
            case 7:
                return outOrder.getLatestRefundTime(outOrder);
            default:
                return 0L;
        }
    }

    /**
     * Replaces a pushed order with the cloud's current copy when it is more than 1800000 ms old,
     * thirty minutes on the clock whose seven days are 604800000. The pushed order is returned
     * unchanged when it is recent, no service is selected, the fetch throws or returns null, or
     * the fetched id differs.
     */
    public final OutOrderInfo refreshOutOrderFromIrs(OutOrderInfo outOrder) {
        CardService cardService = null;
        if (outOrder == null) {
            return null;
        }
        long timeDiff = Clock.now() - outOrder.getOrderTime();
        // Example: an order placed 20 minutes ago is returned as pushed; one placed 45 minutes ago
        // is fetched again.
        if (timeDiff <= 1800000L) {
            AppLog.infoFormat("OutOrderModuleImpl", "getUnFinishedOutOrderInfoFromIrs no need to update, outOrderTimeDiff = %s",
                    Long.valueOf(timeDiff));
            return outOrder;
        }
        OutOrderInfo newOutOrder;
        try {
            cardService = moduleHost.getCloudModule().getSelected();
            if (cardService == null) {
                AppLog.warn("OutOrderModuleImpl", "getUnFinishedOutOrderInfoFromIrs fail pc is null ");
                return outOrder;
            }
            String outOrderId = outOrder.getOrderId();
            newOutOrder = cardService.getTakeoutApi().fetchOrder(NumericUtils.parseLeadingLong(outOrderId));
            AppLog.infoFormat("OutOrderModuleImpl", "getUnFinishedOutOrderInfoFromIrs oldOutOrder = %s, newOutOrder = %s", outOrder, newOutOrder);
            if (newOutOrder == null) {
                return outOrder;
            }
            if (!TextUtils2.equalsNullSafe(newOutOrder.getOrderId(), outOrderId)) {
                return outOrder;
            }
        } catch (Exception e) {
            AppLog.error("OutOrderModuleImpl", e);
            return outOrder;
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
        return newOutOrder;
    }

    /**
     * Agrees to a refund through the cloud. A null order id or no selected service returns an
     * empty result without a request, and success runs scheduleRefundTypeUpdate; an exception from
     * the call is not caught here and reaches the caller after the selection is restored.
     */
    @Override
    public CallNumberResult queryCallNumber(PrintContext2 operatorContext, String orderId) {
        CallNumberResult callNumberResult = new CallNumberResult();
        moduleHost.getOpModule().recordDetail(operatorContext, 83, "外卖同意退款", orderId);
        if (orderId == null) {
            return callNumberResult;
        }
        CardService cardService = moduleHost.getCloudModule().getSelected();
        try {
            if (cardService != null) {
                callNumberResult = cardService.getTakeoutApi().agreeRefund(NumericUtils.parseLeadingLong(orderId));
                if (callNumberResult != null && callNumberResult.isSuccess()) {
                    scheduleRefundTypeUpdate(orderId);
                }
            }
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
        return callNumberResult;
    }

    /**
     * Returns the cached menu for a type, fetching only when nothing is cached or the cached reply
     * was unsuccessful. cacheDishInfo keeps an existing entry when the new reply fails or has no
     * categories, so a failed refetch returns the earlier reply. With no service selected the
     * result is null.
     */
    @Override
    public ResultResponse getResultResponse(int type) {
        AppLog.error("OutOrderModuleImpl", "获取'%s'的菜品信息！", 2 == type ? "美团外卖" : "饿了么外卖");
        CardService cardService = moduleHost.getCloudModule().getSelected();
        ResultResponse result = null;
        try {
            if (cardService != null) {
                ResultResponse cached = dishInfoCache.get(type);
                if (cached == null || !cached.isSuccess()) {
                    cacheDishInfo(type, cardService.getTakeoutApi().fetchDishMenu(type));
                }
                result = dishInfoCache.get(type);
            }
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
        return result;
    }

    /**
     * Reads up to count clean records for a platform from offset start; null when no service is
     * selected.
     */
    public ApiResult fetchCleanInfo(int type, int start, int count) {
        AppLog.error("OutOrderModuleImpl", "获取'%s'，从'%s'开始的,'%s'条菜品沽清信息！",
                2 == type ? "美团外卖" : "饿了么外卖", Integer.valueOf(start), Integer.valueOf(count));
        CardService cardService = moduleHost.getCloudModule().getSelected();
        ApiResult result = null;
        try {
            if (cardService != null) {
                result = cardService.getTakeoutApi().queryCleanRecords(type, start, count);
            }
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
        return result;
    }

    /**
     * Sets a clean record for one dish. Codes 40007 and 40002 reload both platform menus through
     * setMode; a successful reply marks the dish in the cached menu and raises event 317 with the
     * reply's platform type. A null reply is returned as is.
     */
    @Override
    public DishOrderResponse findDishOrder(Long dishId, int count, String dishName) {
        AppLog.error("OutOrderModuleImpl", "沽清菜品'%s'，沽清量'%s'", dishName, Integer.valueOf(count));
        CardService cardService = moduleHost.getCloudModule().getSelected();
        DishOrderResponse result = null;
        try {
            if (cardService != null) {
                result = cardService.getTakeoutApi().cleanDish(dishId, count, dishName);
                if (result != null) {
                    if (result.getCode() != 40007 && result.getCode() != 40002) {
                        if (result.isSuccess()) {
                            markDishesCleaned(true, new DishOrderResponse[]{result});
                            moduleHost.getEventModule().onItemRemoved(317, result.getWmType(), result);
                        }
                    } else {
                        setMode(2);
                        setMode(3);
                    }
                }
            }
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
        return result;
    }

    /**
     * Cancels clean records through the cloud; operation is the platform type, orderCancel is
     * passed on as the dish id and dishType as the cancel type. Success clears flags in the cached
     * menu through cancelCleanRecord, while code 40007 reloads that platform's menu instead. With
     * no service selected it returns null.
     */
    @Override
    public CallNumberResult createCallNumber(Long orderCancel, Integer operation, Integer dishType, String orderId) {
        AppLog.error("OutOrderModuleImpl", "对'%s'，菜品为'%s'，进行方式为'%s'的取消沽清操作", 2 == operation.intValue() ? "美团外卖" : "饿了么外卖", orderId, dishType);
        CardService cardService = moduleHost.getCloudModule().getSelected();
        if (cardService == null) {
            moduleHost.getCloudModule().setSelected(cardService);
            return null;
        }
        try {
            CallNumberResult cancelCleanRecord = cardService.getTakeoutApi().cancelCleanRecord(orderCancel, operation, dishType);
            if (cancelCleanRecord.isSuccess()) {
                cancelCleanRecord(orderCancel, operation, dishType);
            } else if (cancelCleanRecord.getCode() == 40007) {
                setMode(operation);
            }
            return cancelCleanRecord;
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
    }

    /**
     * Asks the cloud to recommend clean records for a dish name and count; on success every
     * returned record is marked in the cached menu.
     */
    @Override
    public ApiResult getApiResult(String dishName, int count) {
        AppLog.error("OutOrderModuleImpl", "对菜品'%s'进行推荐沽清，沽清量为'%s'", dishName,
                Integer.valueOf(count));
        CardService cardService = moduleHost.getCloudModule().getSelected();
        ApiResult result = null;
        try {
            if (cardService != null) {
                result = cardService.getTakeoutApi().recommendClean(dishName, count);
                if (result.isSuccess()) {
                    markDishesCleaned(true, result.getItems());
                }
            }
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
        return result;
    }

    /**
     * Waits 3000 ms on a background thread, then restores an order still in state 7 to the state
     * recorded as its old state, records 7 as the old state, saves it and raises event 30106. Any
     * other state or a missing order is left alone. Example: state 7 with old state 6 becomes
     * state 6 with old state 7.
     */
    public final void scheduleRefundTypeUpdate(final String orderId) {
        AppLog.info("OutOrderModuleImpl-excute", "updateRefundtype() - orderId = " + orderId);
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                IoUtils.sleepQuietly(3000L);
                OutOrderInfo outOrder = orderTable.findById(orderId);
                if (outOrder != null && outOrder.getState() != 5 && outOrder.getState() != 1) {
                    if (outOrder.getState() != 7) {
                        return;
                    }
                    outOrder.setState(outOrder.getOldState());
                    outOrder.setOldState(7);
                    orderTable.save(outOrder);
                    moduleHost.getEventModule().onItemRemoved(163, 30106, outOrder);
                }
            }
        });
    }

    /**
     * Handles push 30115. The numeric order id is the lookup key; 0 becomes an empty id, which is
     * logged and dropped. A found order gets the pushed phone as recipient phone, its private and
     * transfer phones cleared, and the change copied to its bill before event 30115 is raised.
     */
    public final void onPrivacyNumberDowngrade(PayOrder2 payOrder) {
        if (payOrder == null) {
            AppLog.error("OutOrderModuleImpl", "隐私号降级通知消息为空！");
            return;
        }
        String outOrderId;
        if (0L != payOrder.getPxOrderId()) {
            outOrderId = String.valueOf(payOrder.getPxOrderId());
        } else {
            outOrderId = "";
        }
        if (TextUtils2.isNullOrEmpty(outOrderId)) {
            AppLog.error("OutOrderModuleImpl", "隐私号降级处理, Acme订单号为空！");
            return;
        }
        OutOrderInfo outOrder = orderTable.findById(outOrderId);
        if (outOrder != null) {
            outOrder.setRecipientPhone(payOrder.getPhone());
            outOrder.setPrivatePhone("");
            outOrder.setTransferPhone("");
            orderTable.save(outOrder);
            updateBillFromOutOrder(outOrder);
            moduleHost.getEventModule().onItemRemoved(163, 30115, outOrder);
            return;
        }
        AppLog.infoFormat("OutOrderModuleImpl", "找不到单号为'%s'的外卖单！", outOrderId);
    }

    /**
     * Handles pushes 30116 and 30117, whose string payload is the platform type. Integer.parseInt
     * throws NumberFormatException for a non-numeric payload, so then nothing is fetched or
     * raised; otherwise the menu is reloaded and event 314 carries the event id and platform.
     */
    public final void onBindStateChanged(int eventId, String platform) {
        if (StringUtils.isBlank(platform)) {
            AppLog.error("OutOrderModuleImpl", "外卖绑定状态通知消息为空！");
            return;
        }
        BindStateInfo bindStateInfo = new BindStateInfo();
        bindStateInfo.setEventId(eventId);
        bindStateInfo.setPlatform(Integer.parseInt(platform));
        fetchDishInfo(Integer.parseInt(platform));
        moduleHost.getEventModule().onItemRemoved(314, 7, bindStateInfo);
    }

    /**
     * Queries a platform's bind state; null when no service is selected.
     */
    @Override
    public ApiResponse2 getApiResponse(int type) {
        AppLog.error("OutOrderModuleImpl", "获取'%s'的绑定状态", 2 == type ? "美团外卖" : "饿了么外卖");
        CardService cardService = moduleHost.getCloudModule().getSelected();
        ApiResponse2 result = null;
        try {
            if (cardService != null) {
                result = cardService.getTakeoutApi().queryBindState(type);
            }
        } finally {
            moduleHost.getCloudModule().setSelected(cardService);
        }
        return result;
    }

    /**
     * Builds the same take-out receipt template that updateOutOrderStateWithCheck prints.
     */
    @Override
    public TakeoutTemplate buildTemplate(OutOrderInfo outOrder, ModuleRegistry host) {
        return new TakeoutTemplateBuilder(outOrder, host).build();
    }

    /**
     * Records whose platform has no cache entry are skipped. Per record, the first matching dish
     * in each category is set.
     */
    public final void markDishesCleaned(boolean enabled, DishOrderResponse... cleanRecords) {
        if (ArrayUtils3.sizeOfObjects(cleanRecords) > 0) {
            for (DishOrderResponse cleanRecord : cleanRecords) {
                if (cleanRecord != null && dishInfoCache.get(cleanRecord.getWmType()) != null) {
                    long dishId = cleanRecord.getDishId();
                    DishCategory[] categories = dishInfoCache.get(cleanRecord.getWmType()).getData();
                    if (ArrayUtils3.sizeOfObjects(categories) > 0) {
                        for (DishCategory category : categories) {
                            DishInfo[] dishes = category.getDishList();
                            if (ArrayUtils3.sizeOfObjects(dishes) > 0) {
                                for (DishInfo dish : dishes) {
                                    if (dish.getId() == dishId) {
                                        dish.setEnabled(enabled);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores a platform menu while keeping clean flags. The first reply for a type is stored as it
     * is, even when unsuccessful, after markCleanedDishes sets its flags from the cloud's clean
     * records. Later replies replace the entry only when successful with categories; when the
     * cached menu has none, the new one is stored directly. A null reply changes nothing.
     */
    public final void cacheDishInfo(int type, ResultResponse dishInfo) {
        if (dishInfo != null) {
            ResultResponse cached = dishInfoCache.get(type);
            if (cached == null) {
                markCleanedDishes(type, dishInfo);
                dishInfoCache.put(type, dishInfo);
                return;
            }
            if (dishInfo.isSuccess()) {
                DishCategory[] categories = dishInfo.getData();
                if (ArrayUtils3.sizeOfObjects(categories) > 0) {
                    DishCategory[] cachedCategories = cached.getData();
                    if (ArrayUtils3.sizeOfObjects(cachedCategories) == 0) {
                        dishInfoCache.put(type, dishInfo);
                        return;
                    }
                    // carry the enabled flags of already cached dishes over to the new menu
                    for (DishCategory category : categories) {
                        // Dishes match by id across all categories, so a dish moved to another
                        // category keeps its flag; dishes absent from the cached menu keep the
                        // flag they arrived with.
                        if (category != null) {
                            DishInfo[] dishes = category.getDishList();
                            for (DishCategory cachedCategory : cachedCategories) {
                                if (cachedCategory != null) {
                                    DishInfo[] cachedDishes = cachedCategory.getDishList();
                                    if (ArrayUtils3.sizeOfObjects(dishes) > 0 && ArrayUtils3.sizeOfObjects(cachedDishes) > 0) {
                                        for (DishInfo dish : dishes) {
                                            for (DishInfo cachedDish : cachedDishes) {
                                                if (dish != null && cachedDish != null && dish.getId() == cachedDish.getId()) {
                                                    dish.setEnabled(cachedDish.isEnabled());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    dishInfoCache.put(type, dishInfo);
                }
            }
        }
    }

    /**
     * Clears clean flags in the cached menu after the cloud confirms a cancel. Cancel type 1
     * clears only the dish with dishId on that platform, through markDishesCleaned with false; any
     * other non-null type clears every dish of the platform's cached menu. A null type or an
     * uncached platform changes nothing.
     */
    public final void cancelCleanRecord(Long dishId, Integer platform, Integer cancelType) {
        if (cancelType != null) {
            if (1 == cancelType.intValue()) {
                DishOrderResponse cleanRecord = new DishOrderResponse();
                cleanRecord.setDishId(dishId.longValue());
                cleanRecord.setWmType(platform.intValue());
                markDishesCleaned(false, new DishOrderResponse[]{cleanRecord});
                return;
            }
            ResultResponse dishInfo = dishInfoCache.get(platform);
            if (dishInfo != null) {
                DishCategory[] categories = dishInfo.getData();
                if (ArrayUtils3.sizeOfObjects(categories) > 0) {
                    for (DishCategory category : categories) {
                        if (category != null && ArrayUtils3.sizeOfObjects(category.getDishList()) > 0) {
                            DishInfo[] dishes = category.getDishList();
                            for (DishInfo dish : dishes) {
                                dish.setEnabled(false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void destroy(ModuleContext moduleContext) {
    }

    @Override
    public String getName() {
        return "外卖";
    }

    @Override
    public String getType() {
        return "OutOrder";
    }

    @Override
    public void setWrapModule(PluginModule outOrderModule) {
    }

}
