package unnamed;

/**
 * Sold-out state of one food addition, as the cloud sends it and the sold-out store keeps it.
 */
public class SoldOutItem extends Saveable2<SoldOutItem> {

	public static final SoldOutItem INSTANCE = new SoldOutItem();

	/** 加料ID */
	public long additionId = 0L;
	/** 是否售罄 */
	public boolean soldOut = false;
	/** 售罄剩余数量 */
	public int soldOutRemain = 0;

	public SoldOutItem() {
	}

	public SoldOutItem(long additionId, boolean soldOut, int soldOutRemain) {
		this.additionId = additionId;
		this.soldOut = soldOut;
		this.soldOutRemain = soldOutRemain;
	}

	@Override
	public SoldOutItem newObject() {
		return new SoldOutItem();
	}

	public long getAdditionId() {
		return additionId;
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			this.additionId = reader.readLong();
			this.soldOut = reader.readBoolean();
			this.soldOutRemain = reader.readInt();
			return true;
		} catch (Throwable ignored) {}
		return false;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeLong(this.additionId);
			writer.writeBoolean(this.soldOut);
			writer.writeInt(this.soldOutRemain);
			return true;
		} catch (Throwable ignored) {}
		return false;
	}

	@Override
	public SoldOutItem[] newArray(int length) {
		return new SoldOutItem[length];
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			this.additionId = json.getLong("additionId");
			this.soldOut = json.getBoolean("soldOut");
			this.soldOutRemain = json.getInt("soldOutRemain");
			return json;
		} catch (Throwable ignored) {}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putLong("additionId", this.additionId);
			json.putBoolean("soldOut", this.soldOut);
			json.putInt("soldOutRemain", this.soldOutRemain);
			return json;
		} catch (Throwable ignored) {}
		return null;
	}
}
