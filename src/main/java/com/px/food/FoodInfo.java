package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.db.Commission;

/**
 * The extra information of one food (菜品额外信息), in the layout of Food.writeExtraInfo: the
 * commodity id, whether it is weighed, whether its price is set at order time (each a short, 1 for
 * yes) and, above version 17, its commission as an optional object.
 */
public class FoodInfo extends Saveable<FoodInfo> {

	public static final FoodInfo READER = new FoodInfo();

	private String id = "";
	private boolean weight = false;
	private boolean realTime = false;
	private Commission commission;

	@Override
	public FoodInfo newObject() {
		return new FoodInfo();
	}

	@Override
	public FoodInfo[] newArray(int size) {
		return new FoodInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		return write(dout, 0);
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(id);
			dout.writeShort(weight ? 1 : 0);
			dout.writeShort(realTime ? 1 : 0);
			if (version > 17) {
				writeSaveable(dout, commission);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		return read(din, 0);
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readUTF();
			weight = din.readShort() == 1;
			realTime = din.readShort() == 1;
			if (version > 17) {
				commission = Commission.READER.readCheckObject(din);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
