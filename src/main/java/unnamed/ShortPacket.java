/*
 * Builds a protocol-85 message whose body is the given value, written by ByteConverter.writeShort
 * into a two-byte array at construction. buildBody returns that same array each time.
 */
package unnamed;

public class ShortPacket extends ChunkedMessage {

    public int value;
    public byte[] data;

    public ShortPacket(int value) {
        super(ProtocolCode.CODE_85);
        this.value = value;
        data = new byte[2];
        ByteConverter.writeShort(value, data, 0);
    }

    @Override
    public byte[] buildBody() {
        return data;
    }
}
