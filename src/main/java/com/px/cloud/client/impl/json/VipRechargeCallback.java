/*
 * Async callback for the JSON recharge call: run copies main balance, gift balance and gift money
 * from the response's data into the argument object given through setArg.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;
import com.px.cloud.db.vip.NewCloudRechargeVipArg;

/**
 * JSON接口的充值方法的异步回调接口
 * 
 */
public class VipRechargeCallback extends Callback<JsonObject>
{
	private NewCloudRechargeVipArg arg;

	public NewCloudRechargeVipArg getArg() {
		return this.arg;
	}

	public void setArg(NewCloudRechargeVipArg arg) {
		this.arg = arg;
	}

	public void run() {
		// With no data object arg is left untouched; arg must be set before run.
		JsonObject data = this.obj.getJSONObject("data");
		if (data != null) {
			this.arg.setMainBalance(data.getDoubleValue("mainBalance"));
			this.arg.setGiftBalance(data.getDoubleValue("giftBalance"));
			this.arg.setGiftMoney(data.getDoubleValue("giftMoney"));
		}
	}
}
