/*
 * Buffers bytes read from a wrapped InputStream and supports mark and reset. Valid data is
 * buf[pos..count); each read path serves bytes from that window and calls fill() when it is empty.
 * fill() keeps the bytes from markPos onward while a mark is set, either shifting them to the
 * front or growing buf up to markLimit. close() sets both buf and inputStream to null, and after
 * that getBufIfOpen and getInIfOpen throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class BufferedStream extends InputStream {
    /**
     * Only streams built afterwards with the one-argument constructor pick up a change to this
     * value.
     */
    public static int DEFAULT_BUFFER_SIZE = 8192;
    public byte[] buf;
    public int count;
    public InputStream inputStream;
    public int markLimit;
    /**
     * A value of -1 means no mark. fill() also resets it to -1 once the marked span outgrows
     * markLimit.
     */
    public int markPos = -1;
    public int pos;

    public BufferedStream(InputStream inputStream) {
        this(inputStream, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Copies at most i2 buffered bytes. If the buffer is empty, no mark is set and the request is
     * at least the buffer's length, it reads straight into bArr and skips the copy. Example: a
     * buffer of 8192 and a request of 10000 with no mark go directly to the wrapped stream.
     */
    public final int read1(byte[] bArr, int i, int i2) throws IOException {
        int i3 = this.count - this.pos;
        if (i3 <= 0) {
            if (i2 >= getBufIfOpen().length && this.markPos < 0) {
                return getInIfOpen().read(bArr, i, i2);
            }
            fill();
            i3 = this.count - this.pos;
            if (i3 <= 0) {
                return -1;
            }
        }
        // Returns fewer bytes than asked when fewer are buffered.
        if (i3 < i2) {
            i2 = i3;
        }
        System.arraycopy(getBufIfOpen(), this.pos, bArr, i, i2);
        this.pos += i2;
        return i2;
    }

    public synchronized int available() throws IOException {
        return (this.count - this.pos) + getInIfOpen().available();
    }

    public void close() throws IOException {
        InputStream inputStream = this.inputStream;
        this.buf = null;
        this.inputStream = null;
        if (inputStream != null) {
            inputStream.close();
        }
    }

    public final InputStream getInIfOpen() throws IOException {
        InputStream inputStream = this.inputStream;
        if (inputStream != null) {
            return inputStream;
        }
        throw new IOException("Stream closed");
    }

    public final byte[] getBufIfOpen() throws IOException {
        byte[] bArr = this.buf;
        if (bArr != null) {
            return bArr;
        }
        throw new IOException("Stream closed");
    }

    /**
     * Example: markPos 100 and pos 8192 on a full buffer copy 8092 bytes to the front, then set
     * pos to 8092 and markPos to 0. With markPos 0, pos 8192 and markLimit 10000, the buffer grows
     * to min(16384, 10000) = 10000.
     */
    public final void fill() throws IOException {
        int i;
        byte[] bufIfOpen = getBufIfOpen();
        if (this.markPos < 0) {
            this.pos = 0;
        } else if (this.pos >= bufIfOpen.length) {
            if (this.markPos > 0) {
                i = this.pos - this.markPos;
                System.arraycopy(bufIfOpen, this.markPos, bufIfOpen, 0, i);
                this.pos = i;
                this.markPos = 0;
            } else if (bufIfOpen.length >= this.markLimit) {
                this.markPos = -1;
                this.pos = 0;
            } else {
                int i2 = this.pos * 2;
                if (i2 > this.markLimit) {
                    i2 = this.markLimit;
                }
                byte[] bArr = new byte[i2];
                System.arraycopy(bufIfOpen, 0, bArr, 0, this.pos);
                this.buf = bArr;
                bufIfOpen = bArr;
            }
        }
        // Setting count to pos first means a read that returns -1 or 0 leaves no stale bytes
        // counted as valid.
        this.count = this.pos;
        i = getInIfOpen().read(bufIfOpen, this.pos, bufIfOpen.length - this.pos);
        if (i > 0) {
            this.count += i;
        }
    }

    public boolean markSupported() {
        return true;
    }

    public synchronized void mark(int i) {
        this.markLimit = i;
        this.markPos = this.pos;
    }

    public synchronized int read() throws IOException {
        if (this.pos >= this.count) {
            fill();
            if (this.pos >= this.count) {
                return -1;
            }
        }
        byte[] bufIfOpen = getBufIfOpen();
        int i = this.pos;
        this.pos = i + 1;
        return bufIfOpen[i] & 255;
    }

    /**
     * Keeps calling read1 only while the wrapped stream reports available bytes. It returns -1 or
     * 0 only when the first read1 yields nothing.
     */
    public synchronized int read(byte[] bArr, int i, int i2) throws IOException {
        getBufIfOpen();
        int i3 = i + i2;
        // The OR is negative if the offset, the length, the end or the room after the end is
        // negative. This also catches an int overflow of i + i2.
        if ((i | i2 | i3 | (bArr.length - i3)) < 0) {
            throw new IndexOutOfBoundsException();
        } else if (i2 == 0) {
            return 0;
        } else {
            int i4 = 0;
            do {
                int read1 = read1(bArr, i4 + i, i2 - i4);
                int i5 = read1;
                if (read1 <= 0) {
                    return i4 == 0 ? i5 : i4;
                } else {
                    i4 += i5;
                    if (i4 >= i2) {
                        return i4;
                    }
                }
            } while (this.inputStream == null || this.inputStream.available() > 0);
            return i4;
        }
    }

    /**
     * Fails if no mark was set or if fill() dropped it after markLimit was exceeded.
     */
    public synchronized void reset() throws IOException {
        getBufIfOpen();
        if (this.markPos < 0) {
            throw new IOException("Resetting to invalid mark");
        }
        this.pos = this.markPos;
    }

    public synchronized long skip(long j) throws IOException {
        getBufIfOpen();
        if (j <= 0) {
            return 0;
        }
        // Inside the buffer it skips at most count - pos bytes. With no mark and an empty buffer
        // it delegates to the wrapped stream's skip.
        long j2 = (long) (this.count - this.pos);
        if (j2 <= 0) {
            if (this.markPos < 0) {
                return getInIfOpen().skip(j);
            }
            fill();
            j2 = (long) (this.count - this.pos);
            if (j2 <= 0) {
                return 0;
            }
        }
        if (j2 < j) {
            j = j2;
        }
        this.pos = (int) (((long) this.pos) + j);
        return j;
    }

    /**
     * The stream is stored before the size check runs.
     */
    public BufferedStream(InputStream inputStream, int i) {
        this.inputStream = inputStream;
        if (i <= 0) {
            throw new IllegalArgumentException("Buffer size <= 0");
        }
        this.buf = new byte[i];
    }
}
