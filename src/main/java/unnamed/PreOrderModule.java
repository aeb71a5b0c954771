/*
 * Accepts restaurant reservations from two channels and keeps them in step with tables, payments
 * and the remote order status. Phone (H5) reservations live in preordainStore, keyed by bill id.
 * MeiDa reservations live in meiDaStore, keyed by order number. New orders arrive through
 * onCommand or onResult, pass isNewPreOrder, are assembled by buildPreOrderRecord and are handed
 * to the order service. Operator actions then move a record between numeric states and return 0 or
 * an error code. init must run before onAllModuleAdded and every other method, because it creates
 * the stores and sets context; changes are announced through onItemRemoved, with 132 for preordain
 * records and 307 for MeiDa ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 预订单模块, 处理H5预订单与美团预订单
 */
public class PreOrderModule implements ItemModule, PayListener, ResultCallback6, CommandListener {

    /**
     * Created in init; onAllModuleAdded sets its capacity to 1000 and hands it to the
     * PreOrderHandler channel, and describe() reports from it.
     */
    public PreOrderManager preOrderStore;
    /**
     * MeiDa reservations, looked up by the phone order number through findOrder; the cancel,
     * confirm, repair, table-move and save paths all write here.
     */
    public OrderRepository meiDaStore; // 包括美团
    /**
     * Phone reservations, looked up by bill id; buildPreOrderRecord makes the bill id equal the
     * phone order number, so isNewPreOrder can find them by that number.
     */
    public OrderStore preordainStore;
    /**
     * Assigned in init; every other method dereferences it, so none of them may run before init.
     */
    public ModuleRegistry context;

    /**
     * Returns 10160 for a null order or an unknown order number. Records already in state 2 or 3
     * are not changed: only their payments are re-synced through repairMeiDaRecord, whose result
     * is discarded, and 10218 or 10219 is returned. Any other state is cancelled.
     */
    public int cancelMeiDaPreOrder(PrintContext2 operator, H5Order phoneOrder) {

        if (phoneOrder == null) {
            return 10160;
        }

        final String orderNo = phoneOrder.getOrderNo();
        PreOrder preOrder = meiDaStore.findOrder(orderNo);
        if (preOrder == null) {
            return 10160;
        }
        final int state = preOrder.getState();
        switch (state) {
            case 2: {
                repairMeiDaRecord(phoneOrder);
                return 10218;
            }

            case 3: {
                repairMeiDaRecord(phoneOrder);
                return 10219;
            }

            case 0:
            case 1:
            case 4:
            default: {
                // 更新支付状态
                preOrder.setState(2);
                preOrder.getPhoneOrder().setPays(phoneOrder.getPays());
                int code = this.savePreOrderToMeiDaStore(preOrder);
                if (code == 0) {
                    code = this.getPosition(preOrder);
                }
                final String status = code == 0 ? "成功" : "失败";
                context.getOpModule().recordFullDetail(operator, 66, "取消美团预订单", status, orderNo);
                return code;
            }
        }

    }

    @Override
    public int countItems(TimeRange2 range) {
        // Counts phone reservations only; countFor and countRange count the MeiDa store.
        return preordainStore.countOrders(range.getStartTime(), range.getEndTime(), range.getOption());
    }

    @Override
    public void activateItem(PreOrder preOrder) {
        // Adds to the MeiDa store with the flag set; removeItem makes the same call on the phone
        // store.
        meiDaStore.addRecord(preOrder, true);
    }

    @Override
    public int updateField(PrintContext2 operator, String orderId, String tableNo) {
        PreOrder preOrder = meiDaStore.findOrder(orderId);
        // The operation is logged before the lookup, so a missing order (10160) still leaves a log
        // entry with the requested table number.
        context.getOpModule().recordFullDetail(operator, 67, "确认预订单", tableNo, orderId);
        if (preOrder == null) {
            return 10160;
        }
        int state = preOrder.getState();
        switch (state) {
            // Only state 1 can be confirmed. The other states map to fixed codes: 0 to 10276, 2 to
            // 10218, 4 to 10275, and anything else to 10274.
            case 1: { // 预订金已支付
                int code = context.getOrderServiceModule().confirmMeituanPreOrder(operator, preOrder, tableNo);
                if (code == 0) {
                    // On success the state becomes 3. When the table changed, getPosition must run
                    // before setTableNo, because it finds the table from the phone order's current
                    // table number and so removes the old table's entry. insertItem then saves the
                    // record and, seeing state 3, calls getPosition again against the new number.
                    preOrder.setState(3);
                    if (!tableNo.equals(preOrder.getPhoneOrder().getTableNo())) {
                        context.getPreOrderModule().getPosition(preOrder);
                        preOrder.getPhoneOrder().setTableNo(tableNo);
                    }
                    code = context.getPreOrderModule().insertItem(operator, preOrder);
                }
                return code;
            }
            case 0: // 预订金未支付改为已使用失败
                return 10276;
            case 2:
                // 已取消
                return 10218;
            case 4: // 已过期
                return 10275;
            default:
                return 10274;
        }
    }

