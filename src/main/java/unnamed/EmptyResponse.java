/*
 * A message under ProtocolCode.CODE_448 whose body is always zero bytes.
 */
package unnamed;

public class EmptyResponse extends ChunkedMessage {
    public EmptyResponse() {
        super(ProtocolCode.CODE_448);
    }

    @Override
    public byte[] buildBody() {
        return new byte[0];
    }
}
