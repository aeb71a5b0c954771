package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A discount of the restaurant: its kind, state (0 in use), time span, its lines (details) and the
 * permission it needs. The program's version keeps it as unnamed.Promotion, in the same layout.
 */
public class DisCount extends Saveable<DisCount> {

	public static final DisCount READER = new DisCount();

	private String id = "";
	private String name = "";
	private String memo = "";
	private int type = 0;
	private int state = 0;
	private long startTime = 0;
	private long endTime = 0;
	private long upTime = 0;
	private DisCountDetail[] details;
	private int permission = 0;
	private String hqIssuedId = "";

	public DisCount() {
	}

	/** The member discount of the CRM: one line of the given rate (truncated to a whole percent). */
	public DisCount(int type, Double ratio) {
		this.name = "CRM会员折扣";
		this.type = type;
		DisCountDetail detail = new DisCountDetail();
		detail.setDiscount(ratio.intValue());
		this.details = new DisCountDetail[]{detail};
	}

	@Override
	public DisCount newObject() {
		return new DisCount();
	}

	@Override
	public DisCount[] newArray(int size) {
		return new DisCount[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(memo);
			dout.writeInt(type);
			dout.writeInt(state);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeLong(upTime);
			writeSaveableArray(dout, details);
			dout.writeInt(permission);
			dout.writeUTF(hqIssuedId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readUTF();
			name = din.readUTF();
			memo = din.readUTF();
			type = din.readInt();
			state = din.readInt();
			startTime = din.readLong();
			endTime = din.readLong();
			upTime = din.readLong();
			details = DisCountDetail.READER.readArray(din);
			permission = din.readInt();
			hqIssuedId = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** permission exists from version 2 on, hqIssuedId from version 79 on. */
	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(name);
			dout.writeUTF(memo);
			dout.writeInt(type);
			dout.writeInt(state);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeLong(upTime);
			writeSaveableArray(dout, details, version);
			if (version > 1) {
				dout.writeInt(permission);
			}
			if (version > 78) {
				dout.writeUTF(hqIssuedId);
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
			memo = din.readUTF();
			type = din.readInt();
			state = din.readInt();
			startTime = din.readLong();
			endTime = din.readLong();
			upTime = din.readLong();
			details = DisCountDetail.READER.readArray(din, version);
			if (version > 1) {
				permission = din.readInt();
			}
			if (version > 78) {
				hqIssuedId = din.readUTF();
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putString("id", id);
		out.putString("name", name);
		out.putString("memo", memo);
		out.putInt("type", type);
		out.putInt("state", state);
		out.putLong("startTime", startTime);
		out.putLong("endTime", endTime);
		out.putLong("upTime", upTime);
		if (details != null) {
			out.put("details", details);
		}
		out.putInt("permission", permission);
		out.putString("hqIssuedId", hqIssuedId);
		return out;
	}

	/** The program's version's discount (unnamed.Promotion, the same JSON layout) in this form; null for null. */
	public static DisCount valueOf(unnamed.Promotion promotion) {
		if (promotion == null) {
			return null;
		}
		DisCount ret = new DisCount();
		ret.read(JsonObject.of(promotion.write(new JsonObject())));
		return ret;
	}

	@Override
	public JsonObject read(JsonObject in) {
		id = in.readUTF("id");
		name = in.readUTF("name");
		memo = in.readUTF("memo");
		type = in.readInt("type");
		state = in.readInt("state");
		startTime = in.readLong("startTime");
		endTime = in.readLong("endTime");
		upTime = in.readLong("upTime");
		details = in.readSaveableArray("details", DisCountDetail.READER);
		permission = in.readInt("permission");
		hqIssuedId = in.readUTF("hqIssuedId");
		return in;
	}

	/** In use: state 0. */
	public boolean isEnable() {
		return state == 0;
	}

	/** Valid at the given time: within its time span. */
	public boolean isValid(long time) {
		return time >= startTime && time <= endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHqIssuedId() {
		return hqIssuedId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public DisCountDetail[] getDetails() {
		return details;
	}

	public void setDetails(DisCountDetail[] details) {
		this.details = details;
	}

	public int getPermission() {
		return permission;
	}
}
