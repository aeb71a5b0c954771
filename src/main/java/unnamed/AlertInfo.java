package unnamed;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.io.UTFDataFormatException;

/**
 * An alert that the cloud pushes to the till (notice type 131, action 2): a title and a message,
 * shown on the lock screen as a login prompt.
 */
public class AlertInfo extends Saveable2<AlertInfo> {

	public static final AlertInfo DEFAULT = new AlertInfo();

	public String title = "";
	public String message = "";
	/** The alert's link, opened by UrlDialog; empty when the alert has none. */
	public String url = "";

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public AlertInfo newObject() {
		return new AlertInfo();
	}

	@Override
	public AlertInfo[] newArray(int size) {
		return new AlertInfo[size];
	}

	@Override
	public void doWrite(JsonObject2 json) {
		json.putString("title", title);
		json.putString("message", message);
		json.putString("url", url);
	}

	@Override
	public void doRead(JsonObject2 json) {
		title = json.getString("title");
		message = json.getString("message");
		url = json.getString("url");
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		out.writeUTF(title);
		out.writeUTF(message);
		out.writeUTF(url);
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
		title = in.readUTF();
		message = in.readUTF();
		// An alert without a link ends after its message.
		url = in.available() > 0 ? in.readUTF() : "";
		return true;
	}

	@Override
	public boolean doRead(DataReader in, int version) throws EOFException, UnsupportedEncodingException {
		return doRead(in);
	}
}
