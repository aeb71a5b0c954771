/*
 * Computes bill totals for a server order and validates what goes into them. updateServerRealMoney
 * decodes the order's stored bill arguments and resolves their discount ids through checkDiscount.
 * It then runs the price calculation through the calcPrice overloads, which all end in
 * AccuracyBillCalc, and writes the resulting amounts back onto the order. calcWipe rounds an
 * amount to a configurable step, and the other checks return an error code or an offending id
 * instead of throwing. calcComboPrice prices a combo with two calculators and returns the result
 * of the one in com.px.calc.
 */
package com.px.service.table;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.calc.AccuracyBillCalc;
import com.px.calc.CalcComboOrder;
import com.px.client.SingleDiscount;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;

import java.util.ArrayList;
import java.util.List;

public class BillService {
    private final static String TAG = "BillService";
    public final static boolean USE_NEW_ALGORITHM = true;

    /**
     * 更新订单实时账单金额
     */
    public static void updateServerRealMoney(OrderCalcContext context, ServerOrder order) {
        // resetMoney is called before any decoding, so it runs even when the stored arguments turn
        // out to be unreadable.
        order.resetMoney();
        ServerBillArg billArg = new ServerBillArg();
        AccessOut ao = IOTool.base64ToInput(order.getBillArg());
        try {
            // The arguments are stored base64-encoded with a format version; if read reports
            // failure, a fresh default ServerBillArg replaces the partly filled one so the
            // calculation continues with defaults.
            if (!billArg.read(ao, order.getBillArgVersion()))
                billArg = new ServerBillArg();
        } finally {
            // Closing in finally releases the stream even if read throws.
            IOTool.safeClose(ao);
        }

        billArg.checkValid(context, null);
        // Resolves the discount ids into whole-order and per-item DisCount objects on billArg
        // before the price calculation runs; the returned error code is not consulted here.
        checkDiscount(context,billArg);
        BillCalcResult ret = calcPrice(order, billArg, context);
        Log.d(TAG, "%s calcRet = %s", order.getBillId(), ret);
        // Need, discount and gift come from the calculation, while the received amount is copied
        // straight from the bill arguments.
        order.setNeedMony(ret.getNeed());
        order.setDiscountMony(ret.getDiscountEndMoney());
        order.setGiftMony(ret.getGift());
        order.setRecieveMony(billArg.getRecieve());
    }

