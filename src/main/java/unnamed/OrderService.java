/*
 * Serves requests from ordering terminals, each identified by a label that selects its device
 * session. Every entry point attaches a fresh response to the request and checks access with code
 * 0x25f. It then builds a ServerOrder from the request lines, submits it through the order service
 * module and turns the result code into a Chinese message. Successful ordering and payment
 * messages are cached under the label plus the order id, and isDuplicateOrder replays a cached
 * message instead of ordering twice. placeOrder is the full snack path: it validates, parses pays
 * and discounts into a ServerBillArg, places the order under a generated table id and settles it
 * in finishPayment.
 */
package unnamed;

import com.px.exception.PxException;

import java.util.ArrayList;
import java.util.List;

public class OrderService {
    public final PosCommandHandler handler;

    public OrderService(PosCommandHandler handler) {
        this.handler = handler;
    }

    /**
     * Adds a single ad-hoc dish to the named table; the reply names the table and dish on success,
     * or gives the error text on failure.
     */
    public OpResponseArgument addTempFood(TempFoodArgument arg) {
        DeviceSession config = handler.getSession(arg.getLabel());
        OpResponseArgument result = new OpResponseArgument();
        arg.setResponse(result);
        int errorCode = handler.checkAccess(config, 0x25f);
        if (errorCode == 0) {
            OrderDetail2 orderFood = new OrderDetail2();
            // Set before setTempFoodAttrs because setOption replaces the whole value while
            // setTempFoodAttrs ORs in 1024; the reverse order would drop that flag.
            orderFood.setOption(arg.getWaitState() > 0 ? 1 : 0);
            setTempFoodAttrs(orderFood, arg.getFoodName(), arg.getFoodId(), NumericUtils.parseCents(arg.getPrice()),
                    arg.getUnit(), arg.getPrintId());
            orderFood.setNum(NumericUtils.parseLeadingFloat(arg.getFoodNum()));
            String method = arg.getMethods();
            orderFood.setMethod(MemoBuilder.getFlavor(handler.order, method));
            // The resolved flavor is stored both as the method and as the memo.
            orderFood.setMemo(orderFood.getMethod());
            ServerOrder order = new ServerOrder();
            StringBuilder errMsg = new StringBuilder();
            order.setTableId(arg.getTableName());
            order.setFoods(new OrderDetail2[]{orderFood});
            errorCode = handler.order.getOrderServiceModule().placeTeOrderWithRate(config, errMsg, order, 0.0F);
        }
        if (errorCode == 0) {
            result.setMessage(PosCommandHandler.formatTableLabel(arg.getTableName()) + "加菜成功\r\n菜品编号：\r\n菜品名称：" + arg.getFoodName());
        } else {
            result.setMessage(PosCommandHandler.formatTableLabel(arg.getTableName()) + "添加临时菜失败"  + "，" + ErrorMessages.getErrorMessage(errorCode));
        }
        result.setSuccess(errorCode == 0);
        return result;
    }

