package com.px.table;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.VersionedSaveable;
import com.px.Session;
import com.px.db.Commission;
import com.px.order.ServerOrder;
import com.px.preordain.TablePreInfo;

/**
 * A table of the restaurant as the server keeps it: sort id, names, waiter, memo, state (see
 * STATE_NAMES), seats, kind, use state, open time, its real flag, option bits, commission, minimum
 * charge, id, service charge, its reservations and how it was opened. Not saved: its area, the
 * order on it, whether a change event is still to be sent and the device holding it. The program's
 * version keeps it as unnamed.OrderInfo6, in the same layout up to version 80.
 */
public class Table extends VersionedSaveable<Table> {

	public static final Table READER = new Table();

	public static final String[] STATE_NAMES = new String[]{"空闲", "已开台", "已下单", "预打印", "已结账"};

	private String sortId = "";
	private String name = "";
	private String displayName = "";
	private String waiter = "";
	private String memo = "";
	private int state = 0;
	private int number = 0;
	private int type = 0;
	private int useState = 0;
	private long startTime = 0L;
	private int real = 0;
	private int option = 0;
	private Commission commission;
	private int minMoney = 0;
	private long id = 0L;
	private long serviceChargeId = 0L;
	private String waiterId = "";
	private TablePreInfo[] tablePreInfos = new TablePreInfo[0];
	private int openType = 0;

	private Area area;
	private ServerOrder order;
	private boolean needSendEvent = true;
	/** The device that holds the table; null while none does. */
	private String lockDevId;

	@Override
	public Table newObject() {
		return new Table();
	}

	@Override
	public Table[] newArray(int size) {
		return new Table[size];
	}

	/**
	 * The commission exists from version 19 on, the minimum charge from 23 on, the id from 28 on,
	 * the service charge from 44 on, the waiter id from 73 on, reservations from 76 on and the open
	 * type from 77 on.
	 */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(sortId);
			dout.writeUTF(name);
			dout.writeUTF(displayName);
			dout.writeUTF(waiter);
			dout.writeUTF(memo);
			dout.writeInt(state);
			dout.writeInt(number);
			dout.writeInt(type);
			dout.writeInt(useState);
			dout.writeLong(startTime);
			dout.writeInt(real);
			dout.writeInt(option);
			if (version > 18) {
				writeSaveable(dout, commission, version);
			}
			if (version > 22) {
				dout.writeInt(minMoney);
			}
			if (version > 27) {
				dout.writeLong(id);
			}
			if (version > 43) {
				dout.writeLong(serviceChargeId);
			}
			if (version > 72) {
				dout.writeUTF(waiterId);
			}
			if (version > 75) {
				writeSaveableArray(dout, tablePreInfos, version);
			}
			if (version > 76) {
				dout.writeInt(openType);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			sortId = din.readUTF();
			name = din.readUTF();
			displayName = din.readUTF();
			waiter = din.readUTF();
			memo = din.readUTF();
			state = din.readInt();
			number = din.readInt();
			type = din.readInt();
			useState = din.readInt();
			startTime = din.readLong();
			real = din.readInt();
			option = din.readInt();
			if (version > 18) {
				commission = Commission.READER.readCheckObject(din, version);
			}
			if (version > 22) {
				minMoney = din.readInt();
			}
			if (version > 27) {
				id = din.readLong();
			}
			if (version > 43) {
				serviceChargeId = din.readLong();
			}
			if (version > 72) {
				waiterId = din.readUTF();
			}
			if (version > 75) {
				tablePreInfos = TablePreInfo.READER.readArray(din, version);
			}
			if (version > 76) {
				openType = din.readInt();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("sortId", sortId);
		out.putString("name", name);
		out.putString("displayName", displayName);
		out.putString("waiter", waiter);
		out.putString("memo", memo);
		out.putInt("state", state);
		out.putInt("number", number);
		out.putInt("type", type);
		out.putInt("useState", useState);
		out.putLong("startTime", startTime);
		out.putInt("real", real);
		out.putInt("option", option);
		if (commission != null) {
			out.put("commission", commission);
		}
		out.putInt("minMoney", minMoney);
		out.putLong("id", id);
		out.putLong("serviceChargeId", serviceChargeId);
		out.putString("waiterId", waiterId);
		if (tablePreInfos != null) {
			out.put("tablePreInfos", tablePreInfos);
		}
		out.putInt("openType", openType);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		sortId = in.readUTF("sortId");
		name = in.readUTF("name");
		displayName = in.readUTF("displayName");
		waiter = in.readUTF("waiter");
		memo = in.readUTF("memo");
		state = in.readInt("state");
		number = in.readInt("number");
		type = in.readInt("type");
		useState = in.readInt("useState");
		startTime = in.readLong("startTime");
		real = in.readInt("real");
		option = in.readInt("option");
		commission = in.readSaveable("commission", Commission.READER);
		minMoney = in.readInt("minMoney");
		id = in.readLong("id");
		serviceChargeId = in.readLong("serviceChargeId");
		waiterId = in.readUTF("waiterId");
		tablePreInfos = in.readSaveableArray("tablePreInfos", TablePreInfo.READER);
		openType = in.readInt("openType");
		return in;
	}

	/** Whether the session may work on the table: no device holds it, or the session's device does. */
	public boolean checkLock(Session session) {
		String dev = this.lockDevId;
		return dev == null || (session != null && dev.equals(session.getDevid()));
	}

	/** The name of the state; "错误状态" and the number outside 0 to 4. */
	public String getStateString() {
		return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "错误状态" + state;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getWaiter() {
		return waiter;
	}

	public void setWaiter(String waiter) {
		this.waiter = waiter;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(int minMoney) {
		this.minMoney = minMoney;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/** How the table was opened: 0 desktop till, 1 and 2 by the session's method, 3 phone till, 4 food pad, -1 unknown. */
	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUseState(int useState) {
		this.useState = useState;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getReal() {
		return real;
	}

	public void setReal(int real) {
		this.real = real;
	}

	public Commission getCommission() {
		return commission;
	}

	public void setCommission(Commission commission) {
		this.commission = commission;
	}

	public long getId() {
		return id;
	}

	public long getServiceChargeId() {
		return serviceChargeId;
	}

	public void setServiceChargeId(long serviceChargeId) {
		this.serviceChargeId = serviceChargeId;
	}

	public String getWaiterId() {
		return waiterId;
	}

	public TablePreInfo[] getTablePreInfos() {
		return tablePreInfos;
	}

	public void setTablePreInfos(TablePreInfo[] tablePreInfos) {
		this.tablePreInfos = tablePreInfos;
	}

	public int getOpenType() {
		return openType;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public ServerOrder getOrder() {
		return order;
	}

	public void setOrder(ServerOrder order) {
		this.order = order;
	}

	public boolean isNeedSendEvent() {
		return needSendEvent;
	}

	public void setNeedSendEvent(boolean needSendEvent) {
		this.needSendEvent = needSendEvent;
	}
}
