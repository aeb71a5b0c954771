/*
 * A packet whose body is a raw byte array, taken from a ByteBlock source or given directly with
 * protocol code CODE_60; buildBody returns that array.
 */
package unnamed;

public class ByteBodyPacket extends ChunkedMessage {
    public byte[] data;

    public ByteBodyPacket(ByteBlock source) {
        super(source);
        data = source.getData();
    }

    @Override
    public ByteBlock getSource() {
        return super.getSource();
    }

    @Override
    public byte[] buildBody() {
        return data;
    }

    public ByteBodyPacket(byte[] data) {
        super(ProtocolCode.CODE_60);
        this.data = data;
    }
}
