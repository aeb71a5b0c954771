package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * The event (301) the server sends the tills when a guest paid a bill by its QR code: the bill,
 * its table and serial number, the pay type, money (in cents) and time, and the till that showed
 * the code (devId), the only one that shows the result. The program's version sends it as
 * unnamed.BillRecord2, in the same layout.
 */
public class QrPayEvent extends Saveable<QrPayEvent> {

	public static final QrPayEvent READER = new QrPayEvent();

	private String billId = "";
	private String tableName = "";
	private String serialId = "";
	private String devId = "";
	private int payType = 0;
	private long money = 0L;
	private long time = 0L;

	@Override
	public QrPayEvent newObject() {
		return new QrPayEvent();
	}

	@Override
	public QrPayEvent[] newArray(int size) {
		return new QrPayEvent[size];
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeUTF(billId);
			out.writeUTF(tableName);
			out.writeUTF(serialId);
			out.writeUTF(devId);
			out.writeInt(payType);
			out.writeLong(money);
			out.writeLong(time);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput in) {
		try {
			billId = in.readUTF();
			tableName = in.readUTF();
			serialId = in.readUTF();
			devId = in.readUTF();
			payType = in.readInt();
			money = in.readLong();
			time = in.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getTableName() {
		return tableName;
	}

	public String getSerialId() {
		return serialId;
	}

	public int getPayType() {
		return payType;
	}

	public long getMoney() {
		return money;
	}

	public long getTime() {
		return time;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
