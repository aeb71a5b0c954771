/*
 * Splits the coupons chosen for an order over its dish lines. allocate merges lines with the same
 * dish id into CalcFood objects and applies dish coupons to their dish first. It then spreads
 * money coupons so that dishes with the fewest eligible coupons draw first, and puts leftover
 * money coupons on a service charge entry returned as the last array element. setServiceCharge
 * must be called before allocate, because dish coupons may move a share of the service charge into
 * their use. calcMaxUse gives the most money each coupon's eligible lines hold, and getGrouponCalc
 * builds an instance from a server order.
 */
package com.px.calc.groupon;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.calc.data.IServerOrder;
import com.px.calc.data.ISingleOrder;
import com.px.groupon.calc.ICGroupon;
import com.px.pay.ServiceCharge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GrouponCalc {
    private static final String TAG = "GrouponCalc";
    public static final boolean FOOD_FIRST = false;
    /**
     * Sorts ascending by grouponNum, so dishes with the fewest candidate coupons come first and
     * FINISH_GROUPON_NUM entries sort to the end.
     */
    private static final Comparator<CalcFood> FOOD_SORTER = new Comparator<CalcFood>() {
        @Override
        public int compare(CalcFood o1, CalcFood o2) {
            return Integer.compare(o1.getGrouponNum(), o2.getGrouponNum());
        }
    };

    private final List<ICGroupon> checkedGroupons = new ArrayList<ICGroupon>();
    private final ICFood[] foods;
    /**
     * Sentinel grouponNum for dishes that take no more money coupons, large enough to sort after
     * any real count.
     */
    private static final int FINISH_GROUPON_NUM = 999999;
    private ServiceCharge serviceCharge = null;
    /**
     * Money of the service charge entry that coupons can cover.
     */
    private long serviceChargeMoney = 0;
    private long otherPayMoney = 0;

    public GrouponCalc(ICFood[] foods, List<ICGroupon> checkedGroupons) {
        this.foods = foods;
        setCheckedGroupons(checkedGroupons);
    }

    public final void setCheckedGroupons(List<ICGroupon> checkedGroupons) {
        this.checkedGroupons.clear();
        if (checkedGroupons != null) {
            this.checkedGroupons.addAll(checkedGroupons);
        }
    }

    public void setServiceCharge(long serviceChargeMoney, ServiceCharge serviceCharge) {
        this.serviceChargeMoney = serviceChargeMoney;
        this.serviceCharge = serviceCharge;
    }

    public long getOtherPayMoney() {
        return otherPayMoney;
    }

    public void setOtherPayMoney(long otherPayMoney) {
        this.otherPayMoney = otherPayMoney;
    }

    /**
     * 获取结账数据中指定菜品的份数
     *
     * @param foodId 菜品Id
     * @return 菜品份数
     */
    public long getFoodNum(String foodId) {
        long ret = 0;
        ICFood[] mFoods = this.foods;
        if (mFoods != null) {
            int size = mFoods.length;
            for (int i = 0; i < size; i++) {
                ICFood food = mFoods[i];
                if (foodId.equals(food.getId())) {
                    ret += food.getNum();
                }
            }
        }
        return ret;
    }

    /**
     * Sums the money of lines whose id findObj does not find among the excluded ids, which it
     * reports with a negative result.
     */
    public long getRemainMoney(String[] excudeFoodIds) {
        long ret = 0;
        ICFood[] mFoods = this.foods;
        if (mFoods != null) {
            int size = mFoods.length;
            for (int i = 0; i < size; i++) {
                ICFood food = mFoods[i];
                if (ArrayTool.findObj(excudeFoodIds, food.getId()) < 0) {
                    ret += food.getMoney();
                }
            }
        }

        return ret;
    }

    public void calcMaxUse() {
        if (checkedGroupons.isEmpty()) {
            Log.d(TAG, "券为空");
            return;
        }
        int size = checkedGroupons.size();
        for (int i = 0; i < size; i++) {
            ICGroupon gc = checkedGroupons.get(i);
            long money = calcMaxUseDouble(gc);
            Log.d(TAG, "%s 可抵金额 %d", gc.getName(), money);
        }
    }

    public long calcMaxUseDouble(ICGroupon groupon) {
        return calcMaxUse(foods, groupon);
    }

    public long calcMaxUse(ICGroupon groupon) {
        return calcMaxUse(foods, groupon);
    }

    /**
     * Gives the upper bound a coupon could cover, ignoring its value and count. A dish coupon sums
     * the money of lines with its food id; any other coupon sums the lines not in its excluded
     * ids. Null foods give 0.
     */
    public static long calcMaxUse(ICFood[] foods, ICGroupon groupon) {
        if (foods == null) {
            return 0;
        }
        int size = foods.length;
        long ret = 0;
        if (groupon.isFoodGroupon()) {
            String foodId = groupon.getFoodId();
            for (int i = 0; i < size; i++) {
                ICFood food = foods[i];
                if (foodId.equals(food.getId())) {
                    ret += food.getMoney();
                }
            }
        } else {
            String[] excudes = groupon.getExcudeFoodIds();
            for (int i = 0; i < size; i++) {
                ICFood food = foods[i];
                if (ArrayTool.findObj(excudes, food.getId()) < 0) {
                    ret += food.getMoney();
                }
            }
        }
        return ret;
    }

    /**
     * Returns null when no coupon is checked or there are no lines.
     */
    public CalcFood[] allocate() {
        List<ICGroupon> mGroupons = checkedGroupons;
        ICFood[] mFoods = foods;

        if (mGroupons.isEmpty()) {
            Log.d(TAG, "券为空");
            return null;
        } else if (mFoods == null) {
            Log.d(TAG, "菜品为空");
            return null;
        }

        // 建立哈希表，方便查找菜品
        int foodCount = mFoods.length;
        // Lines sharing an id merge into one CalcFood, which takes the price of the first such
        // line; a capacity above twice the count avoids rehashing.
        Map<String, CalcFood> map = new HashMap<String, CalcFood>(foodCount * 2 + 8);
        for (int i = 0; i < foodCount; i++) {
            ICFood food = mFoods[i];
            String id = food.getId();
            CalcFood old = map.get(id);
            if (old == null) {
                old = new CalcFood(id, food.getPrice());
                map.put(id, old);
            }
            old.addFood(food);
        }

        return allocate(map, mGroupons, serviceCharge);
    }

    private CalcFood[] allocate(final Map<String, CalcFood> map, List<ICGroupon> mGroupons, ServiceCharge serviceCharge) {
        List<CalcGroupon> moneyGroupons = new ArrayList<CalcGroupon>();
        List<ICGroupon> foodGroupons = new ArrayList<ICGroupon>();

        int grouponNum = mGroupons.size();
        for (int i = 0; i < grouponNum; i++) {
            ICGroupon groupon = mGroupons.get(i);
            // Coupons with no count are skipped.
            if (groupon.getCount() <= 0) {
                continue;
            }

            // Coupons whose isGroupon() is false are inserted at the front, so they are used
            // before the others and in reverse order of the checked list. For example, A (true), B
            // and C (both false) give C, B, A.
            if (groupon.isFoodGroupon()) {
                if (groupon.isGroupon()) {
                    foodGroupons.add(groupon);
                } else {
                    foodGroupons.add(0, groupon);
                }
            } else {
                if (groupon.isGroupon()) {
                    moneyGroupons.add(new CalcGroupon(groupon));
                } else {
                    moneyGroupons.add(0, new CalcGroupon(groupon));
                }
            }
        }

        // Pseudo-dish for the service charge, with price 0 and quantity 1, so it finishes only
        // once its money is covered.
        CalcFood serviceChargeFood = new CalcFood("服务费", 0);
        serviceChargeFood.setMoney(serviceChargeMoney);
        serviceChargeFood.setNum(1);
        // 先使用单品券
        allocateFoodGroupons(map, foodGroupons, serviceCharge, serviceChargeFood);


        // 再分摊金额券，剩余的金额券最后抵扣服务费
        return allocateMoneyGroupons(map, moneyGroupons, serviceChargeFood);
    }

    /**
     * Applies dish coupons in list order to the dish with their food id; coupons whose dish is not
     * in the order are ignored. Earlier coupons take the dearest lines.
     */
    private void allocateFoodGroupons(final Map<String, CalcFood> map, List<ICGroupon> foodGroupons, ServiceCharge serviceCharge, CalcFood serviceChargeFood) {
        int size = foodGroupons.size();
        for (int i = 0; i < size; i++) {
            ICGroupon foodGroupon = foodGroupons.get(i);
            String foodId = foodGroupon.getFoodId();
            CalcFood food = map.get(foodId);
            if (food != null) {
                food.useFoodGroupon(foodGroupon, serviceCharge, serviceChargeFood);
            }
        }
    }

    private CalcFood[] allocateMoneyGroupons(final Map<String, CalcFood> map, List<CalcGroupon> moneyGroupons, CalcFood serviceChargeFood) {
        int foodSize = map.size();
        Iterator<CalcFood> cFoods = map.values().iterator();
        // One extra slot keeps the service charge entry last.
        CalcFood[] foodList = new CalcFood[foodSize + 1];
        int off = 0;
        while (cFoods.hasNext()) {
            CalcFood food = cFoods.next();
            // Unfinished dishes get their eligible money coupons counted; dishes fully covered by
            // dish coupons get FINISH_GROUPON_NUM.
            if (!food.isFinish()) {
                food.setGrouponNum(getGrouponNum(moneyGroupons, food));
            } else {
                food.setGrouponNum(FINISH_GROUPON_NUM);
            }
            foodList[off++] = food;
        }
        foodList[off++] = serviceChargeFood;

        // 把菜品按照券的数量进行排序
        Arrays.sort(foodList, 0, foodSize, FOOD_SORTER);

        allocateMoneyGroupons(foodList, foodSize, false);

        int grouponSize = moneyGroupons.size();
        // Leftover coupon value goes to the service charge in list order, without checking
        // excluded ids, until it is covered.
        for (int i = 0; i < grouponSize; i++) {
            serviceChargeFood.useMoneyGroupon(moneyGroupons.get(i));
            if (serviceChargeFood.isFinish()) {
                break;
            }
        }
        return foodList;
    }

    /**
     * Spreads money coupons over the first size dishes. With calcGrouponNum true, it first drops
     * spent coupons from each dish, re-sorts, and cuts finished dishes off the end of the range.
     * For example, if dish X can use only coupon A and dish Y can use A and B, X sorts first and
     * takes from A; Y then uses what is left of A, then B.
     */
    private void allocateMoneyGroupons(CalcFood[] foodList, int size, boolean calcGrouponNum) {
        // 遍历，查找券数量最少的
        if (calcGrouponNum) {
            for (int i = 0; i < size; i++) {
                CalcFood food = foodList[i];
                if (food.isFinish() || food.getGrouponNum() == FINISH_GROUPON_NUM) {
                    food.setGrouponNum(FINISH_GROUPON_NUM);
                } else {
                    food.setGrouponNum(food.reCalcGrouponNum());
                }
            }
            Arrays.sort(foodList, 0, size, FOOD_SORTER);
            int newSize = size;
            while (newSize > 0 && foodList[newSize - 1].getGrouponNum() == FINISH_GROUPON_NUM) {
                newSize--;
            }

            size = newSize;
            Log.d(TAG, "newSize=%d", newSize);
        }

        // 优先按照券数量最小分摊，如果分摊成功，重新计算券数量
        for (int i = 0; i < size; i++) {
            // The first dish whose turn uses up a coupon restarts the pass, because other dishes'
            // counts may have dropped. Each restart follows a coupon running out, so there are at
            // most as many restarts as money coupons. If no turn uses one up, every dish in range
            // has had its turn.
            if (allocateMoneyGroupons(foodList, size, i)) {
                allocateMoneyGroupons(foodList, size, true);
                break;
            }
        }
    }

    /**
     * Gives money coupons to one dish and reports whether one ran out. With no candidates, the
     * dish is marked finished. With one candidate, it uses that coupon, is marked finished so
     * later passes skip it, and returns whether the coupon ran out. The last dish in range uses
     * its candidates in order until covered and returns false, since no dish follows. Any other
     * dish uses its candidates in order until covered.
     */
    private boolean allocateMoneyGroupons(CalcFood[] foodList, int foodSize, int index) {
        CalcFood food = foodList[index];
        List<CalcGroupon> groupons = food.getGroupons();
        int grouponSize = groupons.size();
        if (grouponSize <= 0) {
            food.setGrouponNum(FINISH_GROUPON_NUM);
            return false;
        }
        if (grouponSize == 1) {
            CalcGroupon groupon = groupons.get(0);
            food.useMoneyGroupon(groupon);
            food.setGrouponNum(FINISH_GROUPON_NUM);
            return groupon.isFinish();
        } else if (foodSize - 1 == index) {
            // 如果是最后一道菜品，不管券有多少，全部使用
            for (int i = 0; i < grouponSize; i++) {
                food.useMoneyGroupon(groupons.get(i));
                if (food.isFinish()) {
                    break;
                }
            }
            return false;
        } else {
            // 多个券，逐个使用，有券用完时返回true
            boolean ret = false;
            for (int i = 0; i < grouponSize; i++) {
                CalcGroupon groupon = groupons.get(i);
                food.useMoneyGroupon(groupon);
                if (groupon.isFinish()) {
                    ret = true;
                }
                if (food.isFinish()) {
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * Rebuilds the dish's candidate list from the unfinished money coupons whose excluded ids
     * don't contain the dish id, and returns its size.
     */
    private int getGrouponNum(List<CalcGroupon> moneyGroupons, CalcFood food) {
        food.getGroupons().clear();
        String id = food.getId();
        int end = moneyGroupons.size();
        for (int i = 0; i < end; i++) {
            CalcGroupon groupon = moneyGroupons.get(i);
            if (groupon.isFinish()) {
                continue;
            }

            if (ArrayTool.findObj(groupon.getExcudeFoodIds(), id) < 0) {
                food.addCalcGroupon(groupon);
            }
        }
        return food.getGroupons().size();
    }

    /**
     * Turns order lines into SimpleFoods, skipping null, cancelled, gift and isMeiDaPreFood lines.
     * oldPrice and real are multiplied by 100 into the long amounts, and the line is kept as the
     * tag so CalcFood.updateFoodDiscount can clear its discount.
     */
    private static void listFoods(List<SimpleFood> sFoods, ISingleOrder[] foods) {
        if (foods != null) {
            int size = foods.length;
            for (int i = 0; i < size; i++) {
                ISingleOrder food = foods[i];
                if (food == null || food.isCancel() || food.isGift() || food.isMeiDaPreFood()) {
                    continue;
                }
                SimpleFood simpleFood = new SimpleFood(food.getFoodId(), food.getOldPrice() * 100L, food.getNum(), food.getReal() * 100L, food.getDiscounts());
                simpleFood.setName(food.getName());
                simpleFood.setTag(food);
                sFoods.add(simpleFood);
            }
        }
    }

    /**
     * 根据订单数据获取商品券计算器
     *
     * @param order 订单
     * @param checkedGroupons 选中的券
     * @return 商品券计算器
     */
    public static GrouponCalc getGrouponCalc(IServerOrder order, List<ICGroupon> checkedGroupons) {
        // Regular lines come before combo lines; the calculator has no service charge until
        // setServiceCharge is called.
        List<SimpleFood> foods = new ArrayList<SimpleFood>();
        listFoods(foods, order.getFoods());
        listFoods(foods, order.getComboFoods());
        return new GrouponCalc(foods.toArray(new SimpleFood[foods.size()]), checkedGroupons);
    }

}
