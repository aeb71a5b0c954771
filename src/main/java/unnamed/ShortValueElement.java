/*
 * Reads the block's first two data bytes as an unsigned short and keeps it as an int value.
 */
package unnamed;

public class ShortValueElement extends BaseNode {

    public int value;

    public ShortValueElement(ByteBlock block) {
        super(block);
        byte[] bytes = block.getData();
        value = ByteConverter.bytesToUnsignedShort(bytes[0], bytes[1]);
    }

    /**
     * @return 得到的Short值
     */
    public int getValue() {
        return value;
    }

}
