package com.px;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * How many devices of each kind may register with the server (or, from getDevNum, how many have):
 * main tills (type 1), handsets (type 2) and order pads (type 3). A new set allows what the
 * program's own set (unnamed.PosConfig) allows before the cloud account sets the numbers: two tills
 * and one order pad.
 */
public class DevSet extends Saveable<DevSet> {

	public static final DevSet READER = new DevSet();

	private int pcPosNum = 2;
	private int phonePosNum = 0;
	private int foodPosNum = 1;

	@Override
	public DevSet newObject() {
		return new DevSet();
	}

	@Override
	public DevSet[] newArray(int size) {
		return new DevSet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(pcPosNum);
			dout.writeInt(phonePosNum);
			dout.writeInt(foodPosNum);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			pcPosNum = din.readInt();
			phonePosNum = din.readInt();
			foodPosNum = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** The number allowed for a device type; 0 for types without a number. */
	public int getMaxNum(int type) {
		switch (type) {
			case 1:
				return pcPosNum;
			case 2:
				return phonePosNum;
			case 3:
				return foodPosNum;
			default:
				return 0;
		}
	}

	public int getPcPosNum() {
		return pcPosNum;
	}

	public void setPcPosNum(int pcPosNum) {
		this.pcPosNum = pcPosNum;
	}

	public int getPhonePosNum() {
		return phonePosNum;
	}

	public void setPhonePosNum(int phonePosNum) {
		this.phonePosNum = phonePosNum;
	}

	public int getFoodPosNum() {
		return foodPosNum;
	}

	public void setFoodPosNum(int foodPosNum) {
		this.foodPosNum = foodPosNum;
	}

	@Override
	public String toString() {
		return "DevSet{pcPosNum=" + pcPosNum + ", phonePosNum=" + phonePosNum + ", foodPosNum=" + foodPosNum + "}";
	}
}
