package unnamed;

/**
 * Reads a little-endian short at offset 0 and an int at offset 2 and discards both. When
 * hasFlagsByte holds, it ORs byte 6 into this class's flags. The flag checks below read the
 * superclass field.
 */
public class ExtendedHeader extends BasePacket {
  public byte flags;

  public ExtendedHeader(BasePacket parent, byte[] data) {
    super(parent);
    // header values are read but not kept
    ByteUtil.readShortLE(data, 0);
    ByteUtil.readIntLE(data, 2);
    if (hasFlagsByte()) {
      this.flags |= (data[6] & 255);
    }
  }

  public boolean isFlag80Set() {
    return (super.flags & 0x80) != 0;
  }

  public boolean isFlag10Set() {
    return (super.flags & 0x10) != 0;
  }
}
