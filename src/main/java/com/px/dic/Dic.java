package com.px.dic;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

/**
 * One entry of the shop's dictionaries (units, tastes, dish categories, methods, reasons,
 * remarks ...): its id, key, text, code, sort number, the number of the list it belongs to (type
 * name), its number and memo. The program's version keeps it as unnamed.Category2, in the same
 * layout; the layout has no versioned parts.
 */
public class Dic extends Saveable<Dic> {
	private static final String TAG = "Dic";

	public static final Dic READER = new Dic();

	private long id = 0;
	private String key = "";
	private String content = "";
	private String code = "";
	private int rid = 0;
	private String typeName = "";
	private String number = "";
	private String memo = "";

	public Dic() {
	}

	public Dic(String key, String content, String memo, int rid) {
		this.key = key == null ? "" : key;
		this.content = content;
		this.memo = memo;
		this.rid = rid;
	}

	@Override
	public Dic newObject() {
		return new Dic();
	}

	@Override
	public Dic[] newArray(int size) {
		return new Dic[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(key);
			dout.writeUTF(content);
			dout.writeUTF(code);
			dout.writeInt(rid);
			dout.writeUTF(typeName);
			dout.writeUTF(number);
			dout.writeUTF(memo);
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			key = din.readUTF();
			content = din.readUTF();
			code = din.readUTF();
			rid = din.readInt();
			typeName = din.readUTF();
			number = din.readUTF();
			memo = din.readUTF();
			return true;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return false;
	}

	@Override
	public JsonObject write(JsonObject out) {
		out.putLong("id", id);
		out.putString("key", key);
		out.putString("content", content);
		out.putString("code", code);
		out.putInt("rid", rid);
		out.putString("typeName", typeName);
		out.putString("number", number);
		out.putString("memo", memo);
		return out;
	}

	@Override
	public JsonObject read(JsonObject in) {
		id = in.readLong("id");
		key = in.readUTF("key");
		content = in.readUTF("content");
		code = in.readUTF("code");
		rid = in.readInt("rid");
		typeName = in.readUTF("typeName");
		number = in.readUTF("number");
		memo = in.readUTF("memo");
		return in;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCode() {
		return code;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	/** The number of the list the entry belongs to, as text. */
	public String getTypeName() {
		return typeName;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Override
	public String toString() {
		return "Dic{id=" + id + ", key=" + key + ", content=" + content + ", typeName=" + typeName + "}";
	}
}
