/*
 * Holds one table's open order (hotel, table, area, guest count, total, times and three ids) and
 * converts it to and from a binary stream and JSON. The binary fields follow one fixed order. The
 * versioned pair skip id for version 48 and lower, and skip the three string ids for version 51
 * and lower. Some JSON keys are lowercase names such as dinnertablecode and persionnum, while the
 * rest use camel case. idEqual identifies an order by its table code, not its numeric id.
 */
package unnamed;

public class DinnerTableOrder extends Saveable2<DinnerTableOrder> {
	/**
	 * Used as a factory through newObject and newArray; its own fields carry no order.
	 */
	public static final DinnerTableOrder PROTOTYPE = new DinnerTableOrder();

	public String hotelName = "";
	public String tableCode = "";
	public String tableName = "";
	public String area = "";
	public int personNum = 0;
	public double totalMoney = 0;
	public long startTime = 0;
	public long orderTime = 0;
	public long id = 0;
	public String openerId = ""; //开台人id
	public String orderId = ""; //整单id
	public String billId = ""; //账单id

	public DinnerTableOrder() {
	}

	@Override
	public DinnerTableOrder newObject() {
		return new DinnerTableOrder();
	}

	/**
	 * Unversioned read expects all twelve fields in the order write(DataWriter2) emits them. It
	 * returns false on any exception, with the fields read before the failure already overwritten.
	 */
	@Override
	public boolean read(DataReader in) {
		try {
			hotelName = in.readUTF();
			tableCode = in.readUTF();
			tableName = in.readUTF();
			area = in.readUTF();
			personNum = in.readInt();
			totalMoney = in.readDouble();
			startTime = in.readLong();
			orderTime = in.readLong();
			id = in.readLong();
			openerId = in.readUTF();
			orderId = in.readUTF();
			billId = in.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}

	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBillId() {
		return billId;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.writeUTF(hotelName);
			out.writeUTF(tableCode);
			out.writeUTF(tableName);
			out.writeUTF(area);
			out.writeInt(personNum);
			out.writeDouble(totalMoney);
			out.writeLong(startTime);
			out.writeLong(orderTime);
			out.writeLong(id);
			out.writeUTF(openerId);
			out.writeUTF(orderId);
			out.writeUTF(billId);
			return true;
		} catch (Throwable e) {
			return false;
		}

	}

	@Override
	public DinnerTableOrder[] newArray(int size) {
		return new DinnerTableOrder[size];
	}

	public void setPersonNum(int persionNum) {
		this.personNum = persionNum;
	}

	public void setOpenerId(String openerId) {
		this.openerId = openerId;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}


	public String getTableCode() {
		return tableCode;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getId() {
		return id;
	}

	public String getOpenerId() {
		return openerId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	/**
	 * Matches on tableCode, so two orders for the same table match regardless of id; a null
	 * argument gives false, as String.equals does.
	 */
	@Override
	public boolean idEqual(String id) {
		return this.tableCode.equals(id);
	}

	/**
	 * These version gates must match write(DataWriter2, int). Versions 49 to 51 read id but not
	 * the string ids, and version 52 and up read all three. For example, version 50 reads id and
	 * leaves openerId, orderId and billId at their current values.
	 */
	@Override
	public boolean read(DataReader in, int version) {
		try {
			hotelName = in.readUTF();
			tableCode = in.readUTF();
			tableName = in.readUTF();
			area = in.readUTF();
			personNum = in.readInt();
			totalMoney = in.readDouble();
			startTime = in.readLong();
			orderTime = in.readLong();
			if (version > 48) id = in.readLong();
			if (version > 51) {
				openerId = in.readUTF();
				orderId = in.readUTF();
				billId = in.readUTF();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Writes the same gated layout that read(DataReader, int) expects; writing a field the
	 * reader's version does not expect would misalign the rest of the stream.
	 */
	@Override
	public boolean write(DataWriter2 out, int version) {
		try {
			out.writeUTF(hotelName);
			out.writeUTF(tableCode);
			out.writeUTF(tableName);
			out.writeUTF(area);
			out.writeInt(personNum);
			out.writeDouble(totalMoney);
			out.writeLong(startTime);
			out.writeLong(orderTime);
			if (version > 48) out.writeLong(id);
			if (version > 51) {
				out.writeUTF(openerId);
				out.writeUTF(orderId);
				out.writeUTF(billId);
			}

			return true;
		} catch (Throwable e) {
			return false;
		}

	}

	/**
	 * Returns in on success and null if any getter throws. The keys hotelinfoname,
	 * dinnertablecode, dinnertablename, persionnum and totalmoney differ from the field names and
	 * must stay equal to those in write(JsonObject2).
	 */
	@Override
	public JsonObject2 read(JsonObject2 in) {
		try {
			hotelName = in.getString("hotelinfoname");
			tableCode = in.getString("dinnertablecode");
			tableName = in.getString("dinnertablename");
			area = in.getString("area");
			personNum = in.getInt("persionnum");
			totalMoney = in.getDouble("totalmoney");
			startTime = in.getLong("startTime");
			orderTime = in.getLong("orderTime");
			id = in.getLong("id");
			openerId = in.getString("openerId");
			orderId = in.getString("orderId");
			billId = in.getString("billId");
			return in;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject2 write(JsonObject2 out) {
		try {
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
		} catch (Throwable e) {
			return null;
		}
	}
}
