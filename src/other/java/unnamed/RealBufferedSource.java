/*
 * Buffered reader over a SourceReader. Reads ask the source for 8192 bytes at a time into one
 * Buffer2 and then consume from it, so bytes read ahead stay available to later calls. request
 * fills the buffer up to a size and reports success, and require turns a failure into
 * EOFException; most typed reads call require first. After close, most methods throw
 * IllegalStateException, but read(ByteBuffer) and the read-to-end methods go straight to the
 * buffer and source without that check. The inputStream view shares this buffer and closed flag.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

import okio.ByteString;

public final class RealBufferedSource implements ByteSource2 {
    /**
     * Set by the first close; later close calls do nothing.
     */
    public boolean closed;
    /**
     * Holds bytes taken from the source but not yet consumed.
     */
    public final Buffer2 buffer;
    public final SourceReader source;

    public RealBufferedSource(SourceReader source) {
        NullChecks.checkParameter(source, "source");
        this.source = source;
        this.buffer = new Buffer2();
    }

    @Override
    public Buffer2 buffer() {
        return this.buffer;
    }

    @Override
    public Buffer2 getBuffer() {
        return this.buffer;
    }

    @Override
    public void close() throws IOException {
        if (!this.closed) {
            this.closed = true;
            this.source.close();
            this.buffer.clear();
        }
    }

    @Override
    public boolean isOpen() {
        return !this.closed;
    }

    @Override
    public int read(ByteBuffer sink) {
        NullChecks.checkParameter(sink, "sink");
        // Refills at most once, and only when the buffer is empty, so a call may return fewer
        // bytes than sink can take.
        if (this.buffer.size() == 0 && this.source.read(this.buffer, 8192) == -1) {
            return -1;
        }
        return this.buffer.read(sink);
    }

    public long indexOf(byte value) {
        return indexOf(value, 0, Long.MAX_VALUE);
    }

    /**
     * Requires 0 <= fromIndex <= toIndex, else it throws IllegalArgumentException; equal bounds
     * return -1 without reading.
     */
    public long indexOf(byte value, long fromIndex, long toIndex) {
        if (!this.closed) {
            long lowest = 0;
            int valid = (((lowest <= fromIndex) && (toIndex >= fromIndex)) ? 1 : 0);
            if (valid != 0) {
                long index = fromIndex;
                // Each pass searches the buffered bytes, then reads one more chunk and resumes
                // from the old buffer end. For example, 100 buffered bytes without a match lead to
                // a read and a new search from index 100. It returns -1 once the buffer already
                // reaches toIndex or the source ends.
                while (index < toIndex) {
                    long position = this.buffer.indexOf(value, index, toIndex);
                    if (position != -1) {
                        return position;
                    }
                    position = this.buffer.size();
                    if (position >= toIndex || this.source.read(this.buffer, 8192) == -1) {
                        return -1;
                    }
                    index = Math.max(index, position);
                }
                return -1;
            }
            throw new IllegalArgumentException(("fromIndex=" + fromIndex + " toIndex=" + toIndex).toString());
        }
        throw new IllegalStateException("closed".toString());
    }

    @Override
    public boolean exhausted() {
        // True only when nothing is buffered and a source read reports the end; otherwise that
        // read may add a chunk to the buffer.
        boolean exhausted = true;
        if (!this.closed) {
            if (!this.buffer.exhausted() || this.source.read(this.buffer, 8192) != -1) {
                exhausted = false;
            }
            return exhausted;
        }
        throw new IllegalStateException("closed".toString());
    }

    @Override
    public boolean rangeEquals(long offset, ByteString bytes) {
        NullChecks.checkParameter(bytes, "bytes");
        return rangeEquals(offset, bytes, 0, bytes.size());
    }

    public boolean rangeEquals(long offset, ByteString bytes, int bytesOffset, int byteCount) {
        NullChecks.checkParameter(bytes, "bytes");
        if (!this.closed) {
            // Out-of-range arguments give false rather than an exception.
            if (offset < 0 || bytesOffset < 0 || byteCount < 0 || bytes.size() - bytesOffset < byteCount) {
                return false;
            }
            for (int index = 0; index < byteCount; index++) {
                long position = ((long) index) + offset;
                // Requests just position+1 bytes before each comparison, so the source is read no
                // further than the first mismatch. For example, offset 2 with 3 bytes checks
                // buffer positions 2, 3 and 4. Running out of data also gives false.
                if (!request(position + 1) || this.buffer.getByte(position) != bytes.getByte(bytesOffset + index)) {
                    return false;
                }
            }
            return true;
        }
        throw new IllegalStateException("closed".toString());
    }

    @Override
    public long read(Buffer2 sink, long byteCount) {
        NullChecks.checkParameter(sink, "sink");
        int valid = byteCount >= 0 ? 1 : 0;
        if (valid == 0) {
            throw new IllegalArgumentException(("byteCount < 0: " + byteCount).toString());
        } else if (!this.closed) {
            // Refills at most once and returns min(byteCount, buffered), so even a count of 0
            // returns -1 when the buffer is empty and the source has ended.
            if (this.buffer.size() == 0 && this.source.read(this.buffer, 8192) == -1) {
                return -1;
            }
            return this.buffer.read(sink, Math.min(byteCount, this.buffer.size()));
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public void require(long byteCount) {
        try {
            // IllegalArgumentException and IllegalStateException from request pass through
            // sneakyThrow unchanged.
            if (!request(byteCount)) {
                throw new EOFException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void skip(long byteCount) {
        try {
            if (!this.closed) {
                // Alternates refill and skip. If the source ends early, it throws EOFException
                // after discarding what was available.
                while (byteCount > 0) {
                    if (this.buffer.size() == 0 && this.source.read(this.buffer, 8192) == -1) {
                        throw new EOFException();
                    }
                    long min = Math.min(byteCount, this.buffer.size());
                    this.buffer.skip(min);
                    byteCount -= min;
                }
                return;
            }
            throw new IllegalStateException("closed".toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean request(long byteCount) {
        int valid = byteCount >= 0 ? 1 : 0;
        if (valid == 0) {
            throw new IllegalArgumentException(("byteCount < 0: " + byteCount).toString());
        } else if (!this.closed) {
            // Loops chunk by chunk until the size reaches byteCount; on false, the partial data
            // stays buffered. A count of 0 returns true at once.
            while (this.buffer.size() < byteCount) {
                if (this.source.read(this.buffer, 8192) == -1) {
                    return false;
                }
            }
            return true;
        } else {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public byte readByte() {
        require(1);
        return this.buffer.readByte();
    }

    @Override
    public ByteString readByteString(long byteCount) {
        require(byteCount);
        return this.buffer.readByteString(byteCount);
    }

    @Override
    public byte[] readByteArray(long byteCount) {
        require(byteCount);
        return this.buffer.readByteArray(byteCount);
    }

    @Override
    public byte[] readByteArray() {
        // Reads the source to its end before returning everything buffered.
        this.buffer.writeAll(this.source);
        return this.buffer.readByteArray();
    }

    @Override
    public void readFully(Buffer2 sink, long byteCount) throws EOFException {
        NullChecks.checkParameter(sink, "sink");
        try {
            // require() throws EOFException without declaring it; this lets the catch below compile
            if (false) {
                throw (EOFException) null;
            }
            require(byteCount);
        } catch (EOFException e) {
            // On a short source, the sink still receives every buffered byte before the exception
            // propagates.
            sink.writeAll(this.buffer);
            throw e;
        }
        this.buffer.readFully(sink, byteCount);
    }

    @Override
    public void readFully(byte[] sink) throws EOFException {
        NullChecks.checkParameter(sink, "sink");
        int offset = 0;
        try {
            // require() throws EOFException without declaring it; this lets the catch below compile
            if (false) {
                throw (EOFException) null;
            }
            require((long) sink.length);
        } catch (EOFException e) {
            // Copies what is buffered into the start of sink before rethrowing. For example, a
            // 10-byte array with 6 bytes available gets those bytes in positions 0 to 5.
            while (this.buffer.size() > 0) {
                int read = this.buffer.read(sink, offset, (int) this.buffer.size());
                if (read == -1) {
                    throw new AssertionError();
                }
                offset += read;
            }
            throw e;
        }
        this.buffer.readFully(sink);
    }

    @Override
    public short readShort() {
        require(2);
        return this.buffer.readShort();
    }

    @Override
    public int readInt() {
        require(4);
        return this.buffer.readInt();
    }

    @Override
    public long readLong() {
        require(8);
        return this.buffer.readLong();
    }

    public short readShortLe() {
        require(2);
        return this.buffer.readShortLe();
    }

    public int readIntLe() {
        require(4);
        return this.buffer.readIntLe();
    }

    @Override
    public long readHexadecimalUnsignedLong() {
        require(1);
        // count the leading hex digits that can be buffered before parsing them
        int count = 0;
        int next;
        while (true) {
            next = count + 1;
            // Each step requests one more byte, so after the loop the buffer holds every leading
            // digit plus the first non-digit, if any, for Buffer2 to parse. Input 1aZ stops at
            // count 2. The earlier require(1) makes an empty source throw EOFException.
            if (!request((long) next)) {
                break;
            }
            byte current = this.buffer.getByte((long) count);
            // Accepts the ASCII characters 0-9, a-f and A-F.
            if ((current < 48 || current > 57) && (current < 97 || current > 102) && (current < 65 || current > 70)) {
                if (count == 0) {
                    StringCompanion stringCompanion = StringCompanion.INSTANCE;
                    String format = String.format("Expected leading [0-9a-fA-F] character but was %#x", Arrays.copyOf(new Object[]{Byte.valueOf(current)}, 1));
                    NullChecks.checkNotNull(format, "java.lang.String.format(format, *args)");
                    throw new NumberFormatException(format);
                }
                break;
            } else {
                count = next;
            }
        }
        return this.buffer.readHexadecimalUnsignedLong();
    }

    @Override
    public String readString(Charset charset) {
        NullChecks.checkParameter(charset, "charset");
        // Consumes the whole source, not just what is buffered.
        this.buffer.writeAll(this.source);
        return this.buffer.readString(charset);
    }

    @Override
    public String readUtf8Line() {
        return readUtf8Line(Long.MAX_VALUE);
    }

    @Override
    public String readUtf8Line(long limit) {
        try {
            long scanLength;
            byte newline;
            if (limit >= 0) {
                // Scanning limit+1 bytes lets a newline right after limit bytes count, so with
                // limit 5, hello followed by a newline is found at index 5. Long.MAX_VALUE is kept
                // as is, because adding one would overflow to a negative value.
                if (limit == Long.MAX_VALUE) {
                    scanLength = Long.MAX_VALUE;
                } else {
                    scanLength = limit + 1;
                }
                newline = 10;
                long newlineIndex = indexOf(newline, 0, scanLength);
                if (newlineIndex != -1) {
                    return this.buffer.readLineUpTo(newlineIndex);
                }
                // a "\r\n" that ends right at the limit still counts as a line end
                if (!(scanLength >= Long.MAX_VALUE || !request(scanLength) || this.buffer.getByte(scanLength - 1) != ((byte) 13) || !request(scanLength + 1) || this.buffer.getByte(scanLength) != ((byte) 10))) {
                    return this.buffer.readLineUpTo(scanLength);
                }
                // With no line end within the limit, or a last line without a newline even when
                // unlimited, this throws EOFException. The message shows min(buffered, limit) and
                // up to 32 buffered bytes in hex, read from a separate Buffer2 so the buffered
                // bytes remain.
                Buffer2 data = new Buffer2();
                Buffer2 current = this.buffer;
                current.copyTo(data, 0, Math.min(32, current.size()));
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("\\n not found: limit=");
                stringBuilder.append(Math.min(this.buffer.size(), limit));
                stringBuilder.append(" content=");
                stringBuilder.append(data.readByteString().hex());
                stringBuilder.append('…');
                throw new EOFException(stringBuilder.toString());
            }
            throw new IllegalArgumentException(("limit < 0: " + limit).toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public InputStream inputStream() {
        // The stream reads from this source's buffer and checks its closed flag; closing the
        // stream closes this source.
        return new InputStream() {
            @Override
            public int available() throws IOException {
                RealBufferedSource owner = RealBufferedSource.this;
                if (owner.closed) {
                    throw new IOException("closed");
                }
                // Reports only bytes already buffered and never reads from the source.
                return (int) Math.min(owner.buffer.size(), Integer.MAX_VALUE);
            }

            @Override
            public void close() throws IOException {
                RealBufferedSource.this.close();
            }

            @Override
            public int read() throws IOException {
                RealBufferedSource owner = RealBufferedSource.this;
                if (owner.closed) {
                    throw new IOException("closed");
                }
                if (owner.buffer.size() == 0) {
                    if (owner.source.read(owner.buffer, 8192) == -1) {
                        return -1;
                    }
                }
                // Masks the byte to 0-255 so a data byte is never mistaken for the -1 end marker.
                return owner.buffer.readByte() & 0xff;
            }

            @Override
            public String toString() {
                return RealBufferedSource.this + ".inputStream()";
            }

            @Override
            public int read(byte[] data, int offset, int byteCount) throws IOException {
                NullChecks.checkParameter(data, "data");
                RealBufferedSource owner = RealBufferedSource.this;
                if (owner.closed) {
                    throw new IOException("closed");
                }
                ByteUtils.checkOffsetAndCount(data.length, offset, byteCount);
                if (owner.buffer.size() == 0) {
                    if (owner.source.read(owner.buffer, 8192) == -1) {
                        return -1;
                    }
                }
                // Refills once when the buffer is empty and may return fewer than byteCount bytes.
                return owner.buffer.read(data, offset, byteCount);
            }
        };
    }

    @Override
    public Timeout2 timeout() {
        return this.source.timeout();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("buffer(");
        stringBuilder.append(this.source);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original exception propagates as is. The RuntimeException
        // return type lets callers write throw sneakyThrow(e), so the compiler sees that path end.
        throw (T) thrown;
    }
}