    @Override
    public int deleteItem(PrintContext2 operator, String billId) {
        final int code;
        // Revokes a phone reservation. Only state 0 succeeds, so the log status is computed from
        // that same test before any change is made.
        PreOrder preOrdain = preordainStore.findById(billId);
        {
            String status = "失败";
            if (preOrdain != null && preOrdain.getState() == 0) {
                status = "成功";
            }

            context.getOpModule().recordFullDetail(operator, 66, "撤销预订单", status, billId);
        }
        if (preOrdain != null) { // 先判断有无此单,再判断单的状态与操作是否相符
            int state = preOrdain.getState();
            switch (state) {
                case 3:
                    code = 10218; // 已取消
                    break;
                case 4:
                    code = 10217; // 已过期
                    break;
                // State 0 moves to 3 and is saved, the remote order status is set to 4, and a
                // 132/5 event is sent. States 3 and 4 and any other state return codes without
                // writing.
                case 0: { // 预订金未支付 ->撤销
                    preOrdain.setState(3);
                    preordainStore.save(preOrdain);
                    final H5Order phoneOrder = preOrdain.getPhoneOrder();
                    WebOrderStatusUtil.changeOrderStatusByOrder(context, phoneOrder, 4, "");
                    context.getEventModule().onItemRemoved(132, 5, preOrdain);
                    code = 0;
                    break;
                }
                default:
                    code = 10162; // 错误状态
                    break;
            }
        } else {
            code = 10160; // 未找到预定信息
        }

        return code;
    }

    @Override
    public int renameItem(PrintContext2 operator, String billId, String tableNo) {
        // Confirms a phone reservation at a table. As in updateField, the log entry is written
        // before the lookup, so it appears even when 10160 is returned.
        PreOrder preOrdain = preordainStore.findById(billId);
        context.getOpModule().recordFullDetail(operator, 67, "确认预订单", tableNo, billId);
        if (preOrdain == null) {
            return 10160; // 未找到预定信息
        }
        final int code;
        int state = preOrdain.getState();
        switch (state) {
            case 3:
                code = 10218; // 已取消
                break;
            case 4:
                code = 10217;
                break;
            case 0:
                // The order service decides the outcome and may change preOrdain's state itself.
                // Only a 0 result leads to the remote status update (2) and the event.
                code = context.getOrderServiceModule().confirmReservedOrder(operator, preOrdain, tableNo);
                if (code == 0) {
                    WebOrderStatusUtil.changeOrderStatusByOrder(context, preOrdain.getPhoneOrder(), 2, "");
                    // 已使用需要通知
                    if (preOrdain.getState() == 2) {
                        preOrdain = preOrdain.copy();
                        preOrdain.setState(1);
                    }
                    context.getEventModule().onItemRemoved(132, 5, preOrdain);
                }
                break;
            default:
                code = 10162;
                break;
        }

        return code;
    }

    @Override
    public int init(ModuleContext moduleContext) {
        context = (ModuleRegistry) moduleContext;
        // Without the set module, init returns 1 before any store is created. Later calls that use
        // the stores or preOrderStore would then find them null.
        if (context.getSetModule() == null) {
            return 1;
        }

        DataDirectory fMgr = moduleContext.getDataDirectory();
        // Each store is opened on its own file in the data directory; CheckMeiDaPreOrderTimeTask
        // is then started on a worker thread with the same context.
        preordainStore = new OrderStore(context, fMgr.resolvePath("preordain.db"), 1.2f,
                "preordain");
        meiDaStore = new OrderRepository(context, fMgr.resolvePath("meiDaPreordain.db"), 1.2f,
                "meiDaPreordain");

        preOrderStore = new PreOrderManager(context, fMgr.resolvePath("preOrder.db"), 1.2f);

        AppLog.info("PreOrderModuleImpl-excute", "init(ModuleManager) - CheckMeiDaPreOrderTimeTask");
        ThreadTool.executeRunnable(new CheckMeiDaPreOrderTimeTask(context));
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // Relies on init having run, because it uses context and preOrderStore. Commands
        // registered here are dispatched in onCommand, and H5YuDing messages go to onResult.
        context.getCloudEventModule().addPayListener(5, (PayListener) this);
        context.getCloudEventModule().register("H5YuDing", this);
        context.getCloudEventModule().register(30005, (CommandListener) this);// H5预订下单
        context.getCloudEventModule().register(30050, (CommandListener) this);// 美团预订下单
        context.getCloudEventModule().register(30070, (CommandListener) this);// 美团预订单取消
        context.getCloudEventModule().register(30060, (CommandListener) this);// 美团预订单支付状态变化
        context.getCloudEventModule().register(30080, (CommandListener) this);// 美团预订单支付状态变化
        preOrderStore.setCapacity(1000); // 初始化容量为1000

        context.getServerModule().setChannel(new PreOrderHandler(context, preOrderStore));
    }

