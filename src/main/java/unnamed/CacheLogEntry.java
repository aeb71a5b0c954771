/*
 * Limits how far a stream can be read after mark: resolveLimit first clamps each read and skip to
 * the bytes still allowed, the request goes to the wrapped stream, and reduceLimit then subtracts
 * the number actually consumed.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 自最后一次 mark 起，最多只能读取或跳过 mark 时给定的 readlimit 个字节；
 * reset 后取消该限制
 */
public class CacheLogEntry extends FilterInputStream {

    /**
     * Integer.MIN_VALUE is the no-mark sentinel and disables clamping; any other value is the
     * remaining byte budget, and at 0 reads return -1 and skips return 0.
     */
    public int markLimit = Integer.MIN_VALUE;

    public CacheLogEntry(InputStream in) {
        super(in);
    }

    public final long resolveLimit(long di) {
        if (markLimit == 0) return -1;
        // For example, with 10 bytes left a request for 25 becomes 10, while a request for 4
        // passes unchanged.
        long b = markLimit == Integer.MIN_VALUE || di <= markLimit ? di : markLimit;
        return b;
    }

    @Override
    public int available() throws IOException {
        return markLimit == Integer.MIN_VALUE ? super.available() : Math.min(markLimit, super.available());
    }

    public final void reduceLimit(long c) {
        // A count of -1 means the wrapped stream reached end of stream, so nothing is subtracted.
        if (markLimit != Integer.MIN_VALUE && c != -1) markLimit -= c;
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        this.markLimit = readlimit;
    }

    @Override
    public int read() throws IOException {
        long b = resolveLimit(1L);
        if (b == -1) return -1;

        int r = super.read();
        reduceLimit(1L);
        return r;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        this.markLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long n) throws IOException {
        long b = resolveLimit(n);
        if (b == -1) return 0;

        long r = super.skip(b);
        reduceLimit(r);
        return r;
    }

    @Override
    public int read(byte[] target, int off, int len) throws IOException {
        int b = (int) resolveLimit(len);
        if (b == -1) return -1;

        int r = super.read(target, off, b);
        reduceLimit(r);
        return r;
    }
}
