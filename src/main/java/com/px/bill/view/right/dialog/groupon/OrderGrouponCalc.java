/*
 * Static helpers that run the bill calculation for a server order and build the GrouponCalc that
 * the selection dialogs use to split deductions across foods. calcOrder and calc copy the order
 * params into a new ServerBillArg, run checkValid and checkDiscount, which are only logged, and
 * then BillService.calcPrice; calcOrder returns the filled argument and calc returns the price
 * result. processPrePay appends the order's pre-pays to the caller's checked list. getGrouponCalc
 * chains these steps, adds the bill's coupon or groupon pays as the flags ask, and sets other-pay
 * money and the service charge from the order's wipe amount. The caller's checkedGroupons list is
 * changed in place.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.bill.view.right.PayInputView;
import unnamed.OrderParams;
import com.px.client.module.PxClientModuleManager;
import com.px.calc.groupon.GrouponCalc;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillCalcResult;
import com.px.calc.AccuracyBillCalc;
import com.px.service.table.BillService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择抵扣对桌单的价格影响表。
 */
public class OrderGrouponCalc {
    private static final String TAG = "OrderGrouponCalc";

    public static ServerBillArg calcOrder(PxClientModuleManager context, ServerOrder order, OrderParams billArg) {
        ServerBillArg sBillArg = new ServerBillArg();
        sBillArg.copyData(billArg);
        OrderCalcContext calcContext = context.getClientPayModule().getOrderCalcContext();
        // Error codes from both checks are only logged; the price calculation runs whatever they
        // return.
        int err = sBillArg.checkValid(calcContext, null);
        Log.d(TAG, "checkValid err=%d", err);
        err = BillService.checkDiscount(calcContext, sBillArg);
        Log.d(TAG, "checkDiscount err=%d", err);
        calcPrice(order, sBillArg, context);
        return sBillArg;
    }

    /**
     * 简单计算结果
     */
    public static BillCalcResult calc(PxClientModuleManager context, ServerOrder order, OrderParams billArg) {
        ServerBillArg sBillArg = new ServerBillArg();
        sBillArg.copyData(billArg);
        OrderCalcContext calcContext = context.getClientPayModule().getOrderCalcContext();
        int err = sBillArg.checkValid(calcContext, null);
        Log.d(TAG, "checkValid err=%d", err);
        err = BillService.checkDiscount(calcContext, sBillArg);
        Log.d(TAG, "checkDiscount err=%d", err);
        return calcPrice(order, sBillArg, context);
    }

    private static BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg, PxClientModuleManager context) {
        OrderCalcContext calcContext = context.getClientPayModule().getOrderCalcContext();
        // Uses the wipe method from the same calc context; the last argument is always false in
        // these helpers.
        return BillService.calcPrice(order, billArg, calcContext, calcContext.getWipeMethod(), false);
    }

    private static void processPrePay(List<ICGroupon> checkedGroupons, List<ICGroupon> preGroupons, PrePayInfo prePay,
                                      boolean canSame) {
        if (prePay != null) {
            Pay pay = prePay.getPayInfo();
            if (pay != null) {
                PayMethod pm = pay.getPm();
                String id = pm.getId();
                // When canSame is false, a pre-pay whose method id matches an entry that was
                // already checked is dropped.
                if (!canSame) {
                    for (int j = checkedGroupons.size() - 1; j >= 0; --j) {
                        if (id.equals(checkedGroupons.get(j).getId())) {
                            return;
                        }
                    }
                }
                // The PrePayInfo is attached as the tag, so later code can link the Pay back to
                // its pre-pay.
                pay.setTag(prePay);
                preGroupons.add(pay);
            } else {
                // A pre-pay without pay info gets a new Pay named from a fixed prefix and its pay
                // type, carrying its own money.
                Pay p = new Pay("自动生成" + prePay.getPayType(), prePay.getMoney());
                p.setTag(prePay);
                preGroupons.add(p);
            }
        }
    }

    public static void processPrePay(PrePayInfo[] prePays, List<ICGroupon> checkedGroupons, boolean canSame) {
        if (prePays != null) {
            // New pre-pays go into a separate list that is added only after the loop, so each one
            // is checked only against the entries the caller passed in, never against other
            // pre-pays.
            List<ICGroupon> preGroupons = new ArrayList<ICGroupon>();
            for (int i = 0; i < prePays.length; i++) {
                PrePayInfo prePayInfo = prePays[i];
                // Pre-pays of type 6 are skipped; null slots are passed on and ignored by the
                // inner method.
                if (prePayInfo == null || prePayInfo.getType() != 6) {
                    processPrePay(checkedGroupons, preGroupons, prePays[i], canSame);
                }
            }
            checkedGroupons.addAll(preGroupons);
        }
    }

    public static GrouponCalc getGrouponCalc(OrderParams billArg, PayInputView payInputView,
                                             List<ICGroupon> checkedGroupons, boolean canSame, boolean addCoupon, boolean addGroupon) {
        ServerOrder order = payInputView.getServerOrder();
        // Without explicit params, those held by payInputView are used.
        if (billArg == null) {
            billArg = payInputView.getBillArg();
        }
        // The computed bill argument supplies the coupon pays, the pays and the service-charge
        // setting used below.
        ServerBillArg sBillArg = calcOrder(payInputView.getContext(), order, billArg);
        processPrePay(order.getPrePays(), checkedGroupons, canSame);
        long systemWipe = LongCalc.doubleToLong(order.getWipeMethodwipe());
        // 计算其他优惠
        long otherPayMoney = LongCalc.doubleToLong(payInputView.getOtherPay());
        if (addCoupon) {
            List<Pay> couponPays = sBillArg.getCouponPays();
            if (couponPays != null) {
                checkedGroupons.addAll(couponPays);
            }
        }
        if (addCoupon || addGroupon) {
            Pay[] pays = sBillArg.getPays();
            if (pays != null) {
                for (int i = 0; i < pays.length; i++) {
                    Pay pay = pays[i];
                    // contains stops a pay that is already in the list, such as one added from
                    // getCouponPays above, from being added twice.
                    if (pay.isCoupon() && !checkedGroupons.contains(pay)) {
                        boolean isGroupon = pay.isGroupon();
                        // The flags pick the kinds to add: addCoupon adds non-groupon coupons and
                        // addGroupon adds groupon coupons; with both false this block is skipped.
                        if ((addCoupon && !isGroupon) || (addGroupon && isGroupon)) {
                            checkedGroupons.add(pay);
                        }
                    }
                }
            }
        }
        // The calc is built from a fresh calc order of the server order and the full checked list.
        GrouponCalc grouponCalc = GrouponCalc.getGrouponCalc(AccuracyBillCalc.newCalcOrder(order), checkedGroupons);
        // 设置服务费
        long serviceChargeValue = LongCalc.doubleToLong(payInputView.getServiceCharge());
        // A positive wipe is added to the service charge, and a negative wipe's size is added to
        // other-pay money. For example, a wipe of -50 with other pay 100 gives 150. A zero wipe
        // changes neither value.
        if (systemWipe > 0) {
            // 全单加扣
            serviceChargeValue += systemWipe;
        } else if (systemWipe < 0) {
            otherPayMoney -= systemWipe;
        }
        grouponCalc.setOtherPayMoney(otherPayMoney);

        // The bill argument's sc value is passed along with the service charge amount.
        grouponCalc.setServiceCharge(serviceChargeValue, sBillArg.getSc());
        return grouponCalc;
    }
}