    @Override
    public String describe() {
        return preOrderStore.describe();

    }

    @Override
    public int countRange(PageListArg arg) {
        // Same time window and option as countFor, narrowed further by the page argument's search
        // text.
        return meiDaStore.countByTimeAndKey(arg.getStartTime(), arg.getEndTime(), arg.getOption(),
                arg.getSearchText());
    }

    public final void handleMeiDaPayChange(H5Order phoneOrder) {
        // 美团预定单支付状态改变
        if (phoneOrder != null) {
            // The repair's code is only turned into a message and logged, for example 10160 when
            // the order is unknown or 10265 when the store threw; nothing is returned to the
            // caller.
            final int result = this.repairMeiDaRecord(phoneOrder);
            if (result != 0) {
                final String error = ErrorMessages.getErrorMessage(result);
                AppLog.infoFormat("PreOrderModuleImpl", "changeMeidaPreordainPayState faill orderNo=%s err=%s",
                        phoneOrder.getOrderNo(), error);
            }
        } else {
            AppLog.error("PreOrderModuleImpl", "changeMeidaPreordainPayState faill phoneOrder = null");
        }

    }

    @Override
    public PreOrder[] listItems(TimeRange2 range) {
        // Both listing methods read the MeiDa store; findAllItems and findAllInRange read the
        // phone store.
        return meiDaStore.queryOrders(range);
    }

    @Override
    public PreOrder[] listItemsByRange(PageListArg arg) {
        return meiDaStore.queryOrdersSorted(arg);
    }

    public final void cancelMeiDaPreOrderRecord(H5Order phoneOrder) {
        // 美团预定单取消
        if (phoneOrder != null) {
            // Acts as a system operator. The user with code "998" is used when it exists;
            // otherwise a User is built with display name "998" and the payment user's name.
            // placePreOrder and placeMeiDaPreOrder build their operator the same way.
            User user = context.getEventFilter().findByCode("998");
            if (user == null) {
                user = new User();
                user.setDisplayName("998");
                user.setName(context.getSetModule().getPayment().getUser());
            }
            PrintContext2 operator = new FakeSession(user, "取消美团预订单");
            final int result = this.cancelMeiDaPreOrder(operator, phoneOrder);
            if (result != 0) {
                final String error = ErrorMessages.getErrorMessage(result);
                AppLog.infoFormat("PreOrderModuleImpl", "meidaPreordainCancel orderNo=%s faill err=%s", phoneOrder.getOrderNo(),
                        error);
            }
        } else {
            AppLog.error("PreOrderModuleImpl", "meidaPreordainCancel faill because of josn非法");
        }

    }

    @Override
    public int setNamedFlag(PrintContext2 operator, String no, boolean activate) {
        // Marks a phone reservation as completed. When activate is false (manual), the log entry
        // is written up front with success only for state 1. When activate is true, only the
        // state-1 branch logs, under the automatic checkout label.
        PreOrder preOrdain = preordainStore.findById(no);
        if (!activate) {
            String status = "失败";
            if (preOrdain != null && preOrdain.getState() == 1) {
                status = "成功";
            }

            context.getOpModule().recordFullDetail(operator, 69, "完成预订单(客人到店)", status, no);
        }
        if (preOrdain != null) {
            int state = preOrdain.getState();
            switch (state) {
                case 0:
                    return 10220; // 预订金未支付
                case 1: {
                    if (activate) { // 预订金已支付 -> 已完成
                        context.getOpModule().recordFullDetail(operator, 69, "结账自动完成预订单(客人到店)", "成功", no);
                    }

                    // Only state 1 completes: it moves to 2, gets the current time as its real
                    // arrival time, is saved, and sends a 132/5 event. States 0 and 4 give 10220,
                    // 3 gives 10218, and 2 or any other state gives 10219.
                    preOrdain.setState(2);
                    preOrdain.getPreOrdain().setRealTime(Clock.now());
                    preordainStore.save(preOrdain);
                    context.getEventModule().onItemRemoved(132, 5, preOrdain);
                    return 0;
                }
                case 3:
                    return 10218; // 已取消
                case 4:
                    return 10220;
                case 2: // 已使用
                default:
                    return 10219;
            }

        }
        return 10160; // 未找到预定信息
    }

