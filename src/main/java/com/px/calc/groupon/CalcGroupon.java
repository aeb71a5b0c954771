/*
 * Tracks how much of one money coupon has been spent while GrouponCalc spreads it over dishes. Its
 * value is the coupon's money value times its count, so 2000 times 3 gives 6000.
 * CalcFood.useMoneyGroupon reads getRemainMoney and spends through addUsedMoney, and isFinish
 * turns true once nothing remains.
 */
package com.px.calc.groupon;

import com.px.groupon.calc.ICGroupon;

public class CalcGroupon {
    private static final String TAG = "CalcGroupon";
    private final ICGroupon groupon;
    private final long totalMoney;
    private long usedMoney;

    public CalcGroupon(ICGroupon groupon) {
        this.groupon = groupon;
        this.totalMoney = groupon.getMoneyValue() * groupon.getCount();
        this.usedMoney = 0;
    }

    public void addUsedMoney(long money) {
        this.usedMoney += money;
    }

    public long getUsedMoney() {
        return usedMoney;
    }

    public long getRemainMoney() {
        return totalMoney - usedMoney;
    }

    public ICGroupon getGroupon() {
        return groupon;
    }

    public String[] getExcudeFoodIds() {
        return groupon.getExcudeFoodIds();
    }

    public String getName() {
        return groupon.getName();
    }

    public boolean isFinish() {
        return getRemainMoney() <= 0;
    }

    @Override
    public String toString() {
        return "CalcGroupon{" +
                "groupon=" + groupon +
                ", totalMoney=" + totalMoney +
                '}';
    }
}
