package unnamed;

public class BasePacketParser extends BasePacket
{
    public BasePacketParser(BasePacket packet, byte[] data) {
        super(packet);

        // The header values are read but not kept.
        ByteUtils.readIntLE(data, 0);
        // The offsets step 0, 4, 6: a 4-byte int, then two 2-byte shorts, eight bytes in all.
        ByteUtils.readShortLE(data, 4);
        ByteUtils.readShortLE(data, 6);
    }

}
