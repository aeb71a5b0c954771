/*
 * Holds one menu entry (id, name, price, ordered count, category, VIP price and memo) and converts
 * it to and from a binary stream and a JSON object. Both binary readers and both writers use one
 * field order, whatever the version. The JSON forms use fixed keys. newObject and newArray give
 * the Saveable2 base fresh instances and arrays of this type.
 */
package unnamed;

/**
 * 总菜单项
 * 
 * 
 */
public class MenuItem3 extends Saveable2<MenuItem3> {
	/**
	 * 单例
	 */
	public final static MenuItem3 INSTANCE = new MenuItem3();
	/**
	 * 编号
	 */
	public long itemId = 0;
	/**
	 * 名称
	 */
	public String itemName ="";

	/**
	 * 单价
	 */
	public float price = 0;

	/**
	 * 已点份数
	 */
	public int ordered = 0;

	/**
	 * 类别名称
	 */
	public String categoryName = "";

	/**
	 * 类别编号
	 */
	public long categoryId = 0;
	/**
	 * VIP价格
	 */
	public float vipPrice = 0;
	/**
	 * 描述
	 */
	public String memo ="";

	/**
	 * 空构造
	 */
	public MenuItem3() {

	}

	
	/**
	 * @return the categoryId
	 */
	public long getCategoryId() {
		return categoryId;
	}

	/**
	 * @return the ordered
	 */
	public int getOrdered() {
		return ordered;
	}

	/**
	 * @note ID
	 */
	public long getId() {
		return itemId;
	}

	/**
	 * @note 名称
	 */
	public String getName() {
		return itemName;
	}

	@Override
	public boolean read(DataReader in) {
		try {
			// The order must match write: long, UTF, float, int, UTF, long, float, UTF. Any change
			// on one side shifts every later field on the other.
			this.itemId = in.readLong();
			this.itemName = in.readUTF();
			this.price = in.readFloat();
			this.ordered = in.readInt();
			this.categoryName = in.readUTF();
			this.categoryId = in.readLong();
			this.vipPrice = in.readFloat();
			this.memo = in.readUTF();
		} catch (Exception e) {
			// Fields read before the failure keep their new values; the rest keep their old ones.
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeLong(this.itemId);
			out.writeUTF(this.itemName);
			out.writeFloat(this.price);
			out.writeInt(this.ordered);
			out.writeUTF(this.categoryName);
			out.writeLong(this.categoryId);
			out.writeFloat(this.vipPrice);
			out.writeUTF(this.memo);
		} catch (Exception e) {
			// Bytes written before the failure stay in the output.
			return false;
		}
		return true;
	}

	@Override
	public MenuItem3[] newArray(int length) {
		return new MenuItem3[length];
	}

	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * @return the price
	 */
	public float getPrice() {
		return price;
	}

	@Override
	public MenuItem3 newObject() {
		return new MenuItem3();
	}

	@Override
	public boolean read(DataReader in, int version) {
		// Reads the same layout as read(DataReader) for every version number.
		try {
			this.itemId = in.readLong();
			this.itemName = in.readUTF();
			this.price = in.readFloat();
			this.ordered = in.readInt();
			this.categoryName = in.readUTF();
			this.categoryId = in.readLong();
			this.vipPrice = in.readFloat();
			this.memo = in.readUTF();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			// Writes the same layout as write(DataWriter2) for every version number.
			out.writeLong(this.itemId);
			out.writeUTF(this.itemName);
			out.writeFloat(this.price);
			out.writeInt(this.ordered);
			out.writeUTF(this.categoryName);
			out.writeLong(this.categoryId);
			out.writeFloat(this.vipPrice);
			out.writeUTF(this.memo);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public JsonObject2 read(JsonObject2 in) {
		try {
			// The keys id and name map to itemId and itemName; the other keys match the field
			// names. Success returns in, and any failure returns null with earlier fields already
			// assigned.
			this.itemId = in.getLong("id");
			this.itemName = in.getString("name");
			this.price = in.getFloat("price");
			this.ordered = in.getInt("ordered");
			this.categoryName = in.getString("categoryName");
			this.categoryId = in.getLong("categoryId");
			this.vipPrice = in.getFloat("vipPrice");
			this.memo = in.getString("memo");
            return in;
		} catch (Throwable e) {
            return null;
        }
	}

	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
			// Uses the same keys read expects. Returns out on success, or null when any put fails.
			out.putLong("id", this.itemId);
			out.putString("name", this.itemName);
			out.putFloat("price", this.price);
			out.putInt("ordered", this.ordered);
			out.putString("categoryName", this.categoryName);
			out.putLong("categoryId", this.categoryId);
			out.putFloat("vipPrice", this.vipPrice);
			out.putString("memo", this.memo);
            return out;
		} catch (Throwable e) {
            return null;
        }
	}

}
