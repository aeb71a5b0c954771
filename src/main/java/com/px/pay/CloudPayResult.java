package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.VersionedSaveable;

/**
 * A cloud payment the server was told of: the table and bill it paid, when the pay began and
 * succeeded, its money (in cents), pay type, the cloud's pay data as JSON, its id in the store and
 * the activity. The program's version keeps it as unnamed.CloudPayResult, in the same layout; the
 * id is written from version 49 on, the activity from version 81 on.
 */
public class CloudPayResult extends VersionedSaveable<CloudPayResult> {

	public static final CloudPayResult READER = new CloudPayResult();

	private String tableName = "";
	private String billId = "";
	private long beginTime = 0L;
	private long successTime = 0L;
	private long money = 0L;
	private int payType = 0;
	private String payInfoJson = "";
	private long id = 0L;
	private long activityId = 0L;

	@Override
	public CloudPayResult newObject() {
		return new CloudPayResult();
	}

	@Override
	public CloudPayResult[] newArray(int size) {
		return new CloudPayResult[size];
	}

	@Override
	public boolean write(DataOutput out, int version) {
		try {
			out.writeUTF(tableName);
			out.writeUTF(billId);
			out.writeLong(beginTime);
			out.writeLong(successTime);
			out.writeLong(money);
			out.writeInt(payType);
			out.writeUTF(payInfoJson);
			if (version > 48) {
				out.writeLong(id);
			}
			if (version > 80) {
				out.writeLong(activityId);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput in, int version) {
		try {
			tableName = in.readUTF();
			billId = in.readUTF();
			beginTime = in.readLong();
			successTime = in.readLong();
			money = in.readLong();
			payType = in.readInt();
			payInfoJson = in.readUTF();
			if (version > 48) {
				id = in.readLong();
			}
			if (version > 80) {
				activityId = in.readLong();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBegintime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getSuccessTime() {
		return successTime;
	}

	public void setSuccessTime(long successTime) {
		this.successTime = successTime;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getPayInfoJson() {
		return payInfoJson;
	}

	public void setPayInfoJson(String payInfoJson) {
		this.payInfoJson = payInfoJson;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getActivityId() {
		return activityId;
	}

	/**
	 * The same payments as the till's record (unnamed.CloudPayResult, whose layout this is), as a
	 * ClientBillOrder hands them on; null for null.
	 */
	public static unnamed.CloudPayResult[] toClient(CloudPayResult[] pays) {
		if (pays == null) {
			return null;
		}
		unnamed.CloudPayResult[] ret = new unnamed.CloudPayResult[pays.length];
		for (int i = 0; i < pays.length; i++) {
			CloudPayResult pay = pays[i];
			if (pay != null) {
				ret[i] = new unnamed.CloudPayResult();
				ret[i].setTableName(pay.tableName);
				ret[i].setBillId(pay.billId);
				ret[i].setBeginTime(pay.beginTime);
				ret[i].setSuccessTime(pay.successTime);
				ret[i].setMoney(pay.money);
				ret[i].setPayType(pay.payType);
				ret[i].setPayInfoJson(pay.payInfoJson);
				ret[i].setId(pay.id);
				ret[i].setActivityId(pay.activityId);
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		return "CloudPayResult[" + billId + "," + tableName + "," + payType + "," + money + "," + beginTime + "]";
	}
}
