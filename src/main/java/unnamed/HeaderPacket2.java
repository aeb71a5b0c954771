package unnamed;

//int list header package
public class HeaderPacket2 extends ChunkedMessage {
    public int baseValue;  // base value subtracted from each entry

    public int recordCount;    // number of records
    public int capacity;       // capacity of buffer in # of records
    public byte[] buffer;

    public int offset;

    public HeaderPacket2(int baseValue, int recordCount, int capacity) {
        super(ProtocolCode.CODE_523);
        this.baseValue = baseValue;
        this.recordCount = recordCount;
        this.capacity = capacity;

        this.buffer = new byte[16 + 4 * capacity];
        this.offset = 16;
    }

    /**
     Add entry
     */
    public void addEntry(int value) {
        ByteConverter.writeInt(value - baseValue, buffer, offset);
        offset += 4;
    }

    public void setLastValue(int value) {
        ByteConverter.writeInt(value - baseValue, buffer, 12);
    }

    /**
     Build message's body.
     */
    @Override
    public byte[] buildBody() {
        ByteConverter.writeInt(recordCount, buffer, 8);
        return buffer;
    }


}
