/*
 * Protocol message CODE_66 whose body is always the same fixed two bytes, returned without
 * copying.
 */
package unnamed;

public class SimpleCommandRequest extends ChunkedMessage {
    public byte[] payload = {-28, 4};

    public SimpleCommandRequest() {
        super(ProtocolCode.CODE_66);
    }

    @Override
    public byte[] buildBody() {
        return this.payload;
    }
}
