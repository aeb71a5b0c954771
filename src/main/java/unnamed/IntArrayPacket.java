/*
 * Decodes a packet body into unsigned 16-bit values: a leading unsigned short gives the count, and
 * the values follow from byte 2. The untagged constructor reads one short per 6-byte entry, while
 * the tagged one reads packed shorts. Both cap the count at what the data can hold.
 */
package unnamed;

/**
 * short 数组packet
 */
public class IntArrayPacket extends BaseNode {
    private int[] values;
    public static ConstructorTag constructorTag = new ConstructorTag();

    public IntArrayPacket(ByteBlock msg) {
        super(msg);
        AbstractLogFacade.getLogger(IntArrayPacket.class);
        byte[] data = msg.getData();
        int index = 0;
        int length = readLength(data, 6);
        values = new int[length];
        index = 2;
        // entries are 6 bytes apart; only the leading short of each is read
        for (int i = 0; i < length; i++) {
            values[i] = ByteConverter.bytesToUnsignedShort(data[index],
                    data[index + 1]);
            index += 6;
        }

    }

    public int[] getValues() {
        return values;
    }

    public IntArrayPacket(ByteBlock msg, ConstructorTag tag) {
        super(msg);
        AbstractLogFacade.getLogger(IntArrayPacket.class);
        byte[] data = msg.getData();
        int index = 0;
        int length = readLength(data, 2);
        values = new int[length];
        index = 2;
        for (int i = 0; i < length; i++) {
            values[i] = ByteConverter.bytesToUnsignedShort(data[index],
                    data[index + 1]);
            index += 2;
        }

    }

    private static int readLength(byte[] data, int stride) {
        if (data == null || data.length < 2) {
            return 0;
        }
        int length = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
        int available = data.length - 2;
        // Counts the entries whose first two bytes lie inside the data. With 20 bytes and stride
        // 6, available is 18 and fitting is (18 - 2) / 6 + 1 = 3, so reads at 2, 8 and 14 stay in
        // range even if the header claims more. Null data or data under 2 bytes gives 0.
        int fitting = available < 2 ? 0 : (available - 2) / stride + 1;
        return Math.min(length, fitting);
    }

    public static class ConstructorTag {
    }
}
