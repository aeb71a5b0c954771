package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.duty.PayInfo;
import com.px.duty.VipDuty;
import unnamed.MoneyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A duty (shift) report as the cloud takes it when a duty is uploaded (its JSON form): the duty,
 * its pays by method (coupons merged by name), its cash against the money counted, the bills not
 * yet paid, the credit, and the money needed and received, amounts in cents. The program's version
 * keeps it as unnamed.DutyReport.
 */
public class CloudDuty extends Saveable<CloudDuty> {

	private String dutyNo = "";
	private long endTime;
	private long imprestMoney;
	private String memo = "";
	private String dutyName = "";
	private long startTime;
	private CloudDutyPay[] pays = new CloudDutyPay[0];
	private String dutyTime = "";
	private int dutyType;
	private String dutyState = "";
	private long totalCashMoney;
	private long realMoney;
	private long dutyCashShort;
	private long dutyCashLong;
	private int accountEnRouteCount;
	private long accountEnRouteMoney;
	private int billCount;
	private int onaccountCount;
	private long onaccountMoney;
	private int vipRechargeCount;
	private Coupon[] coupons = new Coupon[0];
	private String userId = "";
	private long amtNeed;
	private long amtReceive;

	public CloudDuty() {
	}

	public CloudDuty(Duty duty) {
		dutyNo = duty.getId();
		endTime = duty.getEndTime();
		imprestMoney = cents(duty.getImprestMoney());
		memo = duty.getMemo();
		dutyName = duty.getName();
		startTime = duty.getStartTime();
		userId = duty.getUserId();
		dutyType = duty.isHideDuty() ? 1 : 0;
		realMoney = cents(duty.getRealMoney());
		DutyInfo info = duty.getDutyInfo();
		if (info != null) {
			setPays(info.getPays());
			dutyTime = info.getDutyTime();
			accountEnRouteCount = info.getNotBillCount();
			accountEnRouteMoney = cents(info.getNotBillMoney());
			billCount = info.getTableCount();
			onaccountCount = info.getCreditCount();
			onaccountMoney = cents(info.getCreditMoney());
			amtNeed = cents(info.getOldNeedMoney());
			amtReceive = cents(info.getFoodRealMoney());
			VipDuty vip = info.getVipDuty();
			if (vip != null) {
				vipRechargeCount = (int) vip.getVipRechargeCount();
			}
		}
		// A shown duty is always in order; a hidden one compares its cash with the money counted.
		if (!duty.isHideDuty()) {
			dutyState = "正常";
		} else {
			dutyState = totalCashMoney != realMoney ? "异常" : "正常";
			dutyCashShort = realMoney < totalCashMoney ? totalCashMoney - realMoney : 0;
			dutyCashLong = realMoney > totalCashMoney ? realMoney - totalCashMoney : 0;
		}
	}

	private static long cents(double money) {
		return MoneyUtils.toRoundedUnits(money) / 100;
	}

	/**
	 * Cash, card and online pays (pay types 0, 1, 6, 7, 8) one each, coupons (2, 3) merged by name;
	 * the cash (type 0) adds to the cash total.
	 */
	private void setPays(PayInfo[] items) {
		if (items == null) {
			return;
		}
		ArrayList<CloudDutyPay> list = new ArrayList<CloudDutyPay>(10);
		LinkedHashMap<String, Coupon> merged = new LinkedHashMap<String, Coupon>(32);
		for (PayInfo item : items) {
			if (item == null || item.getPayMethod() == null) {
				continue;
			}
			int type = item.getPayMethod().getRtype();
			if (type == 0) {
				totalCashMoney += cents(item.getMoney());
			}
			if (type == 0 || type == 1 || type == 6 || type == 7 || type == 8) {
				list.add(new CloudDutyPay(item));
			} else if (type == 2 || type == 3) {
				Coupon coupon = merged.get(item.getName());
				if (coupon == null) {
					merged.put(item.getName(), new Coupon(item));
				} else {
					coupon.couponCount += item.getCount();
					coupon.couponNum += item.getNum();
					coupon.amtCouponReceive += cents(item.getRealMoney());
				}
			}
		}
		pays = list.toArray(new CloudDutyPay[list.size()]);
		coupons = merged.values().toArray(new Coupon[merged.size()]);
	}

