/*
 * Builds a BaseNode tagged ProtocolCode.CODE_19 and reads value from data bytes 0 and 1 with
 * bytesToUnsignedShort.
 */
package unnamed;

public class PrimaryIntResponse extends BaseNode {
    public int value;

    public PrimaryIntResponse(ByteBlock block) {
        super(ProtocolCode.CODE_19);
        byte[] data = block.getData();
        this.value = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
    }

    public int getValue() {
        return value;
    }
}
