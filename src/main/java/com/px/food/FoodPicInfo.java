package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * The info of a stored food picture (SqlLiteFoodPicManager's info column), in the layout of
 * unnamed.SyncItem, the same record in the program's version: the id, the download time, the food
 * id, the picture's cloud path and a tag.
 */
public class FoodPicInfo extends Saveable<FoodPicInfo> {

	public static final FoodPicInfo READER = new FoodPicInfo();

	private long id = 0;
	private long downLoadTime = 0;
	private String foodId = "";
	private String cloudPath = "";
	private String tag = "";

	@Override
	public FoodPicInfo newObject() {
		return new FoodPicInfo();
	}

	@Override
	public FoodPicInfo[] newArray(int size) {
		return new FoodPicInfo[size];
	}

	public long getId() {
		return id;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeLong(downLoadTime);
			dout.writeUTF(foodId);
			dout.writeUTF(cloudPath);
			dout.writeUTF(tag);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			downLoadTime = din.readLong();
			foodId = din.readUTF();
			cloudPath = din.readUTF();
			tag = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
