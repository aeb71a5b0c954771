/*
 * One line of a timed food sheet (names, id, quantity, prices, discounts, amounts, time,
 * specification and practice) with binary read and write in two forms. The versioned pair takes a
 * format number sw and includes specification and practice only when sw is above 51, while the
 * unversioned pair always includes them. equals and hashCode use only the identifying and price
 * fields, so lines that differ only in quantity, amounts, discounts or time compare equal.
 */
package unnamed;

import java.util.ArrayList;

public class TimeFoodSheetItem extends Saveable2<TimeFoodSheetItem>
{
	public static final TimeFoodSheetItem EMPTY = new TimeFoodSheetItem();
	public String  foodTypeName = "";
	public String  foodName     = "";
	public String      foodId         = "";
	public boolean     combo          = false;
	public float       num
			= 0
			      ;
	public int
			price
			= 0
			      ;
	public int
			vipPrice
			= 0
			      ;
	/**
	 * Read through DiscountInfo.ZERO.readCheckObject and written with writeSaveable, so those
	 * helpers decide its stream form, not this class.
	 */
	public DiscountInfo discounts;
	public float
			needMony
			= 0
			      ;
	public float
			realMony
			= 0
			      ;
	public long        time           = 0;
	public String  specification = "";
	public String  practice      = "";
	/**
	 * Transient affects only Java serialization; none of the read or write methods here touch
	 * merged, so it never goes into the binary format.
	 */
	public transient boolean merged = false;

	@Override
	public TimeFoodSheetItem newObject() {
		return new TimeFoodSheetItem();
	}

