package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A message the cloud's CES service pushes to the POS. The binary layout is id, title, url, time,
 * read flag, POS push type, version, type, push type, and the JSON keys are those of the CES reply,
 * as unnamed.NotificationMessage, its form in the program's version, reads and writes them.
 */
public class CesMessage extends Saveable<CesMessage> {

	public static final CesMessage READER = new CesMessage();

	private int id;
	private String title = "";
	private String url = "";
	private long time;
	private int readFlag;
	private int posPushType;
	private String version = "";
	private int type;
	private int pushType;

	@Override
	public CesMessage newObject() {
		return new CesMessage();
	}

	@Override
	public CesMessage[] newArray(int size) {
		return new CesMessage[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(id);
			dout.writeUTF(title);
			dout.writeUTF(url);
			dout.writeLong(time);
			dout.writeInt(readFlag);
			dout.writeInt(posPushType);
			dout.writeUTF(version);
			dout.writeInt(type);
			dout.writeInt(pushType);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readInt();
			title = din.readUTF();
			url = din.readUTF();
			time = din.readLong();
			readFlag = din.readInt();
			posPushType = din.readInt();
			version = din.readUTF();
			type = din.readInt();
			pushType = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readInt("id");
			title = din.readUTF("title");
			url = din.readUTF("showUrl");
			time = din.readLong("publish_time");
			readFlag = din.readInt("is_read");
			posPushType = din.readInt("pos_push_type");
			version = din.readUTF("pos_version");
			type = din.readInt("type");
			pushType = din.readInt("push_type");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("title", title);
			dout.put("showUrl", url);
			dout.put("publish_time", time);
			dout.put("is_read", readFlag);
			dout.put("pos_push_type", posPushType);
			dout.put("pos_version", version);
			dout.put("type", type);
			dout.put("push_type", pushType);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	/** A message for the till (pos push type 1), shown at login. */
	public boolean isPosPush() {
		return posPushType == 1;
	}

	/** An emergency message (push type 2), shown in the centre of the main view. */
	public boolean isPushTypeTwo() {
		return pushType == 2;
	}

	/** Kept as 1 or 0; only 1 reads as read. */
	public boolean isRead() {
		return readFlag == 1;
	}

	public void setRead(boolean read) {
		this.readFlag = read ? 1 : 0;
	}

	public String getVersion() {
		return version;
	}
}
