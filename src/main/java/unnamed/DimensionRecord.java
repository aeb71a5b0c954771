/*
 * Decodes width and height as unsigned shorts from bytes 4–5 and 6–7 of the record's data with
 * ByteConverter, so the data needs at least eight bytes.
 */
package unnamed;

public class DimensionRecord extends BaseNode {
    public int width;
    public int height;

    public DimensionRecord(ByteBlock record) {
        super(record);
        byte[] data = this.getSource().getData();
        // the first two values are decoded but not kept
        ByteConverter.bytesToUnsignedShort(data[0], data[1]);
        ByteConverter.bytesToUnsignedShort(data[2], data[3]);
        this.width = ByteConverter.bytesToUnsignedShort(data[4], data[5]);
        this.height = ByteConverter.bytesToUnsignedShort(data[6], data[7]);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