    /**
     * The checks run in a fixed order. A cached duplicate returns its earlier success before any
     * validation. Then come snack mode, lines and pays, then the table-name mode, then pay and
     * discount parsing, and each failing step returns with its own message.
     */
    public OpResponseArgument placeOrder(OrderFoodArgument argument) {
        DeviceSession config = handler.getSession(argument.getLabel());
        OpResponseArgument arg = new OpResponseArgument();
        argument.setResponse(arg);
        ServerOrder order = null;
        String errMsg = "";
        int errorCode = handler.checkAccess(config, 0x25f);
        if (errorCode == 0) {
            if (isDuplicateOrder(argument, arg)) {
                return arg;
            }
            if (!checkOrderPrecondition(argument, arg, true)) {
                return arg;
            }
            if (!validateOrderMode(argument, arg)) {
                return arg;
            }
            ServerBillArg billArg = new ServerBillArg();
            // Discounts are parsed only when pays produced no error, so the first error met is the
            // one reported.
            String error = parsePays(handler.order, billArg, argument.getPays());
            if (TextUtils2.isNullOrEmpty(error)) {
                error = parseDiscounts(billArg, argument.getDiscounts());
            }
            if (TextUtils2.isNotEmpty(error)) {
                arg.setSuccess(false);
                arg.setMessage("下单失败，" + error);
                return arg;
            }
            order = buildJobFromRequest(argument);
            // The terminal's table name becomes the card id, while the order itself goes to a
            // generated temporary table.
            order.setCardId(argument.getTableName());
            order.setTableId(generateTempOrderId(config));
            StringBuilder failedId = new StringBuilder();
            int resultCode = handler.order.getOrderServiceModule().placeTeOrder(config, failedId, order);
            if (resultCode == 0) {
                // After a successful placement the settlement decides the reply; errMsg and the
                // generic failure message are used only when placement fails.
                handler.fillVipPassword(config, order.getTableId(), billArg);
                finishPayment(config, order, argument, billArg, arg);
                return arg;
            }
            errMsg = this.buildErrorSuffix(resultCode, failedId);
            errorCode = resultCode;
        }
        arg.setMessage("下单失败," + ErrorMessages.getErrorMessage(errorCode) + errMsg);
        arg.setSuccess(false);
        return arg;
    }

