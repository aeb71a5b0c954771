/*
 * Protocol message CODE_141 whose body is the value packed into two bytes at construction;
 * changing value afterwards leaves the sent payload unchanged.
 */
package unnamed;

public class IntValueRequest extends ChunkedMessage {
    public int value;
    public byte[] payload;

    public IntValueRequest(int value) {
        super(ProtocolCode.CODE_141);
        this.value = value;
        this.payload = new byte[2];
        ByteConverter.writeShort(this.value, this.payload, 0);
    }

    @Override
    public byte[] buildBody() {
        return this.payload;
    }
}
