/*
 * Sends coupon requests for server orders and CRM accounts to remote services and wraps each JSON
 * reply in a result object. listCoupon, checkUseCoupon and useCoupon go through the parent's
 * sendMessage, while the CRM methods go through crmSendMessage. checkUseCoupon and useCoupon share
 * getUseCouponArg, which joins the order totals, the coupon list from getCouponArg and the item
 * list from getFoodArg. Every public call returns null when no reply comes back or the reply
 * cannot be read into its result type.
 */
package com.px.cloud.client.impl.json;

import com.chen.http.HttpTool;
import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.cloud.client.CouponClient;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudGetCrmCouponResult;
import unnamed.CloudUseCouponResult;
import com.px.db.Commodity;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.Coupon;

public class JsonCouponClientImpl extends JsonAdaptClient implements CouponClient{
	private static final String TAG = "JsonCouponClientImpl";
	public JsonCouponClientImpl(JSonClient client){
		super(client, "/irs-iface/oss");
	}
	
	@Override
	public CloudGetCouponResult listCoupon(String serialNo, String billId){
		JsonObject arg = new JsonObject();
		arg.put("request_no", serialNo);
		arg.put("attach", billId);
		// This calls super.sendMessage explicitly, so the override at the bottom of this class is
		// bypassed here.
		JsonObject json = super.sendMessage("/coupon/coupon_get", arg);
		Log.d(TAG, "listCoupon result=%s", json);
		if (json != null){
			CloudGetCouponResult result = new CloudGetCouponResult();
			// A null from read means the reply did not fit the result shape, and the method then
			// falls through to return null.
			if (result.read(json) != null)
				return result;
		}
		return null;
	}
	
	@Override
	public CloudUseCouponResult checkUseCoupon(ServerOrder order, double lastCheckMount, Coupon[] coupons) {
		// checkUseCoupon and useCoupon send the same body. Only the endpoint and the meaning of
		// the amount differ: the amount last checked versus the amount paid.
		JsonObject arg = getUseCouponArg(order, lastCheckMount, coupons);
		JsonObject json = super.sendMessage("/coupon/coupon_check", arg);
		if (json != null) {
			CloudUseCouponResult result = new CloudUseCouponResult();
			if (result.read(json) != null)
				return result;
		}
		return null;
	}
	
	@Override
	public CloudUseCouponResult useCoupon(ServerOrder order, double payMount, Coupon[] coupons) {
		JsonObject arg = getUseCouponArg(order, payMount, coupons);
		JsonObject json = super.sendMessage("/coupon/coupon_pay", arg);
		if (json != null) {
			CloudUseCouponResult result = new CloudUseCouponResult();
			if (result.read(json) != null)
				return result;
		}
		return null;
	}
	
	private JsonObject getUseCouponArg(ServerOrder order, double lastCheckMount, Coupon[] coupons){
		JsonObject arg = new JsonObject();
		arg.put("bill_id", order.getBillId());
		arg.put("open_time", order.getOpenTime());
		arg.put("needMoney", order.getOldNeedMony());
		arg.put("amount", lastCheckMount);
		// A null or empty coupon array still yields an empty "coupons" list instead of omitting
		// the key.
		arg.put("coupons", getCouponArg(coupons));
		arg.put("foods", getFoodArg(order));
		return arg;
	}
	
	private JsonArray2 getCouponArg(Coupon[] coupons){
		JsonArray2 array = new JsonArray2();
		if (coupons != null){
			for (int i=0; i<coupons.length; ++i){
				Coupon coupon = coupons[i];
				// Null slots are skipped, so the JSON list can be shorter than the array.
				if (coupon != null){
					JsonObject json = new JsonObject();
					json.put("activity_id", coupon.getActivity_id());
					json.put("id", coupon.getCoupon_id());
					array.add(json);
				}
			}
		}
		return array;
	}
	
