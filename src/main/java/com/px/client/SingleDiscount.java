package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.VersionedSaveable;

/**
 * A discount given on one ordered food (detailId): a rate in percent, or with isPrice a new price
 * in cents, the reason, and the merged line it belongs to. The program's version keeps it as
 * unnamed.DiscountDetail, in the same layout up to version 80.
 */
public class SingleDiscount extends VersionedSaveable<SingleDiscount> {

	public static final SingleDiscount READER = new SingleDiscount();

	private String detailId = "";
	private int discount = 0;
	private int price = 0;
	private boolean isPrice = false;
	private String discountReason = "";
	private String mergerId = "";

	public SingleDiscount() {
	}

	public SingleDiscount(String detailId, int discount, String discountReason) {
		this.detailId = detailId;
		this.discount = discount;
		this.discountReason = discountReason;
	}

	public SingleDiscount(String detailId, int discount, String discountReason, String mergerId) {
		this(detailId, discount, discountReason);
		this.mergerId = mergerId;
	}

	@Override
	public SingleDiscount newObject() {
		return new SingleDiscount();
	}

	@Override
	public SingleDiscount[] newArray(int size) {
		return new SingleDiscount[size];
	}

	/** price and isPrice exist from version 62 on, the reason from 68 on, the merged line from 72 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(detailId);
			dout.writeInt(discount);
			if (version > 61) {
				dout.writeInt(price);
				dout.writeBoolean(isPrice);
			}
			if (version > 67) {
				dout.writeUTF(discountReason);
			}
			if (version > 71) {
				dout.writeUTF(mergerId);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			detailId = din.readUTF();
			discount = din.readInt();
			if (version > 61) {
				price = din.readInt();
				isPrice = din.readBoolean();
			}
			if (version > 67) {
				discountReason = din.readUTF();
			}
			if (version > 71) {
				mergerId = din.readUTF();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("detailId", detailId);
		out.putInt("discount", discount);
		out.putInt("price", price);
		out.putBoolean("isPrice", isPrice);
		out.putString("discountReason", discountReason);
		out.putString("mergerId", mergerId);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		detailId = in.readUTF("detailId");
		discount = in.readInt("discount");
		price = in.readInt("price");
		isPrice = in.readBoolean("isPrice");
		discountReason = in.readUTF("discountReason");
		mergerId = in.readUTF("mergerId");
		return in;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public boolean isIsPrice() {
		return isPrice;
	}

	public void setIsPrice(boolean isPrice) {
		this.isPrice = isPrice;
	}

	public String getDiscountReason() {
		return discountReason;
	}

	public void setDiscountReason(String discountReason) {
		this.discountReason = discountReason;
	}

	public String getMergerId() {
		return mergerId;
	}
}
