/*
 * Encodes a fixed-size index of key and offset pairs as a protocol 255 message body. Capacity is
 * split into pages of 128, and the slot count is capacity divided by the page count, rounded up.
 */
package unnamed;

public class RecordIndex extends ChunkedMessage {
    public int count5;
    public int capacity;
    public int[] keys;
    public int[] values;

    public RecordIndex(int capacity) {
        super(ProtocolCode.CODE_255);
        this.count5 = 0;
        this.capacity = capacity;
        int cnt = this.getChunkCount();
        this.keys = new int[cnt];
        this.values = new int[cnt];
        this.count5 = 0;
    }

    /**
     * Stores base plus offset as the key and offset as the value in the next slot; at most
     * getChunkCount entries may be added.
     */
    public void addEntry(int base, int offset) {
        this.keys[this.count5] = offset + base;
        this.values[this.count5] = offset;
        ++this.count5;
    }

    @Override
    public byte[] buildBody() {
        int chunkCount = this.getChunkCount();
        // Two bytes of page count, then eight bytes per slot: a four-byte key, a two-byte value
        // and two bytes left zero. Capacity 300 gives 3 pages, 100 slots and 802 bytes, and
        // unfilled slots are written as zeros.
        byte[] body = new byte[chunkCount * 8 + 2];
        int pageCount = this.getPageCount();
        ByteConverter.writeShort(pageCount, body, 0);

        for (int i = 0; i < chunkCount; ++i) {
            int key = this.keys[i];
            ByteConverter.writeInt(key, body, 2 + i * 8);

            int value = this.values[i];
            ByteConverter.writeShort(value, body, 2 + i * 8 + 4);
        }
        return body;
    }

    public int getChunkCount() {
        int pageCount = this.getPageCount();
        return pageCount != 0 ? (this.capacity + pageCount - 1) / pageCount : 0;
    }

    public int getPageCount() {
        int pageSize = 128;
        int pageCount = (this.capacity + pageSize - 1) / pageSize;
        return pageCount;
    }


}
