package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the groupon calculation that the pay screen's coupon and groupon dialogs spread their
 * checked coupons with: the bill priced locally as the server prices it (BillCalcRule), its dishes,
 * the order's prepays, the bill's own coupon and groupon pays as asked, the service charge and the
 * other pays.
 */
public class MoneyAllocator {

    /**
     * checkedGroupons is modified in place: prepays, then coupon pays, then bill pays are appended
     * to it. A null billArg falls back to the pay panel's. Unless canSame, a prepay whose pay method
     * is already checked is left out; addCoupon brings in the bill's non-groupon coupon pays,
     * addGroupon its groupon pays.
     */
    public static GrouponCalculator allocate(OrderParams billArg, PayInputView payInputView,
                                             List<Countable2> checkedGroupons, boolean canSame, boolean addCoupon, boolean addGroupon) {
        ServerOrder order = payInputView.getServerOrder();
        if (billArg == null) {
            billArg = payInputView.buildOrderArg();
        }
        ServerBillArg serverArg = calcOrder(payInputView.getShopInfo(), order, billArg);
        processPrePay(order.getPrePays(), checkedGroupons, canSame);
        // A positive wipe is added to the service charge. A negative wipe is added to the other
        // pays as a positive amount.
        long systemWipe = MoneyUtil.doubleToUnits(order.getWipeMethodwipe());
        long otherPayMoney = MoneyUtil.doubleToUnits(payInputView.paidOfType(3));
        if (addCoupon) {
            List<PayOrderItem> couponPays = serverArg.getCouponPays();
            if (couponPays != null) {
                checkedGroupons.addAll(couponPays);
            }
        }
        if (addCoupon || addGroupon) {
            PayOrderItem[] pays = serverArg.getPays();
            if (pays != null) {
                for (int i = 0; i < pays.length; i++) {
                    PayOrderItem pay = pays[i];
                    // The contains check keeps a pay already added through getCouponPays from
                    // being added twice.
                    // isReady: a coupon pay (its method of rtype 2 or 3).
                    if (pay.isReady() && !checkedGroupons.contains(pay)) {
                        boolean isGroupon = pay.isRtypeThree();
                        if ((addCoupon && !isGroupon) || (addGroupon && isGroupon)) {
                            checkedGroupons.add(pay);
                        }
                    }
                }
            }
        }
        GrouponCalculator calculator = GrouponCalculator.create(BillCalcHelper.toBillArg(order), checkedGroupons);
        long serviceChargeValue = MoneyUtil.doubleToUnits(payInputView.paidOfType(4));
        if (systemWipe > 0) {
            serviceChargeValue += systemWipe;
        } else if (systemWipe < 0) {
            otherPayMoney -= systemWipe;
        }
        calculator.setExtraFee(otherPayMoney);
        calculator.setServiceInfo(serviceChargeValue, billArg.getScInfo());
        return calculator;
    }

    /**
     * A copy of the bill arg checked against the catalog and with its discounts filled in, as the
     * server prepares it before pricing (BillCalcRule.calculate). The given arg is not changed.
     */
    public static ServerBillArg calcOrder(Catalog catalog, ServerOrder order, OrderParams billArg) {
        ServerBillArg serverArg = new ServerBillArg();
        if (billArg != null) {
            ByteBuffer2 data = billArg.toAo();
            try {
                if (!serverArg.read(data)) {
                    serverArg = new ServerBillArg();
                }
            } finally {
                IoUtils.closeQuietly(data);
            }
        }
        if (catalog != null) {
            int err = serverArg.validateBill(catalog, null);
            AppLog.debugFormat("MoneyAllocator", "validateBill err=%d", err);
            err = BillCalculator.checkDiscount(catalog, serverArg);
            AppLog.debugFormat("MoneyAllocator", "checkDiscount err=%d", err);
        }
        return serverArg;
    }

    /**
     * Prepays of type 6 are skipped. Matches are gathered separately and appended only at the end,
     * so the pay method check compares against the caller's groupons and never against other
     * prepays.
     */
    public static void processPrePay(PayOrder3[] prePays, List<Countable2> checkedGroupons, boolean canSame) {
        if (prePays != null) {
            List<Countable2> preGroupons = new ArrayList<Countable2>();
            for (int i = 0; i < prePays.length; i++) {
                PayOrder3 prePay = prePays[i];
                if (prePay != null && prePay.getType() != 6) {
                    processPrePay(checkedGroupons, preGroupons, prePay, canSame);
                }
            }
            checkedGroupons.addAll(preGroupons);
        }
    }

    /**
     * A prepay with pay info reuses that pay, tagged with the prepay. A prepay without pay info gets
     * a generated pay carrying its type and money.
     */
    public static void processPrePay(List<Countable2> checkedGroupons, List<Countable2> preGroupons, PayOrder3 prePay, boolean canSame) {
        PayOrderItem pay = prePay.getPayInfo();
        if (pay != null) {
            PayItem2 method = pay.getPayMethod();
            String id = method == null ? null : method.getId();
            if (!canSame && id != null) {
                for (int j = checkedGroupons.size() - 1; j >= 0; --j) {
                    if (id.equals(payMethodId(checkedGroupons.get(j)))) {
                        return;
                    }
                }
            }
            pay.setTag(prePay);
            preGroupons.add(pay);
        } else {
            PayOrderItem generated = new PayOrderItem("自动生成" + prePay.getType(), prePay.getMoney());
            generated.setTag(prePay);
            preGroupons.add(generated);
        }
    }

    /** The id of the pay method that a checked coupon pays with; null when it names none. */
    public static String payMethodId(Countable2 item) {
        PayItem2 method = null;
        if (item instanceof PayOrderItem) {
            method = ((PayOrderItem) item).getPayMethod();
        } else if (item instanceof Desk) {
            method = ((Desk) item).getPrinter();
        }
        return method == null ? null : method.getId();
    }
}