    /**
     * Places the lines directly under the request's table name, with no snack-mode or pay checks;
     * the success reply carries the order total.
     */
    public OpResponseArgument orderFood(OrderFoodArgument arg) {
        DeviceSession config = handler.getSession(arg.getLabel());
        OpResponseArgument result = new OpResponseArgument();
        arg.setResponse(result);
        ServerOrder order = null;
        String errMsg = "";
        int errorCode = handler.checkAccess(config, 0x25f);
        if (errorCode == 0) {
            if (this.isDuplicateOrder(arg, result)) {
                return result;
            }
            order = this.buildJobFromRequest(arg);
            StringBuilder failedId = new StringBuilder();
            int resultCode = handler.order.getOrderServiceModule().placeTeOrderWithRate(config, failedId, order, 0.0F);
            errMsg = this.buildErrorSuffix(resultCode, failedId);
            errorCode = resultCode;
        }
        if (errorCode == 0) {
            result.setMessage("点菜成功\r\n\r\n总计金额：" + NumericUtils.formatTwoDecimalsNoNegZero(order.getMoney()) + "元");
            result.setSuccess(true);
            // Only a non-null order id is cached, keyed by the label plus the id, so a retried
            // request is answered from the cache.
            if (arg.getOrderId() != null) {
                handler.putOrderResult(arg.getLabel() + arg.getOrderId(), result.getMessage());
            }
        } else {
            result.setMessage("点菜失败," + ErrorMessages.getErrorMessage(errorCode) + errMsg);
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * A cached entry whose isSelected is true counts as a hit, and its earlier message is copied
     * into result as a success. Requests without an order id are never treated as duplicates.
     */
    public final boolean isDuplicateOrder(OrderFoodArgument arg, OpResponseArgument result) {
        if (TextUtils2.isNotEmpty(arg.getOrderId())) {
            OptionItem<String> cached = handler.getOrderResult(arg.getLabel() + arg.getOrderId());
            if (cached.isSelected()) {
                AppLog.warnFormat("TxtOrderFoodProcess",
                        "skip same order food request orderId=%d devId=%s", arg.getOrderId(), arg.getLabel());
                result.setMessage(cached.getValue());
                result.setSuccess(true);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * fromCard is true for a non-blank table name other than "1001", and it must match the useCard
     * setting. Example: table "1001" with useCard true is a mismatch, and the message names the
     * serial-number mode "流水号"; table "A3" with useCard false names the pickup-number mode "取餐号".
     */
    public final boolean validateOrderMode(OrderFoodArgument arg, OpResponseArgument result) {
        String tableName = arg.getTableName();
        boolean fromCard = TextUtils2.isNotBlank(tableName) && !"1001".equals(tableName);
        boolean modeMismatch = handler.order.getSetModule().getSet().getUseCard() != fromCard;
        if (modeMismatch) {
            String mode = fromCard ? "取餐号" : "流水号";
            result.setMessage("提交失败！\r\n前台用" + mode + "，与后厨打印设置冲突。");
            result.setSuccess(false);
            return false;
        }
        return true;
    }

    /**
     * Works like placeOrder without pays. After placement, the bill details for the temporary
     * table are copied into the bundle's text fields, and the VIP card id and password are
     * remembered for that table.
     */
    public ArgumentBundle payOrder(OrderFoodArgument arg) {
        DeviceSession config = handler.getSession(arg.getLabel());
        ArgumentBundle result = new ArgumentBundle();
        arg.setResponse(result);
        ServerOrder order = null;
        String errMsg = "";
        int errorCode = handler.checkAccess(config, 0x25f);
        if (errorCode == 0) {
            if (!checkOrderPrecondition(arg, result, false)) {
                return result;
            }
            order = this.buildJobFromRequest(arg);
            order.setCardId(arg.getTableName());
            order.setTableId(generateTempOrderId(config));
            StringBuilder failedId = new StringBuilder();
            int resultCode = handler.order.getOrderServiceModule().placeTeOrder(config, failedId, order);
            if (resultCode == 0) {
                ServerBillArg billArg = new ServerBillArg();
                billArg.setVipId(arg.getVipCardId());
                // The request's extra info serves as the VIP password.
                billArg.setVipPwd(arg.getExtraInfo());
                try {
                    RecordHolder missText = handler.order.getOrderServiceModule().getRecordHolder(order.getTableId(),
                            config, billArg);
                    result.setText7(missText.getPhone());
                    result.setText9(missText.getUrl());
                    result.setText8(missText.getTag());
                    result.setText10(missText.getNote());
                    result.setText1(missText.getTitle());
                    result.setText2(missText.getSubtitle());
                    result.setText3(missText.getCode());
                    result.setText5(missText.getCategory());
                    result.setText6(missText.getStatus());
                    result.setEnabled(missText.isVisible());
                    result.setText4(missText.getRemark());
                    handler.rememberVipPassword(config, order.getTableId(), arg.getVipCardId(),
                            arg.getExtraInfo());
                    return result;
                } catch (PxException e) {
                    // A PxException supplies its own code; any other exception is logged and
                    // mapped to 10004.
                    errorCode = e.getErrCode();
                } catch (Exception e) {
                    AppLog.error("TxtOrderFoodProcess", e);
                    errorCode = 10004;
                }
            } else {
                errMsg = this.buildErrorSuffix(resultCode, failedId);
                errorCode = resultCode;
            }
        }
        // Unlike the other entry points, this one takes the error text from
        // handler.getErrorMessage.
        result.setMessage("下单失败," + handler.getErrorMessage(errorCode) + errMsg);
        result.setSuccess(false);
        return result;
    }

    /**
     * Marks the line as a temporary dish by OR-ing option bit 1024 into it, which keeps the bits
     * already set. The dish info gets an empty item id, the given name, unit and price, a VIP
     * price equal to that price, and a fixed type label.
     */
    public final void setTempFoodAttrs(OrderDetail2 order, String name, String entCode, int price,
                                       String unit, String printerId) {
        order.setOption(order.getOption() | 1024);
        ProductItem foodItem = order.getFoodInfo();
        // The printer id, when present, takes the place of the entry code in this field.
        foodItem.setEnName(TextUtils2.isNotEmpty(printerId) ? printerId : entCode);
        foodItem.setItemId("");
        foodItem.setName(name);
        foodItem.setUnit(unit);
        foodItem.setPrice(price);
        foodItem.setVipPrice(foodItem.getPrice());
        foodItem.setType("点菜宝临时菜");
    }

    /**
     * Builds one order from all request lines, grouped by combo id through WxFoodArgProcess. The
     * people count starts from the request, at least 1, but each line replaces it with its own
     * count, again at least 1, so with any lines the last line's value wins. Example: a request of
     * "4" with lines of 0 and 3 people gives 3.
     */
    public final ServerOrder buildJobFromRequest(OrderFoodArgument arg) {
        int peopleNum = Math.max(1, NumericUtils.parseLeadingInt(arg.getPeopleNum()));
        WxFoodArgProcess wxSingleOrder = new WxFoodArgProcess();
        for (SingleOrderArgument singleOrder : arg.getSingleOrders()) {
            OrderDetail2 orderFood = new OrderDetail2();
            this.fillFood(orderFood, singleOrder);
            peopleNum = Math.max(1, singleOrder.getPeopleNum());
            wxSingleOrder.process(singleOrder.getComboID(), orderFood,
                    singleOrder.getExtra(), singleOrder.getOption());
        }
        // Flushed once every line has been processed, before the order is built from the grouped
        // foods.
        wxSingleOrder.flushComboFoods();
        ServerOrder order = wxSingleOrder.buildOrderFood();
        order.setTableId(arg.getTableName());
        order.setMemo(this.handler.formatTaste(arg.getMemo(), arg.getSystemMemo(), arg.getUserInputMemo()));
        order.setPeople(peopleNum);
        return order;
    }

    /**
     * isEnabled marks a temporary dish. No catalogue lookup is made for it, so config is null, and
     * the line's memo, sequence number, label3 and note become the name, price, unit and printer
     * id. Other lines look up the dish by id, and an urgent one takes the sequence number as its
     * price and sets flag one.
     */
    public final void fillFood(OrderDetail2 orderFood, SingleOrderArgument singleOrder) {
        orderFood.setFoodId(singleOrder.getFoodID());
        orderFood.setNum(NumericUtils.parseLeadingFloat(singleOrder.getFoodNum()));
        Dish config = singleOrder.isEnabled() ? null :
                handler.order.getFoodModule().getItemByName(orderFood.getFoodId());
        handler.appendTaste(orderFood, config, singleOrder.getMethod(),
                singleOrder.getExtraInfo(), singleOrder.getCode());
        // Must run before setTempFoodAttrs, which ORs bit 1024 into this value.
        orderFood.setOption(singleOrder.getWaitState() > 0 ? 1 : 0);
        orderFood.setCount(NumericUtils.parseLeadingInt(singleOrder.getFoodUnitNum()));
        if (singleOrder.isEnabled()) {
            setTempFoodAttrs(orderFood, singleOrder.getMemo(), singleOrder.getFoodID(),
                    singleOrder.getSequenceNo(), singleOrder.getLabel3(), singleOrder.getNote());
        } else {
            handler.appendUnit(orderFood, config, singleOrder.getLabel3());
            if (singleOrder.isUrgent()) {
                orderFood.getFoodInfo().setPrice(singleOrder.getSequenceNo());
                orderFood.getFoodInfo().setFlagOne(true);
            }
        }
        if (TextUtils2.isNotEmpty(singleOrder.getComboID())) {
            // Combo lines take their item id from the leading integer of the remark.
            orderFood.setItemId(NumericUtils.parseLeadingInt(singleOrder.getRemark()));
        }
    }

    /**
     * Returns "" for code 0. Codes 10116 and 10179 give a shortage suffix naming the dish:
     * failedId "A12" for a dish named Rice yields ",数量不足菜品为(Rice[A12])", or just the id when the
     * dish is not found. Other codes list the failed id when one was reported.
     */
    public final String buildErrorSuffix(int errorCode, StringBuilder failedId) {
        String errMsg = "";
        if (errorCode != 0) {
            if (errorCode == 10116 || errorCode == 10179) {
                String foodId = failedId.toString();
                Dish foodItem = handler.order.getFoodModule().getItemByName(foodId);
                String label = foodItem != null ? foodItem.getName() + "[" + foodId + "]" : foodId;
                return ",数量不足菜品为(" + label + ")";
            }
            if (failedId.length() > 0) {
                errMsg = ",错误菜品编号为" + failedId.toString();
            }
        }
        return errMsg;
    }

    /**
     * Settles the placed order's bill with the parsed pays and wipe. On success the bill result in
     * billArg supplies the card or serial id, the consumed amount and the received amount for the
     * reply, and the message is cached for duplicate requests.
     */
    public final void finishPayment(PrintContext2 config, ServerOrder order, OrderFoodArgument arg,
                                    ServerBillArg billArg, OpResponseArgument result) {
        int errorCode = handler.order.getOrderServiceModule().settleCashierBill(order.getTableId(), config, billArg);
        if (errorCode == 0) {
            ServerOrder billRes = billArg.getExtraInfo();
            // In pickup-number mode the reply shows the card id. Otherwise it shows the serial id
            // padded to 4 digits.
            result.setSerialId(handler.order.getSetModule().getSet().getUseCard() ? billRes.getCardId() :
                    NumericUtils.padLeftZeros(billRes.getSerialId(), 4));
            result.setMessage("付款成功\r\n消费金额：" + NumericUtils.formatTwoDecimalsNoNegZero(billRes.getMoney())
                    + "元，支付金额" + NumericUtils.formatTwoDecimalsNoNegZero(billRes.getRecieveMony()) + "元");
            result.setSuccess(true);
            if (arg.getOrderId() != null) {
                handler.putOrderResult(arg.getLabel() + arg.getOrderId(), result.getMessage());
            }
        } else {
            result.setSuccess(false);
            result.setMessage("结账失败，" + handler.getErrorMessage(errorCode));
        }
    }

    /**
     * Merges an amount into an existing item only for pay types 0 and 4, matching on the pay
     * method's rtype. It returns false for an empty list or any other type, so the caller appends
     * a new item. Example: two type 0 pays of 10 and 5 end as one item of 15.
     */
    public static boolean addPayAmount(List<PayOrderItem> payItems, int payType, double amount) {
        if (payItems.isEmpty() || payType != 0 && payType != 4) {
            return false;
        }
        for (PayOrderItem payItem : payItems) {
            if (payItem.getPayMethod().getRtype() == payType) {
                payItem.setMoney(payItem.getMoney() + amount);
                return true;
            }
        }
        return false;
    }

    // Maps the terminal's pay code to an index, then the index to the pay type.
    public static int mapPayType(String code) {
        int index;
        // Example: code "3" gives index 1 and pay type 7, and "1" gives index 5 and pay type 4;
        // any other code gives -1. A null code makes the string switch throw NullPointerException.
        switch (code) {
            case "1":
                index = 5;
                break;
            case "2":
                index = 0;
                break;
            case "3":
                index = 1;
                break;
            case "4":
                index = 4;
                break;
            case "5":
                index = 3;
                break;
            case "6":
                index = 2;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                return 6;
            case 1:
                return 7;
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 8;
            case 5:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Returns null on success, or an error message when no pay method is configured for payType.
     */
    public static String addPayMethod(PayModule config, List<PayOrderItem> payItems, int payType,
                                      double money) {
        if (addPayAmount(payItems, payType, money)) {
            return null;
        }
        PayItem2 payMethod = config.findPayMethodByType(payType);
        if (payMethod == null) {
            return "未配置支付方式" + PayItem2.getTypeName(payType);
        }
        payItems.add(new PayOrderItem(payMethod, money));
        return null;
    }

    /**
     * Turns the terminal's pay entries into PayOrderItems on billArg. Null entries and amounts
     * that are not significant are skipped, and the first unsupported code or unconfigured method
     * stops parsing with a message. On success it sets the pays and debug mode and returns ""; if
     * every entry was skipped it reports that the pay info is empty.
     */
    public static String parsePays(ModuleRegistry handler, ServerBillArg billArg, List<ListWriter> payArgs) {
        List<PayOrderItem> payItems = new ArrayList<>();
        PayModule config = handler.getPayModule();
        for (ListWriter pay : payArgs) {
            double money = pay == null ? 0.0 : NumericUtils.parseLeadingDouble(pay.getAmount());
            if (pay == null || !NumericUtils.isSignificant(money)) {
                continue;
            }
            int payType = mapPayType(pay.getPayTypeCode());
            if (payType < 0) {
                return "不支持的支付方式" + pay.getPayTypeName();
            }
            String message = addPayMethod(config, payItems, payType, money);
            if (message != null) {
                return message;
            }
            if (payType == 4 && TextUtils2.isNotEmpty(pay.getNote())) {
                // For type 4 the entry's note is taken as the VIP id, and a later such entry
                // overwrites an earlier one.
                billArg.setVipId(pay.getNote().trim());
            }
        }
        if (payItems.isEmpty()) {
            return "支付信息为空";
        } else {
            billArg.setPays(payItems.toArray(new PayOrderItem[0]));
            billArg.setDebugMode(true);
            return "";
        }
    }

    /**
     * Codes C, B and D are summed into one discount. E only passes on its VIP id, and its amount
     * is logged and dropped. Any other code stops with an error, while null entries and
     * insignificant amounts are skipped. Example: C of 5 and D of 2.5 give 7.5.
     */
    public static String parseDiscounts(ServerBillArg billArg, List<ListReader> discountArgs) {
        double discount = 0.0;
        for (ListReader discountArg : discountArgs) {
            if (discountArg == null) {
                continue;
            }
            double money = NumericUtils.parseLeadingDouble(discountArg.getAmount());
            if (!NumericUtils.isSignificant(money)) {
                continue;
            }
            switch (discountArg.getCode()) {
                case "C":
                case "B":
                case "D":
                    discount += money;
                    break;
                case "E":
                    AppLog.infoFormat("TxtOrderFoodProcess", "skip vip discount money=%s vipId=%s",
                            discountArg.getAmount(), discountArg.getVipId());
                    if (TextUtils2.isNotEmpty(discountArg.getVipId())) {
                        billArg.setVipId(discountArg.getVipId().trim());
                    }
                    break;
                default:
                    return "不支持的优惠方式" + discountArg.getName();
            }
        }
        // the pad's money-off total is taken off the bill as the wipe amount
        billArg.setWipe((float) discount);
        return "";
    }

    /**
     * Marks result failed first, so every early return leaves it false with a message. It checks
     * snack mode, then non-empty lines, then non-empty pays when checkPay is set.
     */
    public final boolean checkOrderPrecondition(OrderFoodArgument arg, OpResponseArgument result,
                                                boolean checkPay) {
        result.setSuccess(false);
        if (!handler.order.getSetModule().getSet().getSnack()) {
            result.setMessage("非快餐模式");
            return false;
        }
        if (ArrayUtils3.isEmptyCollection(arg.getSingleOrders())) {
            result.setMessage("下单菜品为空");
            return false;
        }
        if (checkPay && ArrayUtils3.isEmptyCollection(arg.getPays())) {
            result.setMessage("支付信息为空");
            return false;
        }
        result.setSuccess(true);
        return true;
    }

    /**
     * In snack mode it returns "TT" plus the session title, so a title of "05" gives "TT05". It
     * also renames the table item to that id using the root node's number id. Outside snack mode
     * it returns "".
     */
    public String generateTempOrderId(PrintContext2 config) {
        if (handler.order.getSetModule().getSet().getSnack()) {
            String orderId = "TT" + config.getTitle();
            handler.order.getTableModule().renameItem(orderId, config.getRootNode().getNumberId());
            return orderId;
        }
        return "";
    }
}
