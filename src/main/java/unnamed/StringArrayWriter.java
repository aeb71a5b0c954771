/*
 * Fills a caller-supplied String array one slot at a time, turning each typed value into display
 * text. position is the shared cursor: each write uses the current slot and moves to the next.
 * Writing past the end of the array throws ArrayIndexOutOfBoundsException. reset moves the cursor
 * back to the start for reuse.
 */
package unnamed;

public class StringArrayWriter {
    public int position = 0;
    public String[] values;

    public StringArrayWriter(String[] values) {
        this.values = values;
    }

    public void writeString(String value) {
        // The post-increment stores at the current slot and then advances, so three writes fill
        // slots 0, 1 and 2.
        this.values[position++] = value;
    }

    public void writeTime(long value) {
        this.values[position++] = Clock.format(value);
    }

    public void writeInt(int value) {
        this.values[position++] = String.valueOf(value);
    }

    public void writeDouble(double value) {
        this.values[position++] = NumericUtils.formatTwoDecimalsNoNegZero(value);
    }

    public void writeLong(long value) {
        this.values[position++] = String.valueOf(value);
    }

    public void writeBoolean(boolean value) {
        // Booleans are written as the Chinese words for yes and no rather than true and false.
        this.values[position++] = value? "是": "否";
    }

    public void reset() {
        // Only the cursor is rewound; older values stay in the array until they are overwritten.
        this.position = 0;
    }

    public String[] getValues() {
        return this.values;
    }
}
