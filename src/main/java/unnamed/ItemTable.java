/*
 * Message chunk holding a header slot, a 16-bit flags field and a list of slots of four 16-bit
 * values each; buildBody turns these back into bytes. Until dirty is set, the original bytes are
 * returned unchanged.
 */
package unnamed;

/**
 * 数据格式：
 * <ul>
 * <li>4 字节头部（沿用原数据）</li>
 * <li>首行物品：4 个 2 字节字段</li>
 * <li>2 字节标记</li>
 * <li>每个物品：4 个 2 字节字段</li>
 * </ul>
 *
 */
public class ItemTable extends ChunkedMessage {
    static {
        AbstractLogFacade.getLogger(ItemTable.class);
    }

    public static class Slot {
        public int idMajor;
        public int index;
        public int idMinor;
        public int quantity;
    }

    public Slot header;
    public Slot[] entries;
    public boolean dirty = false;
    /**
     * Field initializers run after super(block) returns, so this captures the source bytes held by
     * the superclass. Their first 4 bytes are reused as the head of a rebuilt body.
     */
    public byte[] rawData = getSource().getData();
    public int flags;

    public ItemTable(ByteBlock block) {
        super(block);
    }

    @Override
    public byte[] buildBody() {
        // Before dirty is turned on, header and entries must be set, because both are read below.
        if (!dirty) {
            return rawData;
        }

        // Four copied bytes, eight for the header slot and two for flags make the fixed 14, and
        // each entry adds 8, so 3 entries give 38 bytes.
        int size = 8 * entries.length + 14;
        byte[] result = new byte[size];
        System.arraycopy(rawData, 0, result, 0, 4);
        int offset = 4;
        ByteConverter.writeShort(header.idMajor, result, offset);
        offset += 2;
        ByteConverter.writeShort(header.index, result, offset);
        offset += 2;
        ByteConverter.writeShort(header.idMinor, result, offset);
        offset += 2;
        ByteConverter.writeShort(header.quantity, result, offset);
        offset += 2;
        ByteConverter.writeShort(flags, result, offset);
        offset += 2;
        for (int i = 0; i < entries.length; i++) {
            ByteConverter.writeShort(entries[i].idMajor, result, offset);
            offset += 2;
            ByteConverter.writeShort(entries[i].index, result, offset);
            offset += 2;
            ByteConverter.writeShort(entries[i].idMinor, result, offset);
            offset += 2;
            ByteConverter.writeShort(entries[i].quantity, result, offset);
            offset += 2;
        }
        return result;
    }

}
