/*
 * STATUS_QUERY message whose body is the two-byte payload, filled once from code in the
 * constructor; buildBody returns that same array each time.
 */
package unnamed;

public class StatusQueryCommand extends ChunkedMessage {
    public int code = 0x0e & 0xffff;
    public byte[] payload = new byte[2];

    public StatusQueryCommand() {
        super(ProtocolCode.STATUS_QUERY);
        ByteConverter.writeShort(code, payload, 0);
    }

    @Override
    public byte[] buildBody() {
        return payload;
    }
}
