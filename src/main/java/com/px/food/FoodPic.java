package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * A food picture: its FoodPicInfo and the picture bytes, in the layout of unnamed.CacheEntry2, the
 * same record in the program's version (the info, then the bytes as an int length and the bytes).
 */
public class FoodPic extends Saveable<FoodPic> {

	private final FoodPicInfo info = new FoodPicInfo();
	private byte[] data;

	@Override
	public FoodPic newObject() {
		return new FoodPic();
	}

	@Override
	public FoodPic[] newArray(int size) {
		return new FoodPic[size];
	}

	public FoodPicInfo getInfo() {
		return info;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			info.write(dout);
			IOTool.writeByteArray(dout, data);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			if (!info.read(din)) {
				return false;
			}
			data = IOTool.readByteArray(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
