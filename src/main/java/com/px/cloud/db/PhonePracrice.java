/*
 * Carries one text entry with a numeric id and a category, and converts it to and from a binary
 * stream and a JSON object. The binary layout is fixed: id as a 4-byte int, then practice,
 * categoryName and categoryId. The version argument is ignored. Failures are swallowed and
 * reported as false or a null JsonObject, and fields read before the failure are already
 * overwritten.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 小秘书做法配置
 * @FieldOrder=id,practice,categoryName,categoryId
 */
public class PhonePracrice extends Saveable<PhonePracrice> {
	/**
	 * Shared instance for reaching newObject, newArray and the read methods without an existing
	 * object.
	 */
	public static final PhonePracrice READER = new PhonePracrice();

	private int id = 0;

	private String practice = "";

	private String categoryName = "";

	private long categoryId = 0L;

	/**
	 * id is written as an int here, so readers must use readInt rather than readLong for it.
	 */
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(id);
			dout.writeUTF(practice);
			dout.writeUTF(categoryName);
			dout.writeLong(categoryId);
			return true;
		} catch (Exception exp) {
		}

		return false;
	}

	public boolean read(DataInput din) {
		try {
			id = din.readInt();
			practice = din.readUTF();
			categoryName = din.readUTF();
			categoryId = din.readLong();
			return true;
		} catch (Exception exp) {
		}

		return false;
	}

	/**
	 * Ignores the version; every version uses the same four-field layout.
	 */
	public boolean read(DataInput din, int version) {
		try {
			id = din.readInt();
			practice = din.readUTF();
			categoryName = din.readUTF();
			categoryId = din.readLong();
			return true;
		} catch (Exception exp) {
		}

		return false;
	}

	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeInt(id);
			dout.writeUTF(practice);
			dout.writeUTF(categoryName);
			dout.writeLong(categoryId);
			return true;
		} catch (Exception exp) {
		}

		return false;
	}

	/**
	 * Returns null if any key fails to read, otherwise the object that was passed in.
	 */
	public JsonObject read(JsonObject din) {
		try {
			id = din.readInt("id");
			practice = din.readUTF("practice");
			categoryName = din.readUTF("categoryName");
			categoryId = din.readLong("categoryId");
		} catch (Throwable exp) {
			din = null;
		}

		return din;
	}

	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("practice", practice);
			dout.put("categoryName", categoryName);
			dout.put("categoryId", categoryId);
		} catch (Throwable exp) {
			dout = null;
		}

		return dout;
	}

	public PhonePracrice newObject() {
		return new PhonePracrice();
	}

	public PhonePracrice[] newArray(int size) {
		return new PhonePracrice[size];
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPractice() {
		return practice;
	}

	public void setPractice(String practice) {
		this.practice = practice;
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
