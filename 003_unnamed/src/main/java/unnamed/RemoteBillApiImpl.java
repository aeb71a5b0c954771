package unnamed;

/**
 * Each call passes its numeric arguments to the client unchanged, and each method uses its own
 * set. Replies are decoded with client.getVersion().
 */
public class RemoteBillApiImpl extends AbstractServiceClient implements ItemQueryService2{
	public RemoteBillApiImpl(ClientSession client) {
		super(client);
	}

	@Override
	public int countOf(String data) {
		return client.queryInt(22, 159, 21, data);
	}
	@Override
	public int findId(String barcode) {
		return client.queryInt(36, 159, 35, barcode);
	}

	@Override
	public ServerOrder[] queryItems(long startId, long endId, int offset,
			int limit) {
		String[] data = client.query(30, new Object[]{159, 29,
				startId, endId, offset, limit});
		return ServerOrder.READER.readArray(
				parseArray(data), client.getVersion());
	}

	@Override
	public WebOrder[] queryRange(long startId, long end, int offset, int limit) {
		String[] data = client.query(38, new Object[]{159, 37,
				startId, end, offset,limit});
		return WebOrder.CREATOR.readArray(
				parseArray(data), client.getVersion());
	}

	@Override
	public String getName(TableQrInfo bo) {
		String[] data = client.query(40, new Object[]{159, 39,
				bo.toBase64(client.getVersion())});
		// An empty reply yields an empty string, never null.
		if (data.length >= 1) {
			return data[0];
		}
		return "";
	}

	@Override
	public TableQrInfo[] getChildren(TableQrInfo bo) {
		String[] result = client.query(42, new Object[]{159, 41,
				bo.toBase64(client.getVersion())});
		return TableQrInfo.EMPTY.readArray(
				parseArray(result), client.getVersion());
	}

	@Override
	public String[] queryNames(String options, ServerOrder key, boolean flag) {
		// A null key is sent as an empty string.
		String[] result = client.queryList(28, new Object[]{159, 27,
				options,
				key==null?"":key.toBase64(client.getVersion()), flag});
		// A reply of zero or one element returns null instead of an array, so callers must check
		// for null.
		if (result.length > 1) {
			return result;
		}
		return null;
	}

}
