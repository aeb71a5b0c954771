package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * The answer to a request for a cloud pay code: whether it worked, the message, the pay address
 * and whether it is to be shown, and the cloud's raw reply. It is sent on to the till as is.
 */
public class GetPayUrlResult extends Saveable<GetPayUrlResult> {

	public static final GetPayUrlResult READER = new GetPayUrlResult();

	private boolean success = false;
	private String msg = "";
	private String url = "";
	private boolean showUrl = false;
	private String cloudRet = "";

	@Override
	public GetPayUrlResult newObject() {
		return new GetPayUrlResult();
	}

	@Override
	public GetPayUrlResult[] newArray(int size) {
		return new GetPayUrlResult[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeBoolean(success);
			dout.writeUTF(msg == null ? "" : msg);
			dout.writeUTF(url == null ? "" : url);
			dout.writeBoolean(showUrl);
			dout.writeUTF(cloudRet == null ? "" : cloudRet);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			success = din.readBoolean();
			msg = din.readUTF();
			url = din.readUTF();
			showUrl = din.readBoolean();
			cloudRet = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isShowUrl() {
		return showUrl;
	}

	public void setShowUrl(boolean showUrl) {
		this.showUrl = showUrl;
	}

	public void setCloudRet(String cloudRet) {
		this.cloudRet = cloudRet;
	}
}
