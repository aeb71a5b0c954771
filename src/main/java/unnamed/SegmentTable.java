/*
 * Table of segments, each with a length, a start and an end, read by index. The getters index
 * segments directly, so a null array, a null entry or an out-of-range index throws.
 * getSegmentCount reports 0 for a null array.
 */
package unnamed;

public class SegmentTable extends BaseNode {
    public static class Helper {
        public Helper() {
        }
    }

    public static class Segment {
        public int length;
        public int start;
        public int end;
    }

    static {
        AbstractLogFacade.getLogger(SegmentTable.class);
        new Helper();
    }

    public Segment[] segments;

    protected SegmentTable() {
        super((ByteBlock) null);
    }

    public int getLength(int i) {
        return segments[i].length;
    }

    public int getEnd(int i) {
        return (segments[i].end);
    }

    public int getStart(int i) {
        return (segments[i].start);
    }

    public int getSegmentCount() {
        return segments != null ? segments.length : 0;
    }
}
