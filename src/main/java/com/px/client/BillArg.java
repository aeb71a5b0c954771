package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.VersionedSaveable;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.pay.ServiceCharge;
import com.px.vip.Vip;

/**
 * What the till sends to bill an order: the wipe, the discounts chosen (ids) and those on single
 * foods, the service charge, the pays, the member (id, password, data), the coupons, the credit
 * account, the discount reason and option bits (1 free, 4 no bill printed, 8 member paid without
 * the cloud, 0x10 pay code not fetched, 0x40 invoice printed). The program's version keeps it as
 * unnamed.OrderParams, in the same layout up to version 80.
 */
public class BillArg extends VersionedSaveable<BillArg> {

	public static final BillArg READER = new BillArg();

	private float wipe = 0;
	private Vip vip;
	private String[] discountIds;
	private SingleDiscount[] singleDiscounts;
	private ServiceCharge sc;
	private Pay[] pays;
	private String vipId = "";
	private String vipPwd = "";
	private Coupon[] coupons;
	private int option = 0;
	private String creditId = "";
	private String creditPwd = "";
	private String discountReason = "";

	@Override
	public BillArg newObject() {
		return new BillArg();
	}

	@Override
	public BillArg[] newArray(int size) {
		return new BillArg[size];
	}

	/** The credit account exists from version 18 on, coupons from 42 on, the reason from 68 on, the member data from 70 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeFloat(wipe);
			IOTool.writeStringArray(dout, discountIds);
			writeSaveableArray(dout, singleDiscounts, version);
			writeSaveableArray(dout, pays, version);
			dout.writeUTF(vipId);
			dout.writeUTF(vipPwd);
			dout.writeInt(option);
			writeSaveable(dout, sc, version);
			if (version > 17) {
				dout.writeUTF(creditId);
				dout.writeUTF(creditPwd);
			}
			if (version > 41) {
				writeSaveableArray(dout, coupons, version);
			}
			if (version > 67) {
				dout.writeUTF(discountReason);
			}
			if (version > 69) {
				writeSaveable(dout, getVip(), version);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			wipe = din.readFloat();
			discountIds = IOTool.readStringArray(din);
			singleDiscounts = SingleDiscount.READER.readArray(din, version);
			pays = Pay.READER.readArray(din, version);
			vipId = din.readUTF();
			vipPwd = din.readUTF();
			option = din.readInt();
			sc = ServiceCharge.READER.readCheckObject(din, version);
			if (version > 17) {
				creditId = din.readUTF();
				creditPwd = din.readUTF();
			}
			if (version > 41) {
				coupons = Coupon.READER.readArray(din, version);
			}
			if (version > 67) {
				discountReason = din.readUTF();
			}
			if (version > 69) {
				setVip(Vip.READER.readCheckObject(din, version));
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Takes the values of the program's version's bill argument (unnamed.OrderParams, the same JSON
	 * layout), as the pay screen holds it.
	 */
	public boolean copyData(unnamed.OrderParams billArg) {
		return billArg != null && read(JsonObject.of(billArg.write(new JsonObject()))) != null;
	}

	/** The program's version's bill argument (unnamed.OrderParams) as this one, through the same JSON layout. */
	public static BillArg of(unnamed.OrderParams billArg) {
		BillArg ret = new BillArg();
		ret.copyData(billArg);
		return ret;
	}

	/** This bill argument in the program's version's form (unnamed.OrderParams, the same JSON layout). */
	public unnamed.OrderParams toOrderParams() {
		unnamed.OrderParams ret = new unnamed.OrderParams();
		ret.read(write(new JsonObject()));
		return ret;
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putFloat("wipe", wipe);
		out.put("discountIds", discountIds);
		if (singleDiscounts != null) {
			out.put("singleDiscounts", singleDiscounts);
		}
		if (pays != null) {
			out.put("pays", pays);
		}
		out.putString("vipId", vipId);
		out.putString("vipPwd", vipPwd);
		out.putInt("option", option);
		if (sc != null) {
			out.put("sc", sc);
		}
		out.putString("creditId", creditId);
		out.putString("creditPwd", creditPwd);
		if (coupons != null) {
			out.put("coupons", coupons);
		}
		out.putString("discountReason", discountReason);
		if (getVip() != null) {
			out.put("vip", getVip());
		}
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		wipe = in.readFloat("wipe");
		discountIds = in.readStringArray("discountIds");
		singleDiscounts = in.readSaveableArray("singleDiscounts", SingleDiscount.READER);
		pays = in.readSaveableArray("pays", Pay.READER);
		vipId = in.readUTF("vipId");
		vipPwd = in.readUTF("vipPwd");
		option = in.readInt("option");
		sc = in.readSaveable("sc", ServiceCharge.READER);
		creditId = in.readUTF("creditId");
		creditPwd = in.readUTF("creditPwd");
		coupons = in.readSaveableArray("coupons", Coupon.READER);
		discountReason = in.readUTF("discountReason");
		setVip(in.readSaveable("vip", Vip.READER));
		return in;
	}

	/** The order is billed free (option bit 1). */
	public boolean isFree() {
		return (option & 1) > 0;
	}

	/** A bill is printed unless option bit 4 is set. */
	public boolean isPrintBill() {
		return (option & 4) == 0;
	}

	/** The member pays without the cloud being asked (option bit 8). */
	public boolean isUseVipNoCloud() {
		return (option & 8) > 0;
	}

	/** An invoice is to be printed (option bit 0x40). */
	public boolean isPrintInvoice() {
		return (option & 0x40) > 0;
	}

	public float getWipe() {
		return wipe;
	}

	public void setWipe(float wipe) {
		this.wipe = wipe;
	}

	public Vip getVip() {
		return vip;
	}

	public void setVip(Vip vip) {
		this.vip = vip;
	}

	public String[] getDiscountIds() {
		return discountIds;
	}

	public void setDiscountIds(String[] discountIds) {
		this.discountIds = discountIds;
	}

	public SingleDiscount[] getSingleDiscounts() {
		return singleDiscounts;
	}

	public void setSingleDiscounts(SingleDiscount[] singleDiscounts) {
		this.singleDiscounts = singleDiscounts;
	}

	public ServiceCharge getSc() {
		return sc;
	}

	public void setSc(ServiceCharge sc) {
		this.sc = sc;
	}

	public Pay[] getPays() {
		return pays;
	}

	public void setPays(Pay[] pays) {
		this.pays = pays;
	}

	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public String getVipPwd() {
		return vipPwd;
	}

	public void setVipPwd(String vipPwd) {
		this.vipPwd = vipPwd;
	}

	public Coupon[] getCoupons() {
		return coupons;
	}

	public void setCoupons(Coupon[] coupons) {
		this.coupons = coupons;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public String getCreditId() {
		return creditId;
	}

	public void setCreditId(String creditId) {
		this.creditId = creditId;
	}

	public String getCreditPwd() {
		return creditPwd;
	}

	public String getDiscountReason() {
		return discountReason;
	}
}
