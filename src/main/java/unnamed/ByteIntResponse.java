/*
 * Wraps a ByteBlock as a BaseNode and reads value from data bytes 2 and 3 with
 * ByteConverter.bytesToUnsignedShort; data shorter than four bytes leaves value at 0.
 */
package unnamed;

public class ByteIntResponse extends BaseNode {
    public int value;

    public ByteIntResponse(ByteBlock block) {
        super(block);
        byte[] data = block.getData();
        if (data.length > 3) {
            this.value = ByteConverter.bytesToUnsignedShort(data[2], data[3]);
        }
    }

    public int getValue() {
        return value;
    }
}
