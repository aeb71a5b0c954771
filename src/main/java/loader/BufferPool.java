/*
 * Keeps reusable byte arrays up to a total of maxSize bytes. Every pooled array sits in both
 * lists: fifo in arrival order for eviction, and sortedBuffers in ascending length for best-fit
 * lookup. totalBytes is their summed length, and every method is synchronized so the three stay in
 * step.
 */
package loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BufferPool {
    public final int maxSize;
    public List<byte[]> fifo = new LinkedList<byte[]>();
    public List<byte[]> sortedBuffers = new ArrayList<byte[]>(64);
    public static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] buffer, byte[] buffer2) {
            return buffer.length - buffer2.length;
        }
    };
    public int totalBytes = 0;

    public BufferPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public final synchronized void trimToSize() {
        while (totalBytes > maxSize) {
            // Evicts oldest first; e.g. with maxSize 100, adding 60 then 50 makes 110 and evicts
            // the 60, leaving 50.
            byte[] bytes = fifo.remove(0);
            sortedBuffers.remove(bytes);
            totalBytes -= bytes.length;
        }
    }

    public synchronized void add(byte[] buffer) {
        if (buffer == null) {
            return;
        }
        if (buffer.length > maxSize) {
            return;
        }
        fifo.add(buffer);

        int pos = Collections.binarySearch(sortedBuffers, buffer, sizeComparator);
        // A negative result encodes the insertion point as -(point)-1; when an equal length is
        // found, the new array goes in at that index.
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buffer);
        totalBytes += buffer.length;
        trimToSize();
    }

    public synchronized byte[] take(int size) {
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] bytes = sortedBuffers.get(i);
            // The first match is the smallest array that is long enough, so the caller may get
            // more than size bytes; with no match, a fresh array of exactly size bytes is made and
            // nothing is pooled.
            if (bytes.length >= size) {
                totalBytes -= bytes.length;
                sortedBuffers.remove(i);
                fifo.remove(bytes);
                return bytes;
            }
        }
        return new byte[size];
    }
}
