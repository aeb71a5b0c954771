/*
 * Describes one dining table: identity and area, waiter, state, start times, guest and usage
 * counts, money, a deposit, reservations and how the table was opened, plus a transient tag. It
 * serializes to a binary stream in one fixed order and to a JsonObject. A versioned binary form
 * also exists, where field groups appear only above set versions up to VERSION. copyInfo moves one
 * table's fields into another. The binary paths return false and the JSON path returns null
 * instead of throwing.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.Deposit;
import com.px.preordain.TablePreInfo;

/***** 餐桌信息类
 */
public class ClientTable extends Saveable<ClientTable> {

	/**
	 * Newest layout the versioned methods know: at 77 every threshold is met, the last being above
	 * 76, so all fields are written.
	 */
	public static final int VERSION = 77;

	/**
	 * Shared instance whose newObject and newArray give fresh ClientTable objects and arrays.
	 */
	public static final ClientTable READER = new ClientTable();

	/**
	 * Possible openType values; only OPEN_TYPE_CLIENT is used here, as the default.
	 */
	public static final int OPEN_TYPE_CLIENT = 0;
	public static final int OPEN_TYPE_DCB = 1;
	public static final int OPEN_TYPE_DZCP = 2;
	public static final int OPEN_TYPE_SCPOS = 3;
	public static final int OPEN_TYPE_DCZS = 4;
	/**
	 * String fields start as empty strings. waiterId keeps this default when read from version 72
	 * or below.
	 */
	private String id = "";
	private String areaId = "";// 对应的区域Id
	private String name = "";
	private String displayName = "";
	private String waiter = "";
	private String waiterId = "";
	private int state = 0;
	private long startTime = 0;
	private int num = 0; // 人数
	private int useNum = 0;
	private float money = 0;
	/**
	 * Streamed together with firstStartTime, and in the versioned methods only above version 70.
	 */
	private int timeOutSize = 0;

	private Deposit deposit; // 定金
	private Object tag; // 临时标记，不会保存
	private long firstStartTime = 0;
	private boolean selected; // 界面选中状态
	/**
	 * Starts as an empty array; versioned reads at version 75 or below leave it unchanged.
	 */
	private TablePreInfo[] tablePreInfo = new TablePreInfo[0]; // 预定信息
	private int openType = OPEN_TYPE_CLIENT; // 开台类型

	@Override
	public ClientTable newObject() {
		return new ClientTable();
	}

