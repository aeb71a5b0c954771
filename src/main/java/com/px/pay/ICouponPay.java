package com.px.pay;

/**
 * A payment that may be a coupon, whose money the coupon check sets.
 */
public interface ICouponPay {

    boolean isCoupon();

    void setMoney(float money);
}
