/*
 * Encodes HTTP/2 frames onto a BufferedSink. Each frame is written as the 9-byte header from
 * frameHeader, which holds a 3-byte length, the type, the flags and a 31-bit stream id, followed
 * by the payload. Header lists are HPACK-encoded into hpackBuffer first. The part that fits in one
 * frame goes into HEADERS or PUSH_PROMISE, and sendDataFrames sends the rest as CONTINUATION
 * frames. The synchronized methods first check closed, and holding the lock stops their frames
 * from interleaving with one another.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import okhttp3.internal.http2.ErrorCode;

public final class Http2Writer implements Closeable {
	/**
	 * Only a client sends the connection preface; see connectionPreface.
	 */
	public final boolean client;

	public static final Logger logger = Logger.getLogger(Http2.class
			.getName());

	public final BufferedSink sink;


	public final Buffer2 hpackBuffer;
	// 是否已经关闭
	public boolean closed;

	public final Hpack.Writer hpackWriter;

	/**
	 * Largest payload allowed per frame. It starts at 16384, applySettings replaces it with the
	 * peer's value, and frameHeader rejects any longer frame.
	 */
	public int maxFrameSize;

	public Http2Writer(BufferedSink sink, boolean client) {
		this.sink = sink;
		this.client = client;
		this.hpackBuffer = new Buffer2();
		this.hpackWriter = new Hpack.Writer(hpackBuffer);
		// 默认的帧最大值
		this.maxFrameSize = 16384;
	}

	public synchronized void applySettings(IntSlotSet peerSettings)
			throws IOException {
		if (closed)
			throw new IOException("closed");
		int previousMaxFrameSize = maxFrameSize;
		// Passes the current size as the fallback, so the limit stays the same when the peer
		// leaves slot 5 unset.
		this.maxFrameSize = peerSettings.slot5OrDefault(previousMaxFrameSize);
		// A result of -1 leaves the HPACK header table size unchanged.
		if (peerSettings.slot1OrDefault() != -1) {
			// 记录一下 最大值 hpack writer
			hpackWriter.setHeaderTableSize(peerSettings.slot1OrDefault());
		}

		// 发送 SETTINGS ACK
		frameHeader(0, 0, (byte) 4, (byte) 1);
		sink.flush();
	}

	public synchronized void connectionPreface() throws IOException {
		if (closed)
			throw new IOException("closed");
		if (!client)
			return; // Nothing to write; servers don't send connection headers.

		if (logger.isLoggable(Level.FINE)) {
			logger.fine(Charsets.format(">> CONNECTION %s",
					Http2.CONNECTION_PREFACE.hex()));
		}

		sink.write(Http2.CONNECTION_PREFACE.toByteArray());
		sink.flush();
	}

	@Override
	public synchronized void close() {
		this.closed = true;
		sink.close();
	}

	@SneakyThrows
	public synchronized void flush() {
		if (closed)
			throw new IOException("closed");
		sink.flush();
	}

	public synchronized void pushPromise(int streamId, int promisedStreamId,
			List<Http2Events> requestHeaders) throws IOException {
		if (closed)
			throw new IOException("closed");
		hpackWriter.writeHeaders(requestHeaders);

		long byteCount = hpackBuffer.size();
		// The PUSH_PROMISE payload begins with the 4-byte promised stream id, so only maxFrameSize
		// - 4 bytes of the header block fit. E.g. with a 16384 limit and a 20000-byte block, 16380
		// bytes go here without END_HEADERS and 3620 follow in one CONTINUATION frame.
		int length = (int) Math.min(maxFrameSize - 4, byteCount);
		frameHeader(streamId, length + 4, (byte) 5,
				byteCount == length ? (byte) 4 : (byte) 0);
		// Clears the reserved top bit so that only 31 bits are sent.
		sink.writeInt(promisedStreamId & 0x7fffffff);
		sink.write(hpackBuffer, length);

		if (byteCount > length)
			sendDataFrames(streamId, byteCount - length);
	}

	public int maxDataLength() {
		return maxFrameSize;
	}

	public synchronized void settings(IntSlotSet settings) throws IOException {
		if (closed)
			throw new IOException("closed");
		// Each setting is a 2-byte id plus a 4-byte value, so three set slots give an 18-byte
		// payload.
		int length = settings.count() * 6;
		frameHeader(0, length, (byte) 4, (byte) 0);
		for (int i = 0; i < 10; i++) {
			if (!settings.has(i))
				continue;
			// 本地槽位转为协议中的设置编号
			int id = i;
			// Slot 4 goes out as id 3 and slot 7 as id 4; every other slot uses its own index as
			// the id.
			if (id == 4) {
				id = 3;
			} else if (id == 7) {
				id = 4;
			}
			sink.writeShort(id);
			sink.writeInt(settings.get(i));
		}
		sink.flush();
	}

	public synchronized void headers(boolean outFinished, int streamId,
			int associatedStreamId, List<Http2Events> headerBlock)
			throws IOException {
		if (closed)
			throw new IOException("closed");
		// associatedStreamId is not written; the lock is held while the unsynchronized
		// three-argument overload runs.
		headers(outFinished, streamId, headerBlock);
	}

	/**
	 * Sends the unsent HPACK bytes as CONTINUATION frames (type 9) of up to maxFrameSize bytes
	 * each, with END_HEADERS (4) only on the last. It neither checks closed nor flushes, and it is
	 * called from pushPromise and headers.
	 */
	public final void sendDataFrames(int streamId, long byteCount) {
		while (byteCount > 0) {
			int length = (int) Math.min(maxFrameSize, byteCount);
			byteCount -= length;
			frameHeader(streamId, length, (byte) 9, byteCount == 0 ? (byte) 4
					: (byte) 0);
			sink.write(hpackBuffer, length);
		}
	}

	@SneakyThrows
	public synchronized void rstStream(int streamId, ErrorCode errorCode) {
		if (closed)
			throw new IOException("closed");
		// An ErrorCode whose httpCode is -1 has no wire value and cannot be sent.
		if (errorCode.httpCode == -1)
			throw new IllegalArgumentException();

		int length = 4;
		frameHeader(streamId, length, (byte) 3, (byte) 0);
		sink.writeInt(errorCode.httpCode);
		sink.flush();
	}

	public synchronized void data(boolean outFinished, int streamId,
			Buffer2 source, int byteCount) throws IOException {
		if (closed)
			throw new IOException("closed");
		byte flags = 0;
		// Flag 1 is END_STREAM, which marks the last DATA frame of the stream.
		if (outFinished)
			flags |= 1;
		dataFrame(streamId, flags, source, byteCount);
	}

	/**
	 * Not synchronized and does not check closed. A byteCount of 0 still sends an empty DATA
	 * frame, which can carry END_STREAM by itself.
	 */
	public void dataFrame(int streamId, byte flags, Buffer2 buffer, int byteCount) {
		frameHeader(streamId, byteCount, (byte) 0, flags);
		if (byteCount > 0) {
			sink.write(buffer, byteCount);
		}
	}

	public synchronized void ping(boolean ack, int payload1, int payload2)
			throws IOException {
		if (closed)
			throw new IOException("closed");
		int length = 8;
		// Flag 1 marks the frame as the acknowledgement of a received ping.
		frameHeader(0, length, (byte) 6, ack ? (byte) 1
				: (byte) 0);
		sink.writeInt(payload1);
		sink.writeInt(payload2);
		sink.flush();
	}

	@SneakyThrows
	public void goAway(int lastGoodStreamId, ErrorCode errorCode,
			byte[] debugData) {
		synchronized (this) {
			if (closed)
				throw new IOException("closed");
			if (errorCode.httpCode == -1)
				throw Http2.fail("errorCode.httpCode == -1");

			// The payload is the last stream id and the error code (8 bytes) plus any debug data;
			// e.g. 10 debug bytes give a length of 18.
			int length = 8 + debugData.length;
			frameHeader(0, length, (byte) 7, (byte) 0);
			sink.writeInt(lastGoodStreamId);
			sink.writeInt(errorCode.httpCode);
			if (debugData.length > 0) {
				sink.write(debugData);
			}
			sink.flush();
		}
	}

	@SneakyThrows
	public void windowUpdate(int streamId, long windowSizeIncrement) {
		synchronized (this) {
			if (closed)
				throw new IOException("closed");
			// The increment must lie in 1 to 2^31-1, the range that fits the 31-bit field.
			if (windowSizeIncrement == 0
					|| windowSizeIncrement > 0x7fffffffL) {
				throw Http2.fail(
						"windowSizeIncrement == 0 || windowSizeIncrement > 0x7fffffffL: %s",
						windowSizeIncrement);
			}
			int length = 4;
			frameHeader(streamId, length, (byte) 8,
					(byte) 0);
			sink.writeInt((int) windowSizeIncrement);
			sink.flush();
		}
	}

	public void frameHeader(int streamId, int length, byte type,
			byte flags) {
		if (logger.isLoggable(Level.FINE))
			logger.fine(Http2.frameLog(false, streamId, length, type, flags));
		// Rejects a payload that is too long before any byte is written, so no partial header
		// reaches the sink.
		if (length > maxFrameSize) {
			throw Http2.fail("FRAME_SIZE_ERROR length > %d: %d", maxFrameSize,
					length);
		}
		// A negative streamId has the reserved top bit set and is refused.
		if ((0x80000000 & streamId) != 0) {
			throw Http2.fail("reserved bit set: %s", streamId);
		}
		writeMedium(sink, length); // 3 bytes frame size
		sink.writeByte(type & 0xff);
		sink.writeByte(flags & 0xff);
		sink.writeInt(streamId & 0x7fffffff);
	}

	/**
	 * Writes the low 24 bits in big-endian order; e.g. 16384 becomes 0x00, 0x40, 0x00.
	 */
	public static void writeMedium(BufferedSink sink, int i) {
		sink.writeByte((i >>> 16) & 0xff);
		sink.writeByte((i >>> 8) & 0xff);
		sink.writeByte(i & 0xff);
	}

	/**
	 * Unlike the four-argument overload, this method is not synchronized and does not flush the
	 * sink.
	 */
	public void headers(boolean outFinished, int streamId,
			List<Http2Events> headerBlock) throws IOException {
		if (closed)
			throw new IOException("closed");
		hpackWriter.writeHeaders(headerBlock);

		long byteCount = hpackBuffer.size();
		int length = (int) Math.min(maxFrameSize, byteCount);

		// Type 1 is HEADERS. END_HEADERS (4) is set only when the whole block fits in this frame,
		// and END_STREAM (1) is added when outFinished is true.
		byte type = 1;
		byte flags = byteCount == length ? (byte) 4
				: (byte) 0;
		if (outFinished)
			flags |= 1;
		frameHeader(streamId, length, type, flags);
		sink.write(hpackBuffer, length);

		if (byteCount > length)
			sendDataFrames(streamId, byteCount - length);
	}
}
