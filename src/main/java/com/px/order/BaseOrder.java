package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The people and times of an order: when it was opened (first and current open), who opened and
 * reopened it, the waiter, who earns its commission, how many rounds were ordered and the joined
 * tables. The program's version keeps it as unnamed.OrderRecord6, in the same layout.
 */
public class BaseOrder extends Saveable<BaseOrder> {

	public static final BaseOrder READER = new BaseOrder();

	private long startTime = 0L;
	private String openerId = "";
	private String openerName = "";
	private String reOpterId = "";
	private String reOpterName = "";
	private String waiterId = "";
	private String waiterName = "";
	private String commissionId = "";
	private String commissionName = "";
	private int orderCount = 0;
	private long firstStartTime = 0L;
	private JoinTableInfo joinTableInfo;

	@Override
	public BaseOrder newObject() {
		return new BaseOrder();
	}

	@Override
	public BaseOrder[] newArray(int size) {
		return new BaseOrder[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(startTime);
			dout.writeUTF(openerId);
			dout.writeUTF(openerName);
			dout.writeUTF(reOpterId);
			dout.writeUTF(reOpterName);
			dout.writeUTF(waiterId);
			dout.writeUTF(waiterName);
			dout.writeUTF(commissionId);
			dout.writeUTF(commissionName);
			dout.writeInt(orderCount);
			dout.writeLong(firstStartTime);
			writeSaveable(dout, joinTableInfo);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			startTime = din.readLong();
			openerId = din.readUTF();
			openerName = din.readUTF();
			reOpterId = din.readUTF();
			reOpterName = din.readUTF();
			waiterId = din.readUTF();
			waiterName = din.readUTF();
			commissionId = din.readUTF();
			commissionName = din.readUTF();
			orderCount = din.readInt();
			firstStartTime = din.readLong();
			joinTableInfo = JoinTableInfo.READER.readCheckObject(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** The first open time exists from version 65 on, the joined tables from version 72 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(startTime);
			dout.writeUTF(openerId);
			dout.writeUTF(openerName);
			dout.writeUTF(reOpterId);
			dout.writeUTF(reOpterName);
			dout.writeUTF(waiterId);
			dout.writeUTF(waiterName);
			dout.writeUTF(commissionId);
			dout.writeUTF(commissionName);
			dout.writeInt(orderCount);
			if (version > 64) {
				dout.writeLong(firstStartTime);
			}
			if (version > 71) {
				writeSaveable(dout, joinTableInfo, version);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			startTime = din.readLong();
			openerId = din.readUTF();
			openerName = din.readUTF();
			reOpterId = din.readUTF();
			reOpterName = din.readUTF();
			waiterId = din.readUTF();
			waiterName = din.readUTF();
			commissionId = din.readUTF();
			commissionName = din.readUTF();
			orderCount = din.readInt();
			if (version > 64) {
				firstStartTime = din.readLong();
			}
			if (version > 71) {
				joinTableInfo = JoinTableInfo.READER.readCheckObject(din, version);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putLong("startTime", startTime);
		out.putString("openerId", openerId);
		out.putString("openerName", openerName);
		out.putString("reOpterId", reOpterId);
		out.putString("reOpterName", reOpterName);
		out.putString("waiterId", waiterId);
		out.putString("waiterName", waiterName);
		out.putString("commissionId", commissionId);
		out.putString("commissionName", commissionName);
		out.putInt("orderCount", orderCount);
		out.putLong("firstStartTime", firstStartTime);
		if (joinTableInfo != null) {
			out.put("joinTableInfo", joinTableInfo);
		}
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		startTime = in.readLong("startTime");
		openerId = in.readUTF("openerId");
		openerName = in.readUTF("openerName");
		reOpterId = in.readUTF("reOpterId");
		reOpterName = in.readUTF("reOpterName");
		waiterId = in.readUTF("waiterId");
		waiterName = in.readUTF("waiterName");
		commissionId = in.readUTF("commissionId");
		commissionName = in.readUTF("commissionName");
		orderCount = in.readInt("orderCount");
		firstStartTime = in.readLong("firstStartTime");
		joinTableInfo = in.readSaveable("joinTableInfo", JoinTableInfo.READER);
		return in;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** Sets the open time and the first open time together. */
	public void setBothStartTime(long startTime) {
		this.startTime = startTime;
		this.firstStartTime = startTime;
	}

	public long getFirstStartTime() {
		return firstStartTime;
	}

	public void setFirstStartTime(long firstStartTime) {
		this.firstStartTime = firstStartTime;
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

	public void setReOpterId(String reOpterId) {
		this.reOpterId = reOpterId;
	}

	public void setReOpterName(String reOpterName) {
		this.reOpterName = reOpterName;
	}

	public String getWaiterId() {
		return waiterId;
	}

	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

	public String getWaiterName() {
		return waiterName;
	}

	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}

	public String getCommissionId() {
		return commissionId;
	}

	public void setCommissionId(String commissionId) {
		this.commissionId = commissionId;
	}

	public String getCommissionName() {
		return commissionName;
	}

	public void setCommissionName(String commissionName) {
		this.commissionName = commissionName;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public JoinTableInfo getJoinTableInfo() {
		return joinTableInfo;
	}

	public void setJoinTableInfo(JoinTableInfo joinTableInfo) {
		this.joinTableInfo = joinTableInfo;
	}
}
