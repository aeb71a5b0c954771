package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.VersionedSaveable;
import com.px.order.ServerOrder;
import unnamed.Clock;

/**
 * A payment made with a table's pay code (bar code pay), as the cloud reports it and the history
 * keeps it: record id, the pay's bill id, amount in cents, finish time (yyyyMMddHHmmss), channel
 * (WEIXIN or ALIPAY), trade state (SUCCESS or REFUND), the original bill id, the order it is linked
 * to and the till's mark. The program's version keeps it as unnamed.PayBill, in the same layout;
 * the mark exists from version 76 on and the JSON form leaves out the order.
 */
public class TableCodePayInfo extends VersionedSaveable<TableCodePayInfo> {

	public static final TableCodePayInfo READER = new TableCodePayInfo();

	private long recordId = 0;
	private String billId = "";
	private int totalFee = 0;
	private String timeEnd = "";
	private String payChannel = "";
	private String tradeState = "";
	private String originBillId = "";
	private ServerOrder serverOrder = null;
	private String posMark = "";

	@Override
	public TableCodePayInfo newObject() {
		return new TableCodePayInfo();
	}

	@Override
	public TableCodePayInfo[] newArray(int size) {
		return new TableCodePayInfo[size];
	}

	public long getRecordId() {
		return recordId;
	}

	public String getBillId() {
		return billId;
	}

	/** The amount in cents. */
	public int getTotalFee() {
		return totalFee;
	}

	public long getTimeEndMillis() {
		return Clock.parseTimeMillis(timeEnd);
	}

	public boolean isWeixin() {
		return "WEIXIN".equals(payChannel);
	}

	public boolean isAlipay() {
		return "ALIPAY".equals(payChannel);
	}

	public boolean isRefund() {
		return "REFUND".equals(tradeState);
	}

	/** The order the payment is linked to; null while it is linked to none. */
	public ServerOrder getServerOrder() {
		return serverOrder;
	}

	public void setServerOrder(ServerOrder serverOrder) {
		this.serverOrder = serverOrder;
	}

	@Override
	public boolean write(DataOutput out, int version) {
		try {
			out.writeLong(recordId);
			out.writeUTF(billId);
			out.writeInt(totalFee);
			out.writeUTF(timeEnd);
			out.writeUTF(payChannel);
			out.writeUTF(tradeState);
			out.writeUTF(originBillId);
			writeSaveable(out, serverOrder, version);
			if (version > 75) {
				out.writeUTF(posMark);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput in, int version) {
		try {
			recordId = in.readLong();
			billId = in.readUTF();
			totalFee = in.readInt();
			timeEnd = in.readUTF();
			payChannel = in.readUTF();
			tradeState = in.readUTF();
			originBillId = in.readUTF();
			serverOrder = ServerOrder.READER.readCheckObject(in, version);
			if (version > 75) {
				posMark = in.readUTF();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject in) {
		recordId = in.getLong("id");
		billId = in.getString("billId");
		totalFee = in.getInt("total_fee");
		timeEnd = in.getString("time_end");
		payChannel = in.getString("type");
		tradeState = in.getString("trade_state");
		originBillId = in.getString("origi_billid");
		posMark = in.getString("pos_mark");
		return in;
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putLong("id", recordId);
		out.putString("billId", billId);
		out.putInt("total_fee", totalFee);
		out.putString("time_end", timeEnd);
		out.putString("type", payChannel);
		out.putString("trade_state", tradeState);
		out.putString("origi_billid", originBillId);
		out.putString("pos_mark", posMark);
		return out;
	}
}
