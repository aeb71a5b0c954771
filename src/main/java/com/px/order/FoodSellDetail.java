package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.VersionedSaveable;

/**
 * What one food sold in a span of time: id, name, type and category, count, price, the money due
 * and received, discounts, gifts, free and credit amounts, and the part of it sold inside combos.
 * The float counterpart of LongFoodSellDetail; the program's version keeps it as unnamed.FoodItem2,
 * in the same layout up to version 80.
 */
public class FoodSellDetail extends VersionedSaveable<FoodSellDetail> {

	public static final FoodSellDetail READER = new FoodSellDetail();

	private String foodId = "";
	private String foodName = "";
	private String foodType = "";
	private String foodCategoryName = "";
	private float num;
	private float price;
	private float need;
	private float real;
	private float discount;
	private float gift;
	private float free;
	private float credit;
	private final FoodDiscount discounts = new FoodDiscount();
	private float comboNum;
	private float comboNeed;
	private float comboReal;

	@Override
	public FoodSellDetail newObject() {
		return new FoodSellDetail();
	}

	@Override
	public FoodSellDetail[] newArray(int size) {
		return new FoodSellDetail[size];
	}

	/**
	 * The category exists from version 71 on; versions 2 to 17 keep the discount parts as floats
	 * before free and credit, later ones as an object after them, the combo part from 20 on.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(foodId);
			dout.writeUTF(foodName);
			dout.writeUTF(foodType);
			if (version > 70) {
				dout.writeUTF(foodCategoryName);
			}
			dout.writeFloat(num);
			dout.writeFloat(price);
			dout.writeFloat(need);
			dout.writeFloat(real);
			dout.writeFloat(discount);
			dout.writeFloat(gift);
			if (version > 1) {
				if (version < 18) {
					dout.writeFloat(discounts.vipDiscount);
					dout.writeFloat(discounts.partDiscount);
					dout.writeFloat(discounts.fullDiscount);
					dout.writeFloat(discounts.singleDiscount);
					if (version > 16) {
						dout.writeFloat(discounts.comboDiscount);
					}
				}
				dout.writeFloat(free);
				dout.writeFloat(credit);
			}
			if (version > 17) {
				writeSaveable(dout, discounts, version);
				if (version > 19) {
					dout.writeFloat(comboNum);
					dout.writeFloat(comboNeed);
					dout.writeFloat(comboReal);
				}
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			foodId = din.readUTF();
			foodName = din.readUTF();
			foodType = din.readUTF();
			if (version > 70) {
				foodCategoryName = din.readUTF();
			}
			num = din.readFloat();
			price = din.readFloat();
			need = din.readFloat();
			real = din.readFloat();
			discount = din.readFloat();
			gift = din.readFloat();
			if (version > 1) {
				if (version < 18) {
					discounts.vipDiscount = din.readFloat();
					discounts.partDiscount = din.readFloat();
					discounts.fullDiscount = din.readFloat();
					discounts.singleDiscount = din.readFloat();
					if (version > 16) {
						discounts.comboDiscount = din.readFloat();
					}
				}
				free = din.readFloat();
				credit = din.readFloat();
			}
			if (version > 17) {
				if (din.readByte() == 1) {
					discounts.read(din, version);
				}
				if (version > 19) {
					comboNum = din.readFloat();
					comboNeed = din.readFloat();
					comboReal = din.readFloat();
				}
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void addNum(float num, boolean isCombo) {
		this.num += num;
		if (isCombo) {
			this.comboNum += num;
		}
	}

	public void addNeed(float money, boolean isCombo) {
		this.need += money;
		if (isCombo) {
			this.comboNeed += money;
		}
	}

	public void addReal(float money, boolean isCombo) {
		this.real += money;
		if (isCombo) {
			this.comboReal += money;
		}
	}

	public void addGift(float money) {
		this.gift += money;
	}

	public void addDiscount(float money) {
		this.discount += money;
	}

	public void addCredit(float money) {
		this.credit += money;
	}

	public void addFree(float money) {
		this.free += money;
	}

	public FoodDiscount getDiscounts() {
		return discounts;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public void setFoodCategoryName(String foodCategoryName) {
		this.foodCategoryName = foodCategoryName;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getNeed() {
		return need;
	}

	public void setNeed(float need) {
		this.need = need;
	}

	public float getReal() {
		return real;
	}

	public void setReal(float real) {
		this.real = real;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getGift() {
		return gift;
	}

	public void setGift(float gift) {
		this.gift = gift;
	}

	public float getFree() {
		return free;
	}

	public void setFree(float free) {
		this.free = free;
	}

	public float getCredit() {
		return credit;
	}

	public void setCredit(float credit) {
		this.credit = credit;
	}

	public void setComboNum(float comboNum) {
		this.comboNum = comboNum;
	}

	public void setComboNeed(float comboNeed) {
		this.comboNeed = comboNeed;
	}

	public void setComboReal(float comboReal) {
		this.comboReal = comboReal;
	}
}
