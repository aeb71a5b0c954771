/*
 * Builds a CODE_317 message whose body is count two-byte values 1, 2, …, count written by
 * ByteConverter.writeShort; buildBody returns the array itself.
 */
package unnamed;

public class IndexedByteBuffer extends ChunkedMessage {

    public byte[] data;

    public IndexedByteBuffer(int count) {
        super(ProtocolCode.CODE_317);

        // One 16-bit index per entry, numbered from 1
        data = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            // Example: count 3 gives six bytes holding 1, 2 and 3 at offsets 0, 2 and 4.
            ByteConverter.writeShort(i + 1, data, i * 2);
        }
    }

    @Override
    public byte[] buildBody() {
        return data;
    }

}
