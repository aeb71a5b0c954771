/*
 * Packet carrying two ints, either parsed from the first eight payload bytes of a frame or derived
 * from one number, and written back as eight bytes through transform.
 */
package unnamed;

public class IntPairPacket extends EscherRecord {

    public int messageType;

    public int high;

    public int low;

    public byte[] buffer;

    public IntPairPacket(PacketFrame frame) {
        super(frame);
        this.messageType = getMessageType();

        // A payload shorter than eight bytes throws ArrayIndexOutOfBoundsException here.
        byte[] bytes = getPayload();
        this.high = ByteConverter.bytesToInt(bytes[0], bytes[1], bytes[2], bytes[3]);
        this.low = ByteConverter.bytesToInt(bytes[4], bytes[5], bytes[6], bytes[7]);
    }

    @Override
    public byte[] serialize() {
        buffer = new byte[8];
        ByteConverter.writeInt(high, buffer, 0);
        ByteConverter.writeInt(low, buffer, 4);

        return transform(buffer);
    }

    /**
     * For an argument of 10, high is 11 and low is 11 + 1025 = 1036.
     */
    public IntPairPacket(int high) {
        super(FrameType.INT_PAIR);
        this.messageType = 1;
        this.high = high + 1;
        this.low = this.high + 1024 + 1;

        setMessageType(this.messageType);
    }
}
