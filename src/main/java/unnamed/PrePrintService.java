package unnamed;

/**
 * 预打: prints the pre-bill of a table (or returns its image) with the bill calculated as if
 * settled, and gets the cloud pay URL for a WeChat / Alipay pay in the bill argument.
 */
public class PrePrintService {
    private final static String TAG = "ServicePrePrint";

    /**
     * The request's owner is the session, its name the table name (enabled) or bill id, its
     * listener the bill argument (null pays a deposit back as cash), visible asks for the bill
     * image instead of printing and changed asks for the cloud pay URL. The record holds the error
     * code and message, the table, the live order (backup schedule) and the calculated one.
     */
    public static TaskRecord prePrint2(ModuleRegistry context, ConfigItem prePrintArg) {
        PrintContext2 session = prePrintArg.getOwner();
        TableManager tableModule = context.getTableModule();
        ResultPair arg = new ResultPair();
        TaskRecord result = new TaskRecord();
        StringList ret = new StringList();

        DataDirectory dm = context.getDataDirectory();
        String action = "预打";
        // The write lock is taken before the try so that the finally block only releases a lock
        // that was actually acquired. Every exit releases it and commits the transaction. That
        // includes break check and the early returns after a failed pay URL request.
        tableModule.lockWrite();
        int err;
        try {
            // Any failed step breaks out of this block with its code in err. The code is copied
            // into the result after the lock is released.
            check:
            {
                dm.beginTransaction(action);

                // 获取订单、服务器端最新版本的订单
                err = TableOpenChecks.tryOpenTable(context, session, prePrintArg.getName(), arg, prePrintArg.isEnabled());
                if (err != 0) {
                    break check;
                }
                ServerBillArg billArg = prePrintArg.getListener();
                ServerOrder oldOrder = arg.getPrimary();
                if (oldOrder.isJoinTable()) {
                    // A joined bill's dishes stand on its tables: its order is filled from them,
                    // as its settlement does (JoinTableService.clientBill).
                    context.getOrderModule().reopenOrder(oldOrder);
                }
                result.setBackupSchedule(oldOrder);
                result.setGroup(arg.getSecondary());
                float depositMoney = oldOrder.getDepositMoney();
                if (billArg == null) {
                    billArg = new ServerBillArg(); // 直接结账

                    // The 0.001 threshold ignores float noise around zero. Without a bill
                    // argument, a real deposit is paid back as cash using method 0. If that method
                    // is not configured, an unsaved type 1 method is used instead.
                    if (depositMoney > 0.001) {
                        PayItem2 pm = context.getPayModule().findPayMethodByType(0); // 现金
                        if (pm == null) {
                            pm = new PayItem2();
                            pm.setType(1);
                            pm.setName("现金");
                        }
                        billArg.setPays(new PayOrderItem[]{
                                new PayOrderItem(pm, depositMoney)
                        });
                    }
                } else {
                    err = BillSettlement.checkBillArg(context, session, billArg, ret);
                    if (err != 0) {
                        break check;
                    }
                    String id = BillCalculator.checkSingleDiscounts(oldOrder, billArg.getSingleDiscounts());
                    if (id != null) {
                        err = 10122;
                        result.setLabel(id);
                        break check;
                    }
                }

                // 复制新订单，并修改为结账后的，并计算金额
                ServerOrder calcOrder = oldOrder.copy();
                // Only the caller's own pays are scanned, before prepaid entries are merged in. If
                // more than one pay has rtype 6 or 7, the last one wins. Type 6 is requested as
                // WEIXIN and any other type as ALIPAY.
                int mCloudPayType = 0;
                PayOrderItem[] pays = billArg.getPays();
                if (pays != null) {
                    for (int i = 0; i < pays.length; i++) {
                        int ptype = pays[i].getPayMethod().getRtype();
                        switch (ptype) {
                            case 6:
                            case 7:
                                mCloudPayType = ptype;
                                break;
                            default:
                                break;
                        }
                    }
                }

                //预定押金和真实支付
                billArg.setPays(PayOrderItem.EMPTY.mergeArray(billArg.getPays(), BillSettlement.buildPrePayPays(context, calcOrder, null)));

                calcOrder.setTable(oldOrder.getTable());
                calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
                calcOrder.setRedUrl(oldOrder.getRedUrl());
                calcOrder.setPayOption(oldOrder.getPayOption());
                // Bit 0 marks the bill as free, and bit 1 is always cleared. For example, option 6
                // becomes 5 when free and 4 when not free.
                if (billArg.isFree()) {
                    calcOrder.setOption((calcOrder.getOption() & (~2)) | 1);
                } else {
                    calcOrder.setOption((calcOrder.getOption() & (~3)));
                }
                calcOrder.setFreeReason(billArg.getFreeReason());
                BillCalcResult prices = BillSettlement.calcBill(calcOrder, billArg, context);
                err = BillSettlement.settleBillInternalNoList(context, billArg, calcOrder, prices, ret, true);
                if (err != 0) {
                    break check;
                }
                if (context.getSetModule().getSet().getVipCrm()) {
                    err = 0;
                } else {
                    err = checkUseCoupon(context, calcOrder, billArg, ret, prices); // 判断优惠劵
                }
                if (err != 0) {
                    break check;
                }
                boolean haveCloudPay = mCloudPayType > 0;

                User user = session.getRootNode();
                calcOrder.getCashierInfo().setNumberId(user.getNumberId());
                calcOrder.getCashierInfo().setName(user.getDisplayName());
                calcOrder.setNeedMony((float) prices.getNeed());
                calcOrder.setDiscountMony((float) prices.getDiscount());
                calcOrder.setGiftMony((float) prices.getGift());
                calcOrder.setRecieveMony(billArg.getReceive());
                //多支付方式
                calcOrder.setPays(billArg.getPays());
                calcOrder.setDiscounts(billArg.getDiscountArray());
                calcOrder.setFinishTime(Clock.now());
                result.setSchedule(calcOrder);

                if (haveCloudPay && prePrintArg.isChanged()) {
                    boolean needGetPayUrl = true;
                    if (mCloudPayType == 6) {
                        double may_need_money = billArg.sumPayByType(6);
                        // A type 6 payment needs no new URL when the preordained WEIXIN prepayment
                        // already covers the amount due by type 6.
                        if (may_need_money <= calcOrder.getPreordainWeixinPay()) {
                            needGetPayUrl = false;
                        }
                    }

                    if (needGetPayUrl) {
                        if (oldOrder.isJoinTable()) {
                            long hotelId = context.getSetModule().getSet().getHotelId();
                            String subject = (context.getSetModule().getSet().getSnack() ?
                                    "流水号" + NumericUtils.padLeftZeros(oldOrder.getSerialId(), 4) :
                                    "餐台" + oldOrder.getTableName()) + "结账 " + oldOrder.getBillId();

                            // The bill id, open time and pay type are joined into the trade
                            // number, so each pay type of one opening of a bill gets its own
                            // number.
                            String payId = oldOrder.getBillId() + "_" + oldOrder.getOpenTime() + "_" + mCloudPayType;
                            DevUser devUser = AppRuntime.getContext().getSettings();
                            String devId = devUser != null ? devUser.getDevId() : "";
                            ApiResult3 ret3 = new PxCloudPayClient().getPayUrl(hotelId, mCloudPayType, payId, oldOrder.getOpenTime(), doubleToInt(billArg.sumPayByType(mCloudPayType)), subject, devId, 0);//使用支付余额作为 云端收款
                            if (ret3 == null || !ret3.isSuccess() || TextUtils2.isNullOrEmpty(ret3.getUrl())) {
                                result.setStatus(10258);
                                return result;
                            }
                            oldOrder.setCloudPayUrl(ret3.getUrl());
                            calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
                        } else {
                            // The order is replaced by a copy that carries the VIP need money
                            // before it is uploaded. The result is updated to point at that copy.
                            calcOrder = calcBillForPrePrint(context, calcOrder, null);
                            result.setSchedule(calcOrder);
                            String payUrl = context.getCloudModule().formatField(calcOrder, billArg, mCloudPayType, (byte) 0);
                            if (TextUtils2.isNullOrEmpty(payUrl)) {
                                result.setStatus(10258);
                                return result;
                            }
                            oldOrder.setCloudPayUrl(payUrl);
                            calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
                        }
                    }
                } else {
                    // With no cloud pay, or no URL requested, any URL left from an earlier
                    // pre-print is cleared on both orders.
                    oldOrder.setCloudPayUrl(null);
                    calcOrder.setCloudPayUrl(null);
                }

                MemberCard4 vip = billArg.getVip();
                if (vip != null) {
                    AccountData info = new AccountData();
                    info.setVip(vip);
                    info.setScore(billArg.sumCashPayInt(true));
                    info.setMoney(billArg.getVipPayWithPrePay());
                    calcOrder.setVipPayInfo(info);
                }

                // Image mode only renders the bill. Table states, saved orders and the operation
                // log are left unchanged.
                if (prePrintArg.isVisible()) {
                    byte[] cabData = context.getPrintModule().getPreviewBytes(calcOrder);
                    result.setPayload(cabData);
                } else {
                    if (oldOrder.isJoinTable()) {
                        //旧的订单
                        ProductInfo2 joinTableInfo = oldOrder.getJoinTableInfo();
                        if (joinTableInfo != null) {
                            String[] tableNames = joinTableInfo.getTableNames();
                            for (String tableName : tableNames) {
                                // The lookup takes no lock because the write lock is already
                                // held. A joined table is saved, set to state 3 and announced only
                                // when its order's prePrint() returns true.
                                OrderInfo6 table = tableModule.lookup(tableName);
                                if (table != null && table.getTable() != null) {
                                    if (table.getTable().prePrint()) {
                                        context.getOrderModule().saveOrder(table.getTable());

                                    }else{
                                        continue;
                                    }
                                    table.setState(3);
                                    tableModule.markSave();
                                    context.getEventModule().setPayData(5, table);
                                }
                            }
                        }
                    }
                    if (oldOrder.prePrint()) {
                        context.getOrderModule().saveOrder(oldOrder);
                    }
                    //开始打印
                    prePrintToPrint(context, session, calcOrder);
                }
            }
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
        result.setStatus(err);
        // Entry 0 holds the error code and entry 1 holds the message that follows it, as
        // checkUseCoupon adds them.
        if (ret.size() > 1) {
            result.setLabel(ret.get(1));
        }
        return result;
    }

    private static int doubleToInt(double money) {
        // The 0.001 nudge keeps a value stored just below a step, such as 12.339999, from being
        // rounded down before the string is converted.
        return NumericUtils.parseCents(NumericUtils.formatDoubleTwoDecimals(money + 0.001));
    }

    private static int checkUseCoupon(ModuleRegistry context, ServerOrder order, ServerBillArg billArg, StringList ret, BillCalcResult prices) {
        Coupon[] coupons = billArg.getCoupons();
        // Coupons are checked with the cloud only when the cloud account uses JSON. Otherwise they
        // pass without being set on the order.
        if (coupons != null && coupons.length > 0 && context.getSetModule().getPayment().isUseJson()) {
            ModuleInterface cloudModule = context.getCloudModule();
            CardService pc = cloudModule.getSelected();
            if (pc == null) {
                ret.add(10071);
                return 10071;
            }
            try {
                return BillSettlement.checkCoupons(pc, order, coupons, ret, prices);
            } finally {
                // The cloud client goes back to the pool on every path once it has been taken.
                cloudModule.setSelected(pc);
            }
        }
        return 0;
    }

    private static void prePrintToPrint(ModuleRegistry context, PrintContext2 session, ServerOrder order) {
        OrderInfo6 table = order.getTable();
        context.getOpModule().recordFullDetail(session, 12, "预打印", order.getTableInfo().getName(), order.getBillId());
        // A table already in state 3 or 4 keeps its state. Any other table moves to 3, and a
        // change event is sent.
        if (table != null && table.getState() != 3 && table.getState() != 4) {
            // 修改餐台状态
            table.setState(3);
            context.getEventModule().setPayData(5, table);
            context.getTableModule().markSave();
        }
        context.getPrintModule().printPreBill(order, session); // 打印预结单
    }

    /**
     * The result is a copy of the order with VIP need money computed as if a member were
     * applied. Pricing runs on the given order, and only the wipe and the pays are kept from the
     * given bill argument, or else from the order's last one.
     */
    public static ServerOrder calcBillForPrePrint(ModuleRegistry context, ServerOrder order, ServerBillArg arg) {
        ServerOrder old = order.copy();
        updateFoodTypeId(old, context);
        old.setTable(order.getTable());
        OrderParams last = arg != null ? arg : order.getCalcBillArg();
        ServerBillArg billArg = new ServerBillArg();
        if (last != null) {
            billArg.setWipe(last.getWipe());
            billArg.setPays(last.getPays());
        }

        //使用vip打折
        billArg.setVip(MemberCard4.prototype);
        BillCalcResult result = BillSettlement.calcBill(order, billArg, context);
        old.setVipNeedMoney(result != null ? result.getWipeAsFloat() : 0);
        //设置套菜会员价
        ComboFood[] oldCombos = old.getComboFoods();
        ComboFood[] newCombos = order.getComboFoods();
        // Combo VIP prices are copied by index. This is done only when both arrays have the same
        // length, because the copy keeps the combo order of the original.
        if (oldCombos != null && newCombos != null && oldCombos.length == newCombos.length) {
            for (int i = 0; i < oldCombos.length; i++) {
                ComboFood oldCombo = oldCombos[i];
                ComboFood newCombo = newCombos[i];
                oldCombo.setRealVipPrice(newCombo.calcRealVipPrice());
            }
        }
        return old;
    }

    private static void updateFoodTypeId(ServerOrder order, ModuleRegistry context) {
        OrderDetail2[] foods = order.getFoods();
        ComboFood[] comboFoods = order.getComboFoods();
        if (foods != null) {
            for (OrderDetail2 food : foods) {
                updateSingleFoodTypeId(food, context);
            }
        }
        if (comboFoods != null) {
            for (int i = 0; i < comboFoods.length; i++) {
                ComboFood comboFood = comboFoods[i];
                OrderDetail2[] details = comboFood.getSubFoods();
                for (OrderDetail2 food : details) {
                    updateSingleFoodTypeId(food, context);
                }
                // A cancelled combo still updates its detail dishes but keeps its own food type
                // id.
                if (!comboFood.isRefund()) {
                    ProductItem foodInfo = comboFood.getFoodInfo();
                    String superIdStr = context.getDicModule().getTitle(3, comboFood.getComboInfo().getFoodType());
                    Category2 dic = context.getDicModule().findItem(3, superIdStr);
                    foodInfo.setFoodTypeId(dic.getId());//一级分类
                }
            }
        }
    }

    private static void updateSingleFoodTypeId(OrderDetail2 food, ModuleRegistry context) {
        // A cancelled food keeps its old type id. Other foods get the dictionary id found for
        // their type in dictionary 3.
        if (!food.isRefund()) {
            ProductItem foodInfo = food.getFoodInfo();
            String superIdStr = context.getDicModule().getTitle(3, foodInfo.getType());
            Category2 dic = context.getDicModule().findItem(3, superIdStr);
            foodInfo.setFoodTypeId(dic.getId());//一级分类
        }
    }
}
