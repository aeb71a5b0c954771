package com.px.cloud.client;

import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.duty.Duty;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import unnamed.CloudPayResult;
import com.px.pay.GetPayUrlResult;
import unnamed.Entity;

/**
 * Cloud calls for payment URLs, payment uploads, files, duty, coupons and events.
 */
public interface ServiceClient {

	String getCloudPayUrl(int payType, String billId, String devId, long time);

	GetPayUrlResult getCloudSpacePayUrl(String hotelId, long hotelPid, String devId, String userPid, int payType, boolean scan, int total);

	GetPayUrlResult spacePayResult(String cloudBillId, String devName, long lDevId, int type);

	/**
	 * The StringBuilder is passed in by the caller, so the implementation can append error text to
	 * it.
	 */
	String getCloudPayUrl(ServerOrder order, PayRealCalc next, StringBuilder error);

	String getCloudPayUrl(String hotelId, int hotelPid, String devId, String userPid, long total);


	String getRedUrl(ServerOrder order, int endNum, PayRealCalc next, StringBuilder error);

	/**
	 * @param type 0:扫码枪,1:空间
	 */
	UploadPayInfoRet uploadPayInfo(ServerOrder data, int type);

	byte[] downloadFile(String url);

	boolean uploadFile(String md5, byte[] fileData, int a, int b);

	boolean uploadDutyInfo(Duty td);

	/**
	 * 上传优惠券信息
	 *
	 * @param code    优惠券code
	 * @param hotelid 酒店id
	 */
	CloudGetCouponResult listCoupon(String code, String hotelid);

	/**
	 * outstring is a caller-supplied StringBuilder that the implementation can append to, as with
	 * the error arguments above.
	 */
	QueryCloudEvent[] listCloudEvent(long ts, StringBuilder outstring);

	CloudPayResult[] listCloudPays(String cloudBillId, long lDevId);

	/**
	 * Binds this server's device to the cloud account, at login or on a reconnect, and gives the
	 * binding's status (2: the account is bound to another device); 3 when the check did not go
	 * through.
	 */
	int checkServerSingle(Entity info, boolean login);

	/** Frees the account's binding of this server's device: 0 when done, else the error. */
	int cleanServerSingle(Entity info);
}
