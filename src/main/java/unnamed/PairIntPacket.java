/*
 * Builds a four-byte body for protocol code 160: value as a short at offset 0, then the fixed 100
 * as a short at offset 2.
 */
package unnamed;

public class PairIntPacket extends ChunkedMessage {
    public int value;

    public PairIntPacket(int value) {
        super(ProtocolCode.CODE_160);
        this.value = value;
    }

    @Override
    public byte[] buildBody() {
        byte[] payload = new byte[4];
        ByteConverter.writeShort(value, payload, 0);
        ByteConverter.writeShort(100, payload, 2);
        return payload;
    }
}
