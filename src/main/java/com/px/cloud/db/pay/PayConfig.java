package com.px.cloud.db.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The pay gateway's settings of one pay type (an entry of the reply's data.cfg): the type it is
 * for (WEIXIN, ALIPAY), as the request names it, and the entry itself as the gateway sent it.
 */
public class PayConfig extends Saveable<PayConfig> {

	public static final PayConfig READER = new PayConfig();

	private String type = "";
	private String config = "";

	@Override
	public PayConfig newObject() {
		return new PayConfig();
	}

	@Override
	public PayConfig[] newArray(int size) {
		return new PayConfig[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(type);
			dout.writeUTF(config);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			type = din.readUTF();
			config = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			type = din.readUTF("type");
			config = din.toString();
			return din;
		} catch (Throwable e) {
			return null;
		}
	}
}
