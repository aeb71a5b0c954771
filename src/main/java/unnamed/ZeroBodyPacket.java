/*
 * A message under CODE_353 whose buildBody returns the payload array itself, two zero bytes unless
 * a caller changes it.
 */
package unnamed;

public class ZeroBodyPacket extends ChunkedMessage {
    
    public byte[] payload = {0x0, 0x0};

    public ZeroBodyPacket() {
        super(ProtocolCode.CODE_353);
    }

    @Override
    public byte[] buildBody() {
        return payload;
    }

}
