/*
 * Forwards record-store calls to the shared ClientSession, sending fixed numeric codes ahead of
 * each call's arguments and returning the session's reply. The int-returning methods pass through
 * the result of requestErrorCode. The others read requestArray and return one of three things: the
 * array as it comes, its first string via firstElement, or an object decoded from that string with
 * a prototype reader at the session's version. getLastId builds on getLatest.
 */
package unnamed;

public class ApiBridge extends AbstractServiceClient implements RecordStore7 {
	public ApiBridge(ClientSession	s) {
		super(s);
	}

	@Override
	public int addDetailedEntry(String description1, long timestamp2, String description3, String description4,
			boolean flag5, int depth6, String label7, String tag8, int type9, String description10) {
		// A null or empty description10 is left off entirely, so the request carries nine trailing
		// values instead of ten. addEntry sends only the first four.
		if (!TextUtils2.isNullOrEmpty(description10)) {
			return	session.requestErrorCode(14, 152, 13, description1, timestamp2, description3, description4, flag5, depth6, label7, tag8, type9, description10);
		}
		return	session.requestErrorCode(14, 152, 13, description1, timestamp2, description3, description4, flag5, depth6, label7, tag8, type9);
	}

	@Override
	public String getTag() {
		return super.firstElement(session.requestArray(40, new Object[]{Integer.valueOf(152), Integer.valueOf(39)}));
	}

	@Override
	public String[] getNames() {
		return	session.requestArray(12, new Object[]{Integer.valueOf(152), Integer.valueOf(11)});
	}

	@Override
	public int getCount12() {
		return	session.requestErrorCode(46, 152, 45);
	}

	@Override
	public int getFlags() {
		return 	session.requestErrorCode(16, 152, 15);
	}

	@Override
	public int getState() {
		return session.requestErrorCode(44, 152, 43);
	}

	@Override
	public int getMaxRows() {
		// Unlike the other counters, this goes through the inherited requestErrorCode helper with
		// an empty argument array rather than calling the session directly.
		return super.requestErrorCode(152, 63, new Object[0]);
	}

	@Override
	public int addEntry(String description1, long timestamp2, String description3, String description4) {
		return session.requestErrorCode(14, 152, 13, description1, timestamp2, description3, description4);
	}

	@Override
	public int countInRangeByType(long min, long max, int type) {
		return session.requestErrorCode(42, 152, 41, min, max, type);
	}

	@Override
	public VersionedObjectReader getLatest() {
		String[] result = session.requestArray(48, new Object[]{Integer.valueOf(152), Integer.valueOf(47)});
		// Decoding uses session.getVersion(), so the reader follows whatever version the session
		// reports.
		return VersionedObjectReader.DEFAULT.readBase64(super.firstElement(result), session.getVersion());
	}

	/** The record id of the latest entry that getLatest reads, or 0 when there is none. */
	@Override
	public long getLastId() {
		VersionedObjectReader latest = getLatest();
		return latest == null ? 0 : latest.recordId;
	}

	@Override
	public int countInRange(long min, long max) {
		return	session.requestErrorCode(52, 152, 51, min, max);
	}

	@Override
	public VersionedObjectReader[] getPage(int page, int length) {
		// The page number and length go out as boxed Integers after the two codes, and the first
		// reply string is decoded as an array of records.
		String code  = super.firstElement(
				session.requestArray(50, new Object[]{Integer.valueOf(152), Integer.valueOf(49), Integer.valueOf(page), Integer.valueOf(length)})
		);
		return VersionedObjectReader.DEFAULT.readArray(code, session.getVersion());
	}

	@Override
	public NotificationMessage[] getAll() {
		String code  = super.firstElement(session.requestArray(60, new Object[]{Integer.valueOf(152), Integer.valueOf(59)}));
		return	NotificationMessage.PROTOTYPE.readArray(code, this.session.getVersion());
	}

}
