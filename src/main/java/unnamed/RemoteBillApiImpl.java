/*
 * Forwards count, lookup, order, range and table queries to a remote session and turns the string
 * replies into values or objects.
 */
package unnamed;

/**
 * Each call passes its numeric arguments to the client unchanged, and each method uses its own
 * set. Replies are decoded with session.getVersion().
 */
public class RemoteBillApiImpl extends AbstractServiceClient implements ItemQueryService2{
	public RemoteBillApiImpl(ClientSession client) {
		super(client);
	}

	@Override
	public int countOf(String data) {
		// Returns the code from requestErrorCode as is, with no conversion.
		return session.requestErrorCode(22, 159, 21, data);
	}
	@Override
	public int findId(String barcode) {
		return session.requestErrorCode(36, 159, 35, barcode);
	}

	@Override
	public ServerOrder[] queryItems(long startId, long endId, int offset,
			int limit) {
		// The reply strings are merged by decodeBuffer and read as an array of ServerOrder.
		String[] data = session.requestArray(30, new Object[]{159, 29,
				startId, endId, offset, limit});
		return ServerOrder.READER.readArray(
				decodeBuffer(data), session.getVersion());
	}

	@Override
	public WebOrder[] queryRange(long startId, long end, int offset, int limit) {
		String[] data = session.requestArray(38, new Object[]{159, 37,
				startId, end, offset,limit});
		return WebOrder.CREATOR.readArray(
				decodeBuffer(data), session.getVersion());
	}

	@Override
	public String getName(TableQrInfo bo) {
		// Sends the table info encoded as Base64 for the current session version.
		String[] data = session.requestArray(40, new Object[]{159, 39,
				bo.toBase64(session.getVersion())});
		// Only the first reply string is used, and an empty reply gives "".
		if (data.length >= 1) {
			return data[0];
		}
		return "";
	}

	@Override
	public TableQrInfo[] getChildren(TableQrInfo bo) {
		String[] result = session.requestArray(42, new Object[]{159, 41,
				bo.toBase64(session.getVersion())});
		return TableQrInfo.EMPTY.readArray(
				decodeBuffer(result), session.getVersion());
	}

	@Override
	public String[] queryNames(String options, ServerOrder key, boolean flag) {
		// A null key is sent as "" rather than encoded.
		String[] result = session.requestArray(28, new Object[]{159, 27,
				options,
				key==null?"":key.toBase64(session.getVersion()), flag});
		// Returns null unless the reply has at least two strings. For example, a reply of ["a"]
		// gives null, while ["a","b"] is returned whole.
		if (result.length > 1) {
			return result;
		}
		return null;
	}

}
