/*
 * Implements PosApi by passing each call to modules taken from the ModuleRegistry, mostly the
 * order service module captured at construction. Many order-changing calls first check a numeric
 * permission for the context's operator and return 10030 when it is denied; otherwise the
 * delegate's result code is passed back. checkout builds a bill argument and passes it through
 * doCheckout, which makes its own permission check. createPayQrCode works out the amount still
 * owed and asks the cloud module for a payment link. login sets the operator on the context, and
 * the later permission checks read it from there.
 */
package unnamed;

import java.util.Map;

public class PosServiceImpl implements PosApi {
    public final ModuleRegistry serviceHub;
    /**
     * Looked up once in the constructor; createPayQrCode instead fetches the order module from the
     * registry again.
     */
    public final OrderServiceContract orderOps;

    public PosServiceImpl(ModuleRegistry serviceHub) {
        this.serviceHub = serviceHub;
        this.orderOps = serviceHub.getOrderServiceModule();
    }

    /**
     * False when there is no context or no operator on it, so every guarded call returns 10030
     * before a successful login.
     */
    public final boolean hasPermission(PrintContext2 ctx, int permission) {
        if (ctx == null) {
            return false;
        }
        User op = ctx.getRootNode();
        return op != null && SubCommandHandler.checkPemission(op, permission);
    }

    @Override
    public int prepayOrder(PrintContext2 ctx, String tableId, int payType, String payTransId) {
        if (!hasPermission(ctx, 601)) {
            return 10030;
        }
        // Opens the table with a zero amount and null for the two trailing arguments.
        return this.orderOps.openTable(ctx, tableId, payType, payTransId, 0.0f, null, null);
    }

    @Override
    public int switchTable(PrintContext2 ctx, String tableId, String orderInfo) {
        if (!hasPermission(ctx, 602)) {
            return 10030;
        }
        return this.orderOps.switchTable(ctx, tableId, orderInfo);
    }

    @Override
    public String getShopName() {
        return this.serviceHub.getSetModule().getRestaurantName();
    }

    @Override
    public int cancelTable(PrintContext2 ctx, String tableId) {
        if (!hasPermission(ctx, 604)) {
            return 10030;
        }
        return this.orderOps.cancelTable(ctx, tableId);
    }

    @Override
    public int mergeTable(PrintContext2 ctx, String tableId, String reason) {
        if (!hasPermission(ctx, 603)) {
            return 10030;
        }
        return this.orderOps.mergeTable(ctx, tableId, reason);
    }

    @Override
    public int checkout(PrintContext2 ctx, String tableId) {
        ConfigItem checkoutReq = new ConfigItem(ctx, tableId);
        ResultPair checkoutResult = new ResultPair();
        // tryOpenTable fills checkoutResult; any nonzero code is returned as is. checkout has no
        // permission check of its own, but doCheckout checks 1017.
        int code = TableOpenChecks.tryOpenTable(this.serviceHub, ctx, checkoutReq.getName(), checkoutResult, checkoutReq.isEnabled());
        if (code != 0) {
            return code;
        }
        ServerOrder order = checkoutResult.getPrimary();
        ServerBillArg arg2 = new ServerBillArg();
        // The stored bill argument is decoded with its version; when it decodes, its data is
        // copied into arg2.
        OrderParams arg = OrderParams.DEFAULT.readBase64(order.getBillArg(), order.getBillArgVersion());
        if (arg != null) {
            arg2.copyData(arg);
            checkoutReq.setListener(arg2);
        } else {
            // no stored bill argument: pay the whole amount with the default pay method
            PayOrderItem item = new PayOrderItem();
            PayItem2 cashPayType = this.serviceHub.getPayModule().findPayMethodByType(0);
            item.setPayMethodId(cashPayType.getId());
            // The single payment covers the order's full needed amount and is not a prepayment.
            item.onDeposit(checkoutResult.getPrimary().getNeedMony());
            item.setPrePay(false);
            item.setPayMethod(cashPayType);
            arg2.setPays(new PayOrderItem[]{item});
            checkoutReq.setListener(arg2);
        }
        TaskRecord response = doCheckout(checkoutReq);
        // A null response maps to 10020; otherwise the record's status, which is 10030 when
        // doCheckout denies.
        return response == null ? 10020 : response.getStatus();
    }

    @Override
    public int modifyOpenTable(PrintContext2 ctx, String tableId, int payType, String playTransId) {
        if (!hasPermission(ctx, 1019)) {
            return 10030;
        }
        return this.orderOps.modifyOpenTable(ctx, tableId, payType, playTransId);
    }

    @Override
    public int queryBill(PrintContext2 ctx, String tableId) {
        if (!hasPermission(ctx, 605)) {
            return 10030;
        }
        return this.orderOps.placeSimpleOrder(ctx, tableId);
    }

