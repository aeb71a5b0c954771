package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * One specification (规格) of a food: id, name, price and member price in cents, its option bits
 * (bit 1: an activity price still applies) and whether it is the default one. The program's version
 * keeps it as unnamed.PriceOption.
 */
public class FoodSpecification extends Saveable<FoodSpecification> {

	public static final FoodSpecification READER = new FoodSpecification();

	private int id = 0;
	private String name = "";
	private int price = 0;
	private int vipPrice = 0;
	private int option = 0;
	private boolean defaultSpec = false;

	@Override
	public FoodSpecification newObject() {
		return new FoodSpecification();
	}

	@Override
	public FoodSpecification[] newArray(int size) {
		return new FoodSpecification[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(id);
			dout.writeUTF(name);
			dout.writeInt(price);
			dout.writeInt(vipPrice);
			dout.writeInt(option);
			dout.writeBoolean(defaultSpec);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readInt();
			name = din.readUTF();
			price = din.readInt();
			vipPrice = din.readInt();
			option = din.readInt();
			defaultSpec = din.readBoolean();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putInt("id", id);
		out.putString("name", name);
		out.putInt("price", price);
		out.putInt("vipPrice", vipPrice);
		out.putInt("option", option);
		out.putBoolean("isDefault", defaultSpec);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		id = in.readInt("id");
		name = in.readUTF("name");
		price = in.readInt("price");
		vipPrice = in.readInt("vipPrice");
		option = in.readInt("option");
		defaultSpec = in.readBoolean("isDefault");
		return in;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public boolean isDefault() {
		return defaultSpec;
	}

	public void setDefault(boolean defaultSpec) {
		this.defaultSpec = defaultSpec;
	}
}
