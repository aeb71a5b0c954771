package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A memo of an order, with the index of the ordering round it belongs to. The program's version
 * keeps it as unnamed.OrderMemoEntry, in the same layout.
 */
public class Memo extends Saveable<Memo> {

	public static final Memo READER = new Memo();

	private int orderIndex = 0;
	private String memo = "";

	public Memo() {
	}

	/** The memo given with the foods of one ordering round (their order index). */
	public Memo(int orderIndex, String memo) {
		this.orderIndex = orderIndex;
		this.memo = memo;
	}

	@Override
	public Memo newObject() {
		return new Memo();
	}

	@Override
	public Memo[] newArray(int size) {
		return new Memo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(orderIndex);
			dout.writeUTF(memo);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			orderIndex = din.readInt();
			memo = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putInt("orderIndex", orderIndex);
		out.putString("memo", memo);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		orderIndex = in.readInt("orderIndex");
		memo = in.readUTF("memo");
		return in;
	}

	public String getMemo() {
		return memo;
	}
}
