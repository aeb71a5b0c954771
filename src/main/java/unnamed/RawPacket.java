/*
 * Carries an opaque byte payload as a ChunkedMessage: one constructor takes the data of a received
 * buffer, the other wraps given bytes under protocol code CODE_236. buildBody returns the payload
 * unchanged, and sent stays false until markSent is called.
 */
package unnamed;

public class RawPacket extends ChunkedMessage {

    static {
        AbstractLogFacade.getLogger(RawPacket.class);
    }

    public byte[] payload;
    public boolean sent;

    public RawPacket(ByteBlock recvBuffer) {
        super(recvBuffer);
        payload = getSource().getData();
        sent = false;
    }

    @Override
    public ByteBlock getSource() {
        return super.getSource();
    }

    @Override
    public byte[] buildBody() {
        return payload;
    }

    public boolean isSent() {
        return sent;
    }

    public void markSent() {
        sent = true;
    }

    public RawPacket(byte[] buf) {
        super(ProtocolCode.CODE_236);
        payload = buf;
        sent = false;
    }
}
