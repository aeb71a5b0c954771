package com.px.cloud.db.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The pay gateway's reply to a request for the shop's pay settings (WeChat, Alipay): its code and
 * message, and the settings of each pay type, which the client takes from the reply's data.cfg.
 */
public class GetPayConfigResult extends Saveable<GetPayConfigResult> {

	public static final GetPayConfigResult READER = new GetPayConfigResult();

	private int code = 0;
	private String msg = "";
	private PayConfig[] payConfigs;

	@Override
	public GetPayConfigResult newObject() {
		return new GetPayConfigResult();
	}

	@Override
	public GetPayConfigResult[] newArray(int size) {
		return new GetPayConfigResult[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(code);
			dout.writeUTF(msg);
			Saveable.writeSaveableArray(dout, payConfigs);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			code = din.readInt();
			msg = din.readUTF();
			payConfigs = PayConfig.READER.readArray(din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			code = din.readInt("code");
			msg = din.readUTF("msg");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPayConfigs(PayConfig[] payConfigs) {
		this.payConfigs = payConfigs;
	}
}
