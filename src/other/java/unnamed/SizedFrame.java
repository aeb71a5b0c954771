/*
 * Wraps a parent packet. When the base class reports an int prefix, it reads four bytes at offset
 * 0, and the optional little-endian short then starts at offset 4 instead of 0.
 */
package unnamed;

public class SizedFrame extends BasePacket {

    public SizedFrame(BasePacket parent, byte[] data)
    {
        super(parent);
        int i = 0;
        if (hasIntPrefix()) {
            ByteUtils.readInt(data, 0);
            i = 0 + 4;
        }
        if (hasShortField()) {
            ByteUtils.readShortLE(data, i);
        }
    }
}
