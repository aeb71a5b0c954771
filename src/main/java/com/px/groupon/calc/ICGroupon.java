package com.px.groupon.calc;

/**
 * A groupon or coupon as the groupon calculation (com.px.calc.groupon) sees it: what it is worth
 * (money value in LongCalc units times count), whether it is bound to one food, and which foods
 * it does not apply to.
 */
public interface ICGroupon {

    String getId();

    String getName();

    /** Value of one, in LongCalc units. */
    long getMoneyValue();

    int getCount();

    boolean isGroupon();

    /** True when this groupon pays for one food (getFoodId) only. */
    boolean isFoodGroupon();

    String getFoodId();

    /** Ids of the foods this groupon may not pay for, or null. */
    String[] getExcudeFoodIds();

    Object getTag();
}
