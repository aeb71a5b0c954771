/*
 * Keeps a global singly linked free list of 8192-byte Segments, guarded by the LOCK instance. take
 * pops the head or allocates a new Segment. recycle pushes a segment back unless it is still
 * linked, is shared, or would push poolByteCount over the cap.
 */
package unnamed;

public final class SegmentPool {
    public static Segment head;
    public static long poolByteCount;
    public static final SegmentPool LOCK = new SegmentPool();

    public static final Segment take() {
        Object lock = LOCK;
        synchronized (lock) {
            if (SegmentPool.head != null) {
                Segment result = SegmentPool.head;
                Segment head = SegmentPool.head;
                SegmentPool.head = head.next;
                // Unlinks the segment, because recycle later rejects any segment whose next or
                // prev is set.
                result.next = null;
                SegmentPool.poolByteCount -= (long) 8192;
                return result;
            }
        }
        // Runs only when the pool is empty, and allocates outside the lock.
        return new Segment();
    }

    public static final void recycle(Segment segment) {
        // The segment must be detached from every list, otherwise IllegalArgumentException is
        // thrown.
        if (!(segment.next == null && segment.prev == null)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Shared segments are dropped rather than pooled.
        if (segment.shared) {
            return;
        }
        Object lock = LOCK;
        synchronized (lock) {
            // The pool holds at most 64 KiB of 8192-byte segments
            if (SegmentPool.poolByteCount + (long) 8192 > 65536L) {
                return;
            }

            // After eight pooled segments the count reaches 65536, so a ninth is discarded.
            SegmentPool.poolByteCount += (long) 8192;
            segment.next = SegmentPool.head;
            // Resetting pos and limit to 0 makes a later take return an empty segment.
            segment.pos = 0;
            segment.limit = segment.pos;
            SegmentPool.head = segment;
        }
    }
}
