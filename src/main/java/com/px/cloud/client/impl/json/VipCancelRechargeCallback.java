/*
 * Async callback for the JSON cancel-recharge call: run copies the cancelled recharge money, gift
 * money and gift points from the response's data into the argument object given through setArg.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;
import com.px.cloud.db.vip.NewCloudVipCancelRechargeArg;

/**
 * JSON接口的作废充值方法的异步回调接口
 * 
 */
public class VipCancelRechargeCallback extends Callback<JsonObject>
{
	private NewCloudVipCancelRechargeArg arg;

	public NewCloudVipCancelRechargeArg getArg() {
		return this.arg;
	}

	public void setArg(NewCloudVipCancelRechargeArg arg) {
		this.arg = arg;
	}

	public void run() {
		// With no response or no data nothing is written; arg must be set before run whenever data
		// may be present.
		if (this.obj != null) {
			if (this.obj.getValue("data") != null) {
				JsonObject json = (JsonObject) this.obj.getValue("data");
				this.arg.setCancelRechargeMoney(json.getDoubleValue("cancelRechargeMoney"));
				this.arg.setCancelGiftMoney(json.getDoubleValue("cancelGiftMoney"));
				this.arg.setCancelGiftPointsNum(json.getLongValue("cancelGiftPointsNum"));
			}
		}
	}
}