	static public int calcPrice(float need, float num){
		final double deviation = 0.00005;
		// The small deviation nudges the total up before it is scaled to cents, guarding against a
		// value held just below its decimal form. The cent total is then divided by the count with
		// long division, which drops the remainder; for example, 1000 cents over 3 items gives
		// 333.
		long price = LongCalc.doubleToLong( (deviation + (double)need) * 100.0 );
		return (int)(price / LongCalc.doubleToLong(num));
	}
	private JsonArray2 getFoodArg(ServerOrder order){
		JsonArray2 array = new JsonArray2();
		SingleOrder[] foods = order.getFoods();
		if (foods != null){
			for (int i=0; i<foods.length; ++i){
				SingleOrder singleOrder = foods[i];
				// Cancelled and null lines are left out, so the coupon rules only see live items.
				if (singleOrder != null && !singleOrder.isCancel()){
					JsonObject json = new JsonObject();
					json.put("code", singleOrder.getFoodId());
					json.put("name", singleOrder.getName());
					Commodity commodity = singleOrder.getFoodInfo();
					int price;
					// Non-real-time commodities use their own real price. A zero count gets price
					// 0, which also keeps calcPrice from dividing by a zero count. Otherwise the
					// unit price is derived from the line total.
					if (commodity != null && !commodity.isRealTime()){
						price = singleOrder.getRealPrice(commodity);
					}else if (singleOrder.getNum() == 0){
						price = 0;
					}else{
						// 由总金额和数量反向推出单价
						price = calcPrice(singleOrder.getNeed(), singleOrder.getNum());
					}
					// Prices are kept in integer cents and are converted back to currency units
					// only when written.
					json.put("price", ((double)price)/100.0);
					json.put("num", singleOrder.getNum());
					array.add(json);
				}
			}
		}
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null){
			for (int i = 0; i < combos.length; ++i){
				ComboOrder combo = combos[i];
				if (combo != null && !combo.isCancel()){
					JsonObject json = new JsonObject();
					// Combo entries carry only a code and a name, with no price or count.
					json.put("code", combo.getComboInfo().getId());
					json.put("name", combo.getComboInfo().getName());
					array.add(json);
				}
			}
		}
		return array;
	}
	
	@Override
	public CloudGetCrmCouponResult listCrmCoupon(JsonObject json){
		// The caller's JSON is sent as given, and the false flag is passed through unchanged.
		JsonObject ret = super.crmSendMessage("/proteus-pos/certify/get-coupon-list", json, false);
		if (ret != null){
			Log.i(TAG, "listCrmCoupon ret=%s", ret);
			CloudGetCrmCouponResult result = new CloudGetCrmCouponResult();
			if (result.read(ret) != null)
				return result;
		}
		return null;
	}
	
	@Override
	public CloudUseCouponResult useCrmCoupon(JsonObject arg) {
		JsonObject ret = super.crmSendMessage("/proteus-pos/certify/update-coupon", arg, false);
		if (ret != null) {
			Log.i(TAG, "useCrmCoupon ret=%s", ret);
			CloudUseCouponResult result = new CloudUseCouponResult();
			// Unlike the other methods, this reply is parsed with readFrom instead of read.
			if (result.readFrom(ret) != null)
				return result;
		}
		return null;
	}
	
	@Override
	public CloudUseCouponResult retUseCrmCoupon(long[] couponId, long hotelId, String waiterId) {
		JsonObject arg = new JsonObject();
		arg.put("couponIds", couponId);
		arg.put("hotelId", hotelId);
		// A waiter id that fails NumTool.checkNum is replaced by the fixed id "998".
		arg.put("cid", NumTool.checkNum(waiterId, 0)?waiterId:"998");
		arg.put("ctime", TimeTool.currentTimeMillis());
		
		JsonObject ret = super.crmSendMessage("/proteus-pos/certify/cancel-coupon", arg, false);
		if (ret != null) {
			Log.i(TAG, "retUseCrmCoupon ret=%s", ret);
			CloudUseCouponResult result = new CloudUseCouponResult();
			if (result.read(ret) != null)
				return result;
		}
		return null;
	}
	
	// Posts directly to the mock server
	@Override
	@Deprecated
	public com.chen.json.JsonObject sendMessage(String url, com.chen.json.JsonObject arg){
		com.chen.json.JsonObject json = null;
		try {
			// The UTF-8 body is posted to a fixed host with the path appended, not to the parent's
			// base path. Any exception, such as a failed post, is logged and null is returned.
			byte[] data = arg.toString().getBytes("UTF-8");
			url = "http://172.16.10.68:8848/mockjsdata/6" + url;
			byte[] ret = HttpTool.doPost(url, data);
			int retSize = ret.length;
			json = HttpRequestUtil.parseRet(url,ret, retSize);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		return json;
	}
}
