/*
 * Holds the outcome of a trade: a success flag, code and message, state text, transaction and bill
 * ids, a hotel id, times and a serial number. It converts to a positional binary record, in an
 * unversioned and a versioned form, and to a JsonObject2 that uses snake_case and lower-case keys
 * rather than the field names. The type field is carried only through JSON, and neither binary
 * form writes or reads it. Every conversion catches any Throwable and reports failure as false or
 * null.
 */
package unnamed;

/**
 * 交易结果
 */
public class TradeResult extends Saveable2<TradeResult> {
	public boolean success = false;
	public int code = 0;
	public String msg = "";
	public String tradeState = "";
	public String tradeStateDesc = "";
	public String transactionId = "";
	public long hotelId = 0;
	public String billId = "";
	public long beginTime = 0;
	public String timeEnd ="";
	public String tradeSerialNo = "";

	/**
	 * Has no default, so it stays null until set from JSON or directly.
	 */
	public String type;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getTradeSerialNo() {
		return tradeSerialNo;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public boolean read(DataReader dr) {
		try {
			// The unversioned layout always ends with tradeSerialNo, so it matches
			// write(DataWriter2) but not a versioned record written with version 85 or lower.
			this.success = dr.readBoolean();
			this.code = dr.readInt();
			this.msg = dr.readUTF();
			this.tradeState = dr.readUTF();
			this.tradeStateDesc  = dr.readUTF();
			this.transactionId = dr.readUTF();
			this.hotelId = dr.readLong();
			this.billId = dr.readUTF();
			this.beginTime = dr.readLong();
			this.timeEnd = dr.readUTF();
			this.tradeSerialNo = dr.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public boolean write(DataWriter2 dw) {
		try {
			dw.writeBoolean(this.success);
			dw.writeInt(this.code);
			dw.writeUTF(this.msg);
			dw.writeUTF(this.tradeState);
			dw.writeUTF(this.tradeStateDesc);
			dw.writeUTF(this.transactionId);
			dw.writeLong(this.hotelId);
			dw.writeUTF(this.billId);
			dw.writeLong(this.beginTime);
			dw.writeUTF(this.timeEnd);
			dw.writeUTF(this.tradeSerialNo);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public TradeResult() {
	}

	@Override
	public TradeResult newObject() {
		return new TradeResult();
	}

	public String getTradeState() {
		return tradeState;
	}

	@Override
	public TradeResult[] newArray(int size) {
		return new TradeResult[size];
	}

	public static final TradeResult PROTOTYPE = new TradeResult();

	@Override
	public boolean read(DataReader dr, int version) {
		try {
			this.success = dr.readBoolean();
			this.code = dr.readInt();
			this.msg = dr.readUTF();
			this.tradeState = dr.readUTF();
			this.tradeStateDesc  = dr.readUTF();
			this.transactionId = dr.readUTF();
			this.hotelId = dr.readLong();
			this.billId = dr.readUTF();
			this.beginTime = dr.readLong();
			this.timeEnd = dr.readUTF();
			// The serial number exists only in records of version 86 and above; for example,
			// version 85 stops after timeEnd and leaves tradeSerialNo at its current value, which
			// is empty for a new instance.
			if (version > 85) {
				this.tradeSerialNo = dr.readUTF();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 dw, int version) {
		try {
			dw.writeBoolean(this.success);
			dw.writeInt(this.code);
			dw.writeUTF(this.msg);
			dw.writeUTF(this.tradeState);
			dw.writeUTF(this.tradeStateDesc);
			dw.writeUTF(this.transactionId);
			dw.writeLong(this.hotelId);
			dw.writeUTF(this.billId);
			dw.writeLong(this.beginTime);
			dw.writeUTF(this.timeEnd);
			// Must use the same version test as read(DataReader, int); otherwise a reader of that
			// version would take the next record's first bytes as the serial number.
			if (version > 85) {
				dw.writeUTF(this.tradeSerialNo);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 jin) {
		try {
			this.success = jin.getBoolean("success");
			this.code = jin.getInt("code");
			this.msg = jin.getString("msg");
			// Keys differ from field names (trade_state, hotelid, billid, begintime and so on),
			// and write(JsonObject2) uses the same keys, so both must change together.
			this.tradeState = jin.getString("trade_state");
			this.tradeStateDesc  = jin.getString("trade_state_desc");
			this.transactionId = jin.getString("transaction_id");
			this.hotelId = jin.getLong("hotelid");
			this.billId = jin.getString("billid");
			this.beginTime = jin.getLong("begintime");
			this.timeEnd = jin.getString("time_end");
			this.tradeSerialNo = jin.getString("trade_serial_no");
			this.type = jin.getString("type");
			return jin;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 jout) {
		try {
			jout.putBoolean("success", this.success);
			jout.putInt("code", this.code);
			jout.putString("msg", this.msg);
			jout.putString("trade_state", this.tradeState);
			jout.putString("trade_state_desc", this.tradeStateDesc);
			jout.putString("transaction_id", this.transactionId);
			jout.putLong("hotelid", this.hotelId);
			jout.putString("billid", this.billId);
			jout.putLong("begintime", this.beginTime);
			jout.putString("time_end", this.timeEnd);
			jout.putString("trade_serial_no", this.tradeSerialNo);
			jout.putString("type", type);
			return jout;
		}catch (Throwable e){
			return null;
		}
	}
}