    @Override
    public int quickFinishWithSlot(PrintContext2 ctx, int billId, float money, StringBuilder result) {
        if (!hasPermission(ctx, 1013)) {
            // This variant also writes the error text into result before returning the code.
            result.append(ErrorCodes.getErrorMessage(10030));
            return 10030;
        }
        // Passes 0 and three empty strings for the extra arguments.
        return this.orderOps.quickFinishWithSlot(ctx, billId, money, 0, "", "", "", result);
    }

    @Override
    public int finishFoodOrder(PrintContext2 ctx, String tableId, String discountTransId, float money) {
        if (!hasPermission(ctx, 1013)) {
            return 10030;
        }
        return this.orderOps.finishFoodOrder(ctx, tableId, true, discountTransId, false, money);
    }

    @Override
    public String buildTicket(PrintContext2 ctx, String tableId) {
        return MemoBuilder.ensureTableKey(tableId, ctx, this.serviceHub);
    }

    @Override
    public int settleDepositBill(PrintContext2 ctx, String tableId, float[] updatePrices) {
        if (!hasPermission(ctx, 702)) {
            return 10030;
        }
        return this.orderOps.settleDepositBill(tableId, ctx, updatePrices);
    }

    @Override
    public String getTicketTemplate(String printerName) {
        return MemoBuilder.getFlavor(this.serviceHub, printerName);
    }

    @Override
    public int placeTeOrderWithRate(PrintContext2 ctx, StringBuilder ticketsContent, ServerOrder wxOrder, float bill) {
        if (!hasPermission(ctx, 607)) {
            return 10030;
        }
        return this.orderOps.placeTeOrderWithRate(ctx, ticketsContent, wxOrder, bill);
    }

    @Override
    public int transferTable(PrintContext2 ctx, int promCode, String tableId, String couponId) {
        if (!hasPermission(ctx, 612)) {
            return 10030;
        }
        return this.orderOps.transferTable(ctx, promCode, tableId, couponId, true);
    }

    @Override
    public int dispatchFood(PrintContext2 wxUser, OpFoodArg wxRequest) {
        // Option 4 needs permission 610; any other option needs 611.
        if (!hasPermission(wxUser, wxRequest.getOption() == 4 ? 610 : 611)) {
            return 10030;
        }
        return this.orderOps.writeOpFood(wxUser, wxRequest);
    }

    /**
     * Checks the owner carried by the request rather than a separate context, and on denial
     * returns a record with status 10030 rather than null.
     */
    public final TaskRecord doCheckout(ConfigItem request) {
        if (!hasPermission(request.getOwner(), 1017)) {
            TaskRecord response = new TaskRecord();
            response.setStatus(10030);
            return response;
        }
        return this.orderOps.convertConfigItem(request);
    }

    @Override
    public int modifyFoodNum(PrintContext2 ctx, String tableId, String frontId, float num) {
        if (!hasPermission(ctx, 613)) {
            return 10030;
        }
        return this.orderOps.modifyFoodNum(ctx, tableId, frontId, num, false);
    }

    @Override
    public String getShopConfig(String configName) {
        // Reads the named value from label category 4 of the dictionary module.
        return this.serviceHub.getDicModule().getLabel(4, configName);
    }

    @Override
    public String queryBill(PrintContext2 ctx, String tableId, IntValueHolder cursor) {
        return this.orderOps.queryBillText(ctx, tableId, cursor);
    }

    @Override
    public String login(PrintContext2 ctx, String workNo, String password) {
        // Returns null on success and an error text otherwise; an unknown work number records no
        // event.
        User operator = this.serviceHub.getEventFilter().findByKey(workNo);
        if (operator != null) {
            if (operator.getDevPassword().equals(password)) {
                ctx.setRootNode(operator);
                this.serviceHub.getOpModule().recordEvent(ctx, 16, "登录成功");
                return null;
            } else {
                // The operator is set only around recordEvent, so ctx carries it while the failure
                // is logged, and a failed login leaves ctx with no operator.
                ctx.setRootNode(operator);
                this.serviceHub.getOpModule().recordEvent(ctx, 16, "登录失败");
                ctx.setRootNode((User) null);
                return "密码错误";
            }
        } else {
            return "工号错误";
        }
    }

    @Override
    public int openTable(PrintContext2 ctx, String tableId, int num) {
        // Opens nothing: it returns 10080 for an unknown table, 10020 for state 0 and 10088
        // otherwise; num is only logged.
        OrderInfo6 table = this.serviceHub.getTableModule().lookup(tableId);
        AppLog.verboseFormat("WxOrderServiceImpl", "%s openPreTable %s %d", ctx, tableId, Integer.valueOf(num));
        if (table != null) {
            if (table.getState() == 0) {
                return 10020;
            }
            return 10088;
        }
        return 10080;
    }

