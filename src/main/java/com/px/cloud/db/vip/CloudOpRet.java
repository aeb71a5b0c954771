package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * The outcome of a cloud operation: success, the irs-iface error code and message, the id the
 * cloud gave the new record, and the CRM code and message. The binary and JSON forms carry the six
 * fields in the order of unnamed.CallNumberResult, its form in the program's version.
 */
public class CloudOpRet extends Saveable<CloudOpRet> {

	public static final CloudOpRet READER = new CloudOpRet();

	private boolean success = false;
	private int errorCode = 0;
	private String errorMsg = "";
	private int resultId = 0;
	private int code = 0;
	private String message = "";

	@Override
	public CloudOpRet newObject() {
		return new CloudOpRet();
	}

	@Override
	public CloudOpRet[] newArray(int size) {
		return new CloudOpRet[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeBoolean(success);
			dout.writeInt(errorCode);
			dout.writeUTF(errorMsg);
			dout.writeInt(resultId);
			dout.writeInt(code);
			dout.writeUTF(message);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			success = din.readBoolean();
			errorCode = din.readInt();
			errorMsg = din.readUTF();
			resultId = din.readInt();
			code = din.readInt();
			message = din.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			success = din.readBoolean("success");
			errorCode = din.readInt("errorCode");
			errorMsg = din.readUTF("errorMsg");
			resultId = din.readInt("resultId");
			code = din.readInt("code");
			message = din.readUTF("message");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("success", success);
			dout.put("errorCode", errorCode);
			dout.put("errorMsg", errorMsg);
			dout.put("resultId", resultId);
			dout.put("code", code);
			dout.put("message", message);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getResultId() {
		return resultId;
	}

	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
