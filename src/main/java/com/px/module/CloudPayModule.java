package com.px.module;

import com.chen.module.Module;
import com.px.pay.CloudPayInfo;
import com.px.pay.CloudPayResult;

/**
 * The cloud payments of the server (the "CloudPay" module): the pay requests that wait for the
 * guest (by the order's open time, bill and pay type) and the results the cloud reported for a bill.
 */
public interface CloudPayModule extends Module {

	void addWaitPay(CloudPayInfo payInfo);

	CloudPayInfo findWaitPay(long openTime, String billId, int payType);

	CloudPayResult[] listCloudPay(String billId);

	/**
	 * The reported payments from the start-th on, at most size of them.
	 */
	CloudPayResult[] listCloudPay(int start, int size);

	int countCloudPay();
}
