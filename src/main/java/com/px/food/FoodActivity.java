package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * A food activity of the shop: id, name, memo, state (0 = on), its time window and the special
 * prices it gives (FoodActivityDetail). The program's version keeps it as unnamed.FoodActivity,
 * with its details as unnamed.MealSlot, in the same layout.
 */
public class FoodActivity extends Saveable<FoodActivity> {

	public static final FoodActivity READER = new FoodActivity();

	private long id = 0L;
	private String name = "";
	private String memo = "";
	private int state = 0;
	private long startTime = 0L;
	private long endTime = 0L;
	private FoodActivityDetail[] details;

	@Override
	public FoodActivity newObject() {
		return new FoodActivity();
	}

	@Override
	public FoodActivity[] newArray(int size) {
		return new FoodActivity[size];
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * How long from the time until one of the activity's prices starts or ends to hold, or the
	 * activity starts or ends (at most a day; a day once it has ended or has no prices).
	 */
	public long getRemainingTime(long time) {
		long result = 86400000L;
		if (time >= endTime || details == null || details.length < 1) {
			return result;
		}
		if (startTime > time) {
			return startTime - time;
		}
		for (FoodActivityDetail detail : details) {
			if (detail != null) {
				result = Math.min(result, detail.getMillisToNextChange(time));
			}
		}
		return Math.min(result, endTime - time);
	}

	public String getName() {
		return name;
	}

	public FoodActivityDetail[] getDetails() {
		return details;
	}

	/** On only in state 0, with both ends of the window inclusive. */
	public boolean isActiveAt(long time) {
		return state == 0 && startTime <= time && endTime >= time;
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeUTF(memo);
			dout.writeInt(state);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			writeSaveableArray(dout, details);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			name = din.readUTF();
			memo = din.readUTF();
			state = din.readInt();
			startTime = din.readLong();
			endTime = din.readLong();
			details = FoodActivityDetail.READER.readArray(din);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeUTF(memo);
			dout.writeInt(state);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			writeSaveableArray(dout, details, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			id = din.readLong();
			name = din.readUTF();
			memo = din.readUTF();
			state = din.readInt();
			startTime = din.readLong();
			endTime = din.readLong();
			details = FoodActivityDetail.READER.readArray(din, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public String toString() {
		return "FoodActivity{id=" + id + ", name=" + name + ", memo=" + memo + ", state=" + state
				+ ", startTime=" + startTime + ", endTime=" + endTime + "}";
	}
}
