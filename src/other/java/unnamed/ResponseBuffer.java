package unnamed;

/**
 * {@link ChunkedMessage} whose 4-byte body holds a flag in bit 0 of the
 * first byte and a two-byte value at offset 2.
 */
public class ResponseBuffer extends ChunkedMessage {
    /**
     * The same array is returned from every buildBody call. Bit 0 is only ever set here, never
     * cleared.
     */
    public byte[] header = new byte[4];
    public int payload;
    public boolean urgent;

    public ResponseBuffer(int payload, boolean urgent) {
        super(RecordType.CODE_549);
        this.payload = payload;
        this.urgent = urgent;
    }

    @Override
    public byte[] buildBody() {
        if (urgent) {
            header[0] |= 1;
        }
        // The value goes into bytes 2 and 3. Byte 1 is never written.
        ByteConverter.writeShort(payload, header, 2);
        return header;
    }
}
