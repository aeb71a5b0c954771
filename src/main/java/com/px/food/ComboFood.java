package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.calc.data.IComboFood;

/**
 * A combo of the menu: id, names, code, memo, price and member price in cents, picture, state, kind
 * (type, see IComboFood), sort order, its items, its uuid and food type, an activity price, the
 * picture address and how its price is made (priceType). The program's version keeps it as
 * unnamed.DishInfo2, in the same layout up to version 80.
 */
public class ComboFood extends Saveable<ComboFood> implements IComboFood {

	public static final ComboFood READER = new ComboFood();

	private String id = "";
	private String name = "";
	private String enName = "";
	private String code = "";
	private String memo = "";
	private int price = 0;
	private int vipPrice = 0;
	private int img = 0;
	private int spicy = 0;
	private int recommend = 0;
	private int state = 0;
	private int type = 0;
	private int priority = 0;
	private ComboFoodItem[] items;
	private long uuid = 0;
	private String foodType = "";
	private FoodActivityDetail foodActivityDetail;
	private String imgUrl = "";
	private int priceType = 0;
	/** Not saved: what the screens hang on the combo. */
	private Object tag;

	/** Depth first: the item with the given number among items and their switches; null when none has it. */
	static ComboFoodItem findItem(ComboFoodItem[] items, int itemid) {
		if (items == null || itemid < 1) {
			return null;
		}
		for (ComboFoodItem item : items) {
			if (item != null && item.getItemid() == itemid) {
				return item;
			}
		}
		for (ComboFoodItem item : items) {
			if (item != null) {
				ComboFoodItem found = findItem(item.getSwitchs(), itemid);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public ComboFood newObject() {
		return new ComboFood();
	}

	@Override
	public ComboFood[] newArray(int size) {
		return new ComboFood[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(enName);
			dout.writeUTF(code);
			dout.writeUTF(memo);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			dout.writeInt(img);
			dout.writeInt(spicy);
			dout.writeInt(recommend);
			dout.writeInt(state);
			dout.writeInt(type);
			dout.writeInt(priority);
			writeSaveableArray(dout, items);
			dout.writeLong(uuid);
			dout.writeUTF(foodType);
			writeSaveable(dout, foodActivityDetail);
			dout.writeUTF(imgUrl);
			dout.writeInt(priceType);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readUTF();
			name = din.readUTF();
			enName = din.readUTF();
			code = din.readUTF();
			memo = din.readUTF();
			price = din.readInt();
			vipPrice = din.readInt();
			img = din.readInt();
			spicy = din.readInt();
			recommend = din.readInt();
			state = din.readInt();
			type = din.readInt();
			priority = din.readInt();
			items = ComboFoodItem.READER.readArray(din);
			uuid = din.readLong();
			foodType = din.readUTF();
			foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din);
			imgUrl = din.readUTF();
			priceType = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * uuid and food type exist from version 28 on, the activity price from 45 on, the picture
	 * address from 68 on and priceType from 72 on; older combos are priced as a whole (priceType 1).
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(enName);
			dout.writeUTF(code);
			dout.writeUTF(memo);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			dout.writeInt(img);
			dout.writeInt(spicy);
			dout.writeInt(recommend);
			dout.writeInt(state);
			dout.writeInt(type);
			dout.writeInt(priority);
			writeSaveableArray(dout, items, version);
			if (version > 27) {
				dout.writeLong(uuid);
				dout.writeUTF(foodType);
			}
			if (version > 44) {
				writeSaveable(dout, foodActivityDetail, version);
			}
			if (version > 67) {
				dout.writeUTF(imgUrl);
			}
			if (version > 71) {
				dout.writeInt(priceType);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readUTF();
			name = din.readUTF();
			enName = din.readUTF();
			code = din.readUTF();
			memo = din.readUTF();
			price = din.readInt();
			vipPrice = din.readInt();
			img = din.readInt();
			spicy = din.readInt();
			recommend = din.readInt();
			state = din.readInt();
			type = din.readInt();
			priority = din.readInt();
			items = ComboFoodItem.READER.readArray(din, version);
			if (version > 27) {
				uuid = din.readLong();
				foodType = din.readUTF();
			}
			if (version > 44) {
				foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din, version);
			}
			if (version > 67) {
				imgUrl = din.readUTF();
			}
			if (version > 71) {
				priceType = din.readInt();
			} else {
				priceType = PRICE_TYPE_CONST;
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("id", id);
		out.putString("name", name);
		out.putString("enName", enName);
		out.putString("code", code);
		out.putString("memo", memo);
		out.putInt("price", price);
		out.putInt("vipPrice", vipPrice);
		out.putInt("img", img);
		out.putInt("spicy", spicy);
		out.putInt("recommend", recommend);
		out.putInt("state", state);
		out.putInt("type", type);
		out.putInt("priority", priority);
		if (items != null) {
			out.put("items", items);
		}
		out.putLong("uuid", uuid);
		out.putString("foodType", foodType);
		if (foodActivityDetail != null) {
			out.put("foodActivityDetail", foodActivityDetail);
		}
		out.putString("imgUrl", imgUrl);
		out.putInt("priceType", priceType);
		return out;
	}

	/** The combo as the client's food data gives it (unnamed.DishInfo2, the same JSON layout) in this form; null for null. */
	public static ComboFood valueOf(unnamed.DishInfo2 dishInfo) {
		if (dishInfo == null) {
			return null;
		}
		ComboFood ret = new ComboFood();
		ret.read(JsonObject.of(dishInfo.write(new JsonObject())));
		return ret;
	}

	@Override
	public JsonObject read(JsonObject in) {
		id = in.readUTF("id");
		name = in.readUTF("name");
		enName = in.readUTF("enName");
		code = in.readUTF("code");
		memo = in.readUTF("memo");
		price = in.readInt("price");
		vipPrice = in.readInt("vipPrice");
		img = in.readInt("img");
		spicy = in.readInt("spicy");
		recommend = in.readInt("recommend");
		state = in.readInt("state");
		type = in.readInt("type");
		priority = in.readInt("priority");
		items = in.readSaveableArray("items", ComboFoodItem.READER);
		uuid = in.readLong("uuid");
		foodType = in.readUTF("foodType");
		foodActivityDetail = in.readSaveable("foodActivityDetail", FoodActivityDetail.READER);
		imgUrl = in.readUTF("imgUrl");
		priceType = in.readInt("priceType");
		return in;
	}

	@Override
	public ComboFoodItem findItem(int itemid) {
		return findItem(items, itemid);
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	@Override
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Override
	public int getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}

	/** The price to sell at: the activity price while there is one. */
	public int getRealPrice() {
		return foodActivityDetail == null ? price : foodActivityDetail.getPrice();
	}

	public int getRealVipPrice() {
		return foodActivityDetail == null ? vipPrice : foodActivityDetail.getVipPrice();
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public ComboFoodItem[] getItems() {
		return items;
	}

	public void setItems(ComboFoodItem[] items) {
		this.items = items;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public String getFoodType() {
		return foodType;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public FoodActivityDetail getFoodActivityDetail() {
		return foodActivityDetail;
	}

	public void setFoodActivityDetail(FoodActivityDetail foodActivityDetail) {
		this.foodActivityDetail = foodActivityDetail;
	}

	@Override
	public int getPriceType() {
		return priceType;
	}

	public Object getTag() {
		return tag;
	}
}
