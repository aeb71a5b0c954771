/*
 * Holds the result of an API call (a success flag, a numeric code, a message and a bind status)
 * and moves it to and from a binary stream and, in one direction only, from JSON. Both binary
 * read/write pairs use the same field order: success, code, message, bindStatus. They report
 * failure by returning false, while the JSON read returns null instead.
 */
package unnamed;

import java.io.IOException;

public class ApiResponse2 extends Saveable2<ApiResponse2> {
	/**
	 * Until a read overwrites them, the defaults describe a successful response with code 200 and
	 * empty strings.
	 */
	public boolean success = true;
	public int code = 200;
	public String message = "";
	public String bindStatus = "";
	
	public final static ApiResponse2 prototype = new ApiResponse2();
	
	public ApiResponse2() {
	}
	
	public boolean isSuccess() {
		return this.success;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public int getCode() {
		return this.code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}
	
	public String getBindStatus() {
		return this.bindStatus;
	}
	
	public boolean isBound() {
		// True only for "true" in any letter case; "1", "" or null give false.
		return Boolean.parseBoolean(this.bindStatus);
	}
	
	@Override
	public ApiResponse2 newObject() {
		return new ApiResponse2();
	}
	
	@Override
	public ApiResponse2[] newArray(int count) {
		return new ApiResponse2[count];
	}
	
	@Override
	public boolean read(DataReader reader, int version) {
		// The version argument is ignored, and any Throwable, not only IOException, gives false;
		// fields read before the failure keep their new values.
		boolean ok = true;
		
		try {
			this.success = reader.readBoolean();
			this.code = reader.readInt();
			this.message = reader.readUTF();
			this.bindStatus = reader.readUTF();
			return ok;
		} catch (Throwable e) {
			return false;
		}
	}
	
	@Override
	public boolean write(DataWriter2 writer, int version) {
		boolean ok = true;
		
		try {
			writer.writeBoolean(this.success);
			writer.writeInt(this.code);
			writer.writeUTF(this.message);
			writer.writeUTF(this.bindStatus);
			return ok;
		} catch (Throwable e) {
			return false;
		}
	}
	
	@Override
	public boolean read(DataReader reader) {
		boolean ok = true;
		
		try {
			this.success = reader.readBoolean();
			this.code = reader.readInt();
			this.message = reader.readUTF();
			this.bindStatus = reader.readUTF();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean write(DataWriter2 writer) {
		boolean ok = true;
		
		try {
			writer.writeBoolean(this.success);
			writer.writeInt(this.code);
			writer.writeUTF(this.message);
			writer.writeUTF(this.bindStatus);
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public JsonObject2 read(JsonObject2 json) {
		try {
			this.success = json.getBoolean("success");
			this.code = json.getInt("code");
			this.message = json.getString("message");
			this.bindStatus = json.getString("bindStatus");
			return json;
		} catch (Throwable e) {
			return null;
		}
	}
}