	@Override
	public ClientTable[] newArray(int size) {
		return new ClientTable[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		// Field order must match read(DataInput) and equals the versioned layout above version 76.
		// deposit and tablePreInfo go through the Saveable helpers instead of direct writes.
		try {
			dout.writeUTF(id);
			dout.writeUTF(areaId);
			dout.writeUTF(name);
			dout.writeUTF(displayName);
			dout.writeUTF(waiter);
			dout.writeInt(state);
			dout.writeLong(startTime);
			dout.writeInt(num);
			dout.writeInt(useNum);
			dout.writeFloat(money);
			writeSaveable(dout, deposit);
			dout.writeInt(timeOutSize);
			dout.writeLong(firstStartTime);
			dout.writeBoolean(selected);
			dout.writeUTF(waiterId);
			writeSaveableArray(dout, tablePreInfo);
			dout.writeInt(openType);
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(areaId);
			dout.writeUTF(name);
			dout.writeUTF(displayName);
			dout.writeUTF(waiter);
			dout.writeInt(state);
			dout.writeLong(startTime);
			dout.writeInt(num);
			dout.writeInt(useNum);
			dout.writeFloat(money);
			// Each group is added only above its threshold, and read(DataInput, int) must use the
			// same checks. For example, version 71 writes deposit, timeOutSize and firstStartTime
			// but not selected, waiterId, tablePreInfo or openType.
			if (version > 50) {
				// The version is passed down so the deposit uses the layout of the same version.
				writeSaveable(dout, deposit, version);
			}

			if (version > 70) {
				dout.writeInt(timeOutSize);
				dout.writeLong(firstStartTime);
			}

			if (version > 71)
				dout.writeBoolean(selected);

			if (version > 72) {
				dout.writeUTF(waiterId);
			}

			// Written as an array with the version passed down, and read back by
			// TablePreInfo.READER.readArray with that version.
			if (version > 75)
				writeSaveableArray(dout, tablePreInfo, version);

			if (version > 76)
				dout.writeInt(openType);

			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			// Reads in the order write(DataOutput) wrote. deposit comes from readCheckObject and
			// tablePreInfo from readArray on their READER instances.
			id = din.readUTF();
			areaId = din.readUTF();
			name = din.readUTF();
			displayName = din.readUTF();
			waiter = din.readUTF();
			state = din.readInt();
			startTime = din.readLong();
			num = din.readInt();
			useNum = din.readInt();
			money = din.readFloat();
			deposit = Deposit.READER.readCheckObject(din);
			timeOutSize = din.readInt();
			firstStartTime = din.readLong();
			selected = din.readBoolean();
			waiterId = din.readUTF();
			tablePreInfo = TablePreInfo.READER.readArray(din);
			openType = din.readInt();
			return true;
		} catch (Throwable e) {

		}
		// Any throwable returns false, leaving fields read so far updated and the rest as before.
		return false;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readUTF();
			areaId = din.readUTF();
			name = din.readUTF();
			displayName = din.readUTF();
			waiter = din.readUTF();
			state = din.readInt();
			startTime = din.readLong();
			num = din.readInt();
			useNum = din.readInt();
			money = din.readFloat();
			// Fields above an unreached version keep their current values. For example, reading
			// version 50 into a fresh table leaves deposit null, selected false, tablePreInfo
			// empty and openType OPEN_TYPE_CLIENT.
			if (version > 50) {
				deposit = Deposit.READER.readCheckObject(din, version);
			}
			if (version > 70) {
				timeOutSize = din.readInt();
				firstStartTime = din.readLong();
			}

			if (version > 71)
				selected = din.readBoolean();

			if (version > 72) {
				waiterId = din.readUTF();
			}
			if (version > 75) {
				tablePreInfo = TablePreInfo.READER.readArray(din, version);
			}
			if (version > 76) {
				openType = din.readInt();
			}
			return true;
		} catch (Throwable e) {

		}
		return false;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("areaId", areaId);
			dout.put("name", name);
			dout.put("displayName", displayName);
			dout.put("waiter", waiter);
			dout.put("state", state);
			dout.put("startTime", startTime);
			dout.put("num", num);
			dout.put("useNum", useNum);
			dout.put("money", money);
			dout.put("deposit", deposit);
			dout.put("timeOutSize", timeOutSize);
			dout.put("firstStartTime", firstStartTime);
			dout.put("selected", selected);
			dout.put("waiterId", waiterId);
			dout.put("tablePreInfo", tablePreInfo);
			dout.put("openType", openType);
			return dout;
		} catch (Throwable e) {

		}
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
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

	public String getWaiterId() {
		return waiterId;
	}

	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getUseNum() {
		return useNum;
	}

	public void setUseNum(int useNum) {
		this.useNum = useNum;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public Deposit getDeposit() {
		return deposit;
	}

	public void setDeposit(Deposit deposit) {
		this.deposit = deposit;
	}

	public int getTimeOutSize() {
		return timeOutSize;
	}

	public void setTimeOutSize(int timeOutSize) {
		this.timeOutSize = timeOutSize;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public long getFirstStartTime() {
		return firstStartTime;
	}

	public void setFirstStartTime(long firstStartTime) {
		this.firstStartTime = firstStartTime;
	}

	/****
	 * 将传入对象的信息内容复制到本对象（不含预定信息和临时标记）
	 * 
	 * @param table
	 */
	public void copyInfo(ClientTable table) {
		// deposit is assigned by reference, so afterwards both tables share one Deposit object and
		// a change through either shows in both. table must not be null, since its fields are read
		// directly.
		id = table.id;
		areaId = table.areaId;
		name = table.name;
		displayName = table.displayName;
		waiter = table.waiter;
		state = table.state;
		startTime = table.startTime;
		num = table.num;
		useNum = table.useNum;
		money = table.money;
		deposit = table.deposit;
		timeOutSize = table.timeOutSize;
		firstStartTime = table.firstStartTime;
		selected = table.selected;
		waiterId = table.waiterId;
		openType = table.openType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public TablePreInfo[] getTablePreInfo() {
		return tablePreInfo;
	}

	public void setTablePreInfo(TablePreInfo[] tablePreInfo) {
		this.tablePreInfo = tablePreInfo;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

}
