package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.px.calc.data.IComboFoodItem;
import com.px.db.Commodity;

/**
 * One item of a combo: the food (foodInfo), its count (num, in hundredths), price and member price,
 * option bits (4: pick several of the switches), its number in the combo (itemid), the foods it can
 * be switched for (switchs), specification, practices, group and the extra price over the first
 * choice. The program's version keeps it as unnamed.FoodItem8, in the same layout.
 */
public class ComboFoodItem extends Saveable<ComboFoodItem> implements IComboFoodItem {

	public static final ComboFoodItem READER = new ComboFoodItem();

	private ComboFoodItem[] switchs;
	private int num = 0;
	private int price = 0;
	private int vipPrice = 0;
	private int option = 0;
	private final Commodity foodInfo = new Commodity();
	private int itemid = 0;
	private String specification = "";
	private String[] practices;
	private String groupName = "";
	private int addPrice = 0;
	private long id = 0;

	@Override
	public ComboFoodItem newObject() {
		return new ComboFoodItem();
	}

	@Override
	public ComboFoodItem[] newArray(int size) {
		return new ComboFoodItem[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(num);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			dout.writeInt(option);
			foodInfo.write(dout);
			writeSaveableArray(dout, switchs);
			dout.writeInt(itemid);
			dout.writeUTF(specification);
			IOTool.writeStringArray(dout, practices);
			dout.writeUTF(groupName);
			dout.writeInt(addPrice);
			dout.writeLong(id);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			num = din.readInt();
			price = din.readInt();
			vipPrice = din.readInt();
			option = din.readInt();
			if (!foodInfo.read(din)) {
				return false;
			}
			switchs = READER.readArray(din);
			itemid = din.readInt();
			specification = din.readUTF();
			practices = IOTool.readStringArray(din);
			groupName = din.readUTF();
			addPrice = din.readInt();
			id = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Up to version 25 the food is only its id; the switches exist from version 21 on, the item
	 * number from 26 on, specification and practices from 71 on, group, extra price and id from 72 on.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeInt(num);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			dout.writeInt(option);
			if (version > 25) {
				foodInfo.write(dout, version);
			} else {
				IOTool.writeStringArray(dout, new String[]{foodInfo.getId()});
			}
			if (version > 20) {
				writeSaveableArray(dout, switchs, version);
			}
			if (version > 25) {
				dout.writeInt(itemid);
			}
			if (version > 70) {
				dout.writeUTF(specification);
				IOTool.writeStringArray(dout, practices);
			}
			if (version > 71) {
				dout.writeUTF(groupName);
				dout.writeInt(addPrice);
				dout.writeLong(id);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			num = din.readInt();
			price = din.readInt();
			vipPrice = din.readInt();
			option = din.readInt();
			if (version > 25) {
				if (!foodInfo.read(din, version)) {
					return false;
				}
			} else {
				String[] ids = IOTool.readStringArray(din);
				if (ids != null && ids.length > 0) {
					foodInfo.setId(ids[0]);
				}
			}
			if (version > 20) {
				switchs = READER.readArray(din, version);
			}
			if (version > 25) {
				itemid = din.readInt();
			}
			if (version > 70) {
				specification = din.readUTF();
				practices = IOTool.readStringArray(din);
			}
			if (version > 71) {
				groupName = din.readUTF();
				addPrice = din.readInt();
				id = din.readLong();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putInt("num", num);
		out.putInt("price", price);
		out.putInt("vipPrice", vipPrice);
		out.putInt("option", option);
		out.put("foodInfo", foodInfo);
		if (switchs != null) {
			out.put("switchs", switchs);
		}
		out.putInt("itemid", itemid);
		out.putString("specification", specification);
		out.put("practices", practices);
		out.putString("groupName", groupName);
		out.putInt("addPrice", addPrice);
		out.putLong("id", id);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		num = in.readInt("num");
		price = in.readInt("price");
		vipPrice = in.readInt("vipPrice");
		option = in.readInt("option");
		in.readSaveableNotNull("foodInfo", foodInfo);
		switchs = in.readSaveableArray("switchs", READER);
		itemid = in.readInt("itemid");
		specification = in.readUTF("specification");
		practices = in.readStringArray("practices");
		groupName = in.readUTF("groupName");
		addPrice = in.readInt("addPrice");
		id = in.readLong("id");
		return in;
	}

	/** This item or, depth first, the switch with the given item number; null when none has it. */
	@Override
	public ComboFoodItem findItem(int itemid) {
		if (this.itemid == itemid) {
			return this;
		}
		return ComboFood.findItem(switchs, itemid);
	}

	@Override
	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	/** Several of the switches may be picked (option bit 4). */
	@Override
	public boolean isMulti() {
		return (option & 4) > 0;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public int getNum() {
		return num;
	}

	@Override
	public int getAddPrice() {
		return addPrice;
	}

	@Override
	public ComboFoodItem[] getSwitchs() {
		return switchs;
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

	public Commodity getFoodInfo() {
		return foodInfo;
	}

	/**
	 * The item's money: num times the price of food's specification named as this item's (the
	 * food's own price when none has that name), or num times foodInfo's price without a food; as
	 * unnamed.FoodItem8.computePrice gives it. For example, price 1200 and num 3 give 3600.
	 */
	public long getItemMoney(Food food) {
		if (food == null) {
			return (long) num * foodInfo.getPrice();
		}
		int price = food.getPrice();
		FoodSpecification[] specifications = food.getSpecifications();
		if (specifications != null) {
			for (FoodSpecification sp : specifications) {
				if (sp != null && sp.getName().equals(specification)) {
					price = sp.getPrice();
					break;
				}
			}
		}
		return (long) price * num;
	}

	public String getGroupName() {
		return groupName;
	}
}
