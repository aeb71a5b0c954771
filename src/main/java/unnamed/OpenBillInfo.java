/*
 * Holds four strings about an opened bill and saves them both as binary data and as JSON, always
 * in the order posId, mainWxId, wxId, openTime. The binary read and write must keep that order
 * matched. Every read and write catches any Throwable and reports failure as false or null.
 */
package unnamed;

public class OpenBillInfo extends Saveable2<OpenBillInfo> {

	private static final OpenBillInfo DEFAULT = new OpenBillInfo();

	public String posId = "";
	public String mainWxId = "";
	public String wxId = "";
	public String openTime = "";

	public OpenBillInfo() {
	}

	@Override
	public OpenBillInfo newObject() {
		return new OpenBillInfo();
	}

	@Override
	public boolean read(DataReader pr) {
		// Any exception returns false, but fields already read keep their new values, so a read
		// that fails part way leaves a mix of old and new data.
		try {
			posId = pr.readUTF();
			mainWxId = pr.readUTF();
			wxId = pr.readUTF();
			openTime = pr.readUTF();
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 pw) {
		try {
			pw.writeUTF(posId);
			pw.writeUTF(mainWxId);
			pw.writeUTF(wxId);
			pw.writeUTF(openTime);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	@Override
	public OpenBillInfo[] newArray(int size) {
		return new OpenBillInfo[size];
	}

	/**
	 * Only three fields carry over: posId becomes the bill id, mainWxId the order number and
	 * openTime the serial number. wxId is not copied.
	 */
	public BillSerialInfo toBillInfo() {
		BillSerialInfo info = new BillSerialInfo();
		info.setBillId(posId);
		info.setOrderNo(mainWxId);
		info.setSerialNumber(openTime);
		return info;
	}

	@Override
	public JsonObject2 read(JsonObject2 pr) {
		// Failure returns null instead of the passed object, and that is how the result differs
		// from success.
		try {
			posId = pr.getString("posId");
			mainWxId = pr.getString("mainWxId");
			wxId = pr.getString("wxId");
			openTime = pr.getString("openTime");
			return pr;
		} catch (Throwable t) {
		}
		return null;
	}

	@Override
	public JsonObject2 write(JsonObject2 pw) {
		try {
			pw.putString("posId", posId);
			pw.putString("mainWxId", mainWxId);
			pw.putString("wxId", wxId);
			pw.putString("openTime", openTime);
			return pw;
		} catch (Throwable t) {
		}
		return null;
	}

}
