/*
 * Receives raw bytes on a data channel, decodes them as GBK text and passes both forms to a
 * TxtReader built around a RestaurantOrderService. The reply is gzip-compressed, Base64-encoded
 * and reported through the LogSink2 with codes 164 and 13. On reset it gathers the reader's
 * collected payloads into a header of names and lengths plus one data block, then sends both,
 * compressed and encoded, with codes 164 and 17.
 */
package unnamed;

import java.util.List;

public class ConnectionModel implements DataChannel2 {
	public final TxtReader protocol;
	public final LogSink2 connectionCallback;

	public ConnectionModel(LogSink2 connectionCallback, ModelIndex modelIndex, ModuleRegistry appContext) {
		protocol = new TxtReader(new RestaurantOrderService(appContext), appContext.getWxModule().getInbound());
		this.connectionCallback = connectionCallback;
		protocol.setModelManager(modelIndex);
	}

	@Override
	public void onData(int model, byte[] data) {
		// Null or empty input is dropped without any reply.
		if (data == null || data.length <= 0) return;
		try {
			String response = new String(data, "GBK");
			AppLog.debugFormat("ConnModel", "data = \n{%s}\nmsg = \n\"%s\"", NumericUtils.bytesToHexWithComma(data), response);
			final byte[] result = protocol.handleRequest(model, data, response);

			AppLog.debugFormat("ConnModel", "response = \n%s",
					new String(result, "GBK")
			);
			connectionCallback.log(164,
					13, model,
					Base642.encodeBytes(Gzip.gzipCompress(result, 0, result.length))
			);
		} catch (Throwable e) {
			AppLog.error("ConnModel", e);
		}
	}


	@Override
	public void reset() {
		List<BinaryPayload> all = protocol.collectData();
		final int count = all.size();
		ByteBuffer2 headerBuff = new ByteBuffer2(256);
		ByteBuffer2 dataBuff = null;
		try {
			headerBuff.writeInt(count);
			int size = 0;
			for (int i = 0; i < count; i++) {
				BinaryPayload data = all.get(i);
				headerBuff.writeString(data.getName());

				size += data.getFlags();
			}
			// Reserves 8 bytes beyond the sum of getFlags(); the loop below copies exactly
			// getFlags() bytes from each payload, so getFlags serves as the payload length here.
			size += 4 * 2;
			dataBuff = new ByteBuffer2(size);

			// The header carries the count twice. For two payloads it holds: count, name1, name2,
			// count, len1, len2.
			headerBuff.writeInt(count);
			for (int i = 0; i < count; i++) {
				BinaryPayload da = all.get(i);
				headerBuff.writeInt(da.getFlags());
				dataBuff.write(da.getPayload(), 0, da.getFlags());
			}
		} catch (Throwable e) {
			AppLog.error("ConnModel", e);
		}
		// If a failure happens before dataBuff is created, nothing is sent; a later failure still
		// sends whatever was written so far.
		if (dataBuff != null)
			connectionCallback.log(164, 17,
					Base642.encodeBytes(Gzip.gzipCompress(headerBuff.getBuffer(), 0, headerBuff.size())),
					Base642.encodeBytes(Gzip.gzipCompress(dataBuff.getBuffer(), 0, dataBuff.size()))
			);

	}

	@Override
	public LogSink2 getReader() {
		return connectionCallback;
	}
}
