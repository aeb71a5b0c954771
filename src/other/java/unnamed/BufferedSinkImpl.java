/*
 * Adapts a Sink into a BufferedSink by staging bytes in an owned Buffer2. Each write method checks
 * closed, appends to buffer, then calls emitCompleteSegments(). emit() pushes the rest without
 * flushing, flush() pushes it and then flushes sink, and close() pushes it before closing sink.
 * Only close() sets closed, so any write-side call made after it throws.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

import okio.ByteString;

/**
 * Writes collect in buffer. After each write, only complete segments are passed to sink; the
 * remainder waits for emit(), flush() or close(). Every write-side method throws
 * IllegalStateException once closed.
 */
public final class BufferedSinkImpl implements BufferedSink {

    /**
     * buffer() hands out this same object, so bytes written into it directly skip both the closed
     * check and the segment emit until the next emit, flush or close.
     */
    public final Buffer2 buffer;


    public final Sink sink;
    /**
     * Nothing ever clears this flag once it is set. isOpen(), buffer(), getBuffer() and toString()
     * do not check it.
     */
    public boolean closed;

    public BufferedSinkImpl(Sink sink) {
        NullCheckKt.checkParameter(sink, "sink");
        this.sink = sink;
        this.buffer = new Buffer2();
    }

    @Override
    public Buffer2 buffer() {
        return this.buffer;
    }

    @Override
    public void write3(Buffer2 source, long byteCount) {
        NullCheckKt.checkParameter(source, "source");
        if (!this.closed) {
            this.buffer.write(source, byteCount);
            this.emitCompleteSegments();
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public BufferedSink writeByte(int b) {
        if (!this.closed) {
            this.buffer.writeByte(b);
            // emitCompleteSegments() returns this, so the chained result is this same sink.
            return this.emitCompleteSegments();
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    /**
     * Pending bytes are written first, and sink is closed even if that write failed. The first
     * error wins; a close error is dropped when the write already failed.
     */
    @Override
    public void close() {

        try {
            if (!this.closed) {
                Throwable thrown = null;
                try {
                    // The size check means an empty buffer never causes a zero-length write to
                    // sink before it is closed.
                    if (this.buffer.size() > 0) {
                        this.sink.write3(this.buffer, this.buffer.size());
                    }
                } catch (Throwable writeError) {
                    thrown = writeError;
                }

                try {
                    this.sink.close();
                } catch (Throwable closeError) {
                    if (thrown == null) {
                        thrown = closeError;
                    }
                }

                // Set before rethrowing, so a second close() is a no-op and never retries.
                this.closed = true;
                if (thrown != null) {
                    throw thrown;
                }
            }
        } catch (Throwable undeclared) {
            // Lets checked throwables from sink escape a close() that declares none.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void flush() throws IOException {
        // Pushes every buffered byte, including a partial segment, before flushing downstream.
        if (!this.closed) {
            if (this.buffer.size() > 0) {
                this.sink.write3(this.buffer, this.buffer.size());
            }

            this.sink.flush();
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public boolean isOpen() {
        return !this.closed;
    }

    @Override
    public String toString() {
        return "buffer(" + this.sink + ")";
    }

    @Override
    public int write(ByteBuffer source) {
        NullCheckKt.checkParameter(source, "source");
        if (!this.closed) {
            // The returned value is captured from buffer.write before any emit, so it comes from
            // the buffer and not from sink.
            int result = this.buffer.write(source);
            this.emitCompleteSegments();
            return result;
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public BufferedSink write(ByteString byteString) {
        NullCheckKt.checkParameter(byteString, "byteString");
        if (!this.closed) {
            this.buffer.write(byteString);
            this.emitCompleteSegments();
            return (BufferedSink) this;
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public BufferedSink writeShort(int s) {
        if (!this.closed) {
            this.buffer.writeShort(s);
            return this.emitCompleteSegments();
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public BufferedSink writeUtf8(String string) {
        NullCheckKt.checkParameter(string, "string");
        if (!this.closed) {
            this.buffer.writeUtf8(string);
            this.emitCompleteSegments();
            return (BufferedSink) this;
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public BufferedSink emitCompleteSegments() {
        if (!this.closed) {
            // Holds back the trailing partial segment so small writes are batched.
            long byteCount = this.buffer.completeSegmentByteCount();
            // When the buffer holds less than one whole segment, this count is 0 and nothing
            // reaches sink.
            if (byteCount > 0) {
                this.sink.write3(this.buffer, byteCount);
            }

            return (BufferedSink) this;
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public BufferedSink write(byte[] source) {
        NullCheckKt.checkParameter(source, "source");
        if (!this.closed) {
            this.buffer.write(source);
            this.emitCompleteSegments();
            return (BufferedSink) this;
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public BufferedSink write(byte[] source, int offset, int byteCount) {
        NullCheckKt.checkParameter(source, "source");
        if (!this.closed) {
            this.buffer.write(source, offset, byteCount);
            this.emitCompleteSegments();
            return (BufferedSink) this;
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public BufferedSink writeInt(int i) {

        if (!this.closed) {
            this.buffer.writeInt(i);
            this.emitCompleteSegments();
            return (BufferedSink) this;
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public BufferedSink writeLong(long v) {
        if (!this.closed) {
            // The high 32 bits go first, then the low 32. For example, v = 0x0000000100000002
            // gives writeInt(1) and then writeInt(2). The int cast keeps only the low 32 bits of
            // each shifted value.
            this.buffer.writeInt((int) (v >>> 32));
            this.buffer.writeInt((int) v);
            return this.emitCompleteSegments();
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    public BufferedSink writeDecimalLong(long v) {
        if (!this.closed) {
            // This call writes the number as decimal text through buffer.writeDecimalLong rather
            // than as eight binary bytes.
            this.buffer.writeDecimalLong(v);
            return this.emitCompleteSegments();
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    /**
     * Sends everything buffered, but unlike flush() does not flush sink.
     */
    @Override
    public BufferedSink emit() {
        if (!this.closed) {
            // Takes the full size, including a trailing partial segment that
            // emitCompleteSegments() would hold back.
            long byteCount = this.buffer.size();
            if (byteCount > 0) {
                this.sink.write3(this.buffer, byteCount);
            }

            return (BufferedSink) this;
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    /**
     * Delegates to the wrapped sink.
     */
    @Override
    public Timeout2 getBuffer() {
        return this.sink.getBuffer();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and so is never checked, which means any throwable passes
        // through unwrapped. The RuntimeException return type lets callers write throw
        // sneakyThrow(x) so the compiler treats that path as ending, even though the method never
        // returns normally.
        throw (T) thrown;
    }
}
