package unnamed;

import java.io.IOException;

/**
 * A recharge entry. read and write must keep the same field order and types.
 */
public class RechargeRecord3 extends Saveable2<RechargeRecord3> {
    public final static RechargeRecord3 prototype = new RechargeRecord3();
	public long rechargeId = 0;
	public double rechargeAmount = 0;
	public int giftPoints = 0;
	public double giftAmount = 0;
	public long payTime = 0;
	public int payType = 0;

	@Override
	public RechargeRecord3 newObject() {
		return new RechargeRecord3();
	}

	public double getRechargeAmount() {
		return this.rechargeAmount;
	}

	public long getPayTime() {
		return this.payTime;
	}

	public long getRechargeId() {
		return this.rechargeId;
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			this.rechargeId = reader.readLong();
			this.rechargeAmount = reader.readDouble();
			this.giftPoints = reader.readInt();
			this.giftAmount = reader.readDouble();
			this.payTime = reader.readLong();
			this.payType = reader.readInt();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		// Nothing is caught here, and the method always returns true once every write finishes.
		writer.writeLong(this.rechargeId);
		writer.writeDouble(this.rechargeAmount);
		writer.writeInt(this.giftPoints);
		writer.writeDouble(this.giftAmount);
		writer.writeLong(this.payTime);
		writer.writeInt(this.payType);
		return true;
	}

	@Override
	public RechargeRecord3[] newArray(int length) {
		return new RechargeRecord3[length];
	}

	/**
	 * The int field is widened to long.
	 */
	public long getGiftPoints() {
		return this.giftPoints;
	}

	public int getPayType() {
		return this.payType;
	}

	public double getGiftAmount() {
		return this.giftAmount;
	}

	@Override
	public JsonObject2 read(JsonObject2 json) {
		// Any exception makes the result null. Fields set before the failure keep their new
		// values.
		try {
			this.rechargeId = json.getLong("rechargeId");
			this.rechargeAmount = json.getDouble("rechargeAmount");
			this.giftPoints = json.getInt("giftPoints");
			this.giftAmount = json.getDouble("giftAmount");
			this.payTime = json.getLong("payTime");
			this.payType = json.getInt("payType");
		} catch (Throwable e) {
			return null;
		}
		return json;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		try {
			json.putLong("rechargeId", this.rechargeId);
			json.putDouble("rechargeAmount", this.rechargeAmount);
			json.putInt("giftPoints", this.giftPoints);
			json.putDouble("giftAmount", this.giftAmount);
			json.putLong("payTime", this.payTime);
			json.putInt("payType", this.payType);
		} catch (Throwable e) {
			return null;
		}
		return json;
	}
}