	/** The binary form: the fields in the order of the program's unnamed.DutyReport that this report has. */
	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeUTF(dutyNo);
			out.writeLong(endTime);
			out.writeLong(imprestMoney);
			out.writeUTF(memo);
			out.writeUTF(dutyName);
			out.writeLong(startTime);
			writeSaveableArray(out, pays);
			out.writeUTF(dutyTime);
			out.writeInt(dutyType);
			out.writeUTF(dutyState);
			out.writeLong(totalCashMoney);
			out.writeLong(realMoney);
			out.writeLong(dutyCashShort);
			out.writeLong(dutyCashLong);
			out.writeInt(accountEnRouteCount);
			out.writeLong(accountEnRouteMoney);
			out.writeInt(billCount);
			out.writeInt(onaccountCount);
			out.writeInt(vipRechargeCount);
			writeSaveableArray(out, coupons);
			out.writeLong(onaccountMoney);
			out.writeUTF(userId);
			out.writeLong(amtNeed);
			out.writeLong(amtReceive);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput in) {
		try {
			dutyNo = in.readUTF();
			endTime = in.readLong();
			imprestMoney = in.readLong();
			memo = in.readUTF();
			dutyName = in.readUTF();
			startTime = in.readLong();
			CloudDutyPay[] readPays = CloudDutyPay.READER.readArray(in);
			pays = readPays == null ? new CloudDutyPay[0] : readPays;
			dutyTime = in.readUTF();
			dutyType = in.readInt();
			dutyState = in.readUTF();
			totalCashMoney = in.readLong();
			realMoney = in.readLong();
			dutyCashShort = in.readLong();
			dutyCashLong = in.readLong();
			accountEnRouteCount = in.readInt();
			accountEnRouteMoney = in.readLong();
			billCount = in.readInt();
			onaccountCount = in.readInt();
			vipRechargeCount = in.readInt();
			Coupon[] readCoupons = new Coupon().readArray(in);
			coupons = readCoupons == null ? new Coupon[0] : readCoupons;
			onaccountMoney = in.readLong();
			userId = in.readUTF();
			amtNeed = in.readLong();
			amtReceive = in.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject dst) {
		dst.putString("dutyNo", dutyNo);
		dst.putLong("endTime", endTime);
		dst.putLong("imprestMoney", imprestMoney);
		dst.putString("memo", memo);
		dst.putString("dutyName", dutyName);
		dst.putLong("startTime", startTime);
		dst.put("dutyPays", pays);
		dst.putString("dutyTime", dutyTime);
		// The cloud counts duty types from 1.
		dst.putInt("dutyType", dutyType + 1);
		dst.putString("dutyState", dutyState);
		dst.putLong("totalCashMoney", totalCashMoney);
		dst.putLong("realMoney", realMoney);
		dst.putLong("dutyCashShort", dutyCashShort);
		dst.putLong("dutyCashLong", dutyCashLong);
		dst.putInt("accountEnRouteCount", accountEnRouteCount);
		dst.putLong("accountEnRouteMoney", accountEnRouteMoney);
		dst.putInt("billCount", billCount);
		dst.putInt("onaccountCount", onaccountCount);
		dst.putLong("onaccountMoney", onaccountMoney);
		dst.putInt("vipRechargeCount", vipRechargeCount);
		dst.put("dutyCoupons", coupons);
		dst.putString("userId", userId);
		dst.putLong("amtNeed", amtNeed);
		dst.putLong("amtReceive", amtReceive);
		return dst;
	}

	/** The coupons of one name paid in the duty: their type (1 voucher, 2 other), count, number and money. */
	private static class Coupon extends Saveable<Coupon> {
		private String payMethodId = "";
		private String payMethodName = "";
		private int couponType;
		private int couponCount;
		private int couponNum;
		private long amtCouponReceive;

		Coupon() {
		}

		Coupon(PayInfo pay) {
			payMethodId = String.valueOf(pay.getPayMethod().getRtype());
			payMethodName = pay.getName();
			couponType = pay.getPayMethod().getRtype() == 2 ? 1 : 2;
			couponCount = pay.getCount();
			couponNum = pay.getNum();
			amtCouponReceive = cents(pay.getRealMoney());
		}

		@Override
		public Coupon newObject() {
			return new Coupon();
		}

		@Override
		public boolean write(DataOutput out) {
			try {
				out.writeUTF(payMethodId);
				out.writeUTF(payMethodName);
				out.writeInt(couponType);
				out.writeInt(couponCount);
				out.writeInt(couponNum);
				out.writeLong(amtCouponReceive);
				return true;
			} catch (Throwable e) {
				return false;
			}
		}

		@Override
		public boolean read(DataInput in) {
			try {
				payMethodId = in.readUTF();
				payMethodName = in.readUTF();
				couponType = in.readInt();
				couponCount = in.readInt();
				couponNum = in.readInt();
				amtCouponReceive = in.readLong();
				return true;
			} catch (Throwable e) {
				return false;
			}
		}

		@Override
		public JsonObject write(JsonObject json) {
			json.putString("payMethodId", payMethodId);
			json.putString("payMethodName", payMethodName);
			json.putInt("couponType", couponType);
			json.putInt("couponCount", couponCount);
			json.putInt("couponNum", couponNum);
			json.putLong("amtCouponReceive", amtCouponReceive);
			return json;
		}
	}
}