    @Override
    public String getTableOrder(PrintContext2 ctx, String tableId) {
        return this.serviceHub.getTableModule().renderValue(tableId, ctx.getRootNode());
    }

    @Override
    public Dish findFoodById(String name) {
        return this.serviceHub.getFoodModule().getItemByName(name);
    }

    @Override
    public Map<String, String> getSettings() {
        return this.serviceHub.getFoodModule().getProperties();
    }

    @Override
    public boolean isDetailed() {
        Map<String, String> practiceMap = getSettings();
        // True only when the food module returns a non-empty property map.
        return practiceMap != null && !practiceMap.isEmpty();
    }

    @Override
    public int queryPayResult(PrintContext2 user, String targetTable, String tradeNo, StringBuilder paid, StringBuilder payType) {
        return this.serviceHub.getPhoneOrderModule().handleOrderWithBuilders(user, targetTable, tradeNo, paid, payType);
    }

    @Override
    public int fillOrderFromWeb(PrintContext2 wxUser, ServerOrder wxOrder, String orderId, StringBuilder result) {
        WebOrder record = this.serviceHub.getPhoneOrderModule().findOrder(orderId);
        // Copies the web order's time, id and invoice title into wxOrder only when both objects
        // exist.
        if (record != null && wxOrder != null) {
            wxOrder.setWebTime(record.getOrderTime());
            wxOrder.setWebOrderId(record.getWebOrderId());
            wxOrder.setInvoiceTitle(record.getInvoiceTitle());
        }
        int re = this.orderOps.placeTeOrderWithRate(wxUser, result, wxOrder, 0.0f);
        // After a successful placement (0), a web order in state 1 is moved to state 2; other
        // states are left as they are.
        if (re == 0 && (record != null) && record.getState() == 1) {
            this.serviceHub.getPhoneOrderModule().updateOrderState(record, 2);
        }
        return re;
    }

    @Override
    public int queryWebOrder(PrintContext2 wxUser, String tableId, String orderId) {
        return this.serviceHub.getPhoneOrderModule().handleOrder(wxUser, tableId, orderId);
    }

    @Override
    public PayStatus checkTablePaid(PrintContext2 wxUser, String tableId) {
        String msg;
        boolean suc;
        OrderInfo6 table = this.serviceHub.getTableModule().lookup(tableId);
        if (table == null) {
            msg = "找不到指定台号的桌台";
            suc = false;
        } else {
            ServerOrder order = table.getTable();
            // A table counts as paid when it has no current order or the order has a finish time.
            if (order == null || order.getFinishTime() > 0) {
                msg = "支付成功";
                suc = true;
            } else {
                msg = "未支付成功";
                suc = false;
            }
        }
        return new PayStatus(suc, msg);
    }

    @Override
    public ServerOrder findBill(String tableNo, String orderNo) {
        // Web orders for the table are tried first, only when the table exists; otherwise, or if
        // it has none, the order number is used, and null means neither had records.
        OrderInfo6 table = this.serviceHub.getTableModule().lookup(tableNo);
        if (table != null) {
            WebOrder[] records = this.serviceHub.getPhoneOrderModule().listOrdersByTable(tableNo);
            if (ArrayUtils3.isNotEmptyArray(records)) {
                return WebOrder.mergeToOrderInfo(records);
            }
        }
        WebOrder[] records2 = this.serviceHub.getPhoneOrderModule().listOrdersByNo(orderNo);
        if (ArrayUtils3.isNotEmptyArray(records2)) {
            return WebOrder.mergeToOrderInfo(records2);
        }
        return null;
    }

    /**
     * Needs a pay method of type 9, then scans cloud records from the last one back and takes the
     * first type 9 record whose begin time equals the order's open time. Its money is divided by
     * 100, so 1250 becomes 12.5.
     */
    public final PayOrderItem findDiscountItem(ServerOrder order) {
        PayItem2 discount = this.serviceHub.getPayModule().findPayMethodByType(9);
        if (discount == null) {
            return null;
        }
        CloudPayResult[] orDiscounts = this.serviceHub.getCloudPayModule().queryRecords(order.getBillId());
        if (orDiscounts != null) {
            for (int i = orDiscounts.length - 1; i >= 0; i--) {
                CloudPayResult orDiscount = orDiscounts[i];
                if (orDiscount.getPayType() == 9 && orDiscount.getBeginTime() == order.getOpenTime()) {
                    return new PayOrderItem(discount, orDiscount.getMoney() / 100.0f);
                }
            }
        }
        return null;
    }

