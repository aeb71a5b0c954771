/*
 * A message whose body is the packet's bytes: the constructor stores what
 * getPacketData().getBytes() returns, and buildBody hands back that same array.
 */
package unnamed;

public class BinaryPayload2 extends ChunkedMessage {
    public byte[] data;

    public BinaryPayload2(ByteBlock packetData) {
        super(packetData);

        data = getPacketData().getBytes();
    }

    @Override
    public byte[] buildBody() {
        return data;
    }

    static {
        Logger6.getLogger(BinaryPayload2.class);
    }
}
