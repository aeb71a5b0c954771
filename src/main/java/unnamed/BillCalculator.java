package unnamed;

import java.util.ArrayList;

/**
 * Entry points for bill totals and the discount checks that come before pricing. The pricing
 * itself runs through BillCalcHelper.
 */
public class BillCalculator {
    private static final String TAG = "BillService";

    /**
     * 更新订单实时账单金额
     */
    public static void calculateBill(Catalog context, ServerOrder order) {
        order.resetMoney();
        ServerBillArg billArg = new ServerBillArg();
        // The bill arguments are stored base64-encoded with a version. If reading fails, an empty
        // ServerBillArg is used so the bill is still priced. The stream is closed either way.
        ByteBuffer2 ao = IoUtils.decodeGzip(order.getBillArg());
        try {
            if (!billArg.read(ao, order.getBillArgVersion()))
                billArg = new ServerBillArg();
        } finally {
            IoUtils.closeQuietly(ao);
        }

        billArg.validateBill(context, null);
        // Must run before pricing because it fills the whole-order and part discounts on
        // billArg. Its error code is not acted on here.
        checkDiscount(context, billArg);
        BillCalcResult ret = calculate(order, billArg, context);
        AppLog.debugFormat(TAG, "%s calcRet = %s", order.getBillId(), ret);
        order.setNeedMony((float) ret.getNeed());
        order.setDiscountMony(ret.getDiscountAsFloat());
        order.setGiftMony((float) ret.getGift());
        // The received amount comes from the bill arguments, not from the calculation result.
        order.setRecieveMony(billArg.getReceive());
    }

    /**
     * 计算订单价格
     * @param billArg 账单参数
     */
    public static BillCalcResult calculate(ServerOrder order, ServerBillArg billArg, Catalog context) {
        // Uses the context's default wipe method and updates food discounts.
        return calculate(order, billArg, context, context.getCount());
    }

    public static BillCalcResult calculate(ServerOrder order, ServerBillArg billArg, Catalog context, int wipeMethod) {
        return BillCalcHelper.calcBill(order, billArg, context, wipeMethod, true);
    }

    /**
     * 检查单品折扣是否合法
     * @param sds  单品折扣
     * @return 为null则正常，非null为错误的SingleDiscount ID
     */
    public static String checkSingleDiscounts(ServerOrder order, DiscountDetail[] sds) {
        // Null or empty passes. Otherwise the first offending detail id is returned.
        if (sds == null) {
            return null;
        }
        OrderDetail2[] foods = order.getFoods();
        ComboFood[] cos = order.getComboFoods();
        // An order with neither foods nor combos can match no entry, so the first entry is
        // reported.
        if (foods == null && cos == null) {
            if (sds.length > 0) {
                return sds[0].getDetailId();
            }
            return null;
        }
        for (int i = 0; i < sds.length; i++) {
            String detailId = sds[i].getDetailId();
            int discount = sds[i].getDiscount();
            // The discount is a percentage and must lie in 0..100.
            if (discount < 0 || discount > 100) {
                return detailId;
            }
            boolean ok = false;
            if (foods != null) {
                for (int j = 0; j < foods.length; j++) {
                    if (foods[j].getDetailId().equals(detailId)) {
                        ok = true;
                        break;
                    }
                }
            }
            if (cos != null) {
                // The label lets a match inside a combo's details leave both loops at once.
                single:
                for (int j = 0; j < cos.length; j++) {
                    OrderDetail2[] mfoods = cos[j].getSubFoods();
                    if (mfoods != null) {
                        for (int k = 0; k < mfoods.length; k++) {
                            if (mfoods[k].getDetailId().equals(detailId)) {
                                ok = true;
                                break single;
                            }
                        }
                    }
                }
            }
            if (!ok) {
                return detailId;
            }
        }
        return null;
    }

    /**
     * 检查账单是否合法
     * @return >0 为错误code
     *
     */
    public static int checkOrder(ServerOrder order) {
        // A null order gives 10097, a finished order 10110, and one with no items 10090. 0 means
        // the bill can be worked on.
        if (order != null) {
            if (order.getFinishTime() != 0) {
                return 10110;
            } else if (order.getOrderCount() <= 0) {
                return 10090;
            }
        } else {
            return 10097;
        }
        return 0;
    }

    /**
     * 计算套餐价格
     */
    public static long calculate(ComboFood co) {
        return new ComboPriceCalculator().calcComboPrice(BillCalcHelper.toComboFood(co, false));
    }

    /**
     * 检查所有折扣是否合法
     * @return 返回错误code
     */
    public static int checkDiscount(Catalog context, ServerBillArg billArg) {
        int ret = 0;
        Promotion[] parts = null;
        Promotion all = null;

        String[] ids = billArg.getDiscountIds();
        // One timestamp, so every discount is judged at the same instant.
        long time = Clock.currentTimeMillis();
        if (ids != null && ids.length > 0) {
            ArrayList<Promotion> dlist = new ArrayList<Promotion>();
            for (int i = 0; i < ids.length; i++) {
                // Empty ids are skipped. Checking stops at the first bad id, which is recorded
                // with setErrMsg.
                if (ids[i].isEmpty()) {
                    continue;
                }
                String did = ids[i];
                Promotion disCount = context.fetchNode(did);
                if (disCount == null) {
                    billArg.setErrMsg(did);
                    AppLog.warnFormat(TAG, "not found discount %s", did);
                    ret = 10113;
                    break;
                } else if (!disCount.isWithinPeriod(time)) {
                    billArg.setErrMsg(did);
                    ret = 10121;
                    break;
                } else if (!disCount.isEnable()) {
                    billArg.setErrMsg(did);
                    ret = 10194;
                    break;
                } else {
                    switch (disCount.getType()) {
                        case 0:
                            // Type 0 is a whole-order discount, and a second one gives error
                            // 10123.
                            if (all != null) { // 多个整单优惠
                                billArg.setErrMsg(did);
                                ret = 10123;
                            } else {
                                all = disCount;
                            }
                            break;
                        // Type 2 is always rejected here; every other type becomes a part
                        // discount.
                        case 2:
                            billArg.setErrMsg(did);
                            ret = 10157;
                            break;
                        default:
                            dlist.add(disCount);
                            break;
                    }
                    // The break in the switch only leaves the switch; this one ends the loop.
                    if (ret != 0)
                        break;
                }

            }
            // On error this returns before the setters below, so billArg keeps its earlier
            // discounts. With no ids, both are set to null.
            if (ret != 0)
                return ret;
            parts = dlist.toArray(new Promotion[dlist.size()]);
        }
        billArg.setAllDiscount(all);
        billArg.setPartDiscounts(parts);
        return ret;
    }
}
