/*
 * Copies the base packet, then takes the flag byte from data[2] and the status byte from data[3].
 */
package unnamed;

public class ByteHeaderPacket extends BasePacket {
    public byte flagByte;
    public byte statusByte;

    public ByteHeaderPacket(BasePacket packet, byte[] data) {
        super(packet);
        ByteUtils.readShortLE(data, 0);
        this.flagByte = (byte) (this.flagByte | (data[2] & 255));
        this.statusByte = (byte) (this.statusByte | (data[3] & 255));
        ByteUtils.readShortLE(data, 4);
    }
}