    /**
     * Synchronized on the module, so the isNewPreOrder check and the placement that follows cannot
     * interleave with another placePreOrder call.
     */
    public final synchronized void placePreOrder(H5Order phoneOrder) {
        if (phoneOrder == null) {
            return;
        }
        if (!isNewPreOrder(phoneOrder)) {
            // For an order that is not new (over a day old or already stored), only its payments
            // are refreshed. The lookup is in the MeiDa store whatever the order's type, and
            // nothing is done when it is not found there.
            PreOrder order = meiDaStore.findOrder(phoneOrder.getOrderNo());
            if (order != null) {
                order.getPhoneOrder().setPays(phoneOrder.getPays());
                meiDaStore.save(order);
                if (order.getOrderStatus() != 1)
                    context.getEventModule().onItemRemoved(307, 33, order);
            }
            return;
        }
        String errMsg = "";
        // reason stays 5 unless placement returns 0, when it becomes 11. errMsg holds the service
        // error or the food-check text. The do-while(false) lets a missing reservation block break
        // out to the final status update with reason 5 and an empty message.
        int reason = 5;
        do {
            OrderCustomer preOrdain = phoneOrder.getPreordain();
            if (preOrdain == null) {
                AppLog.infoFormat("PreOrderModuleImpl", "preordain %s preordain info check fail", phoneOrder.getOrderNo());
                break;
            }
            StringBuilder sb = new StringBuilder();
            // Both builders append problems to sb; a null list means the check failed, and sb's
            // text becomes the reported error.
            List<OrderDetail2> dishes = WebOrderTool.buildH5DishList(context, phoneOrder, true, sb);
            List<ComboFood> sets = WebOrderTool.buildH5ComboList(context, phoneOrder, sb);
            if (dishes != null && sets != null) {
                OrderInfo6 table = context.getTableModule().lookup(phoneOrder.getTableNo());
                // An unknown table number gets a new OrderInfo6 whose name and sort id are the raw
                // table number, so the reservation can still be built.
                if (table == null) {
                    table = new OrderInfo6();
                    table.setName(phoneOrder.getTableNo());
                    table.setSortId(phoneOrder.getTableNo());
                }
                final PreOrder preOrder = buildPreOrderRecord(phoneOrder, table, dishes, sets,
                        Clock.now());
                // 执行预订下单任务
                User user = context.getEventFilter().findByCode("998");
                if (user == null) {
                    user = new User();
                    user.setDisplayName("998");
                    user.setName(context.getSetModule().getPayment().getUser());
                }
                final FakeSession session = new FakeSession(user, "预订下单");
                final int code = context.getOrderServiceModule().placePreOrder(session, preOrder.getOrder(), new StringList(),
                        preOrder);
                if (code != 0) {
                    errMsg = ErrorMessages.getErrorMessage(code);
                    AppLog.infoFormat("PreOrderModuleImpl", "preordain %s faill err=%s", phoneOrder.getOrderNo(), errMsg);
                } else {
                    reason = 11;
                }

            } else {
                AppLog.infoFormat("PreOrderModuleImpl", "preordain %s Food check fail", phoneOrder.getOrderNo());
                errMsg = sb.toString();
            }

        } while (false);
        // Every order that passed isNewPreOrder reaches this line and reports 11 or 5 upstream.
        // Orders that were not new return earlier and report nothing.
        WebOrderStatusUtil.changeOrderStatusByOrder(context, phoneOrder, reason, errMsg);

    }

    @Override
    public void releaseItem(PreOrder preOrder) {
        // releaseItem writes to the phone store, while updateItem below writes to the MeiDa store.
        preordainStore.save(preOrder);
    }

    @Override
    public void updateItem(PreOrder preOrder) {
        meiDaStore.save(preOrder);
    }

    public final int savePreOrderToMeiDaStore(PreOrder preOrder) {
        // Any Throwable from the save or the 307/5 event is swallowed and reported as 10265, so
        // callers see a code rather than an exception.
        try {
            meiDaStore.saveOrUpdate(preOrder);
            context.getEventModule().onItemRemoved(307, 5, preOrder);
            return 0;
        } catch (Throwable e) {
        }
        return 10265;
    }

    @Override
    public int countFor(TimeRange2 range) {
        // Counts MeiDa reservations by time and option, without the search text that countRange
        // applies.
        return meiDaStore.countByTime(range.getStartTime(), range.getEndTime(), range.getOption());
    }

    @Override
    public PreOrder[] findAllItems(TimeRange2 range) {
        return preordainStore.queryOrders(range);
    }

    @Override
    public PreOrder[] findAllInRange(PageListArg arg) {
        return preordainStore.searchOrders(arg);
    }

    @Override
    public void removeItem(PreOrder preOrder) {
        preordainStore.addOrder(preOrder, true);
    }

