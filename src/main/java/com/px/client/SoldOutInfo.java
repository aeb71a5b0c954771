package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.VersionedSaveable;

/**
 * The sold-out state of a food or an addition (foodAddition): id, name, what it is sold out as, the
 * count set and left (in hundredths), when and its state. The program's version keeps it as
 * unnamed.SoldOutItem2, in the same layout.
 */
public class SoldOutInfo extends VersionedSaveable<SoldOutInfo> {

	public static final SoldOutInfo READER = new SoldOutInfo();

	private String id = "";
	private String name = "";
	private String soldOutName = "";
	private int soldOutCount = 0;
	private int soldOutRemain = 0;
	private long soldOutTime = 0;
	private int soldOutState = 0;
	private boolean foodAddition;

	public SoldOutInfo() {
	}

	public SoldOutInfo(String id, String name, String soldOutName, int soldOutCount, int soldOutRemain, long soldOutTime, int soldOutState) {
		this(id, name, soldOutName, soldOutCount, soldOutRemain, soldOutTime, soldOutState, false);
	}

	public SoldOutInfo(String id, String name, String soldOutName, int soldOutCount, int soldOutRemain, long soldOutTime, int soldOutState, boolean foodAddition) {
		this.id = id;
		this.name = name;
		this.soldOutName = soldOutName;
		this.soldOutCount = soldOutCount;
		this.soldOutRemain = soldOutRemain;
		this.soldOutTime = soldOutTime;
		this.soldOutState = soldOutState;
		this.foodAddition = foodAddition;
	}

	@Override
	public SoldOutInfo newObject() {
		return new SoldOutInfo();
	}

	@Override
	public SoldOutInfo[] newArray(int size) {
		return new SoldOutInfo[size];
	}

	/** Before version 19 counts are whole numbers; the state exists from version 48 on, the addition flag from 80 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(soldOutName);
			dout.writeInt(version < 19 ? soldOutCount / 100 : soldOutCount);
			dout.writeInt(version < 19 ? soldOutRemain / 100 : soldOutRemain);
			dout.writeLong(soldOutTime);
			if (version > 47) {
				dout.writeInt(soldOutState);
			}
			if (version > 79) {
				dout.writeBoolean(foodAddition);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readUTF();
			name = din.readUTF();
			soldOutName = din.readUTF();
			soldOutCount = din.readInt();
			soldOutRemain = din.readInt();
			soldOutTime = din.readLong();
			if (version < 19) {
				soldOutRemain *= 100;
				soldOutCount *= 100;
			}
			if (version > 47) {
				soldOutState = din.readInt();
			}
			if (version > 79) {
				foodAddition = din.readBoolean();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSoldOutName() {
		return soldOutName;
	}

	public int getSoldOutCount() {
		return soldOutCount;
	}

	public int getSoldOutRemain() {
		return soldOutRemain;
	}

	public long getSoldOutTime() {
		return soldOutTime;
	}

	public int getSoldOutState() {
		return soldOutState;
	}
}
