/*
 * Holds written samples in a growing short array instead of passing them on. When flush is called
 * and the device is ready, it hands the whole block to the parent device in one writeSamples call.
 */
package unnamed;

import java.util.Arrays;

public class BufferedAudioDevice extends AudioDevice {
    public static final short[] EMPTY = {};

    public short[] buffer = EMPTY;
    public int size;

    public final void ensureCapacity(int minCapacity) {
        int oldCapacity = buffer.length;
        // overflow-conscious code
        int newCapacity = (buffer == EMPTY) ? Math.max(oldCapacity << 1, 1024) : oldCapacity << 1;

        // If doubling still falls short, capacity jumps straight to minCapacity; for example, a
        // first write of 3000 samples computes max(0, 1024) = 1024, then uses 3000.
        if (newCapacity - minCapacity < 0) {
            newCapacity = minCapacity;
        }
        if (newCapacity < 0) {
            if (minCapacity < 0) // overflow
                throw new OutOfMemoryError();
            newCapacity = Integer.MAX_VALUE;
        }
        buffer = Arrays.copyOf(buffer, newCapacity);
    }

    @Override
    public void writeSamples(short[] shortData, int offs, int len) {
        int end = size + len;
        if (end > buffer.length) {
            ensureCapacity(end);
        }

        System.arraycopy(shortData, offs, buffer, size, len);

        size += len;
    }

    @Override
    public void flush() {
        AppLog.infoFormat("BufAudioDevice", "flush size=%d", size);
        // When the device is not ready, the samples and size are kept for a later flush and only
        // the parent flush runs.
        if (size > 0 && isReady()) {
            super.writeSamples(buffer, 0, size);
            size = 0;
            AppLog.info("BufAudioDevice", "end write");
        }

        super.flush();
        AppLog.info("BufAudioDevice", "end flush");

    }


}