    @Override
    public int insertItemWithOptions(PrintContext2 operator, PreOrder preOrder, StringList options) {
        String orderId = preOrder.getOrder().getBillId();
        // The record to modify is found through the bill id of the incoming order, not its phone
        // order number.
        PreOrder preOrdain = preordainStore.findById(orderId);
        context.getOpModule().recordFullDetail(operator, 68, "修改预订单", "", orderId);
        if (preOrdain == null) {
            // On a miss the code is also added to options, so the caller's list carries the
            // reason.
            options.add(10160);
            return 10160; // 未找到预定信息
        } else {
            final int code;
            // 先判断有无此单,再判断单的状态与操作是否相符
            int state = preOrdain.getState();
            switch (state) {
                case 3:
                    code = 10218; // 已取消
                    break;
                case 4:
                    code = 10217;
                    break;
                case 0: {
                    // Only state 0 can be modified. The order service receives both the stored
                    // record and the new one, and on success the event carries the stored object.
                    code = context.getOrderServiceModule().modifyPreOrder(operator, preOrdain, preOrder, options);
                    if (code == 0) {
                        context.getEventModule().onItemRemoved(132, 5, preOrdain);
                    }
                    break;
                }
                default:
                    code = 10162;
                    break;
            }

            return code;
        }

    }

    @Override
    public void onResult(H5Message data) {
        if (data != null) {
            final String type = data.getType();
            final String json = data.getData();
            // 解析模板中的json
            JsonObject2 jp = JsonObject2.parse(json);
            if (jp != null) {
                jp = jp.getObject("message");
            }
            if (jp != null) {
                jp = jp.getObject("data");
            }
            if (jp == null) {
                AppLog.error("PreOrderModuleImpl", "%s parseData fail,data=%s", type, json);
                return;
            }

            // 获取到订单的jsonvalue
            H5Order phoneOrder = H5Order.INSTANCE.readObject(jp);
            // Only the H5YuDing type leads to a placement; other types are parsed and then
            // ignored.
            if (type.equals("H5YuDing")) {
                placePreOrder(phoneOrder);
            }
        }
    }

