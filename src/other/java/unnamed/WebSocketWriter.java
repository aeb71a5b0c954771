/*
 * Encodes WebSocket frames into a buffered sink: control frames (ping, pong, close) are written
 * directly, and data messages pass through one reusable MessageSink that collects bytes in a
 * shared buffer and emits them as frames. When created for a client, every frame gets a fresh
 * random 4-byte mask key, and the payload is XORed in place in the sink buffer. Once a close frame
 * has been attempted, all further frame writes throw. Only one message sink may be open at a time:
 * newMessageSink claims it and MessageSink.close releases it.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import lombok.SneakyThrows;
import okio.ByteString;

public final class WebSocketWriter {
    /**
     * True for the client side, where every frame must be masked.
     */
    public final boolean masked;

    public final BufferedSink sink;
    public final Buffer2 sinkBuffer;
    public final Random random;

    /**
     * True once a close frame has been attempted. Thereafter all writes throw an IOException.
     */
    public boolean closed;

    /**
     * Scratch space for encoding the payload mask key. Only used when masking.
     */
    public final byte[] maskKey;
    public final Buffer2.Cursor maskCursor;

    public final Buffer2 buffer = new Buffer2();
    public final MessageSink frameSink = new MessageSink();
    /**
     * Set by newMessageSink and cleared by MessageSink.close.
     */
    public boolean writerActive;

    public WebSocketWriter(boolean isClient, BufferedSink sink, Random random) {
        if (sink == null) throw new NullPointerException("sink == null");
        if (random == null) throw new NullPointerException("random == null");
        this.masked = isClient;
        this.sink = sink;
        this.sinkBuffer = sink.getBuffer();
        this.random = random;

        // Mask scratch space exists only when masking, so an unmasked writer never touches it.
        maskKey = isClient ? new byte[4] : null;
        maskCursor = isClient ? new Buffer2.Cursor() : null;
    }

    public void writePing(ByteString payload) throws IOException {
        writeControlFrame(9, payload);
    }

    public void writePong(ByteString payload) throws IOException {
        writeControlFrame(10, payload);
    }

    public void writeClose(int code, ByteString reason) throws IOException {
        ByteString payload = ByteString.EMPTY;
        // Code 0 with a null reason sends an empty payload; otherwise a 2-byte code (0 if none was
        // given) is followed by the reason bytes.
        if (code != 0 || reason != null) {
            if (code != 0) {
                WebSocketUtil.checkCloseCode(code);
            }
            Buffer2 buffer = new Buffer2();
            buffer.writeShort(code);
            if (reason != null) {
                buffer.write(reason);
            }
            payload = buffer.readByteString();
        }

        try {
            writeControlFrame(8, payload);
        } finally {
            // Marked closed even when the frame write fails.
            closed = true;
        }
    }

    public final void writeControlFrame(int opcode, ByteString payload) throws IOException {
        if (closed) throw new IOException("closed");

        int length = payload.size();
        // Control payloads must fit the 7-bit length field, so the maximum is 125.
        if (length > 125L) {
            throw new IllegalArgumentException("Payload size must be less than or equal to 125");
        }

        // final-frame flag
        sinkBuffer.writeByte(0x80 | opcode);

        if (masked) {
            // mask flag
            sinkBuffer.writeByte(0x80 | length);

            random.nextBytes(maskKey);
            sinkBuffer.write(maskKey);

            if (length > 0) {
                long payloadStart = sinkBuffer.size();
                sinkBuffer.write(payload);

                // The cursor is opened over the sink buffer and moved to payloadStart so that only
                // payload bytes are XORed, not the header or the key.
                sinkBuffer.readAndWriteUnsafe(maskCursor);
                maskCursor.seek(payloadStart);
                WebSocketUtil.maskPayload(maskCursor, maskKey);
                maskCursor.close();
            }
        } else {
            sinkBuffer.writeByte(length);
            sinkBuffer.write(payload);
        }

        // Control frames are flushed at once, whereas message frames only emit.
        sink.flush();
    }

    /**
     * type is the message opcode; a contentLength of -1 means the total length is unknown.
     */
    public Sink newMessageSink(int type, long contentLength) {
        if (writerActive) {
            throw new IllegalStateException("Another message writer is active. Did you call close()?");
        }
        writerActive = true;

        frameSink.opcode = type;
        frameSink.contentLength = contentLength;
        frameSink.firstFrame = true;
        frameSink.closed = false;
        return frameSink;
    }

    public void writeMessageFrame(int opcode, long byteCount, boolean isFirstFrame, boolean isFinal)
            throws IOException {
        if (closed) throw new IOException("closed");

        // later frames of a message carry opcode 0 (continuation)
        int b0 = isFirstFrame ? opcode : 0;
        if (isFinal) {
            b0 |= 0x80;
        }
        sinkBuffer.writeByte(b0);

        int b1 = 0;
        if (masked) {
            b1 |= 0x80;
        }
        // Lengths up to 125 fit in 7 bits, up to 65535 use marker 126 plus 2 bytes, and larger
        // ones use 127 plus 8 bytes; e.g. 300 is written as 0x7e then 0x012c.
        if (byteCount <= 125L) {
            b1 |= (int) byteCount;
            sinkBuffer.writeByte(b1);
        } else if (byteCount <= 65535L) {
            b1 |= 0x7e;
            sinkBuffer.writeByte(b1);
            sinkBuffer.writeShort((int) byteCount);
        } else {
            b1 |= 0x7f;
            sinkBuffer.writeByte(b1);
            sinkBuffer.writeLong(byteCount);
        }

        if (masked) {
            random.nextBytes(maskKey);
            sinkBuffer.write(maskKey);

            if (byteCount > 0) {
                long payloadStart = sinkBuffer.size();
                // Moves byteCount bytes out of the shared buffer into the sink buffer behind the
                // mask key.
                sinkBuffer.write(buffer, byteCount);

                sinkBuffer.readAndWriteUnsafe(maskCursor);
                maskCursor.seek(payloadStart);
                WebSocketUtil.maskPayload(maskCursor, maskKey);
                maskCursor.close();
            }
        } else {
            sinkBuffer.write(buffer, byteCount);
        }

        sink.emit();
    }

    public final class MessageSink implements Sink {
        public int opcode;
        public long contentLength;
        public boolean firstFrame;
        public boolean closed;

        @Override
        public Timeout2 timeout() {
            return sink.timeout();
        }

        @SneakyThrows
        @Override
        public void write(Buffer2 source, long byteCount) {
            if (closed) throw new IOException("closed");

            buffer.write(source, byteCount);

            // On the first frame of a message of known length, data is held once the buffer is
            // within 8192 bytes of the total, so the message can go out as one frame; e.g. with
            // contentLength 10000, a 2000-byte buffer exceeds 1808 and is held.
            boolean deferWrite = firstFrame
                    && contentLength != -1
                    && buffer.size() > contentLength - 8192; // 8 KiB.
            // Only complete segments are emitted, and a partial tail stays buffered for the next
            // write.
            long emitCount = buffer.completeSegmentByteCount();
            if (emitCount <= 0 || deferWrite) return;

            writeMessageFrame(opcode, emitCount, firstFrame, false);
            firstFrame = false;
        }

        @Override
        public void flush() throws IOException {
            if (closed) throw new IOException("closed");

            // Emits whatever is buffered as a non-final frame, even if it is empty.
            writeMessageFrame(opcode, buffer.size(), firstFrame, false);
            firstFrame = false;
        }

        @SneakyThrows
        @Override
        public void close() {
            if (closed) throw new IOException("closed");

            // Sends the remainder as the final frame and frees the writer for the next
            // newMessageSink.
            writeMessageFrame(opcode, buffer.size(), firstFrame, true);
            closed = true;
            writerActive = false;
        }
    }
}
