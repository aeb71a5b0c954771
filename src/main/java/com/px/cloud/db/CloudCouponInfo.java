/*
 * Coupon list for one hotel and request, stored in the Saveable binary format and in JSON. The
 * constructor that takes cloud CRM coupon data converts each entry into a Coupon. READER is the
 * prototype whose newObject and newArray build instances when arrays are read. Binary read and
 * write keep one field order: hotel_id, request_no, attach, then the coupon array. The versioned
 * variants pass the version on to the coupons. Each method catches any error and reports it as
 * false, or as null in the JSON methods.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.pay.Coupon;

import java.util.Arrays;

public class CloudCouponInfo
		extends Saveable<CloudCouponInfo> {
	/**
	 * Prototype instance used as the reader for this type, holding default field values.
	 */
	public final static CloudCouponInfo READER = new CloudCouponInfo();
	private long hotel_id = 0;
	private String request_no = "";
	private String attach = "";
	private Coupon[] coupons;

	public CloudCouponInfo() {
	}

	/**
	 * attach is not set here and stays empty.
	 */
	public CloudCouponInfo(CloudCrmCouponInfo[] data, long hotelId, String request_no) {
		this.hotel_id = hotelId;
		this.request_no = request_no;
		this.coupons = repCoupons(data);
	}

	private Coupon[] repCoupons(CloudCrmCouponInfo[] data) {
		Coupon[] coupons = null;
		// A null source gives an empty array rather than null. For example, two CRM entries give
		// two coupons in the same order.
		if (data != null) {
			coupons = new Coupon[data.length];

			for (int i = 0; i < data.length; i++) {
				CloudCrmCouponInfo crmCouponInfo = data[i];
				Coupon coupon = new Coupon(crmCouponInfo);
				coupons[i] = coupon;
			}
		} else {
			coupons = new Coupon[0];
		}
		return coupons;
	}

	public CloudCouponInfo newObject() {
		return new CloudCouponInfo();
	}

	public CloudCouponInfo[] newArray(int size) {
		return new CloudCouponInfo[size];
	}

	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			// Field order here must match read: a long hotel id, two UTF strings, then the coupon
			// array. Swapping any of them would shift every later field when read back.
			dout.writeLong(this.hotel_id);
			dout.writeUTF(this.request_no);
			dout.writeUTF(this.attach);
			this.writeSaveableArray(dout, this.coupons);
			ok = true;
		} catch (Throwable localThrowable) {
		}
		return ok;
	}

	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try {
			dout.writeLong(this.hotel_id);
			dout.writeUTF(this.request_no);
			dout.writeUTF(this.attach);
			this.writeSaveableArray(dout, this.coupons, version);
			ok = true;
		} catch (Throwable localThrowable) {
		}
		return ok;
	}

	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			// Fields are assigned as they are read, so a failure partway leaves earlier fields
			// updated and later ones unchanged while false is returned.
			this.hotel_id = din.readLong();
			this.request_no = din.readUTF();
			this.attach = din.readUTF();
			this.coupons = Coupon.READER.readArray(din);
			ok = true;
		} catch (Throwable localThrowable) {
		}
		return ok;
	}

	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			this.hotel_id = din.readLong();
			this.request_no = din.readUTF();
			this.attach = din.readUTF();
			this.coupons = Coupon.READER.readArray(din, version);
			ok = true;
		} catch (Throwable localThrowable) {
		}
		return ok;
	}

	public JsonObject read(JsonObject din) {
		try {
			// Keys match those written by write(JsonObject). A failure returns null instead of the
			// object, with fields read before the failure already replaced.
			this.hotel_id = din.readLong("hotel_id");
			this.request_no = din.readUTF("request_no");
			this.attach = din.readUTF("attach");
			this.coupons = din.readSaveableArray("coupons", Coupon.READER);
		} catch (Throwable localThrowable) {
			din = null;
		}
		return din;
	}

	public JsonObject write(JsonObject dout) {
		try {
			dout.put("hotel_id", this.hotel_id);
			dout.put("request_no", this.request_no);
			dout.put("attach", this.attach);
			// Coupons are put as the array itself; a failure anywhere here makes the method return
			// null.
			dout.put("coupons", this.coupons);
		} catch (Throwable localThrowable) {
			dout = null;
		}
		return dout;
	}

	public long getHotel_id() {
		return this.hotel_id;
	}

	public void setHotel_id(long hotel_id) {
		this.hotel_id = hotel_id;
	}

	public String getRequest_no() {
		return this.request_no;
	}

	public void setRequest_no(String request_no) {
		this.request_no = request_no;
	}

	public String getAttach() {
		return this.attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public Coupon[] getCoupons() {
		return this.coupons;
	}

	public void setCoupons(Coupon[] coupons) {
		this.coupons = coupons;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Coupons are printed through Arrays.toString, which shows null for a missing array.
		sb.append("CloudCouponInfo{hotel_id=").append(this.hotel_id).append(", request_no=").append(this.request_no)
				.append(", attach=").append(this.attach).append(", coupons=").append(Arrays.toString(this.coupons)).append('}');
		return sb.toString();
	}
}
