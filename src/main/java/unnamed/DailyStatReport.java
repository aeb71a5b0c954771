/*
 * Carries a daily summary result: a status code and message, two AmountSummary objects and a start
 * and end timestamp, with binary and JSON conversion. Binary readers and writers share one field
 * order: code, message, the mt summary, the elem summary, startTime, endTime. The JSON pair covers
 * only code, message and the two summaries. Failures inside any conversion are caught and reported
 * as false or null.
 */
package unnamed;

public class DailyStatReport extends Saveable2<DailyStatReport> {
	public static final DailyStatReport PROTOTYPE = new DailyStatReport();
	//mt 每日统计
	public AmountSummary mtStatOrderDaily;
	//elem 每日统计
	public AmountSummary elemStatOrderDaily;
	//状态码
	public int code;
	//状态消息
	public String message;
	//统计起始时间
	public long startTime;
	public long endTime;

	/**
	 * The two summaries stay null and the timestamps stay 0 until a read fills them or, for the
	 * timestamps, the setters do.
	 */
	public DailyStatReport() {
		this.code = 0;
		this.message = "";
	}

	public AmountSummary getMtStatOrderDaily() {
		return this.mtStatOrderDaily;
	}

	public AmountSummary getElemStatOrderDaily() {
		return this.elemStatOrderDaily;
	}

	public int getCode() {
		return this.code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public DailyStatReport newObject() {
		return new DailyStatReport();
	}

	@Override
	public boolean read(DataReader in) {
		try {
			this.code = in.readInt();
			this.message = in.readUTF();
			// Each summary is read through readCheckObject, which pairs with
			// Saveable2.writeSaveable in write. The mt summary must come before the elem summary on
			// both sides.
			this.mtStatOrderDaily = AmountSummary.prototype.readCheckObject(in);
			this.elemStatOrderDaily = AmountSummary.prototype.readCheckObject(in);
			// The timestamps follow the summaries in the stream, so a summary that reads a
			// different number of bytes than it wrote misplaces both of them.
			this.startTime = in.readLong();
			this.endTime = in.readLong();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public DailyStatReport[] newArray(int size) {
		return new DailyStatReport[size];
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeInt(this.code);
			out.writeUTF(this.message);
			Saveable2.writeSaveable(out, this.mtStatOrderDaily);
			Saveable2.writeSaveable(out, this.elemStatOrderDaily);
			out.writeLong(this.startTime);
			out.writeLong(this.endTime);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean read(DataReader in, int version) {
		try {
			this.code = in.readInt();
			this.message = in.readUTF();
			// The version goes only to the summaries; code, message and the timestamps use one
			// layout under every version.
			this.mtStatOrderDaily = AmountSummary.prototype.readCheckObject(in, version);
			this.elemStatOrderDaily = AmountSummary.prototype.readCheckObject(in, version);
			this.startTime = in.readLong();
			this.endTime = in.readLong();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeInt(this.code);
			out.writeUTF(this.message);
			Saveable2.writeSaveable(out, this.mtStatOrderDaily, version);
			Saveable2.writeSaveable(out, this.elemStatOrderDaily, version);
			out.writeLong(this.startTime);
			out.writeLong(this.endTime);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 in) {
		try {
			// startTime and endTime are not read here, so after a JSON read they keep whatever
			// values this object held before.
			this.code = in.getInt("code");
			this.message = in.getString("message");
			this.mtStatOrderDaily = (AmountSummary) in.readObject("mtStatOrderDaily", AmountSummary.prototype);
			this.elemStatOrderDaily = (AmountSummary) in.readObject("elemStatOrderDaily", AmountSummary.prototype);
			return in;
		} catch (Throwable t) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
			// The timestamps are not written to JSON; they only survive a binary round trip.
			out.putInt("code", this.code);
			out.putString("message", this.message);
			out.putObject("mtStatOrderDaily", this.mtStatOrderDaily);
			out.putObject("elemStatOrderDaily", this.elemStatOrderDaily);
			return out;
		} catch (Throwable t) {
			return null;
		}
	}
}
