/*
 * A message under CODE_226 whose buildBody always returns a new empty array.
 */
package unnamed;

public class EmptyPacket extends ChunkedMessage {

    public EmptyPacket() {
        super(ProtocolCode.CODE_226);
    }

    @Override
    public byte[] buildBody() {
        return new byte[0];
    }

}
