/*
 * Represents one length-prefixed block in a byte stream. The constructor reads a 16-bit type and a
 * 16-bit length from the header, records where the payload starts in the shared ByteRecord, and
 * moves the reader past the payload. The payload is copied only when getData is first called, and
 * the data of blocks added with addChild is appended after it.
 */
package unnamed;

import java.util.ArrayList;

public final class ByteBlock {

    static {
        AbstractLogFacade.getLogger(ByteBlock.class);
    }

    public ProtocolCode typeInfo;
    public int type;
    public int length;
    public byte[] data;
    public ArrayList children;
    public ByteRecord reader;
    public int dataOffset;
    private byte[] payload;

    /**
     * The header is read from array at offset, but the payload offset comes from the reader's
     * position after skipping 4 bytes, so the reader must stand at that same header. Afterwards it
     * stands at the next block's header.
     */
    public ByteBlock(final byte[] array, final int offset, final ByteRecord byteReader) {
        this.type = ByteConverter.bytesToUnsignedShort(array[offset], array[offset + 1]);
        this.length = ByteConverter.bytesToUnsignedShort(array[offset + 2], array[offset + 3]);
        (this.reader = byteReader).skip(4);
        this.dataOffset = byteReader.getPosition();
        this.reader.skip(this.length);
        this.typeInfo = ProtocolCode.fromValue(this.type);
    }

    public ProtocolCode getTypeInfo() {
        return this.typeInfo;
    }

    public int getLength() {
        return this.length;
    }

    // Loads the payload lazily and appends the data of any continuation blocks.
    public byte[] getData() {
        if (this.payload == null) {
            if (this.data == null) {
                this.data = this.reader.copyBytes(this.dataOffset, this.length);
            }
            // payload keeps the block's own bytes while data is overwritten with the joined result
            // below, so later calls start again from payload and do not append the children twice.
            this.payload = this.data;
        }
        if (this.children != null) {
            // Example: a 10-byte payload with children of 4 and 6 bytes gives a 20-byte array,
            // with the payload at 0, the first child at 10 and the second at 14. Grandchildren are
            // included because each child's getData is called.
            final byte[][] array = new byte[this.children.size()][];
            int n = 0;
            for (int i = 0; i < this.children.size(); ++i) {
                array[i] = ((ByteBlock) this.children.get(i)).getData();
                n += array[i].length;
            }
            final byte[] data = new byte[this.payload.length + n];
            System.arraycopy(this.payload, 0, data, 0, this.payload.length);
            int offset = this.payload.length;
            for (int j = 0; j < array.length; ++j) {
                final byte[] array2 = array[j];
                System.arraycopy(array2, 0, data, offset, array2.length);
                offset += array2.length;
            }
            this.data = data;
        }
        return this.data;
    }

    public int getTypeId() {
        return this.type;
    }

    public void setTypeInfo(final ProtocolCode typeInfo) {
        this.typeInfo = typeInfo;
    }

    /**
     * Children are kept in call order, which is the order in which their bytes are appended.
     */
    public void addChild(final ByteBlock byteBlock) {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(byteBlock);
    }
}
