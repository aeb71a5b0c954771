package com.px.module;

import com.chen.module.Module;
import com.px.pay.CloudPayInfo;

/**
 * The cloud payments that take no pre-order (the "CloudPayNoPre" module): the pay requests that
 * wait for the guest.
 */
public interface CloudPayNoPreModule extends Module {

	void addWaitPay(CloudPayInfo payInfo);
}
