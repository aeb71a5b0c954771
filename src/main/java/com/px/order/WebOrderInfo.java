package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * A web order as the server tells the tills of it (event 159): its id, table, time, bill count,
 * money, food count, type and the client id. The program's version keeps it as
 * unnamed.WebOrderInfo, in the same layout.
 */
public class WebOrderInfo extends Saveable<WebOrderInfo> {

	public static final WebOrderInfo READER = new WebOrderInfo();

	private String id = "";
	private String table = "";
	private long time = 0;
	private int billCount = 0;
	private float money;
	private int foodCount = 0;
	private int type = 0;
	private int cid = 0;

	@Override
	public WebOrderInfo newObject() {
		return new WebOrderInfo();
	}

	@Override
	public WebOrderInfo[] newArray(int size) {
		return new WebOrderInfo[size];
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeUTF(id);
			out.writeUTF(table);
			out.writeLong(time);
			out.writeInt(billCount);
			out.writeFloat(money);
			out.writeInt(foodCount);
			out.writeInt(type);
			out.writeInt(cid);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput in) {
		try {
			id = in.readUTF();
			table = in.readUTF();
			time = in.readLong();
			billCount = in.readInt();
			money = in.readFloat();
			foodCount = in.readInt();
			type = in.readInt();
			cid = in.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public String toString() {
		return "WebOrderInfo{id=" + id + ", table=" + table + ", time=" + time + ", billCount=" + billCount
				+ ", money=" + money + ", foodCount=" + foodCount + ", type=" + type + ", cid=" + cid + "}";
	}
}
