/*
 * Holds one discount rule, made of an id and three integer amounts, and converts it to and from a
 * binary stream and a JSON object through the Saveable hooks. The binary write and read methods
 * use one field order: id, then topPrice, minusPrice and price. The versioned variants ignore
 * their version, so any read can consume what any write produced. Errors are swallowed: the binary
 * methods return false and the JSON methods return null.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class Preferential extends Saveable<Preferential> {

	/**
	 * Shared instance; it carries field values like any other object, so reading into it changes
	 * state seen by every user of READER.
	 */
	public static final Preferential READER = new Preferential();

	private String id = "";
	private int topPrice;				//限定总金额
	private int minusPrice;			//减去金额
	private int price;				//应减金额

	@Override
	public Preferential newObject() {
		return new Preferential();
	}

	@Override
	public Preferential[] newArray(int size) {
		return new Preferential[size];
	}

	/**
	 * The field order here must match read: UTF id, then topPrice, minusPrice and price as ints.
	 * An exception partway through leaves the fields before it already written to dout.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeUTF(id);
			dout.writeInt(topPrice);
			dout.writeInt(minusPrice);
			dout.writeInt(price);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try {
			dout.writeUTF(id);
			dout.writeInt(topPrice);
			dout.writeInt(minusPrice);
			dout.writeInt(price);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Consumes write's order. On failure the fields read so far keep their new values, the rest
	 * keep their old ones, and false is returned.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			id = din.readUTF();
			topPrice = din.readInt();
			minusPrice = din.readInt();
			price = din.readInt();
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			id = din.readUTF();
			topPrice = din.readInt();
			minusPrice = din.readInt();
			price = din.readInt();
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Returns the same JsonObject on success and null if any key read throws; fields assigned
	 * before the failing key stay changed.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readUTF("id");
			topPrice = din.readInt("topPrice");
			minusPrice = din.readInt("minusPrice");
			price = din.readInt("price");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("topPrice", topPrice);
			dout.put("minusPrice", minusPrice);
			dout.put("price", price);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTopPrice() {
		return topPrice;
	}

	public void setTopPrice(int topPrice) {
		this.topPrice = topPrice;
	}

	public int getMinusPrice() {
		return minusPrice;
	}

	public void setMinusPrice(int minusPrice) {
		this.minusPrice = minusPrice;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