	/**
	 * For sw 51 or lower, specification and practice are not read and keep whatever values the
	 * object already had, which is the empty string on a fresh object from newObject. The sw
	 * passed here must match the one the writer used, or every later field shifts.
	 */
	@Override
	public boolean read(DataReader dr, int sw) {

		try{
			foodTypeName   = dr.readUTF();
			foodName       = dr.readUTF();
			foodId         = dr.readUTF();
			combo          = dr.readBoolean();
			num            = dr.readFloat();
			price          = dr.readInt();
			vipPrice       = dr.readInt();
			discounts      = DiscountInfo.ZERO.readCheckObject(dr,sw);
			needMony       = dr.readFloat();
			realMony       = dr.readFloat();
			time           = dr.readLong();
			if (sw > 51) {
				specification   = dr.readUTF();
				practice        = dr.readUTF();
			}

			return true;
		}
		catch(Throwable e){
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 dw, int sw) {
		try{
			dw.writeUTF(foodTypeName);
			dw.writeUTF(foodName);
			dw.writeUTF(foodId);
			dw.writeBoolean(combo);
			dw.writeFloat(num);
			dw.writeInt(price);
			dw.writeInt(vipPrice);
			writeSaveable(dw,discounts,sw);
			dw.writeFloat(needMony);
			dw.writeFloat(realMony);
			dw.writeLong(time);
			// Same threshold as the versioned read; writing with sw 52 but reading with 51 would
			// leave the two strings unread in the stream.
			if (sw > 51) {
				dw.writeUTF(specification);
				dw.writeUTF(practice);
			}
			return true;
		}
		catch(Throwable e){
			return false;
		}
	}

	/**
	 * The unversioned form always carries specification and practice, so it must be paired with
	 * read(DataReader), not with the versioned read.
	 */
	@Override
	public boolean write(DataWriter2 dw) {

		try{
			dw.writeUTF(foodTypeName);
			dw.writeUTF(foodName);
			dw.writeUTF(foodId);
			dw.writeBoolean(combo);
			dw.writeFloat(num);
			dw.writeInt(price);
			dw.writeInt(vipPrice);
			writeSaveable(dw, discounts);
			dw.writeFloat(needMony);
			dw.writeFloat(realMony);
			dw.writeLong(time);
			dw.writeUTF(specification);
			dw.writeUTF(practice);
			return true;
		}
		catch(Throwable e){
			return false;
		}
	}

	@Override
	public boolean read(DataReader dr) {

		try{
			foodTypeName   = dr.readUTF();
			foodName       = dr.readUTF();
			foodId         = dr.readUTF();
			combo          = dr.readBoolean();
			num            = dr.readFloat();
			price          = dr.readInt();
			vipPrice       = dr.readInt();
			discounts      = DiscountInfo.ZERO.readCheckObject(dr);
			needMony       = dr.readFloat();
			realMony       = dr.readFloat();
			time           = dr.readLong();
			specification   = dr.readUTF();
			practice        = dr.readUTF();
			return true;
		}
		catch(Throwable e){
			return false;
		}
	}

	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String getFoodTypeName() {
		return this.foodTypeName;
	}
	public void setFoodTypeName(String foodTypeName) {
		this.foodTypeName = foodTypeName;
	}

	@Override
	public TimeFoodSheetItem[] newArray(int size)
	{
		return new TimeFoodSheetItem[size];
	}

	/**
	 * The exact class comparison means a subclass instance is never equal to a TimeFoodSheetItem.
	 * num, discounts, needMony, realMony, time and merged are ignored.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) {
			return false;
		}
		if (TimeFoodSheetItem.class != obj.getClass()) {
			return false;
		}
		TimeFoodSheetItem other = (TimeFoodSheetItem) obj;
		if (!ObjectUtils.equalsNullSafe(this.foodTypeName, other.foodTypeName)) {
			return false;
		}
		if (!ObjectUtils.equalsNullSafe(this.foodName, other.foodName)) {
			return false;
		}
		if (!ObjectUtils.equalsNullSafe(this.foodId, other.foodId)) {
			return false;
		}
		if (!ObjectUtils.equalsNullSafe(this.specification, other.specification)) {
			return false;
		}
		if (!ObjectUtils.equalsNullSafe(this.practice, other.practice)) {
			return false;
		}
		if (this.combo != other.combo) {
			return false;
		}
		if (this.price != other.price) {
			return false;
		}
		return this.vipPrice == other.vipPrice;
	}

	/**
	 * Combines the same eight fields that equals compares in a chain with multiplier 59 starting
	 * at 5, so equal items hash alike.
	 */
	@Override
	public int hashCode()
	{
		int result = 5;
		result = 59 * result + ObjectUtils2.hashOf(this.foodTypeName);
		result = 59 * result + ObjectUtils2.hashOf(this.foodName);
		result = 59 * result + ObjectUtils2.hashOf(this.foodId);
		result = 59 * result + (this.combo ? 1 : 0);
		result = 59 * result + this.price;
		result = 59 * result + this.vipPrice;
		result = 59 * result + ObjectUtils2.hashOf(this.specification);
		result = 59 * result + ObjectUtils2.hashOf(this.practice);
		return result;
	}

	public void setPrice(int price)
	{
		this.price = price;
	}

	public void setPractice(String practice)
	{
		this.practice = practice;
	}

	public void setSpecification(String specification)
	{
		this.specification = specification;
	}

	public void setFoodName(String foodName)
	{
		this.foodName = foodName;
	}

	public void setRealMony(float realMony)
	{
		this.realMony = realMony;
	}

	public void setFoodId(String foodId)
	{
		this.foodId = foodId;
	}

	public void setCombo(boolean combo)
	{
		this.combo = combo;
	}

	public void setMerged(boolean merged)
	{
		this.merged = merged;
	}

	public void setNeedMony(float needMony)
	{
		this.needMony = needMony;
	}

	public float getNeedMony()
	{
		return this.needMony;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public void setDiscounts(DiscountInfo discounts) {
		this.discounts = discounts;
	}

	@Override
	public String toString()
	{
		return "TimeFoodSheetItem{foodTypeName=" + this.foodTypeName + ", foodName=" + this.foodName + ", foodId=" +
				 this.foodId + ", combo=" + this.combo + ", num=" + this.num + ", price=" + this.price + ", vipPrice=" +
				 this.vipPrice + ", discounts=" + this.discounts + ", needMony=" + this.needMony + ", realMony=" +
				 this.realMony + ", time=" + this.time + ", specification=" + this.specification + ", practice=" +
				 this.practice + ", merged=" + this.merged + '}';
	}

	public void attachExtras(ArrayList<ThemeMapper> rs) {
	}

	public void attachExtra(ThemeMapper subPay2) {
	}

}
