/*
 * Holds one row of a time-sliced food sales sheet, with quantity and amounts kept as scaled long
 * values. It converts rows into TimeFoodSheetItem objects: num and money go through
 * MoneyTool.toFloat and discounts through LongTool.toFloat. Rows are written and read field by
 * field through the Saveable contract. equals and hashCode cover only descriptive fields and the
 * two prices, so rows for the same food at the same price compare equal, and merge folds such a
 * row's quantity, amounts, discounts and combo detail into this one.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import unnamed.ObjectUtils;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.calc.data.LongFoodDiscount;
import com.px.order.LongTool;

import java.util.ArrayList;
import java.util.List;

public class LongTimeFoodSheetItem extends Saveable<LongTimeFoodSheetItem>
{
	//下面为商品信息.
	private String foodTypeName = "";
	private String foodName = "";
	private String foodId = "";
	//商品是否是套餐.
	private boolean combo = false;
	//下面为所有数量价格信息.
	private long num = 0;
	private int price = 0;
	private int vipPrice = 0;
	/**
	 * needMony and realMony are both summed by merge; the traveler fills needMony from the order's
	 * old need amount and realMony from the value DaySheetFoodProcess.caclReal apportions.
	 */
	private long needMony = 0;
	private long realMony = 0;
	/**
	 * Null for gift items. After the first merge it points to a new object that accumulates the
	 * discounts of every merged row.
	 */
	private LongFoodDiscount discounts;
	//订单时间.
	private long time = 0;
	//商品规格.
	private String specification = "";
	//商品做法.
	private String practice = "";
	//标示这项内容是否是被合并的填充内容.
	private boolean merged = false;
	//用于单独显示套餐商品.
	private ComboItem comboItem;
	/**
	 * Filled only by merge, once a combo row carrying a comboItem is merged in; this row's own
	 * comboItem comes first. Neither this nor comboItem is serialized.
	 */
	private ArrayList<ComboItem> combos;

	public LongTimeFoodSheetItem()
	{

	}

	/**
	 * A null list yields null, not an empty list; a null entry converts to null and is skipped, so
	 * the result can be shorter than the input.
	 */
	public static ArrayList<TimeFoodSheetItem> toDoubleData(List<LongTimeFoodSheetItem> timeFoodSheetItems)
	{
		ArrayList<TimeFoodSheetItem> ret;
		if (timeFoodSheetItems == null)
			ret = null;
		else
		{
			ret = new ArrayList<>(timeFoodSheetItems.size());
			for (int i = 0; i < timeFoodSheetItems.size(); i++)
			{
				TimeFoodSheetItem data = toDoubleData(timeFoodSheetItems.get(i));
				if (data != null)
					ret.add(data);
			}
		}
		return ret;
	}

	/**
	 * Returns null for null input. Price and vipPrice pass through as ints while quantity and
	 * money are converted; comboItem and combos are handed straight to the setters.
	 */
	public static TimeFoodSheetItem toDoubleData(LongTimeFoodSheetItem timeFoodSheetItem)
	{
		TimeFoodSheetItem ret;
		if (timeFoodSheetItem == null)
			ret = null;
		else
		{
			ret = new TimeFoodSheetItem();
			ret.setFoodTypeName(timeFoodSheetItem.foodTypeName);
			ret.setFoodName(timeFoodSheetItem.foodName);
			ret.setFoodId(timeFoodSheetItem.foodId);
			ret.setCombo(timeFoodSheetItem.combo);
			ret.setNum(MoneyTool.toFloat(timeFoodSheetItem.num));
			ret.setPrice(timeFoodSheetItem.price);
			ret.setVipPrice(timeFoodSheetItem.vipPrice);
			ret.setDiscounts(LongTool.toFloat(timeFoodSheetItem.discounts));
			ret.setNeedMony(MoneyTool.toFloat(timeFoodSheetItem.needMony));
			ret.setRealMony(MoneyTool.toFloat(timeFoodSheetItem.realMony));
			ret.setTime(timeFoodSheetItem.time);
			ret.setSpecification(timeFoodSheetItem.specification);
			ret.setPractice(timeFoodSheetItem.practice);
			ret.setMerged(timeFoodSheetItem.merged);

			ret.setComboItem(timeFoodSheetItem.comboItem);
			ret.setCombos(timeFoodSheetItem.combos);

		}
		return ret;
	}

	@Override
	public LongTimeFoodSheetItem newObject()
	{
		return new LongTimeFoodSheetItem();
	}

	@Override
	public LongTimeFoodSheetItem[] newArray(int num)
	{
		return new LongTimeFoodSheetItem[num];
	}

	/**
	 * Field order here must match read exactly. merged, comboItem and combos are not written, so a
	 * reloaded row starts unmerged. Any exception is swallowed and reported as false, and the
	 * stream may already be partly written.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean succ = false;
		try
		{
			dout.writeUTF(this.foodTypeName);
			dout.writeUTF(this.foodName);
			dout.writeUTF(this.foodId);
			dout.writeBoolean(this.combo);
			dout.writeLong(this.num);
			dout.writeInt(this.price);
			dout.writeInt(this.vipPrice);
			writeSaveable(dout, this.discounts);
			dout.writeLong(this.needMony);
			dout.writeLong(this.realMony);
			dout.writeLong(this.time);
			dout.writeUTF(this.specification);
			dout.writeUTF(this.practice);
			succ = true;
		}
		catch (Throwable e)
		{
		}
		return succ;
	}

	/**
	 * Same layout as write, but the discount uses its versioned form, and specification and
	 * practice are written only when ver is above 51, so a row written for ver 51 carries neither.
	 */
	@Override
	public boolean write(DataOutput dout, int ver)
	{
		boolean succ = false;
		try
		{
			dout.writeUTF(this.foodTypeName);
			dout.writeUTF(this.foodName);
			dout.writeUTF(this.foodId);
			dout.writeBoolean(this.combo);
			dout.writeLong(this.num);
			dout.writeInt(this.price);
			dout.writeInt(this.vipPrice);
			writeSaveable(dout, this.discounts, ver);
			dout.writeLong(this.needMony);
			dout.writeLong(this.realMony);
			dout.writeLong(this.time);
			if (ver > 51)
			{
				dout.writeUTF(this.specification);
				dout.writeUTF(this.practice);
			}
			succ = true;
		}
		catch (Throwable e)
		{
		}
		return succ;
	}

	/**
	 * On any exception returns false, with the fields read before the failure already overwritten.
	 */
	@Override
	public boolean read(DataInput din)
	{
		boolean succ = false;
		try
		{
			this.foodTypeName = din.readUTF();
			this.foodName = din.readUTF();
			this.foodId = din.readUTF();
			this.combo = din.readBoolean();
			this.num = din.readLong();
			this.price = din.readInt();
			this.vipPrice = din.readInt();
			this.discounts = LongFoodDiscount.READER.readCheckObject(din);
			this.needMony = din.readLong();
			this.realMony = din.readLong();
			this.time = din.readLong();
			this.specification = din.readUTF();
			this.practice = din.readUTF();
			succ = true;
		}
		catch (Throwable e)
		{
		}
		return succ;
	}

	/**
	 * For ver 51 or lower, specification and practice are not read and keep their current values,
	 * which are empty strings on a new object.
	 */
	@Override
	public boolean read(DataInput din, int ver)
	{
		boolean succ = false;
		try
		{
			this.foodTypeName = din.readUTF();
			this.foodName = din.readUTF();
			this.foodId = din.readUTF();
			this.combo = din.readBoolean();
			this.num = din.readLong();
			this.price = din.readInt();
			this.vipPrice = din.readInt();
			this.discounts = LongFoodDiscount.READER.readCheckObject(din, ver);
			this.needMony = din.readLong();
			this.realMony = din.readLong();
			this.time = din.readLong();
			if (ver > 51)
			{
				this.specification = din.readUTF();
				this.practice = din.readUTF();
			}
			succ = true;
		}
		catch (Throwable e)
		{
		}
		return succ;
	}

	/**
	 * Shared instance used the way LongFoodDiscount.READER is used in read, as the entry point for
	 * reading objects of this type.
	 */
	public static final LongTimeFoodSheetItem READER = new LongTimeFoodSheetItem();

	public String getFoodTypeName()
	{
		return foodTypeName;
	}

	public void setFoodTypeName(String foodTypeName)
	{
		this.foodTypeName = foodTypeName;
	}

	public String getFoodName()
	{
		return foodName;
	}

	public void setFoodName(String foodName)
	{
		this.foodName = foodName;
	}

	public String getFoodId()
	{
		return foodId;
	}

	public void setFoodId(String foodId)
	{
		this.foodId = foodId;
	}

	public boolean isCombo()
	{
		return combo;
	}

	public void setCombo(boolean combo)
	{
		this.combo = combo;
	}

	public long getNum()
	{
		return num;
	}

	public void setNum(long num)
	{
		this.num = num;
	}

	public int getPrice()
	{
		return price;
	}

	public void setPrice(int price)
	{
		this.price = price;
	}

	public int getVipPrice()
	{
		return vipPrice;
	}

	public void setVipPrice(int vipPrice)
	{
		this.vipPrice = vipPrice;
	}

	public LongFoodDiscount getDiscounts()
	{
		return discounts;
	}

	public void setDiscounts(LongFoodDiscount discounts)
	{
		this.discounts = discounts;
	}

	public long getNeedMony()
	{
		return needMony;
	}

	public void setNeedMony(long needMony)
	{
		this.needMony = needMony;
	}

	public long getRealMony()
	{
		return realMony;
	}

	public void setRealMony(long realMony)
	{
		this.realMony = realMony;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public String getSpecification()
	{
		return specification;
	}

	public void setSpecification(String specification)
	{
		this.specification = specification;
	}

	public String getPractice()
	{
		return practice;
	}

	public void setPractice(String practice)
	{
		this.practice = practice;
	}

	public boolean isMerged()
	{
		return merged;
	}

	public void setMerged(boolean merged)
	{
		this.merged = merged;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("LongTimeFoodSheetItem{");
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
	 * Mixes the same fields equals compares, so equal rows hash alike; rows that differ only in
	 * quantity, amounts, discounts, time or merged get the same hash.
	 */
	@Override
	public int hashCode()
	{
		int hash = 5;
		hash = 59 * hash + ObjectUtils.hashOf(this.foodTypeName);
		hash = 59 * hash + ObjectUtils.hashOf(this.foodName);
		hash = 59 * hash + ObjectUtils.hashOf(this.foodId);
		hash = 59 * hash + (this.combo ? 1 : 0);
		hash = 59 * hash + this.price;
		hash = 59 * hash + this.vipPrice;
		hash = 59 * hash + ObjectUtils.hashOf(this.specification);
		hash = 59 * hash + ObjectUtils.hashOf(this.practice);
		return hash;
	}

	/**
	 * Uses null-safe string checks plus exact combo flag and price matches. getClass must match,
	 * so a subclass instance never equals a plain row.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean succ = false;
		if (obj != null && this.getClass() == obj.getClass())
		{
			LongTimeFoodSheetItem other = (LongTimeFoodSheetItem) obj;
			if (ObjectUtils.equalsNullSafe(this.foodTypeName, other.foodTypeName) && ObjectUtils.equalsNullSafe(this.foodName, other.foodName) && ObjectUtils.equalsNullSafe(this.foodId, other.foodId) && ObjectUtils.equalsNullSafe(this.specification, other.specification) && ObjectUtils.equalsNullSafe(this.practice, other.practice) && this.combo == other.combo && (this.price == other.price && this.vipPrice == other.vipPrice))
			{
				succ = true;
			}
		}
		return succ;
	}

	/**
	 * Adds the other row's quantity and both amounts into this row; item must not be null. For
	 * combos: if this row holds comboItem A and then merges rows carrying B and then C, combos
	 * becomes [A, B, C]. An incoming comboItem is added only when that row is a combo and its
	 * comboItem is non-null.
	 */
	public void merge(LongTimeFoodSheetItem item)
	{
		this.num += item.num;
		this.needMony += item.needMony;
		this.realMony += item.realMony;
		if (item.combo && item.comboItem != null)
		{
			if (this.combos == null)
			{
				this.combos = new ArrayList<>();
				if (this.comboItem != null)
				{
					this.combos.add(this.comboItem);
				}
			}
			this.combos.add(item.comboItem);
		}
		// Only on the first merge, the current discounts are added into a new LongFoodDiscount
		// that replaces them, so later adds do not change the object first set on this row; merged
		// then stays true.
		if (!merged)
		{
			merged = true;
			LongFoodDiscount fd = new LongFoodDiscount();
			fd.add(this.discounts);
			this.discounts = fd;
		}
		this.discounts.add(item.discounts);
	}

	public ArrayList<ComboItem> getCombos()
	{
		return combos;
	}

	public void setComboItem(ComboItem comboItem)
	{
		this.comboItem = comboItem;
	}

	public ComboItem getComboItem()
	{
		return comboItem;
	}
}
