/*
 * Records one payment attempt: a snapshot of a ServerOrder encoded as text, several of its
 * identifying fields, the payment parameters in billArg, the payment type and the creation time.
 * verifyOrder later compares a current ServerOrder against that snapshot within a time window.
 * Binary reading and writing use one fixed field order, with the versioned pair adding the web
 * fields and id only for newer versions, while JSON uses one key per field.
 */
package unnamed;

public class PayRecord extends Saveable2<PayRecord> {

	public static final PayRecord PROTOTYPE = new PayRecord();

	/** 版本号 */
	public static final int VERSION = DataVersionConstants.DATA_VERSION_23900;

	public String url;

	public String order;

	public long time;

	public long successTime;

	public String tableName;

	public long openTime;

	public String billId;

	/**
	 * Being final, this one instance is filled in place by every read and by copyData in the
	 * constructor rather than replaced.
	 */
	public final OrderParams billArg = new OrderParams();

	public long webTime;

	public String webOrderId;

	public long id;

	public int payType;


	/**
	 * This form is what newObject builds before a read fills the fields.
	 */
	public PayRecord() {
		this.url = "";
		this.time = 0L;
		this.order = "";
		this.billId = "";
		this.openTime = 0L;
		this.tableName = "";
		this.successTime = 0L;
		this.payType = 0;
		this.webTime = 0L;
		this.webOrderId = "";
		this.id = 0L;
	}

	@Override
	public PayRecord newObject() {
		return new PayRecord();
	}

	public String getUrl() {
		return url;
	}

	public String getOrder() {
		return order;
	}

	public long getTime() {
		return time;
	}

	public String getBillId() {
		return billId;
	}

	public long getOpenTime() {
		return openTime;
	}

	public long getWebTime() {
		return webTime;
	}

	public String getWebOrderId() {
		return webOrderId;
	}

	public long getId() {
		return id;
	}

	@Override
	public boolean read(DataReader in) {
		try {
			this.url = in.readUTF();
			this.time = in.readLong();
			this.order = in.readUTF();
			this.billId = in.readUTF();
			this.openTime = in.readLong();
			this.tableName = in.readUTF();
			this.successTime = in.readLong();
			this.payType = in.readInt();
			// A false result from billArg ends the read early, leaving webTime, webOrderId and id
			// unchanged.
			if (!this.billArg.read(in)) {
				return false;
			}
			this.webTime = in.readLong();
			this.webOrderId = in.readUTF();
			this.id = in.readLong();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public PayRecord[] newArray(int size) {
		return new PayRecord[size];
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeUTF(this.url);
			out.writeLong(this.time);
			out.writeUTF(this.order);
			out.writeUTF(this.billId);
			out.writeLong(this.openTime);
			out.writeUTF(this.tableName);
			out.writeLong(this.successTime);
			out.writeInt(this.payType);
			this.billArg.write(out);
			out.writeLong(this.webTime);
			out.writeUTF(this.webOrderId);
			out.writeLong(this.id);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	public int getPayType() {
		return payType;
	}

	public PayRecord(ServerOrder order, OrderParams billArg, String url, int payType) {
		// Snapshot of the order at payment time: time is stamped with Clock.now() and the order is
		// encoded with toBase64WithVersion(24301); successTime and id are not set and stay 0.
		this.time = Clock.now();
		this.url = url;
		this.order = order.toBase64WithVersion(24301);
		this.billId = order.getBillId();
		this.openTime = order.getOpenTime();
		this.tableName = order.getTableName();
		this.webTime = order.getWebTime();
		this.webOrderId = order.getWebOrderId();
		this.payType = payType;
		// billArg is copied, so later changes to the caller's object do not reach this record.
		this.billArg.copyData(billArg);
	}

	public boolean verifyOrder(ServerOrder serverOrder) {
		// Records older than 6*60*1000 = 360000 units of Clock.now() fail, six minutes when those
		// units are milliseconds.
		if (Clock.now() - this.time > 6*60*1000) {
			return false;
		}

		if (!TextUtils2.isNotEmpty(this.order)) {
			return false;
		}

		// The order must be encoded with the same version, 24301, as in the constructor; otherwise
		// the strings differ and every check fails even for an unchanged order.
		final String o = serverOrder.toBase64WithVersion(24301);
		return this.order != null && this.order.equals(o);
	}

	public OrderParams getBillArg() {
		return billArg;
	}

	@Override
	public boolean read(DataReader in, int version) {
		try {
			this.url = in.readUTF();
			this.time = in.readLong();
			this.order  = in.readUTF();
			this.billId = in.readUTF();
			this.openTime = in.readLong();
			this.tableName = in.readUTF();
			this.successTime = in.readLong();
			this.payType  = in.readInt();
			if (!this.billArg.read(in, version)) {
				return false;
			}

			// Version 47 or 48 reads the web fields but not id, which keeps its previous value;
			// version 46 or lower reads neither. write(out, version) applies the same limits, so a
			// stream must be read with the version it was written with.
			if (version > 46) {
				this.webTime = in.readLong();
				this.webOrderId = in.readUTF();
			}
			if (version > 48) {
				this.id = in.readLong();
			}
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeUTF(this.url);
			out.writeLong(this.time);
			out.writeUTF(this.order);
			out.writeUTF(this.billId);
			out.writeLong(this.openTime);
			out.writeUTF(this.tableName);
			out.writeLong(this.successTime);
			out.writeInt(this.payType);
			this.billArg.write(out, version);
			if (version > 46) {
				out.writeLong(this.webTime);
				out.writeUTF(this.webOrderId);
			}
			if (version > 48) {
				out.writeLong(this.id);
			}
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	@Override
	public JsonObject2 read(JsonObject2 in) {
		try {
			this.url = in.getString("url");
			this.time = in.getLong("time");
			this.order = in.getString("order");
			this.billId = in.getString("billId");
			this.openTime = in.getLong("openTime");
			this.tableName = in.getString("tableName");
			this.successTime = in.getLong("successTime");
			this.payType = in.getInt("payType");
			// tryReadInto fills the final billArg in place; if it fails the whole read reports
			// null and the later fields are not read.
			if (!in.tryReadInto("billArg", this.billArg)) {
				return null;
			}
			this.webTime = in.getLong("webTime");
			this.webOrderId = in.getString("webOrderId");
			this.id = in.getLong("id");
			return in;
		} catch (Throwable t) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
			out.putString("url", this.url);
			out.putLong("time", this.time);
			out.putString("order", this.order);
			out.putString("billId", this.billId);
			out.putLong("openTime", this.openTime);
			out.putString("tableName", this.tableName);
			out.putLong("successTime", this.successTime);
			out.putInt("payType", this.payType);
			out.putObject("billArg", this.billArg);
			out.putLong("webTime", this.webTime);
			out.putString("webOrderId", this.webOrderId);
			out.putLong("id", this.id);
			return out;
		} catch (Throwable t) {
			return null;
		}
	}

	public void setId(long id) {
		this.id = id;
	}
}
