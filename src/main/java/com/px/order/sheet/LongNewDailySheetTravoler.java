/*
 * Walks server orders one at a time and adds each order that passes the filters into the
 * daily-sheet totals inherited from LongNewDailySheet. In end() it turns the collected
 * per-pay-method and per-food-type rows into arrays. The public constructor stores the time range,
 * the area and user filters and the pay calculator taken from settings. processOrder applies the
 * filters and updates the order counters, then hands foods to processFoods and processFoodTypeSell
 * and pays to mergeGroupon, processPay and processOddChange. payList, foodTypeMap and ftList build
 * up across calls, so end() must run after the last order.
 */
package com.px.order.sheet;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.calc.MoneyTool;
import com.px.calc.check.LongOrderSheetData;
import com.px.calc.data.LongFoodDiscount;
import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.LongFoodTypeSellDetail;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LongNewDailySheetTravoler extends LongNewDailySheet implements DataTravoler<ServerOrder> {
    private static final String TAG = "LongNewDailySheetTravoler";
    public static final int TYPE_ALL = 0;
    public static final int TYPE_OPEN = 1;
    public static final int TYPE_ORDER = 2;
    public static final int TYPE_BILL = 3;
    /**
     * One row per distinct pay method seen so far, in first-seen order; both processPay and
     * processOddChange append to it.
     */
    private final ArrayList<LongSheetPayInfo> payList = new ArrayList<>();
    /**
     * Keyed by both food ids and food-type ids, so a food seen once resolves straight to its
     * type's detail without another type lookup.
     */
    private final HashMap<String, LongFoodTypeSellDetail> foodTypeMap = new HashMap<>(1024);
    /**
     * Distinct food-type details in first-seen order; end() copies this list into foodTypeSells.
     */
    private final ArrayList<LongFoodTypeSellDetail> ftList = new ArrayList<>(64);
    private final PxModuleManager context;
    private final PayRealCalc payRealCalc;
    /**
     * Discount holder handed to addOrderSheet for every order, kept apart from the inherited
     * discounts that processFoods fills.
     */
    private final LongFoodDiscount fd;
    private boolean checkArea;
    private boolean checkUser;

    /**
     * Used only by newObject; context, payRealCalc and fd stay null and no area or user filter is
     * applied.
     */
    private LongNewDailySheetTravoler() {
        super();
        this.context = null;
        this.payRealCalc = null;
        this.fd = null;
    }

    /**
     * @param startTime 创建订单的开始时间
     * @param endTime   创建订单的结束时间
     * @param areaIds   如果为空或长度为0则不检查区域
     * @param numberIds 如果为空或长度为0则不检查开单人和收银员
     *                  如果不为空且用户ID不在这个范围则过滤掉，否则会统计
     * @param type      统计类型
     */
    public LongNewDailySheetTravoler(PxModuleManager context, long startTime, long endTime, String[] areaIds, String[] numberIds, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.areaIds = areaIds;
        this.numberIds = numberIds;
        this.type = type;
        this.context = context;
        // The real-money rule is read from the current settings once and reused for every pay and
        // order total.
        payRealCalc = PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
        // A null or empty array turns the filter off rather than excluding every order.
        checkArea = areaIds != null && areaIds.length > 0;
        checkUser = numberIds != null && numberIds.length > 0;
        discounts = new LongFoodDiscount();
        orderSheetData = new LongOrderSheetData();
        fd = new LongFoodDiscount();
    }

    /**
     * Adds one pay to the row of its pay method and returns that row, or logs and returns null
     * when the pay or its method can't be resolved. Rows match by isSame, and two methods that
     * both carry the fixed name in the check share one row. Each call adds the pay's money, its
     * real money under payRealCalc and its num, and raises the row's count by one.
     */
    private LongSheetPayInfo processPay(Pay pay) {
        if (pay != null) {
            PayMethod pm = context.getPayModule().getPayMethod(pay);
            if (pm != null) {
                LongSheetPayInfo info = null;
                ArrayList<LongSheetPayInfo> list = payList;
                PayMethod mpm;
                for (int i = 0, size = list.size(); i < size; i++) {
                    mpm = list.get(i).getPm();
                    if (mpm.isSame(pm) || (mpm.getName().equals("美团外卖") && pm.getName().equals("美团外卖"))) {
                        info = list.get(i);
                        break;
                    }
                }
                if (info == null) {
                    info = new LongSheetPayInfo();
                    info.setPm(pm);
                    list.add(info);
                }
                info.addMoney(MoneyTool.toMoney(pay.getMoney()), payRealCalc.getRealPayMoneyLong(pay), pay.getNum());
                return info;
            } else {
                Log.e(TAG, "pm == null");
            }
        } else {
            Log.e(TAG, "pay == null");
        }
        return null;
    }

    /**
     * Books leftover odd change on the first row whose method has rtype 0. With no such row it
     * adds one for the method from findValidPayMethod(0), else from findPayMethod(0), else for a
     * new PayMethod with a fixed name and type 1. Zero or negative amounts are ignored, so callers
     * can pass whatever is left without checking.
     */
    private void processOddChange(long money) {
        PayMethod mpm;
        if (money > 0) {
            ArrayList<LongSheetPayInfo> list = payList;
            for (int i = 0, size = list.size(); i < size; i++) {
                mpm = list.get(i).getPm();
                if (mpm.getRtype() == 0) {
                    list.get(i).addOddChange(money);
                    return;
                }
            }
            LongSheetPayInfo pi = new LongSheetPayInfo();
            PayMethod pm = context.getPayModule().findValidPayMethod(0);
            if (pm == null) {
                pm = context.getPayModule().findPayMethod(0);
                if (pm == null) {
                    pm = new PayMethod();
                    pm.setName("现金");
                    pm.setType(1);
                }
            }
            pi.setPm(pm);
            list.add(pi);
            pi.addOddChange(money);
        }
    }

    /**
     * Both factory methods build instances through the private constructor, so those instances
     * have no context or pay calculator.
     */
    @Override
    public LongNewDailySheetTravoler newObject() {
        return new LongNewDailySheetTravoler();
    }

    @Override
    public LongNewDailySheetTravoler[] newArray(int size) {
        return new LongNewDailySheetTravoler[size];
    }

    /**
     * Adds each non-cancelled food to the detail of its food type: the combo info's type when
     * combo is true and the food is a ComboOrder, otherwise the food's own type. A new detail uses
     * the type id as its name. Need is always added; a gift adds to gift, a food in a free order
     * adds to free, and any other food adds its discounts and need minus all discounts to real.
     * Example: need 2000 with discount 300 gives real 1700 and need 2000, while the same food as a
     * gift gives gift 2000 and need 2000.
     */
    private void processFoodTypeSell(ServerOrder order, SingleOrder[] foods, boolean combo) {
        if (foods != null) {
            LongFoodTypeSellDetail mFd;
            long need;
            long mdiscount;
            String id;
            String foodType;
            SingleOrder food;
            for (int j = 0; j < foods.length; j++) {
                food = foods[j];
                if (!food.isCancel()) {
                    id = food.getFoodId();
                    mFd = foodTypeMap.get(id);
                    if (mFd == null) {
                        if (combo && food instanceof ComboOrder) {
                            foodType = ((ComboOrder) food).getComboInfo().getFoodType();
                        } else {
                            foodType = food.getFoodType();
                        }
                        mFd = foodTypeMap.get(foodType);
                        if (mFd == null) {
                            mFd = new LongFoodTypeSellDetail();
                            mFd.setDiscounts(new LongFoodDiscount());
                            ftList.add(mFd);
                            mFd.setFoodTypeId(foodType);
                            foodTypeMap.put(foodType, mFd);
                            mFd.setFoodTypeName(foodType);
                        }
                        // Caches the detail under the food id so later occurrences of the same
                        // food skip the type lookup.
                        foodTypeMap.put(id, mFd);
                    }
                    // The labelled block lets gift and free-order foods leave before discounts and
                    // real money are added, while addNeed after it still runs.
                    auto:
                    {
                        mFd.addNum(MoneyTool.toNum(food.getNum()), combo);
                        if (combo && food instanceof ComboOrder) {
                            need = ((ComboOrder) food).getOldNeedLong();
                        } else {
                            need = food.getOldNeedLong(combo);
                        }
                        mdiscount = MoneyTool.toMoney(food.getAllDiscount());
                        if (food.isGift()) {
                            mFd.addGift(need);
                            break auto;
                        }
                        if (order.isFree()) {
                            mFd.addFree(need);
                            break auto;
                        }
                        ServerOrder.add(mFd.getDiscounts(), food.getDiscounts());
                        mFd.addReal(need - mdiscount, combo);
                    }
                    mFd.addNeed(need, combo);
                }
            }
        }
    }

    /**
     * The gift check runs first, so a cancelled gift counts only as a gift, or not at all in a
     * free order, and never as cancelled. Cancelled foods add to cancelMoney even in free orders.
     */
    private void processFoods(SingleOrder[] foods, boolean isFree) {
        if (foods != null) {
            SingleOrder food;
            for (int j = 0; j < foods.length; j++) {
                food = foods[j];
                if (food.isGift()) {
                    if (!isFree) {
                        giftMoney += food.getOldNeedLong();// 免单不显示赠送
                    }
                    continue;
                }
                if (food.isCancel()) {
                    cancelMoney += food.getOldNeedLong();
                } else if (!isFree) {
                    ServerOrder.add(discounts, food.getDiscounts());// 免单则不记录折扣了
                }
            }
        }
    }

    @Override
    public boolean processOrder(ServerOrder order) {
        try {
            if (!checkArea || ArrayTool.findObj(areaIds, order.getAreaName()) >= 0) {
                if (checkUser) {
                    switch (type) {
                        case TYPE_ALL:
                            if (ArrayTool.findObj(numberIds, order.getCheckerId()) < 0) {
                                if (ArrayTool.findObj(numberIds, order.getOpenerId()) < 0) {
                                    if (!checkFood(order.getFoods())) {
                                        return true;
                                    }
                                }
                            }
                            break;
                        case TYPE_BILL:
                            if (ArrayTool.findObj(numberIds, order.getCheckerId()) < 0) {
                                return true;
                            }
                            break;
                        case TYPE_ORDER:
                            if (!checkFood(order.getFoods())) {
                                return true;
                            }
                            break;
                        case TYPE_OPEN:
                            if (ArrayTool.findObj(numberIds, order.getOpenerId()) < 0) {
                                return true;
                            }
                            break;
                    }
                }
                long orderNeed;
                long orderReal;
                // 系统抹零
                if (order.isFree()) {
                    freeCount++;
                    freeMoney += order.getFoodNeedMoneyLong();
                } else {
                    systemWipe -= MoneyTool.toMoney(order.getWipeMethodwipe());
                }
                orderCount++;
                oddChange += order.getOddChangeLong();
                people += order.getPeople();
                wipe += MoneyTool.toMoney(order.getWipeMony());
                orderNeed = SheetTool.getOrderNeedLong(order);
                totalNeed += orderNeed;
                orderReal = order.getBillRealMoneyLong(payRealCalc);
                totalReal += orderReal;
                // An order counts as out only when isOut is set and isOld is not; every other
                // order goes to the in totals, so in plus out always equals the overall totals.
                if (order.isOut() && !order.isOld()) {
                    outTotalNeed += orderNeed;
                    outTotalReal += orderReal;
                    outOrderCount++;
                } else {
                    inTotalNeed += orderNeed;
                    inTotalReal += orderReal;
                    inOrderCount++;
                }
                if (order.isMeiDaPre()) {
                    // The preferential discount is multiplied by 100 before it joins the long
                    // money total.
                    mdPreDiscountMoney += order.getPreferentialDiscount() * 100L;
                }
                order.addOrderSheet(payRealCalc, orderSheetData, fd);
                long moverFlowGroupon = MoneyTool.toMoney(order.getOverFlowGroupon());
                overFlowGroupon += moverFlowGroupon;
                serviceCharge += order.getServiceChargeValueLong();

                ComboOrder[] mcombos = order.getComboFoods();
                // Foods feed both the order-level totals and the per-type totals; combos are
                // passed with combo true in the per-type pass.
                processFoods(order.getFoods(), order.isFree());
                processFoods(mcombos, order.isFree());

                processFoodTypeSell(order, order.getFoods(), false);
                if (mcombos != null) {
                    processFoodTypeSell(order, mcombos, true);
                }
                {
                    Pay[] mpays = order.getPays();
                    // Groupon pays of one method are merged first, so that method's row gains one
                    // count for the merged pay instead of one per voucher.
                    mpays = mergeGroupon(mpays);
                    if (mpays != null) {
                        int size = mpays.length;
                        LongSheetPayInfo pi;
                        // Odd change goes once to the first pay whose method has rtype 0 and is
                        // then zeroed; if no pay qualifies, processOddChange books the rest.
                        // Example: odd change 500 with a card pay of rtype 1 followed by a pay of
                        // rtype 0 puts 500 on the second row, and processOddChange(0) does
                        // nothing.
                        long mOddChange = order.getOddChangeLong();
                        for (int j = 0; j < size; j++) {
                            pi = processPay(mpays[j]);
                            if (mOddChange > 0 && pi != null && pi.getPm().getRtype() == 0) {
                                pi.addOddChange(mOddChange);
                                mOddChange = 0;
                            }
                        }
                        processOddChange(mOddChange);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return true;
    }

    /**
     * Merges each groupon pay into an already kept pay with the same pay-method id, joining code
     * ids with a comma and summing money and num. Other pays, nulls included, are kept in order.
     * Example: groupon pays of method G with money 50 and 30, num 1 each and codes a and b, become
     * one pay with code a,b, money 80 and num 2. A null or empty array is returned as given.
     */
    private Pay[] mergeGroupon(Pay[] mpays) {
        Pay[] pays;
        if (mpays != null && mpays.length > 0) {
            List<Pay> nPays = new ArrayList<Pay>();
            for (Pay pay : mpays) {
                boolean isHave = false;
                if (pay != null && pay.isGroupon()) {
                    for (Pay item : nPays) {
                        if (item != null && item.getPayMethodId().equals(pay.getPayMethodId())) {
                            item.setCodeId(item.getCodeId() + "," + pay.getCodeId());
                            item.setMoney(item.getMoney() + pay.getMoney());
                            item.setNum(item.getNum() + pay.getNum());
                            isHave = true;
                            break;
                        }
                    }
                }
                if (!isHave) {
                    nPays.add(pay);
                }
            }
            pays = nPays.toArray(new Pay[nPays.size()]);
        } else {
            pays = mpays;
        }
        return pays;
    }

    /**
     * True when any food's waiter id is in numberIds; a null food array counts as no match.
     */
    private boolean checkFood(SingleOrder[] foods) {
        if (foods != null) {
            for (int j = 0; j < foods.length; j++) {
                if (ArrayTool.findObj(numberIds, foods[j].getWaiterId()) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void end() {
        pays = payList.toArray(new LongSheetPayInfo[payList.size()]);
        foodTypeSells = ftList.toArray(new LongFoodTypeSellDetail[ftList.size()]);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect later processing.
     */
    public ArrayList<LongSheetPayInfo> getPayList() {
        return payList;
    }
}