    /**
     * 计算订单价格
     * @param billArg 账单参数
     */
    public static BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg, OrderCalcContext context) {
        // Uses the context's wipe method and updates food discounts; the overloads only fill in
        // defaults and pass everything to AccuracyBillCalc.
        return calcPrice(order, billArg, context, context.getWipeMethod(), true);
    }

    public static BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg, OrderCalcContext context, int wipeMethod) {
        return calcPrice(order, billArg, context, wipeMethod, true);
    }

    public static BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg, OrderCalcContext context, int wipeMethod, boolean updateFoodDiscount) {
        return AccuracyBillCalc.calcPrice(order, billArg, context, wipeMethod, updateFoodDiscount);
    }

    public static BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg, OrderCalcContext context, int wipeMethod, boolean updateFoodDiscount, List<ClientServiceCharge> serviceList) {
        return AccuracyBillCalc.calcPrice(order, billArg, context, wipeMethod, updateFoodDiscount, serviceList);
    }

    /**
     * 抹零
     *
     * @return 抹零后的价格 100=1分
     */
    public static long calcWipe(long disPrice, int wipeMethod) {
        // The low two bits pick the mode: 1 rounds half up, 2 truncates, 3 rounds up. Because the
        // value is masked to 0..3, the range check below can only fail for 0, which leaves the
        // price untouched.
        int type = wipeMethod & 3;
        if (type < 1 || type > 3)
            return disPrice;

        // The remaining bits give the step in units of 10000, so wipeMethod 5 means mode 1 with a
        // step of 10000. A zero or negative step returns the price unchanged.
        long accurace = (wipeMethod >> 2) * 10000;
        if (accurace <= 0)
            return disPrice;

        // Adding 50 units, half a fen, first means every mode starts from the price rounded to the
        // nearest fen. In mode 2 with a step of 10000, 19960 becomes 20010 and truncates to 20000.
        long calcPrice = disPrice + 50; // 四舍五入
        switch (type) {
            case 1: { // 四舍五入
                long ret = calcPrice / accurace * accurace;
                // The digit just below the step decides the rounding. With step 10000, 12345 gives
                // (12395 - 10000) / 1000 = 2 and stays at 10000, while 15600 gives 5650 / 1000 = 5
                // and rises to 20000.
                if (disPrice != ret) {
                    // 如果四舍五入后的值与原值不同，则判断原值超过十分位的大小确定是否需要四舍五入
                    if ((calcPrice - ret) / (accurace / 10) > 4) {
                        ret += accurace;
                    }
                }
                disPrice = ret;
                break;
            }
            case 2: // 直接舍去
                disPrice = calcPrice / accurace * accurace;
                break;
            case 3: { // 进位
                long ret = calcPrice / accurace * accurace;
                // Any remainder above the truncated value bumps it one step, so 12345 becomes
                // 20000. 19960 already reaches 20000 after the half-fen adjustment and stays
                // there.
                if (disPrice > ret) {
                    ret += accurace;
                }
                disPrice = ret;
                break;
            }
        }
        return disPrice;
    }

    /**
     * 检查所有折扣是否合法
     * @return 返回错误code
     */
    public static int checkDiscount(OrderCalcContext context,ServerBillArg billArg) {
        // Error codes are 10113 for an unknown id, 10121 for a discount not valid at the current
        // time, 10194 for a disabled one, 10123 for a second type 0 discount and 10157 for a type
        // 2 discount. Each records the id with setErr and stops the scan at the first failure.
        int ret = 0;
        DisCount[] parts = null;
        DisCount all = null;

        String[] ids = billArg.getDiscountIds();
        long time = TimeTool.currentTimeMillis();
        if (ids != null && ids.length > 0){
            ArrayList<DisCount> dlist = new ArrayList<DisCount>();
            for (int i = 0; i < ids.length; i++) {
                // Empty ids are skipped rather than rejected.
                if (ids[i].isEmpty()) {
                    continue;
                }
                String did = ids[i];
                DisCount disCount = context.findDiscountById(did);
                if (disCount == null) {
                    billArg.setErr(did);
                    Log.w(TAG,"not found discount %s",did);
                    ret=10113;
                    break;
                }else if(!disCount.isValid(time)){
                    billArg.setErr(did);
                    ret=10121;
                    break;
                }else if(!disCount.isEnable()){
                    billArg.setErr(did);
                    ret=10194;
                    break;
                }else {
                    switch (disCount.getType()) {
                        case 0:
                            // Type 0 is the whole-order discount, so only one is allowed; every
                            // type other than 0 and 2 is collected as a per-item discount.
                            if (all != null) { // 多个整单优惠
                                billArg.setErr(did);
                                ret=10123;
                            } else {
                                all = disCount;
                            }
                            break;
                        case 2:
                            billArg.setErr(did);
                            ret=10157;
                            break;
                        default:
                            dlist.add(disCount);
                            break;
                    }
                    if (ret != 0)
                        break;
                }

            }
            // Returning here skips the two setters below, so on any error billArg keeps whatever
            // discounts it held before.
            if (ret!=0)
                return ret;
            parts = dlist.toArray(new DisCount[dlist.size()]);
        }
        // With no ids, both fields are set to null, which clears earlier discounts.
        billArg.setAllDiscount(all);
        billArg.setPartDiscounts(parts);
        return ret;
    }

    /**
     * 检查单品折扣是否合法
     * @param sds  单品折扣
     * @return 为null则正常，非null为错误的SingleDiscount ID
     */
    public static String checkSingleDiscount(ServerOrder order, SingleDiscount[] sds) {
        // A null array means there are no single discounts and passes. An order with neither foods
        // nor combos rejects the first entry, if there is one.
        if (sds == null) {
            return null;
        }
        SingleOrder[] foods = order.getFoods();
        ComboOrder[] cos = order.getComboFoods();
        if (foods == null && cos == null) {
            if (sds.length > 0) {
                return sds[0].getDetailId();
            }
            return null;
        }
        // Each entry needs a discount from 0 to 100 and a detail id matching either a standalone
        // food or a dish inside a combo. The first entry failing either test is returned.
        for (int i = 0; i < sds.length; i++) {
            String detailId = sds[i].getDetailId();
            int discount = sds[i].getDiscount();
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
                // The label lets a match in the inner loop leave both combo loops at once.
                single:
                for (int j = 0; j < cos.length; j++) {
                    SingleOrder[] mfoods = cos[j].getDetails();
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
     * 检查单品折扣是否合法(根据mergeId)
     * @param sds  单品折扣
     * @return 为null则正常，非null为错误的SingleDiscount ID
     */
    public static String checkSingleDiscountByMergeId(ServerOrder order, SingleDiscount[] sds) {
        if (sds == null) {
            return null;
        }
        SingleOrder[] foods = order.getFoods();
        ComboOrder[] cos = order.getComboFoods();
        if (foods == null && cos == null) {
            if (sds.length > 0) {
                return sds[0].getMergerId();
            }
            return null;
        }
        for (int i = 0; i < sds.length; i++) {
            String mergerId = sds[i].getMergerId();
            int discount = sds[i].getDiscount();
            if (discount < 0 || discount > 100) {
                return mergerId;
            }
            boolean ok = false;
            if (foods != null) {
                for (int j = 0; j < foods.length; j++) {
                    if (foods[j].getMergeId().equals(mergerId)) {
                        ok = true;
                        break;
                    }
                }
            }
            // Combos are searched only when no standalone food matched, whereas
            // checkSingleDiscount always scans both.
            if (!ok && cos != null) {
                single:
                for (int j = 0; j < cos.length; j++) {
                    SingleOrder[] mfoods = cos[j].getDetails();
                    if (mfoods != null) {
                        for (int k = 0; k < mfoods.length; k++) {
                            if (mfoods[k].getMergeId().equals(mergerId)) {
                                ok = true;
                                break single;
                            }
                        }
                    }
                }
            }
            if (!ok) {
                return mergerId;
            }
        }
        return null;
    }

    /**
     * 检查账单是否合法
     * @return >0 为错误code
     *
     */
    public static int checkBill(ServerOrder order){
        // Codes are 10097 for a null order, 10110 for an already finished one (nonzero finish
        // time) and 10090 for no order count; 0 means the bill can be calculated.
        if (order != null) {
            if (order.getFinishTime() != 0) {
                return 10110;
            } else if (order.getOrderCount()<=0) {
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
    public static long calcComboPrice(ComboOrder co) {
        // The combo is priced by both the local ComboFoodPriceCalc and the com.px.calc one. A
        // mismatch is logged with an exception carrying the difference, but the com.px.calc result
        // is always returned.
        ComboFoodPriceCalc cc = new ComboFoodPriceCalc();
        long price = cc.calcComboPrice(co);
        com.px.calc.ComboFoodPriceCalc ncc = new com.px.calc.ComboFoodPriceCalc();
        long newPrice = ncc.calcComboPrice(new CalcComboOrder(co, false));
        Log.d(TAG, "oldPrice=%d newPrice=%d", price, newPrice);
        if (price != newPrice)
            Log.e(TAG, new Exception("diff=" + (price - newPrice)));
        return newPrice;
    }
}
