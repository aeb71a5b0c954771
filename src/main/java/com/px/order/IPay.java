package com.px.order;

import com.px.pay.PayMethod;

/**
 * A payment of an order as Pay.copy reads it: the pay method's id, the pay method, and the money.
 */
public interface IPay {

    String getPayMethodId();

    PayMethod getPm();

    float getMoney();
}
