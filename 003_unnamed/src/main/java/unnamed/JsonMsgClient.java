package unnamed;

public class JsonMsgClient extends HttpAdaptClientWrapper implements RecordQuery {

	public JsonMsgClient(PxHttpClient config) {
		super(config);
	}

	@Override
	public NotificationMessage[] queryRecords(String userAccount, long hotelId, String posVersion) {
		// Parameters are sent as a form-style query string.
		String params = "platform=POS&userAccount=" + userAccount + "&hotelId=" + hotelId + "&pos_version=" + posVersion;
		JsonObject2 rawResp = super.sendMessage("/irs-iface/ces/message_push", params, 30000, true);
		AppLog.debugFormat("JsonMsgClientImpl", "CES Message response = %s", rawResp);
		// Returns null when there is no response, when status is false or absent, or when the data
		// object is missing.
		if (rawResp == null || !rawResp.getBooleanOrFalse("status")) {
			AppLog.debug("JsonMsgClientImpl", "receive CES Message message==null");
			return null;
		} else {
			JsonObject2 data = super.client.getDataObject(rawResp);
			if (data == null) {
				return null;
			} else {
				return NotificationMessage.PROTOTYPE.readArray(data.getArray("list"));
			}
		}
	}
}
