/*
 * A message with protocol code CODE_96 whose body is always an empty byte array.
 */
package unnamed;

public class EmptyBodyRequest extends ChunkedMessage {

    public EmptyBodyRequest() {
        super(ProtocolCode.CODE_96);
    }

    @Override
    public byte[] buildBody() {
        return new byte[0];
    }
}
