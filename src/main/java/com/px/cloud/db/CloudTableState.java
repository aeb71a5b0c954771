package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.VersionedSaveable;

/**
 * The state of one table as it is uploaded to the cloud (实时桌态): the shop, the table's code and
 * shown name, its area, guests, the money so far, when it was opened and ordered, and who opened,
 * waited on and billed it. The program's version keeps it as unnamed.DinnerTableOrder, in the same
 * layout (and its JSON keys).
 */
public class CloudTableState extends VersionedSaveable<CloudTableState> {

	public static final CloudTableState READER = new CloudTableState();

	private String hotelName = "";
	private String tableCode = "";
	private String tableName = "";
	private String area = "";
	private int personNum = 0;
	private double totalMoney = 0;
	private long startTime = 0;
	private long orderTime = 0;
	private long id = 0;
	private String openerId = "";
	private String orderId = "";
	private String billId = "";

	@Override
	public CloudTableState newObject() {
		return new CloudTableState();
	}

	@Override
	public CloudTableState[] newArray(int size) {
		return new CloudTableState[size];
	}

	/** A table state is known by its table's code. */
	@Override
	public boolean idEqual(String id) {
		return tableCode.equals(id);
	}

	/** The id comes from version 49 on, the opener, waiter and bill from 52 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(hotelName);
			dout.writeUTF(tableCode);
			dout.writeUTF(tableName);
			dout.writeUTF(area);
			dout.writeInt(personNum);
			dout.writeDouble(totalMoney);
			dout.writeLong(startTime);
			dout.writeLong(orderTime);
			if (version > 48) {
				dout.writeLong(id);
			}
			if (version > 51) {
				dout.writeUTF(openerId);
				dout.writeUTF(orderId);
				dout.writeUTF(billId);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			hotelName = din.readUTF();
			tableCode = din.readUTF();
			tableName = din.readUTF();
			area = din.readUTF();
			personNum = din.readInt();
			totalMoney = din.readDouble();
			startTime = din.readLong();
			orderTime = din.readLong();
			if (version > 48) {
				id = din.readLong();
			}
			if (version > 51) {
				openerId = din.readUTF();
				orderId = din.readUTF();
				billId = din.readUTF();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("hotelinfoname", hotelName);
		out.putString("dinnertablecode", tableCode);
		out.putString("dinnertablename", tableName);
		out.putString("area", area);
		out.putInt("persionnum", personNum);
		out.putDouble("totalmoney", totalMoney);
		out.putLong("startTime", startTime);
		out.putLong("orderTime", orderTime);
		out.putLong("id", id);
		out.putString("openerId", openerId);
		out.putString("orderId", orderId);
		out.putString("billId", billId);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		hotelName = in.readUTF("hotelinfoname");
		tableCode = in.readUTF("dinnertablecode");
		tableName = in.readUTF("dinnertablename");
		area = in.readUTF("area");
		personNum = in.readInt("persionnum");
		totalMoney = in.readDouble("totalmoney");
		startTime = in.readLong("startTime");
		orderTime = in.readLong("orderTime");
		id = in.readLong("id");
		openerId = in.readUTF("openerId");
		orderId = in.readUTF("orderId");
		billId = in.readUTF("billId");
		return in;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setPersonNum(int personNum) {
		this.personNum = personNum;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public void setOpenerId(String openerId) {
		this.openerId = openerId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}
}
