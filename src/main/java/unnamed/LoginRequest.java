/*
 * Carries the login fields (hotel id, token, client id, client version, protocol version and
 * client type). It writes them to a binary stream in that order and reads them back in the same
 * order. For JSON it writes the same fields under matching keys.
 */
package unnamed;

public class LoginRequest extends Saveable2<LoginRequest> {

	public long hotelId;
	public String clientType;

	public String clientVersion;
	public String token;

	public int clientProtocolVersion;
	public String clientId;

	@Override
	public LoginRequest newObject() {
		return new LoginRequest();
	}

	public LoginRequest() {
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public boolean read(DataReader dr) {
		// Must match the order of the binary write below; a failure returns false and leaves
		// earlier fields set.
		try {
			hotelId = dr.readLong();
			token = dr.readUTF();
			clientId = dr.readUTF();
			clientVersion = dr.readUTF();
			clientProtocolVersion = dr.readInt();
			clientType = dr.readUTF();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataWriter2 dw) {
		try {
			dw.writeLong(hotelId);
			dw.writeUTF(token);
			dw.writeUTF(clientId);
			dw.writeUTF(clientVersion);
			dw.writeInt(clientProtocolVersion);
			dw.writeUTF(clientType);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public LoginRequest[] newArray(int size) {
		return new LoginRequest[size];
	}

	/**
	 * Unboxes its argument, so a null Long throws a NullPointerException.
	 */
	public void setHotelId(Long hotelId) {
		this.hotelId = hotelId;
	}

	public void setClientId(String duid) {
		clientId = duid;
	}

	/**
	 * A null Integer throws a NullPointerException on unboxing.
	 */
	public void setClientProtocolVersion(Integer p_version) {
		clientProtocolVersion = p_version;
	}

	@Override
	public JsonObject2 write(JsonObject2 json) {
		// Unlike the binary write, this method has no try block, so exceptions from the JSON
		// object reach the caller.
		json.putLong("hotelId", hotelId);
		json.putString("token", token);
		json.putString("clientId", clientId);
		json.putString("clientVersion", clientVersion);
		json.putInt("clientProtocolVersion", clientProtocolVersion);
		json.putString("clientType", clientType);
		return json;
	}

}
