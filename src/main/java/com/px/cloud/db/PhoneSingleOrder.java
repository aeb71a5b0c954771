/*
 * Carries one ordered dish line and moves it between binary streams and JSON objects. The plain
 * binary pair writes and reads every field in one fixed order. The versioned pair leaves out later
 * groups of fields when the version is too low, so the writer and the reader must agree on the
 * version. Every read and write catches all throwables and reports failure by returning false or
 * null instead of throwing. On write, the nested arrays go through the base class helper, and on
 * read through each element type's READER.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * One ordered dish line: id, code, name, quantity, price, remark, specification and practice text,
 * an item id, and two nested arrays. It has binary and JSON forms, and field order is the format.
 */
public class PhoneSingleOrder extends Saveable<PhoneSingleOrder> {

	/**
	 * Shared prototype instance. newObject and newArray always hand out fresh instances, never
	 * this one.
	 */
	public static final PhoneSingleOrder READER = new PhoneSingleOrder();
	private long foodId = 0;// 菜品id
	private String foodCode = "";// 菜品编码
	private String foodName = "";// 菜品名称
	private float qty = 0;// 数量
	private float price = 0;
	private String remark = "";
	private String specification = "";// 规格
	private String practice = "";// 做法
	private int itemId = 0;
	/**
	 * Starts null, like materials, and stays null until a setter or a read assigns it.
	 */
	private PhonePracrice[] methodId;
	private PhoneFoodAddition[] materials;// 配料

	@Override
	public PhoneSingleOrder newObject() {
		return new PhoneSingleOrder();
	}

	@Override
	public PhoneSingleOrder[] newArray(int size) {
		return new PhoneSingleOrder[size];
	}

	@Override
	public boolean write(DataOutput dout) {

		// Any failure returns false, and the stream may already hold part of the record.
		boolean ok = false;
		try {
			dout.writeLong(foodId);
			dout.writeUTF(foodCode);
			dout.writeUTF(foodName);
			dout.writeFloat(qty);
			dout.writeFloat(price);
			dout.writeUTF(remark);
			dout.writeUTF(specification);
			dout.writeUTF(practice);
			dout.writeInt(itemId);
			// Both arrays come last, after itemId, so read(DataInput) must consume them at this
			// same point.
			writeSaveableArray(dout,methodId);
			writeSaveableArray(dout,materials);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Fields are added in three steps by version: above 51 adds specification and practice, above
	 * 71 adds itemId, and above 79 adds both arrays. For example, version 72 writes the six
	 * leading fields, then specification, practice and itemId, but no arrays.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try {
			dout.writeLong(foodId);
			dout.writeUTF(foodCode);
			dout.writeUTF(foodName);
			dout.writeFloat(qty);
			dout.writeFloat(price);
			dout.writeUTF(remark);
			if(version > 51){
				dout.writeUTF(specification);
				dout.writeUTF(practice);
			}
			if(version > 71){
				dout.writeInt(itemId);
			}
			if(version > 79){
				writeSaveableArray(dout,methodId);
				writeSaveableArray(dout,materials);
			}
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Consumes exactly the layout of write(DataOutput). A stream written by write(DataOutput,
	 * version) with version 79 or lower has no trailing arrays, so its layout does not match this
	 * reader.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			foodId = din.readLong();
			foodCode = din.readUTF();
			foodName = din.readUTF();
			qty = din.readFloat();
			price = din.readFloat();
			remark = din.readUTF();
			specification = din.readUTF();
			practice = din.readUTF();
			itemId = din.readInt();
			methodId = PhonePracrice.READER.readArray(din);
			materials = PhoneFoodAddition.READER.readArray(din);
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * Fields that this version leaves out are not assigned, so they keep whatever the object
	 * already held, such as the field initializers on a fresh instance. The version checks must
	 * stay identical to those in write(DataOutput, int), or the stream goes out of step.
	 */
	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			foodId = din.readLong();
			foodCode = din.readUTF();
			foodName = din.readUTF();
			qty = din.readFloat();
			price = din.readFloat();
			remark = din.readUTF();
			if(version > 51){
				specification = din.readUTF();
				practice = din.readUTF();
			}
			if(version > 71){
				itemId = din.readInt();
			}
			if(version > 79){
				methodId = PhonePracrice.READER.readArray(din);
				materials = PhoneFoodAddition.READER.readArray(din);
			}
			ok = true;
		} catch (Throwable e) {
		}
		return ok;
	}

	/**
	 * On any throw, the fields assigned before the failing key keep their new values, and the
	 * method returns null in place of din.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			foodId = din.readLong("foodId");
			foodCode = din.readUTF("foodCode");
			foodName = din.readUTF("foodName");
			qty = din.readFloat("qty");
			price = din.readFloat("price");
			remark = din.readUTF("remark");
			specification = din.readUTF("specification");
			practice = din.readUTF("practice");
			itemId = din.readInt("itemId");
			methodId = din.readSaveableArray("methodId", PhonePracrice.READER);
			materials = din.readSaveableArray("materials", PhoneFoodAddition.READER);
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	/**
	 * The arrays are passed to put as they stand. A throw returns null, and dout may already hold
	 * the keys put before it.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("foodId", foodId);
			dout.put("foodCode", foodCode);
			dout.put("foodName", foodName);
			dout.put("qty", qty);
			dout.put("price", price);
			dout.put("remark", remark);
			dout.put("specification", specification);
			dout.put("practice", practice);
			dout.put("itemId", itemId);
			dout.put("methodId", methodId);
			dout.put("materials", materials);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getFoodId() {
		return foodId;
	}

	public void setFoodId(long foodId) {
		this.foodId = foodId;
	}
	public String getFoodCode() {
		return foodCode;
	}

	public void setFoodCode(String foodCode) {
		this.foodCode = foodCode;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public float getQty() {
		return qty;
	}

	public void setQty(float qty) {
		this.qty = qty;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public PhonePracrice[] getMethodId() {
		return methodId;
	}

	public void setMethodId(PhonePracrice[] methodId) {
		this.methodId = methodId;
	}

	public PhoneFoodAddition[] getMaterials() {
		return materials;
	}

	public void setMaterials(PhoneFoodAddition[] materials) {
		this.materials = materials;
	}


}
