package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A chain member search: the card type (-1 for all), state, password, the filter text and which
 * fields it matches (filterOption), and the page (start, size). The layout and keys are those of
 * unnamed.CardQueryRequest, its form in the program's version.
 */
public class CloudSearchVipArg extends Saveable<CloudSearchVipArg> {

	public static final CloudSearchVipArg READER = new CloudSearchVipArg();

	private long cardTypeId = -1L;
	private int state;
	private String password = "";
	private String filter = "";
	private int filterOption;
	private int start;
	private int size;

	@Override
	public CloudSearchVipArg newObject() {
		return new CloudSearchVipArg();
	}

	@Override
	public CloudSearchVipArg[] newArray(int size) {
		return new CloudSearchVipArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(cardTypeId);
			dout.writeInt(state);
			dout.writeUTF(password);
			dout.writeUTF(filter);
			dout.writeInt(filterOption);
			dout.writeInt(start);
			dout.writeInt(size);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			cardTypeId = din.readLong();
			state = din.readInt();
			password = din.readUTF();
			filter = din.readUTF();
			filterOption = din.readInt();
			start = din.readInt();
			size = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			cardTypeId = din.readLong("cardTypeId");
			state = din.readInt("state");
			password = din.readUTF("password");
			filter = din.readUTF("filter");
			filterOption = din.readInt("filterOption");
			start = din.readInt("start");
			size = din.readInt("size");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("cardTypeId", cardTypeId);
			dout.put("state", state);
			dout.put("password", password);
			dout.put("filter", filter);
			dout.put("filterOption", filterOption);
			dout.put("start", start);
			dout.put("size", size);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public void setCardTypeId(long cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setFilterOption(int filterOption) {
		this.filterOption = filterOption;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
