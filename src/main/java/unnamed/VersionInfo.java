/*
 * Holds a current version, an update version and a timestamp, and moves them through Saveable2's
 * binary and JSON hooks. Binary fields are read in the same order they are written. DEFAULT,
 * newObject and newArray let generic code create instances.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class VersionInfo extends Saveable2<VersionInfo> {

	public static final VersionInfo DEFAULT = new VersionInfo();
	public String currentVersion = "";
	public String updateVersion = "";
	public long time = 0;
	
	@Override
	public VersionInfo[] newArray(int length) {
		return new VersionInfo[length];
	}

	@Override
	public VersionInfo newObject() {
		return new VersionInfo();
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {

		out.writeUTF(currentVersion);
		out.writeUTF(updateVersion);
		out.writeLong(time);
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
		// The field order must match doWrite, or the strings and the long would be misread. It
		// always reports success.
		currentVersion = in.readUTF();
		updateVersion = in.readUTF();
		time = in.readLong();
		return true;
	}


	@Override
	public void doWrite(JsonObject2 o) {
		o.putString("currentVersion", currentVersion);
		o.putString("updateVersion", updateVersion);
		o.putLong("time", time);
	}


	@Override
	public void doRead(JsonObject2 o) {
		// Keys must match those written by the JSON doWrite.
		currentVersion = o.getString("currentVersion");
		updateVersion = o.getString("updateVersion");
		time = o.getLong("time");
	}

	public void setCurrentVersion(String val) {
		this.currentVersion = val;
	}

	public void setUpdateVersion(String val) {
		this.updateVersion = val;
	}
	public String getUpdateVersion() {
		return this.updateVersion;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
