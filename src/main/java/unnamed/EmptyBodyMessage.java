/*
 * Message with protocol code CODE_10 whose body is always zero bytes long.
 */
package unnamed;

/**
 * 空包体消息
 */
public class EmptyBodyMessage extends ChunkedMessage {

    public EmptyBodyMessage() {
        super(ProtocolCode.CODE_10);
    }

    @Override
    public byte[] buildBody() {
        return new byte[0];
    }
}
