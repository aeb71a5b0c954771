/*
 * Holds an order's id, type, maximum money, number id, money-only flag, name and phone, with
 * accessors and two serialization routes: a binary DataReader and DataWriter2 pair and a
 * JsonObject2 pair. Every read and write catches any Throwable. The binary forms then return false
 * and the JSON forms return null. Fields already read before a failure keep their new values.
 */
package unnamed;

public class OrderInfo2 extends Saveable2<OrderInfo2> {
	/**
	 * Built through the public constructor, so its strings are empty and its numbers and flag are
	 * zero or false.
	 */
	public static final OrderInfo2 DEFAULT = new OrderInfo2();
	/**
	 * Strings start empty, not null, so a fresh instance serializes without null strings.
	 */
	public OrderInfo2() {
		this.orderId = "";
		this.type = 0;
		this.maxMoney = 0.0;
		this.numberId = "";
		this.getMoneyOnly = false;
		this.name = "";
		this.phone = "";
	}
	@Override
	public OrderInfo2 newObject() {
		return new OrderInfo2();
	}
	public String getNumberId() {
		return this.numberId;
	}
	public void setOrderId(String name) {
		this.orderId = name;
	}
	public void setPhone(String id) {
		this.phone = id;
	}
	public void setNumberId(String numberId) {
		this.numberId = numberId;
	}
	public String getOrderId() {
		return this.orderId;
	}

	public void setName(String id) {
		this.name = id;
	}
	public String getPhone() {
		return this.phone;
	}

	public String getName() {
		return this.name;
	}
	public int getType() {
		return this.type;
	}
	public boolean isGetMoneyOnly() {
		return this.getMoneyOnly;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setGetMoneyOnly(boolean getMoneyOnly) {
		this.getMoneyOnly = getMoneyOnly;
	}
	/**
	 * Field order must match write(DataWriter2): orderId, type, maxMoney, numberId, getMoneyOnly,
	 * name, phone. Any failure returns false, and fields read before it keep their new values.
	 */
	@Override
	public boolean read(DataReader input) {
		try {
			this.orderId = input.readUTF();
			this.type = input.readInt();
			this.maxMoney = input.readDouble();
			this.numberId = input.readUTF();
			this.getMoneyOnly = input.readBoolean();
			this.name = input.readUTF();
			this.phone = input.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	/**
	 * Returns false on any failure, but values written before the failure stay in the output, so a
	 * reader of that stream sees a partial record.
	 */
	@Override
	public boolean write(DataWriter2 output) {
		try {
			output.writeUTF(this.orderId);
			output.writeInt(this.type);
			output.writeDouble(this.maxMoney);
			output.writeUTF(this.numberId);
			output.writeBoolean(this.getMoneyOnly);
			output.writeUTF(this.name);
			output.writeUTF(this.phone);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/**
	 * Returns the same object on success and null on any failure. Keys are read in the binary
	 * field order, and a missing or mistyped key stops the rest from being read.
	 */
	@Override
	public JsonObject2 read(JsonObject2 object) {
		try {
			this.orderId = object.getString("orderId");
			this.type = object.getInt("type");
			this.maxMoney = object.getDouble("maxMoney");
			this.numberId = object.getString("numberId");
			this.getMoneyOnly = object.getBoolean("getMoneyOnly");
			this.name = object.getString("name");
			this.phone = object.getString("phone");
			return object;
		} catch (Throwable e) {
		}
		return null;
	}
	/**
	 * Returns the passed object, or null on failure. By then the object may already hold the keys
	 * put before the failing call.
	 */
	@Override
	public JsonObject2 write(JsonObject2 object) {
		try {
			object.putString("orderId", this.orderId);
			object.putInt("type", this.type);
			object.putDouble("maxMoney", this.maxMoney);
			object.putString("numberId", this.numberId);
			object.putBoolean("getMoneyOnly", this.getMoneyOnly);
			object.putString("name", this.name);
			object.putString("phone", this.phone);
			return object;
		} catch (Throwable e) {
		}
		return null;
	}
	public String orderId;
	public int type;
	/**
	 * No accessor here; it changes only through the read methods or direct field access.
	 */
	public double maxMoney;
	public String numberId;
	public boolean getMoneyOnly;
	public String name;
	public String phone;

	@Override
	public OrderInfo2[] newArray(int size) {
		return new OrderInfo2[size];
	}
}
