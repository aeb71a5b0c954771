/*
 * Payment result record that Saveable2 copies to and from both a binary stream
 * (DataWriter2/DataReader) and a JSON object (JsonObject2). The binary form carries no field
 * names, so doWrite(DataWriter2) and doRead(DataReader) must list the same 20 fields in the same
 * order with the same types. The JSON form is keyed by name, so order does not matter there, but
 * both JSON methods must use the same keys. newObject and newArray return a fresh instance and a
 * fresh array of this type for Saveable2's overrides.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class PaymentResponse extends Saveable2<PaymentResponse>{
	/**
	 * A new instance starts with success false, code 0 and an empty message, and all other fields
	 * hold Java defaults until read or set.
	 */
	public boolean success = false;
	public int code = 0;
	public String message = "";
	/**
	 * This is an int rather than a boolean, and both binary methods handle it with
	 * writeInt/readInt.
	 */
	public int canceled;
	public String cardId;
	public long createTime;
	public int giftBalance;
	public int giftConsumeMoney;
	public int giftPointsNum;
	public long hotelId;
	public int mainBalance;
	public int mainConsumeMoney;
	public int opSource;
	public String operatorId;
	public String operatorName;
	public int pointsActMoney;
	public int pointsNum;
	public int usePointsNum;
	public long billId;
    /**
     * This is the last field in both the binary and JSON forms; a new field must go at the same
     * position in all four read/write methods.
     */
    public boolean receiveResponse = false;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return this.message;
	}

	@Override
	public PaymentResponse newObject() {
		return new PaymentResponse();
	}

	@Override
	public PaymentResponse[] newArray(int size) {
		return new PaymentResponse[size];
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		// The order of these calls is the byte layout that doRead(DataReader) expects.
		out.writeBoolean(this.success);
		out.writeInt(this.code);
		out.writeUTF(this.message);
		out.writeInt(this.canceled);
		out.writeUTF(this.cardId);
		out.writeLong(this.createTime);
		out.writeInt(this.giftBalance);
		out.writeInt(this.giftConsumeMoney);
		out.writeInt(this.giftPointsNum);
		out.writeLong(this.hotelId);
		out.writeInt(this.mainBalance);
		out.writeInt(this.mainConsumeMoney);
		out.writeInt(this.opSource);
		out.writeUTF(this.operatorId);
		out.writeUTF(this.operatorName);
		out.writeInt(this.pointsActMoney);
		out.writeInt(this.pointsNum);
		out.writeInt(this.usePointsNum);
		out.writeLong(this.billId);
        out.writeBoolean(this.receiveResponse);
	}

	@Override
	public void doWrite(JsonObject2 json) {
		json.putBoolean("success", this.success);
		json.putInt("code", this.code);
		json.putString("message", this.message);
		json.putInt("canceled", this.canceled);
		json.putString("cardId", this.cardId);
		// createTime is the one field whose JSON key differs from its name; doRead(JsonObject2)
		// reads it back from "ctime".
		json.putLong("ctime", this.createTime);
		json.putInt("giftBalance", this.giftBalance);
		json.putInt("giftConsumeMoney", this.giftConsumeMoney);
		json.putInt("giftPointsNum", this.giftPointsNum);
		json.putLong("hotelId", this.hotelId);
		json.putInt("mainBalance", this.mainBalance);
		json.putInt("mainConsumeMoney", this.mainConsumeMoney);
		json.putInt("opSource", this.opSource);
		json.putString("operatorId", this.operatorId);
		json.putString("operatorName", this.operatorName);
		json.putInt("pointsActMoney", this.pointsActMoney);
		json.putInt("pointsNum", this.pointsNum);
		json.putInt("usePointsNum", this.usePointsNum);
		json.putLong("billId", this.billId);
        json.putBoolean("receiveResponse", this.receiveResponse);
	}

	@Override
	public void doRead(JsonObject2 json) {
		// Reads every key that doWrite(JsonObject2) writes, so the two key lists must stay in
		// step.
		this.success = json.getBoolean("success");
		this.code = json.getInt("code");
		this.message = json.getString("message");
		this.canceled = json.getInt("canceled");
		this.cardId = json.getString("cardId");
		this.createTime = json.getLong("ctime");
		this.giftBalance = json.getInt("giftBalance");
		this.giftConsumeMoney = json.getInt("giftConsumeMoney");
		this.giftPointsNum = json.getInt("giftPointsNum");
		this.hotelId = json.getLong("hotelId");
		this.mainBalance = json.getInt("mainBalance");
		this.mainConsumeMoney = json.getInt("mainConsumeMoney");
		this.opSource = json.getInt("opSource");
		this.operatorId = json.getString( "operatorId");
		this.operatorName = json.getString("operatorName");
		this.pointsActMoney = json.getInt("pointsActMoney");
		this.pointsNum = json.getInt("pointsNum");
		this.usePointsNum = json.getInt("usePointsNum");
		this.billId = json.getLong("billId");
        this.receiveResponse = json.getBoolean("receiveResponse");
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
		// This must mirror doWrite(DataWriter2) exactly, because a type mismatch shifts every
		// later field. For example, reading createTime with readInt would leave four of its eight
		// bytes unread, and hotelId would take them.
		this.success = in.readBoolean();
		this.code = in.readInt();
		this.message = in.readUTF();
		this.canceled = in.readInt();
		this.cardId = in.readUTF();
		this.createTime = in.readLong();
		this.giftBalance = in.readInt();
		this.giftConsumeMoney = in.readInt();
		this.giftPointsNum = in.readInt();
		this.hotelId = in.readLong();
		this.mainBalance = in.readInt();
		this.mainConsumeMoney = in.readInt();
		this.opSource = in.readInt();
		this.operatorId = in.readUTF();
		this.operatorName = in.readUTF();
		this.pointsActMoney = in.readInt();
		this.pointsNum = in.readInt();
		this.usePointsNum = in.readInt();
		this.billId = in.readLong();
        this.receiveResponse = in.readBoolean();
		// Always returns true once every field has been read; this method itself never reports
		// false.
		return true;
	}

	/**
	 * Only success, giftConsumeMoney, billId, code, message and receiveResponse have setters; the
	 * other fields are public and are set directly.
	 */
	public int getGiftConsumeMoney() {
		return giftConsumeMoney;
	}

	public void setGiftConsumeMoney(int giftConsumeMoney) {
		this.giftConsumeMoney = giftConsumeMoney;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getMainConsumeMoney() {
		return mainConsumeMoney;
	}

	public int getCode() {
		return code;
	}

	public int getMainBalance() {
		return mainBalance;
	}

	public int getPointsNum() {
		return pointsNum;
	}

	public int getGiftBalance() {
		return giftBalance;
	}

	public long getBillId() {
		return billId;
	}

	public void setBillId(long billId) {
		this.billId = billId;
	}


	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

    /**
     * This flag is serialized in both forms like every other field.
     */
    public boolean isReceiveResponse() {
        return receiveResponse;
    }

    public void setReceiveResponse(boolean receiveResponse) {
        this.receiveResponse = receiveResponse;
    }


    static {
		new PaymentResponse();
	}
}
