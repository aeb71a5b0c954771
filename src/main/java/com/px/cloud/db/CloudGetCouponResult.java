package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The cloud's reply to a coupon list request: code, message and the coupons of the bill. Binary
 * and JSON forms carry code, msg and data in that order, as unnamed.CloudGetCouponResult, its form
 * in the program's version, does.
 */
public class CloudGetCouponResult extends Saveable<CloudGetCouponResult> {

	public static final CloudGetCouponResult READER = new CloudGetCouponResult();

	private int code = 0;
	private String msg = "";
	private CloudCouponInfo data;

	@Override
	public CloudGetCouponResult newObject() {
		return new CloudGetCouponResult();
	}

	@Override
	public CloudGetCouponResult[] newArray(int size) {
		return new CloudGetCouponResult[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(code);
			dout.writeUTF(msg);
			Saveable.writeSaveable(dout, data);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			code = din.readInt();
			msg = din.readUTF();
			data = CloudCouponInfo.READER.readCheckObject(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			code = din.readInt("code");
			msg = din.readUTF("msg");
			data = din.readSaveable("data", CloudCouponInfo.READER);
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("code", code);
			dout.put("msg", msg);
			dout.put("data", data);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public CloudCouponInfo getData() {
		return data;
	}
}
