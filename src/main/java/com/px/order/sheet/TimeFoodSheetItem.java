/*
 * Holds one food line of a time-based order sheet and moves it to and from a binary stream, in a
 * plain form or a version-aware form. A writer and reader must use the same form: the one-argument
 * versions always carry specification and practice, while the versioned ones carry them only when
 * v is above 51. If the forms or versions differ, the fields after time fall out of step. equals
 * and hashCode look only at identifying fields, so merge can fold lines for the same dish, spec
 * and price into one by summing quantity and amounts and gathering discounts and combo parts.
 * calcMoney converts the amounts, and toProgramItems copies the lines out.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import unnamed.ObjectUtils;
import com.chen.util.Saveable;
import com.px.order.FoodDiscount;

import java.util.ArrayList;
import java.util.List;

public class TimeFoodSheetItem extends Saveable<TimeFoodSheetItem> {

	/**
	 * Shared instance on which read helpers are called, in the same way FoodDiscount.READER is
	 * used in read below; being static, any state set on it is seen by every caller.
	 */
	public static final TimeFoodSheetItem READER = new TimeFoodSheetItem();
	/** 食物类型名称*/
	private String foodTypeName = "";
	/** 食物名称 */
	private String foodName = "";
	/** 食物Id */
	private String foodId = "";
	/** 是否套餐*/
	private boolean combo = false;
	/** 数量*/
	private float num = 0;
	/** 食物原价*/
	private int price = 0;
	/** 食物会员价*/
	private int vipPrice = 0;
	/** 打折详情*/
	private FoodDiscount discounts;
	/** 需要支付的原价格*/
	private float needMony = 0;
	/** 需要实际支付的*/
	private float realMony = 0;
	/** 时间*/
	private long time = 0;
	/** 规格 */
	private String specification = "";
	/** 做法 */
	private String practice = "";

	public TimeFoodSheetItem newObject() {
		return new TimeFoodSheetItem();
	}

	public TimeFoodSheetItem[] newArray(int len) {
		return new TimeFoodSheetItem[len];
	}

	/** 是否经过合并的数据 */
	private boolean merged = false;
	/**
	 * Combo parts gathered by merge; stays null until a combo line carrying a comboItem is merged
	 * in. This list, comboItem and merged are never written by write, so they are lost after a
	 * round trip through the stream.
	 */
	private ArrayList<ComboItem> combos;
	private ComboItem comboItem;
	
	/**
	 * Writes every persisted field in a fixed order that read(DataInput) consumes in the same
	 * order. Any Throwable is swallowed and gives false, possibly after part of the item has
	 * already gone to the stream.
	 */
	public boolean write(DataOutput dout) {
		boolean isSuccess = false;
		try {
			dout.writeUTF(foodTypeName);
			dout.writeUTF(foodName);
			dout.writeUTF(foodId);
			dout.writeBoolean(combo);
			dout.writeFloat(num);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			// Discounts go through the base helper, and read gets them back with readCheckObject;
			// these two calls must stay paired.
			this.writeSaveable(dout, discounts);
			dout.writeFloat(needMony);
			dout.writeFloat(realMony);
			dout.writeLong(time);
			dout.writeUTF(specification);
			dout.writeUTF(practice);
			isSuccess = true;
		} catch (Throwable e) {

		}
		return isSuccess;
	}

	/**
	 * Same layout as write(DataOutput), except that v is passed on to the discount writer and
	 * decides whether the last two strings are written.
	 */
	public boolean write(DataOutput dout, int v) {
		boolean isSuccess = false;
		try {
			dout.writeUTF(foodTypeName);
			dout.writeUTF(foodName);
			dout.writeUTF(foodId);
			dout.writeBoolean(combo);
			dout.writeFloat(num);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			this.writeSaveable(dout, discounts,v);
			dout.writeFloat(needMony);
			dout.writeFloat(realMony);
			dout.writeLong(time);
			// Example: with v = 51 the item ends after time, and with v = 52 specification and
			// practice follow; read(din, v) must be given the same v.
			if(v>51){
					dout.writeUTF(specification);
					dout.writeUTF(practice);
			}
			isSuccess = true;
		} catch (Throwable e) {

		}
		return isSuccess;
	}

	/**
	 * Mirror of write(DataOutput) that reads fields in exactly the written order. On failure it
	 * returns false, and the fields read before the error keep their new values.
	 */
	public boolean read(DataInput din) {
		boolean isSuccess = false;
		try {
			foodTypeName = din.readUTF();
			foodName = din.readUTF();
			foodId = din.readUTF();
			combo = din.readBoolean();
			num = din.readFloat();
			price = din.readInt();
			vipPrice = din.readInt();
			discounts = FoodDiscount.READER.readCheckObject(din);
			needMony = din.readFloat();
			realMony = din.readFloat();
			time = din.readLong();
			specification = din.readUTF();
			practice = din.readUTF();
			isSuccess = true;
		} catch (Throwable e) {
		}
		return isSuccess;
	}

	/**
	 * Versioned mirror of write(dout, v); the discount reader also receives v.
	 */
	public boolean read(DataInput din, int v) {
		boolean isSuccess = false;
		try {
			foodTypeName = din.readUTF();
			foodName = din.readUTF();
			foodId = din.readUTF();
			combo = din.readBoolean();
			num = din.readFloat();
			price = din.readInt();
			vipPrice = din.readInt();
			discounts = FoodDiscount.READER.readCheckObject(din,v);
			needMony = din.readFloat();
			realMony = din.readFloat();
			time = din.readLong();
			// For v of 51 or less the two strings are not in the stream and keep their current
			// values, which are empty strings on a fresh object.
			if(v>51){
						specification = din.readUTF();
						practice = din.readUTF();
			}
			isSuccess = true;
		} catch (Throwable e) {
		}
		return isSuccess;
	}
	
	
	public String getFoodTypeName() {
		return foodTypeName;
	}

	public void setFoodTypeName(String foodTypeName) {
		this.foodTypeName = foodTypeName;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public boolean isCombo() {
		return combo;
	}

	public void setCombo(boolean combo) {
		this.combo = combo;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}

	
	public FoodDiscount getDiscounts() {
		return discounts;
	}

	public void setDiscounts(FoodDiscount discounts) {
		this.discounts = discounts;
	}

	public float getNeedMony() {
		return needMony;
	}

	public void setNeedMony(float needMony) {
		this.needMony = needMony;
	}

	public float getRealMony() {
		return realMony;
	}

	public void setRealMony(float realMony) {
		this.realMony = realMony;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getPractice() {
		return practice;
	}

	public void setPractice(String practice) {
		this.practice = practice;
	}
	
	
	public boolean isMerged() {
		return merged;
	}

	public void setMerged(boolean merged) {
		this.merged = merged;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("TimeFoodSheetItem{");
		sb.append("foodTypeName=").append(foodTypeName);
		sb.append(", foodName=").append(foodName);
		sb.append(", foodId=").append(foodId);
		sb.append(", combo=").append(combo);
		sb.append(", num=").append(num);
		sb.append(", price=").append(price);
		sb.append(", vipPrice=").append(vipPrice);
		sb.append(", discounts=").append(discounts);
		sb.append(", needMony=").append(needMony);
		sb.append(", realMony=").append(realMony);
		sb.append(", time=").append(time);
		sb.append(", specification=").append(specification);
		sb.append(", practice=").append(practice);
		sb.append(", merged=").append(merged);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Mixes the same eight fields that equals compares, starting from 295 and multiplying by 59
	 * before each field after the first, so equal items always hash alike. Quantity, amounts, time
	 * and discounts are left out, so items that differ only in those also hash alike.
	 */
	public int hashCode() {
		int prime = 59;
		int result = 295;
		result = ObjectUtils.hashOf(foodTypeName) + result;
		result = ObjectUtils.hashOf(foodName) + result * prime;
		result = ObjectUtils.hashOf(foodId) + result * prime;
		result = (combo ? 1 : 0) + result * prime;
		result = price + result * prime;
		result = vipPrice + result * prime;
		result = ObjectUtils.hashOf(specification) + result * prime;
		result = ObjectUtils.hashOf(practice) + result * prime;
		return result;
	}
	
    /**
     * Two items are equal when class, type name, name, id, specification, practice, combo flag and
     * both prices match; quantity, amounts, time, discounts and merge state are ignored.
     */
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null && this.getClass() == obj.getClass()) {
        	TimeFoodSheetItem other = (TimeFoodSheetItem) obj;
            equals = ObjectUtils.equalsNullSafe(foodTypeName, other.foodTypeName) 
            		&& ObjectUtils.equalsNullSafe(foodName, other.foodName)
                    && ObjectUtils.equalsNullSafe(foodId, other.foodId)
                    	&& ObjectUtils.equalsNullSafe(specification, other.specification)
                    		&& ObjectUtils.equalsNullSafe(practice, other.practice)
                    && combo == other.combo
                    && price == other.price
                    && vipPrice == other.vipPrice;
        }
        return equals;
    }
	/**
	 * Adds other's quantity and both amounts into this item, then collects other's combo part and
	 * discounts into this item.
	 */
	public void merge(TimeFoodSheetItem other) {
		num += other.num;
		needMony += other.needMony;
		realMony += other.realMony;
		//如果是套餐则
		if(other.combo && other.comboItem != null) {
			if(combos == null) {
				combos = new ArrayList<>();
				if(comboItem!=null)
					combos.add(this.comboItem);
			}
			combos.add(other.comboItem);
		}
	
		// On the first merge the current discounts are wrapped in a new FoodDiscount, so later
		// additions go into that new object instead of the one that was read or set. merged then
		// stays true, so the wrapping happens once.
		if (!merged) {
			merged = true;
			FoodDiscount fd = new FoodDiscount();
			fd.add(this.discounts);
			this.discounts = fd;
		}
		this.discounts.add(other.discounts);
	}
	
	/**
	 * Runs quantity, the discount details and the two amounts through the sheet's tranMoney and
	 * stores the results back. Calling it twice applies that conversion twice.
	 */
	public void calcMoney(SheetSet ss) {
		this.num = ss.tranMoney(this.num);
		if (this.discounts != null) {
			this.discounts.calcMoney(ss);
		}
		this.needMony = ss.tranMoney(this.needMony);
		this.realMony = ss.tranMoney(this.realMony);
	}

	public ArrayList<ComboItem> getCombos() {
		return combos;
	}

	public void setComboItem(ComboItem comboItem) {
		this.comboItem = comboItem;
	}

	public ComboItem getComboItem() {
		return comboItem;
	}

	public void setCombos(ArrayList<ComboItem> combos) {
		this.combos = combos;
	}

	/**
	 * These lines as the program's time food sheet keeps them (unnamed.TimeFoodSheetItem, the
	 * same fields in the same layout); the combo filter parts stay here. Null gives null.
	 */
	public static ArrayList<unnamed.TimeFoodSheetItem> toProgramItems(List<TimeFoodSheetItem> items) {
		if (items == null) {
			return null;
		}
		ArrayList<unnamed.TimeFoodSheetItem> ret = new ArrayList<>(items.size());
		for (TimeFoodSheetItem item : items) {
			unnamed.TimeFoodSheetItem data = new unnamed.TimeFoodSheetItem();
			data.foodTypeName = item.foodTypeName;
			data.foodName = item.foodName;
			data.foodId = item.foodId;
			data.combo = item.combo;
			data.num = item.num;
			data.price = item.price;
			data.vipPrice = item.vipPrice;
			// Discounts are converted with toDiscountInfo; a null discount stays null.
			data.discounts = item.discounts == null ? null : item.discounts.toDiscountInfo();
			data.needMony = item.needMony;
			data.realMony = item.realMony;
			data.time = item.time;
			data.specification = item.specification;
			data.practice = item.practice;
			data.merged = item.merged;
			ret.add(data);
		}
		return ret;
	}
}
