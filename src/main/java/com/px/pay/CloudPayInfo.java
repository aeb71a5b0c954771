package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.BillArg;
import com.px.order.ServerOrder;

/**
 * An order waiting for its cloud (online) payment: the pay link the cloud gave, the order as it
 * was when the link was asked for (and its bill, table, open time, web order), the bill argument
 * and the pay type; the time it was made and when it was paid. The program's version keeps it as
 * unnamed.PayRecord, in the same layout.
 */
public class CloudPayInfo extends Saveable<CloudPayInfo> {

	public static final CloudPayInfo READER = new CloudPayInfo();

	/** The order layout the waiting order is kept in, as the cloud's pay information sends it. */
	private static final int ORDER_VERSION = 80;

	private String url = "";
	private long time = 0;
	private String order = "";
	private String billId = "";
	private long openTime = 0;
	private String tableName = "";
	private long successTime = 0;
	private int payType = 0;
	private final BillArg billArg = new BillArg();
	private long webTime = 0;
	private String webOrderId = "";
	private long id = 0;

	public CloudPayInfo() {
	}

	/** The bill argument is copied, so later changes to the caller's one do not reach this record. */
	public CloudPayInfo(ServerOrder order, BillArg billArg, String url, int payType) {
		this.time = TimeTool.currentTimeMillis();
		this.url = url;
		this.order = order.toBase64WithVersion(ORDER_VERSION);
		this.billId = order.getBillId();
		this.openTime = order.getOpenTime();
		this.tableName = order.getTableName();
		this.webTime = order.getWebTime();
		this.webOrderId = order.getWebOrderId();
		this.payType = payType;
		if (billArg != null) {
			this.billArg.copyData(billArg);
		}
	}

	@Override
	public CloudPayInfo newObject() {
		return new CloudPayInfo();
	}

	@Override
	public CloudPayInfo[] newArray(int size) {
		return new CloudPayInfo[size];
	}

	/**
	 * A link counts only for 6 minutes after it was asked for, and only while the order is still
	 * the same as then (the same encoded order).
	 */
	public boolean checkValid(ServerOrder serverOrder) {
		if (TimeTool.currentTimeMillis() - time > 6 * 60 * 1000) {
			return false;
		}
		if (StringTool.isEmpty(order)) {
			return false;
		}
		return order.equals(serverOrder.toBase64WithVersion(ORDER_VERSION));
	}

	public String getUrl() {
		return url;
	}

	/** The order as it was when the link was asked for, encoded. */
	public String getOrder() {
		return order;
	}

	public String getBillId() {
		return billId;
	}

	public long getOpenTime() {
		return openTime;
	}

	public int getPayType() {
		return payType;
	}

	public BillArg getBillArg() {
		return billArg;
	}

	public long getId() {
		return id;
	}

	/** When the request was made. */
	public long getTime() {
		return time;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(url);
			dout.writeLong(time);
			dout.writeUTF(order);
			dout.writeUTF(billId);
			dout.writeLong(openTime);
			dout.writeUTF(tableName);
			dout.writeLong(successTime);
			dout.writeInt(payType);
			billArg.write(dout);
			dout.writeLong(webTime);
			dout.writeUTF(webOrderId);
			dout.writeLong(id);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			url = din.readUTF();
			time = din.readLong();
			order = din.readUTF();
			billId = din.readUTF();
			openTime = din.readLong();
			tableName = din.readUTF();
			successTime = din.readLong();
			payType = din.readInt();
			if (!billArg.read(din)) {
				return false;
			}
			webTime = din.readLong();
			webOrderId = din.readUTF();
			id = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return "CloudPayInfo{billId=" + billId + ", tableName=" + tableName + ", openTime=" + openTime + ", payType="
				+ payType + ", url=" + url + ", time=" + time + "}";
	}
}