    /**
     * Type 0 resolves to type 6, or type 7 when 6 is not configured; other types are looked up
     * directly.
     */
    public final PayItem2 getPayMethod(int type) {
        if (type == 0) {
            PayItem2 weixinPayType = this.serviceHub.getPayModule().findPayMethodByType(6);
            if (weixinPayType == null) {
                return this.serviceHub.getPayModule().findPayMethodByType(7);
            } else {
                return weixinPayType;
            }
        }
        return this.serviceHub.getPayModule().findPayMethodByType(type);
    }

    @Override
    public PayStatus createPayQrCode(PrintContext2 wxUser, String tableNo, int payType) {
        // Denial reports the message for 10007, not 10030.
        if (!hasPermission(wxUser, 900)) {
            return new PayStatus(false, ErrorCodes.getErrorMessage(10007));
        }
        String msg;
        boolean suc = false;
        ResultPair checkoutResult = new ResultPair();
        int ret = TableOpenChecks.checkTableByName(this.serviceHub, wxUser, tableNo, checkoutResult);
        if (ret != 0) {
            msg = ErrorCodes.getErrorMessage(ret);
        } else {
            StringBuilder builder = new StringBuilder();
            PayItem2 pm = getPayMethod(payType);
            if (pm == null) {
                // The message names the type through PAY_TYPE_NAMES, indexed by payType.
                String name = PayItem2.PAY_TYPE_NAMES[payType];
                builder.append("未配置").append(name).append("支付方式");
                msg = builder.toString();
            } else {
                int flag = pm.getRtype();
                User operator = wxUser.getRootNode();
                ServerOrder order = checkoutResult.getPrimary();
                // The cashier and pays are set on the copy d; the stored order only gets the new
                // cloud pay URL on success.
                ServerOrder d = order.copy();
                d.getCashierInfo().setNumberId(operator.getNumberId());
                d.getCashierInfo().setName(operator.getName());
                d.setCloudPayUrl(order.getCloudPayUrl());
                PayOrderItem[] pays;
                double lastMoney = (double) order.getMoney();
                PayOrderItem item = findDiscountItem(order);
                if (item != null) {
                    // an already applied discount is paid separately
                    pays = new PayOrderItem[2];
                    pays[1] = item;
                    lastMoney -= (double) item.getMoney();
                } else {
                    pays = new PayOrderItem[1];
                }
                // Example: money 100, discount 10, prepaid 30 give pays[0] 60 and pays[1] the 10
                // discount.
                double payMoney = lastMoney - (double) order.getPrePayMoney();
                PayOrderItem payItem = new PayOrderItem(pm, payMoney);
                pays[0] = payItem;
                d.setPays(pays);
                d.prePrint();
                ServerBillArg billArg = new ServerBillArg();
                billArg.setPays(pays);
                ServerOrder printOrder = this.serviceHub.getOrderServiceModule().calcBillForPrePrint(d, billArg);
                String payUrl = this.serviceHub.getCloudModule().formatField(printOrder, billArg, flag, (byte) 1);
                // An empty URL counts as failure; on success the order keeps the URL, the print
                // order is uploaded with type 6 and the URL becomes the message.
                if (TextUtils2.isNotEmpty(payUrl)) {
                    suc = true;
                    order.setCloudPayUrl(printOrder.getCloudPayUrl());
                    this.serviceHub.getCloudUploadModule().upload(6, printOrder);
                    msg = payUrl;
                } else {
                    msg = "获取支付二维码失败";
                }
            }
        }
        return new PayStatus(suc, msg);
    }

    @Override
    public void saveLongCache(String key, long value) {
        this.serviceHub.getWxModule().getInbound().record(key, value);
    }

    @Override
    public String summary() {
        // Returns the table module's storage path.
        return this.serviceHub.getTableModule().getStoragePath();
    }

    /**
     * The header is written once, just before the first sold-out dish; with none, only the "no
     * sold-out dishes" text is returned.
     */
    @Override
    public String getSoldOutList() {
        StringBuilder sb = new StringBuilder();
        Dish[] dishes = this.serviceHub.getFoodModule().getItemArray();
        int count = 0;
        // A null dish array is treated as empty, which yields only the no-sold-out text.
        for (int i = 0; dishes != null && i < dishes.length; ++i) {
            Dish dish = dishes[i];
            if (dish.isSoldOut()) {
                if (count == 0) {
                    sb.append("菜品名称").append("    ").append("剩余数量").append("\r\n");
                }
                sb.append(dish.getName()).append(" ").append(dish.getSoldOutRemainText()).append("\r\n");
                ++count;
            }
        }
        if (count == 0) {
            sb.append("无沽清菜品");
        }
        return sb.toString();
    }

    @Override
    public void savePassword(PrintContext2 ctx, String password) {
        // Stores the password as the note for the context's current operator.
        this.serviceHub.getEventFilter().setNote(ctx.getRootNode(), password);
    }
}