    /**
     * 30005 H5预订下单, 30050 美团预订下单, 30060/30080 美团预订单支付状态变化, 30070 取消美团预订单
     */
    @Override
    public void onCommand(int cmdId, JsonValue value) {
        if (value.getType() == 7) { // 判断是否jsonobject
            // Snack mode handles only H5 placement (30005); every MeiDa command is dropped with a
            // debug log.
            if (context.getSetModule().getSet().getSnack() && cmdId != 30005) {
                AppLog.debug("PreOrderModuleImpl", "snack is not support meida preordain");
                return;
            }
            // Each case reads the same JSON into an H5Order; the handlers themselves deal with a
            // null result. Unknown command ids fall through to the empty default case.
            switch (cmdId) {
                case 30005: {// H5预订下单
                    placePreOrder(H5Order.INSTANCE.readObject((JsonObject2) value));
                    break;
                }
                case 30050: {// 美团预订下单
                    placeMeiDaPreOrder(H5Order.INSTANCE.readObject((JsonObject2) value));
                    break;
                }
                case 30060:
                case 30080: {// 美团预订单支付状态变化
                    handleMeiDaPayChange(H5Order.INSTANCE.readObject((JsonObject2) value));
                    break;
                }
                case 30070: {// 美团已取消预订单
                    cancelMeiDaPreOrderRecord(H5Order.INSTANCE.readObject((JsonObject2) value));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 检查预订单是否为未过期且未存在的新单
     *
     * @param phoneOrder 手机订单
     */
    public final boolean isNewPreOrder(H5Order phoneOrder) {
        // Orders older than 86,400,000 ms are rejected. For example, an order placed 25 hours ago
        // gives 90,000,000 ms, which is too old. An order time in the future gives a negative age
        // and passes.
        long orderTime = Clock.parseTime(phoneOrder.getOrderTime());
        long spendTime = Clock.now() - orderTime;
        if (spendTime > (1000L * 60L * 60L * 24L)) {

            AppLog.error("PreOrderModuleImpl", "预订下单时间超过1天,丢弃过时数据,时差%s, %s",
                    Clock.formatDuration(spendTime), phoneOrder);
            return false;
        }

        PreOrder preOrder = null;
        // Type 0 is looked up in the phone store and type 1 in the MeiDa store. Any other type
        // skips the lookup and counts as new once the age check passes.
        switch (phoneOrder.getType()) {
            case 0: {
                /* 非美团预订单 */
                preOrder = preordainStore.findById(phoneOrder.getOrderNo());
                break;
            }

            case 1: {
                /* 美团预定单 */
                preOrder = meiDaStore.findOrder(phoneOrder.getOrderNo());
                break;
            }

            default:
                break;
        }

        if (preOrder != null) {
            AppLog.debug("PreOrderModuleImpl", "预订下单已存在");
            return false;
        }

        return true;
    }

    /**
     * 美团预订单下单
     *
     * @param phoneOrder 手机订单
     */
    public final void placeMeiDaPreOrder(H5Order phoneOrder) {
        // Unlike placePreOrder this method is not synchronized and never calls
        // changeOrderStatusByOrder: failures are only logged. A stale or known order has its
        // payment state repaired instead.
        do {
            if (phoneOrder == null) {
                break;
            }

            if (!isNewPreOrder(phoneOrder)) {
                repairMeiDaRecord(phoneOrder);
                break;
            }
            if (phoneOrder.getPreordain() == null) {
                AppLog.infoFormat("PreOrderModuleImpl", "meidaPreordain %s meidaPreordain info check fail", phoneOrder.getOrderNo());
                break;
            }
            StringBuilder sb = new StringBuilder();
            // Uses buildDishList rather than the H5 variant; the combo list and sb handling are
            // the same as in placePreOrder.
            List<OrderDetail2> dishes = WebOrderTool.buildDishList(context, phoneOrder, sb);
            List<ComboFood> sets = WebOrderTool.buildH5ComboList(context, phoneOrder, sb);
            if (dishes != null && sets != null) {
                OrderInfo6 table = context.getTableModule().lookup(phoneOrder.getTableNo());
                if (table == null) {
                    table = new OrderInfo6();
                    table.setName(phoneOrder.getTableNo());
                    table.setSortId(phoneOrder.getTableNo());
                }
                final PreOrder preOrdain = buildPreOrderRecord(phoneOrder, table, dishes, sets, Clock.now());
                // 执行预订下单任务
                User user = context.getEventFilter().findByCode("998");
                if (user == null) {
                    user = new User();
                    user.setDisplayName("998");
                    user.setName(context.getSetModule().getPayment().getUser());
                }
                FakeSession session = new FakeSession(user, "美团预订下单");
                int code = context.getOrderServiceModule().placePreOrder(session, preOrdain.getOrder(), new StringList(),
                        preOrdain);
                if (code == 0 && preOrdain != null) {
                    // The 1 event marks a newly placed MeiDa reservation, unlike the 5 and 33
                    // events used for later changes.
                    context.getEventModule().onItemRemoved(307, 1, preOrdain);
                }

                if (code != 0) {
                    final String error = ErrorMessages.getErrorMessage(code);
                    AppLog.infoFormat("PreOrderModuleImpl", "meidaPreordain %s faill err=%s", phoneOrder.getOrderNo(), error);
                }

            } else {
                AppLog.infoFormat("PreOrderModuleImpl", "meidaPreordain %s Food check fail", phoneOrder.getOrderNo());
            }

        } while (false);

    }

    public final int repairMeiDaRecord(H5Order phoneOrder) {
        // 修复预订单支付状态
        int code = 10160;
        if (phoneOrder != null) {
            try {
                PreOrder preOrder = meiDaStore.findOrder(phoneOrder.getOrderNo());
                if (preOrder != null) {
                    // When the stored status already equals the incoming pay status, nothing is
                    // written and 0 is returned.
                    if (preOrder.getOrderStatus() == phoneOrder.getPayStatus()) {
                        return 0;
                    }
                    // 修复支付状态
                    preOrder.getPhoneOrder().setPays(phoneOrder.getPays());
                    meiDaStore.saveOrUpdate(preOrder);
                    // getOrderStatus is read again after the new payments are in place; the 307/33
                    // event is skipped when the result is 1.
                    if (preOrder.getOrderStatus() != 1)
                        context.getEventModule().onItemRemoved(307, 33, preOrder);
                    return 0;
                }
                return code;

            } catch (Throwable e) {
            }

            // Reached only when the lookup, save or event threw.
            code = 10265;
        }

        return code;
    }

    public final PreOrder buildPreOrderRecord(H5Order phoneOrder, OrderInfo6 oi,
                                              List<OrderDetail2> dishes, List<ComboFood> sets, long startTime) {
        // H5 and MEIDA
        PreOrder preOrder = new PreOrder();
        final String tableId = oi.getName(); // 桌位号
        final String phoneOrderNo = phoneOrder.getOrderNo();
        final int peoples = phoneOrder.getNumber();
        // The reservation details are copied from the phone order first, then the id, table,
        // people and time fields are overwritten below.
        preOrder.copyPreOrdain(phoneOrder.getPreordain());
        preOrder.setPhoneOrder(phoneOrder);

        // MeiDa records start in state 0 and phone records in state 4. bindItem accepts payments
        // only in state 4 and moves the record to 0.
        if (phoneOrder.isMeiDaPre()) {
            preOrder.setState(0); // 预订金未支付
        } else {
            preOrder.setState(4); // 预订金未支付
        }

        OrderCustomer preOrdain = preOrder.getPreOrdain();
        preOrdain.setId(phoneOrderNo); // orderId
        preOrdain.setTableId(tableId); // tableId
        preOrdain.setTableName(oi.getDisplayName()); // tableName
        preOrdain.setPeople(peoples); // contract
        // Takes the leading digits of the serial number as a long. The web time set further down
        // reads this value back, so this step must come first.
        preOrdain.setOrderTime(NumericUtils.parseLeadingLong(phoneOrder.getSerialNumber())); // orderTime

        ServerOrder order = preOrder.getOrder();
        order.setFoods(dishes.toArray(new OrderDetail2[dishes.size()]));
        order.setComboFoods(sets.toArray(new ComboFood[sets.size()]));
        order.setTableId(tableId);
        order.setOldTableId(tableId);
        order.setStartTime(startTime);
        // The start time is written to both the order and its base order, so both carry the same
        // value.
        order.getBaseOrder().setStartTime(startTime);
        order.setMemo(preOrdain.getMemo());
        order.addOrderCount();
        order.setWebTime(preOrdain.getOrderTime());
        order.setWebOrderId(phoneOrderNo);
        order.setPeople(peoples);
        if (!phoneOrder.isMeiDaPre()) {
            // A phone order's bill id is its order number, which is the key that
            // preordainStore.findById and isNewPreOrder use.
            order.setBillId(phoneOrderNo); // H5
        } else {
            // 美团单设置"来自美团单"标志 1048576 = 2^20
            order.setOption(order.getOption() | 1048576);
        }

        return preOrder;
    }

    @Override
    public PreOrder findItem(long time, String billId) {
        // Looks in the phone store only.
        return preordainStore.findByTimeAndBill(time, billId);
    }

    @Override
    public void bindItem(PreOrder preOrdain, PayOrderItem[] pays, Coupon[] cps, JsonObject2 attach) {
        // Payments are accepted only in state 4. Any other state logs the event and returns
        // without changing the record.
        if (preOrdain.getState() != 4) {
            AppLog.infoFormat("PreOrderModuleImpl", "preordain %s receive pay when state=%d",
                    preOrdain.getOrder().getBillId(), preOrdain.getState());
            return;
        }

        if (pays != null) {
            ArrayList<PayOrderItem> payOrders = preOrdain.getPays();
            for (int i = 0; i < pays.length; ++i) {
                final PayOrderItem payItem = pays[i];
                // Zero and near-zero amounts are dropped: 0.0005 is skipped and 0.01 is kept.
                if (payItem != null && payItem.getMoney() > 0.001) {
                    payOrders.add(payItem);
                }
            }

        }

        if (cps != null) {
            final ArrayList<Coupon> coupons = preOrdain.getCoupons();
            for (int i = 0; i < cps.length; ++i) {
                final Coupon coupon = cps[i];
                if (coupon != null) {
                    final PayItem2 payMethod = coupon.getPayMethod();
                    if (payMethod != null) {
                        // A coupon's pay method takes the coupon's name before the coupon is
                        // stored.
                        payMethod.setName(coupon.getCouponName());
                    }
                    coupons.add(coupon);
                }
            }

        }

        preOrdain.setVipId(attach.getStringOrEmpty("vipid"));
        // After payment the record moves from 4 to 0, the state that deleteItem, renameItem and
        // insertItemWithOptions accept.
        preOrdain.setState(0); // 已支付 -> 未使用

        String txNo = readTxNoFromAttach(attach);
        preOrdain.setTxNo(txNo);

        preordainStore.save(preOrdain);
        context.getEventModule().onItemRemoved(132, 1, preOrdain);
    }

    public final String readTxNoFromAttach(JsonObject2 jsonObject2) {
        // The attach field holds a JSON string of its own, e.g. "{\"txNo\":\"A1\"}" yields A1. An
        // empty, missing or unparsable string gives "".
        String attach = jsonObject2.getStringOrEmpty("attach");
        if (TextUtils2.isNotEmpty(attach)) {
            JsonObject2 parse = JsonObject2.parse(attach);
            if (parse != null) {
                return parse.getStringOrEmpty("txNo");
            }
        }

        return "";
    }

    @Override
    public int insertNamed(PrintContext2 operator, String tableNo, PreOrder preOrder) {
        // A move to the same table returns 0 without writing. Otherwise getPosition first removes
        // the entry from the current table.
        if (preOrder.getPhoneOrder().getTableNo().equals(tableNo)) {
            return 0; // 桌位未改变
        }

        int code = getPosition(preOrder);
        if (code != 0) {
            return code;
        }

        OrderInfo6 table = context.getTableModule().lookup(tableNo);
        ArrayList<TablePreInfo> dataSet = new ArrayList<>();

        TablePreInfo[] itemArray = table != null ? table.getItems() : null;
        // Before the new entry is added, any entry for this order already on the target table is
        // filtered out, so the order appears there at most once.
        if (itemArray != null && itemArray.length > 0) {
            for (TablePreInfo preInfo : itemArray) {
                if (preInfo != null && !preInfo.getTableName().equals(preOrder.getPhoneOrder().getOrderNo())) {
                    dataSet.add(preInfo);
                }
            }

            table.setItems(dataSet.toArray(new TablePreInfo[dataSet.size()]));
            code = context.getTableModule().addEntry(table.getArea().getId(),
                    String.valueOf(table.getId()), table);
            if (code != 0) {
                return code;
            }
        }

        // The target table is read again so the append works on the state left by the write above.
        OrderInfo6 ti = context.getTableModule().lookup(tableNo);
        if (ti != null) {
            TablePreInfo[] tmpArray = ti.getItems();
            if (tmpArray == null) {
                tmpArray = new TablePreInfo[0];
            }

            TablePreInfo preInfo = new TablePreInfo();
            preInfo.setCreateTime(Clock.now());
            // The entry's table-name field stores the order number; getPosition and the filter
            // above match entries on it. The status field carries the people count.
            preInfo.setTableName(preOrder.getPhoneOrder().getOrderNo());// 存入
            preInfo.setLastTime(preOrder.getPreOrdain().getTime());
            preInfo.setKeyName(operator.getRootNode().getName());
            preInfo.setVersion(0);
            preInfo.setRemark("0:00-24:00");
            preInfo.setStatus(preOrder.getPreOrdain().getPeople());
            ti.setItems(TablePreInfo.EMPTY.mergeArray(tmpArray,
                    new TablePreInfo[]{preInfo}));

            code = context.getTableModule().addEntry(ti.getArea().getId(),
                    String.valueOf(ti.getId()), ti);
            if (code != 0) {
                return code;
            }

            preOrder.getPhoneOrder().setTableNo(tableNo);
            preOrder.getOrder().setTable(ti);
            preOrder.getOrder().setTableId(ti.getSortId());
            preOrder.getOrder().setTableName(ti.getDisplayName());
            preOrder.getOrder().setAreaName(ti.getArea().getName());
            // The phone order's table number, the order's table fields and the store are updated
            // only after the target table's write succeeded. A missing target table returns 10080.
            meiDaStore.saveOrUpdate(preOrder);
        } else {
            code = 10080; // 桌位不存在
        }

        return code;
    }

    @Override
    public int insertItem(PrintContext2 operator, PreOrder preOrder) {
        try {
            // The record is saved before the state-specific work: state 1 prints booking receipts,
            // states 2 to 4 remove the table entry, and state 4 also syncs the remote status. A
            // 307/5 event follows.
            meiDaStore.saveOrUpdate(preOrder);
            int code = 0;
            if (preOrder != null) {
                switch (preOrder.getState()) {
                    case 1:
                        OrderHelper.printBookingReceipts(context, preOrder, operator, false, true);
                        break;
                    case 2:
                    case 3:
                        code = getPosition(preOrder);
                        break;
                    case 4:
                        code = getPosition(preOrder);
                        WebOrderTool.syncMeituanOrderStatus(context, null, preOrder);
                        break;
                }

                context.getEventModule().onItemRemoved(307, 5, preOrder);
            }

            return code;
        } catch (Throwable e) {
        }
        return 10265;
    }

    @Override
    public int getPosition(PreOrder preOrder) {

        // Removes every entry for this order number from the table named by the phone order's
        // current table number. It returns 0 when the table is missing or has no entries, and
        // otherwise returns addEntry's code.
        OrderInfo6 table = context.getTableModule().lookup(preOrder.getPhoneOrder().getTableNo());
        int code = 0;
        if (table != null) {
            TablePreInfo[] itemArray = table.getItems();
            List<TablePreInfo> dataSet = new ArrayList<TablePreInfo>();
            if (itemArray != null && itemArray.length > 0) {

                for (TablePreInfo preInfo : itemArray) {
                    if (preInfo != null && !preInfo.getTableName().equals(preOrder.getPhoneOrder().getOrderNo())) {
                        dataSet.add(preInfo);
                    }
                }

                table.setItems(dataSet.toArray(new TablePreInfo[dataSet.size()]));
                code = context.getTableModule().addEntry(table.getArea().getId(),
                        String.valueOf(table.getId()), table);
            }

        }
        return code;
    }

    @Override
    public void destroy(ModuleContext moduleContext) {
    }

    @Override
    public String getName() {
        // getName gives the display name and getType the fixed type key "PreOrder"; destroy and
        // setWrapModule do nothing.
        return "预订";
    }

    @Override
    public String getType() {
        return "PreOrder";
    }

    @Override
    public void setWrapModule(PluginModule m) {
    }


}
