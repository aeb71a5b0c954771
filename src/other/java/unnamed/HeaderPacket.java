/*
 * Header packet on a parent BasePacket; its three byte fields come from the first three bytes of
 * the given array.
 */
package unnamed;

/**
 * 表示一个数据包的头部信息包。
 */
public class HeaderPacket extends BasePacket {

    /** 包头的第一个字节。 */
    public byte firstByte;

    /** 包头的第二个字节。 */
    public byte secondByte;

    /** 包头的第三个字节。 */
    public byte thirdByte;

    /**
     * 基于上层包创建 {@code HeaderPacket}，并从字节数组读取头部字段。
     */
    public HeaderPacket(BasePacket packet, byte[] value) {
        super(packet);

        // Fields start at 0, so OR-ing stores the array byte unchanged.
        firstByte |= value[0] & 0xFF;

        secondByte |= value[1] & 0xFF;

        thirdByte |= value[2] & 0xFF;

        ByteUtils.readIntLE(value, 3);
    }
}
