package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.px.db.Commission;

import java.io.IOException;

/**
 * The commission earned on a food or an order, with the staff member who earns it (numberId, name).
 * The program's version keeps it as unnamed.NumberedNamedItem, in the same layout.
 */
public class FoodCommission extends Commission {

	public static final FoodCommission READER = new FoodCommission();
	/** The reader the orders and foods read their commission with. */
	public static final FoodCommission FOOD_READER = READER;

	private String numberId = "";
	private String name = "";

	/** A copy of c, or null for null. */
	public static FoodCommission copy(FoodCommission c) {
		return c == null ? null : (FoodCommission) c.copy();
	}

	@Override
	public FoodCommission newObject() {
		return new FoodCommission();
	}

	@Override
	public FoodCommission[] newArray(int size) {
		return new FoodCommission[size];
	}

	@Override
	public FoodCommission readObject(DataInput din) {
		return (FoodCommission) super.readObject(din);
	}

	@Override
	public FoodCommission readObject(DataInput din, int version) {
		return (FoodCommission) super.readObject(din, version);
	}

	@Override
	public FoodCommission readCheckObject(DataInput din) throws IOException {
		return (FoodCommission) super.readCheckObject(din);
	}

	@Override
	public FoodCommission readCheckObject(DataInput din, int version) throws IOException {
		return (FoodCommission) super.readCheckObject(din, version);
	}

	@Override
	public boolean write(DataOutput dout) {
		if (super.write(dout)) {
			try {
				dout.writeUTF(numberId);
				dout.writeUTF(name);
				return true;
			} catch (Throwable e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		if (super.read(din)) {
			try {
				numberId = din.readUTF();
				name = din.readUTF();
				return true;
			} catch (Throwable e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public JsonObject write(JsonObject out) {
		super.write(out);
		out.putString("numberId", numberId);
		out.putString("name", name);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		super.read(in);
		numberId = in.readUTF("numberId");
		name = in.readUTF("name");
		return in;
	}

	public String getNumberId() {
		return numberId;
	}

	public void setNumberId(String numberId) {
		this.numberId = numberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
