/*
 * Fetches notification records for one account and hotel. It sends a form-encoded request to a
 * fixed path and reads the list array from the response's data object.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JsonMsgClient extends HttpAdaptClientWrapper implements RecordQuery {

	public JsonMsgClient(PxHttpClient config) {
		super(config);
	}

	@Override
	public NotificationMessage[] queryRecords(String userAccount, long hotelId, String posVersion) {
		// A null account or version is sent as the text null; hotelId goes in as a plain decimal.
		String params = "platform=POS&userAccount=" + encodeParam(userAccount) + "&hotelId=" + hotelId + "&pos_version=" + encodeParam(posVersion);
		JsonObject2 rawResp = super.sendMessage("/irs-iface/ces/message_push", params, 30000, true);
		AppLog.debugFormat("JsonMsgClientImpl", "CES Message response = %s", rawResp);
		// Returns null when there is no response, the status is false or missing, or the data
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

	private static String encodeParam(String value) {
		try {
			// Every JVM must support UTF-8, so this catch is not expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
