// Stand-in for the id and byte helpers of the "Shark" push SDK (held in package loader), which no registry serves: process-wide increasing ids, and big-endian reads of push frame fields.
package loader;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
    public static final AtomicInteger counter = new AtomicInteger();

    /**
     * The next id: positive and increasing, wrapping back to 1.
     */
    public static int nextId() {
        for (;;) {
            int current = counter.get();
            int next = current == Integer.MAX_VALUE ? 1 : current + 1;
            if (counter.compareAndSet(current, next)) {
                return next;
            }
        }
    }

    /**
     * The first two bytes as a big-endian char; 0 when there are fewer.
     */
    public static char readChar(byte[] data) {
        if (data == null || data.length < 2) {
            return 0;
        }
        return (char) (((data[0] & 0xff) << 8) | (data[1] & 0xff));
    }

    /**
     * The first two bytes of the text (UTF-8) as a big-endian char; 0 for null.
     */
    public static char readChar(String text) {
        return text == null ? 0 : readChar(text.getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    /**
     * The first eight bytes as a big-endian long; 0 when there are fewer.
     */
    public static long readLong(byte[] data) {
        if (data == null || data.length < 8) {
            return 0L;
        }
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[i] & 0xffL);
        }
        return value;
    }
}
