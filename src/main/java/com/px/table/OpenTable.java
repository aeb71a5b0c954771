package com.px.table;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * How a table was opened for an order, as the history hands it to the tills and copies it back into
 * an order: the bill and table, area, open and check time, duty, people, and who opened, reopened,
 * served and checked it. The program's version keeps the opening part in unnamed.TableOpenRecord
 * and the history reply in unnamed.BillSummary2.
 */
public class OpenTable extends Saveable<OpenTable> {

	public static final OpenTable READER = new OpenTable();

	private String billId = "";
	private String tableId = "";
	private String areaName = "";
	private long startTime = 0;
	private long checkTime = 0;
	private int dutyId = 0;
	private int peopleNum = 0;
	private String openerId = "";
	private String openerName = "";
	private String reOpterId = "";
	private String reOpterName = "";
	private String waiterId = "";
	private String waiterName = "";
	private String checkerId = "";
	private String checkerName = "";

	@Override
	public OpenTable newObject() {
		return new OpenTable();
	}

	@Override
	public OpenTable[] newArray(int size) {
		return new OpenTable[size];
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getTableId() {
		return tableId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public void setDutyId(int dutyId) {
		this.dutyId = dutyId;
	}

	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getOpenerId() {
		return openerId;
	}

	public void setOpenerId(String openerId) {
		this.openerId = openerId;
	}

	public String getOpenerName() {
		return openerName;
	}

	public void setOpenerName(String openerName) {
		this.openerName = openerName;
	}

	public String getReOpterId() {
		return reOpterId;
	}

	public String getReOpterName() {
		return reOpterName;
	}

	public String getWaiterId() {
		return waiterId;
	}

	public String getWaiterName() {
		return waiterName;
	}

	public String getCheckerId() {
		return checkerId;
	}

	public String getCheckerName() {
		return checkerName;
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeUTF(billId);
			out.writeUTF(tableId);
			out.writeUTF(areaName);
			out.writeLong(startTime);
			out.writeLong(checkTime);
			out.writeInt(dutyId);
			out.writeInt(peopleNum);
			out.writeUTF(openerId);
			out.writeUTF(openerName);
			out.writeUTF(reOpterId);
			out.writeUTF(reOpterName);
			out.writeUTF(waiterId);
			out.writeUTF(waiterName);
			out.writeUTF(checkerId);
			out.writeUTF(checkerName);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput in) {
		try {
			billId = in.readUTF();
			tableId = in.readUTF();
			areaName = in.readUTF();
			startTime = in.readLong();
			checkTime = in.readLong();
			dutyId = in.readInt();
			peopleNum = in.readInt();
			openerId = in.readUTF();
			openerName = in.readUTF();
			reOpterId = in.readUTF();
			reOpterName = in.readUTF();
			waiterId = in.readUTF();
			waiterName = in.readUTF();
			checkerId = in.readUTF();
			checkerName = in.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
