/*
 * Carries one priced add-on entry with an ordered count, a category, a second price and a memo,
 * and converts it to and from a binary stream and a JSON object. Both binary write methods and
 * both binary read methods use one fixed field order: id, name, price, ordered, categoryName,
 * categoryId, vipPrice, memo. The version argument is never consulted, so reader and writer must
 * agree on exactly this order. JSON conversion uses the field names as keys. Every conversion
 * swallows errors and reports them as false or a null JsonObject, and any fields assigned before
 * the error keep their new values.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 小秘书菜品加料
 * @FieldOrder=id,name,price,ordered,categoryName,categoryId,vipPrice,memo
 */
public class PhoneFoodAddition extends Saveable<PhoneFoodAddition> {
	/**
	 * Shared instance that lets callers reach newObject, newArray and the read methods without
	 * first building an object of their own.
	 */
	public static final PhoneFoodAddition READER = new PhoneFoodAddition();

	private long id = 0L;

	private String name = "";

	private float price = 0.0f;

	private int ordered = 0;

	private String categoryName = "";

	private long categoryId = 0L;
	
	private float vipPrice = 0f;

	private String memo = "";
	/**
	 * Returns false instead of throwing when any write fails; bytes written before the failure
	 * stay in the stream.
	 */
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeFloat(price);
			dout.writeInt(ordered);
			dout.writeUTF(categoryName);
			dout.writeLong(categoryId);
			dout.writeFloat(vipPrice);
			dout.writeUTF(memo);
			return true;
		} catch (Exception exp) {
		}

		return false;
	}

	/**
	 * Must consume fields in exactly the order write emits them; a short or misordered stream
	 * fails part way and leaves the earlier fields overwritten.
	 */
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			name = din.readUTF();
			price = din.readFloat();
			ordered = din.readInt();
			categoryName = din.readUTF();
			categoryId = din.readLong();
			vipPrice = din.readFloat();
			memo = din.readUTF();
			return true;
		} catch (Exception exp) {
		}

		return false;
	}

	/**
	 * The version is not consulted, so every version uses the single eight-field layout.
	 */
	public boolean read(DataInput din, int version) {
		try {
			id = din.readLong();
			name = din.readUTF();
			price = din.readFloat();
			ordered = din.readInt();
			categoryName = din.readUTF();
			categoryId = din.readLong();
			vipPrice = din.readFloat();
			memo = din.readUTF();
			return true;
		} catch (Exception exp) {
		}

		return false;
	}

	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeFloat(price);
			dout.writeInt(ordered);
			dout.writeUTF(categoryName);
			dout.writeLong(categoryId);
			dout.writeFloat(vipPrice);
			dout.writeUTF(memo);
			return true;
		} catch (Exception exp) {
		}

		return false;
	}

	/**
	 * Returns the same object passed in on success, or null if any key fails to read.
	 */
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			name = din.readUTF("name");
			price = din.readFloat("price");
			ordered = din.readInt("ordered");
			categoryName = din.readUTF("categoryName");
			categoryId = din.readLong("categoryId");
			vipPrice = din.readFloat("vipPrice");
			memo = din.readUTF("memo");
		} catch (Throwable exp) {
			din = null;
		}

		return din;
	}

	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("name", name);
			dout.put("price", price);
			dout.put("ordered", ordered);
			dout.put("categoryName", categoryName);
			dout.put("categoryId", categoryId);
			dout.put("vipPrice", vipPrice);
			dout.put("memo", memo);
		} catch (Throwable exp) {
			dout = null;
		}

		return dout;
	}

	public PhoneFoodAddition newObject() {
		return new PhoneFoodAddition();
	}

	public PhoneFoodAddition[] newArray(int size) {
		return new PhoneFoodAddition[size];
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getOrdered() {
		return ordered;
	}

	public void setOrdered(int ordered) {
		this.ordered = ordered;
	}

	public void addNum() {
		ordered++;
	}

	/**
	 * Stops at zero, so decrementing an empty count leaves it at 0 rather than going negative.
	 */
	public void decNum() {
		if (ordered > 0) {
			ordered--;
		}
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
}
