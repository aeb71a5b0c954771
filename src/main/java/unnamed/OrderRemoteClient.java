/*
 * Client for a print-data service. Each method sends a request through the shared ClientSession,
 * tagged with 150 and a fixed pair of numbers for that method. Array replies are turned into
 * FileEntry or PatchInfo by parseOrder and parseOrderDetail, which read fields in a fixed order.
 * exportToStream reads a size header and then copies that many bytes from the connection into the
 * caller's stream.
 */
package unnamed;

import java.io.OutputStream;

public class OrderRemoteClient extends AbstractServiceClient implements
		PrintDataService {

	public OrderRemoteClient(ClientSession session) {
		super(session);

	}

	@Override
	public int submitPrint(int first, int second, int third, boolean enabled,
			String text) {
		return session.requestErrorCode(14, 150, 13, first, second, third, enabled,
				text);
	}

	@Override
	public FileEntry fetchPrintJob(int first, int second, String text) {
		return this.parseOrder(session.requestArray(16, new Object[] { 150, 15,
				first, second, text }));
	}

	/**
	 * Fields are read in the order version, size, crc, time, desc, option, so it must match the
	 * server's reply layout. A null or empty reply gives null.
	 */
	public final FileEntry parseOrder(String[] result) {
		if (result != null && result.length > 0) {
			FileEntry bean = new FileEntry();
			StringList sl = new StringList(result);
			bean.setVersion(sl.readString());
			bean.setSize(sl.readInt());
			bean.setCrc(sl.readInt());
			bean.setTime(sl.readLong());
			bean.setDesc(sl.readString());
			bean.setOption(sl.readInt());
			return bean;
		}
		return null;

	}

	@Override
	public int setAutoPrint(boolean enable) {
		return session.requestErrorCode(26, 150, 25, enable);

	}

	/**
	 * Same approach as parseOrder, with nine fields read in order from version through process. A
	 * null or empty reply gives null.
	 */
	public final PatchInfo parseOrderDetail(String[] result) {
		if (result != null && result.length > 0) {
			PatchInfo di = new PatchInfo();
			StringList sl = new StringList(result);
			di.setVersion(sl.readString());
			di.setSize(sl.readInt());
			di.setCrc(sl.readInt());
			di.setStartTime(sl.readLong());
			di.setState(sl.readInt());
			di.setValue(sl.readInt());
			di.setErrCode(sl.readInt());
			di.setErrMsg(sl.readString());
			di.setProcess(sl.readString());
			return di;
		}
		return null;
	}

	@Override
	public FileEntry queryPrintJob(int first, int second, String text) {
		return this.parseOrder(session.requestArray(18, new Object[] { 150, 17,
				first, second, text }));
	}

	@Override
	public PatchInfo queryPrinter( int code, String text) {
		// The fourth request value is always 1. Only code and text come from the caller.
		return this.parseOrderDetail(session.requestArray(20, new Object[] { 150,
				19, code, 1, text }));
	}

	@Override
	public int exportToStream(int code, String first, String second,
			StateListener listener, OutputStream out) {
		String[] result = super.requestStrings(150, 21, code, first, second,
				0, Integer.MAX_VALUE);
		// The first reply element is parsed as a leading integer. For "2048", the listener gets
		// setMode(2048) and setLevel(0), then 2048 bytes are read into out, and that call's result
		// is returned.
		if (result.length > 0) {
			int size = NumericUtils.parseLeadingInt(result[0]);
			if (size > 0) {
				if (listener != null) {
					listener.setMode(size);
					listener.setLevel(0);
				}

				return this.session.getConnection().readToStream(out, size, listener);
			} else {
				// A size of 0 resets the listener to mode 0, level 0. A negative size leaves it
				// untouched. Both cases, like an empty reply, return getCount().
				if (size == 0 && listener != null) {
					listener.setMode(0);
					listener.setLevel(0);
				}
			}
		}

		return this.getCount();
	}

	@Override
	public SyncInfoPair getPrintConfig() {
		SyncInfoPair value;
		String[] result = session.requestArray(24, new Object[] { 150, 23 });
		String combined = this.firstElement(result);
		// The first reply element is decoded as base64 text through SyncInfoPair.DEFAULT, using
		// the session's version.
		value = SyncInfoPair.DEFAULT.readBase64(combined,
				this.session.getVersion());
		return value;
	}

	@Override
	public String buildPrintCode(String device, String os,
			String serialNo, String code) {

		String[] result = session.requestArray(28, new Object[] { 150, 27,
				device, os, serialNo, code });

		String value = this
				.firstElement(result);
		return value;
	}

}
