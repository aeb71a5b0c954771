/*
 * A callback for reporting the chosen recharge payment method.
 */
package com.px.view.vip;

import com.px.vip.VipRechargePayMethod;

public interface VipPayListener {
    void setSelectedPayMethod(VipRechargePayMethod pay);
}
