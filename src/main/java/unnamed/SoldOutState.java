/*
 * Holds a food item's sold-out state: an enabled flag, a food id and a remaining count. It copies
 * that state to and from a binary stream and a JSON object. PROTOTYPE, newObject and newArray
 * create new instances.
 */
package unnamed;

/**
 * 售罄状态信息类
 */
public class SoldOutState extends Saveable2<SoldOutState> {

	// 原型实例
	public static final SoldOutState PROTOTYPE = new SoldOutState();

	/** 是否启用 */
	public boolean enabled = false;
	/** 菜品ID */
	public long foodId = 0L;
	/** 售罄剩余数量 */
	public int soldOutRemain = 0;

	/**
	 * newObject() and PROTOTYPE rely on this empty constructor.
	 */
	public SoldOutState() {
	}

	@Override
	public SoldOutState newObject() {
		return new SoldOutState();
	}

	public long getFoodId() {
		return foodId;
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			// Fields are read in the order write emits them: boolean, long, then int. Changing one
			// order without the other misaligns every value that follows.
			this.enabled = reader.readBoolean();
			this.foodId = reader.readLong();
			this.soldOutRemain = reader.readInt();
			return true;
		} catch (Throwable ignored) {}
		// Any failure returns false, and fields read before the failure keep their new values.
		return false;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeBoolean(this.enabled);
			writer.writeLong(this.foodId);
			writer.writeInt(this.soldOutRemain);
			return true;
		} catch (Throwable ignored) {}
		return false;
	}

	@Override
	public SoldOutState[] newArray(int length) {
		return new SoldOutState[length];
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			// The JSON key is "enable", not the field name, matching write. If any getter throws,
			// null is returned and fields set before it keep their new values.
			this.enabled = json.getBoolean("enable");
			this.foodId = json.getLong("foodId");
			this.soldOutRemain = json.getInt("soldOutRemain");
			return json;
		} catch (Throwable ignored) {}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putBoolean("enable", this.enabled);
			json.putLong("foodId", this.foodId);
			json.putInt("soldOutRemain", this.soldOutRemain);
			return json;
		} catch (Throwable ignored) {}
		return null;
	}

	/**
	 * 构造函数
	 * @param foodId 菜品ID
	 * @param enable 是否启用
	 * @param soldOutRemain 售罄剩余数量
	 */
	public SoldOutState(long foodId, boolean enable, int soldOutRemain) {
		super();
		this.foodId = foodId;
		this.enabled = enable;
		this.soldOutRemain = soldOutRemain;
	}
}
