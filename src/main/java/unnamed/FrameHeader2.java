/*
 * Parses a fixed-layout binary header in the constructor: a type code, a size and several fields
 * unpacked from one 32-bit flag word. The getters only return the stored values.
 */
package unnamed;

public class FrameHeader2
  extends BaseNode
{
  public int typeCode;
  public int size;
  public int level;
  public boolean hasChecksum;
  public boolean isCompressed;
  public boolean isPlain;
  public boolean isEncrypted;
  public int extraValue;
  
  static
  {
    AbstractLogFacade.getLogger(FrameHeader2.class);
  }
  
  /**
   * Needs at least 16 bytes of data. Bytes 2-5 and 8-11 are not read.
   */
  public FrameHeader2(ByteBlock paramByteBlock)
  {
    super(paramByteBlock);
    byte[] arrayOfByte = getSource().getData();
    typeCode = ByteConverter.bytesToUnsignedShort(arrayOfByte[0], arrayOfByte[1]);
    size = ByteConverter.bytesToUnsignedShort(arrayOfByte[6], arrayOfByte[7]);
    // flag word: bits 0-2 level, bits 4-7 flags, bits 16-27 extra value
    int i = ByteConverter.bytesToInt(arrayOfByte[12], arrayOfByte[13], arrayOfByte[14], arrayOfByte[15]);
    // For a flag word of 0x00230095 this gives level 5, checksum and encrypted set, compressed
    // clear, plain true and extra value 0x23 (35).
    level = (i & 0x7);
    hasChecksum = ((i & 0x10) != 0);
    isCompressed = ((i & 0x20) != 0);
    // Inverted: plain is true when bit 6 is clear.
    isPlain = ((i & 0x40) == 0);
    isEncrypted = ((i & 0x80) != 0);
    
    extraValue = ((i & 0xFFF0000) >> 16);
  }
  
  public boolean hasChecksum()
  {
    return hasChecksum;
  }
  
  public int getLevel()
  {
    return level;
  }
  
  public int getSize()
  {
    return size;
  }
  
  /**
   * True only for exactly 255; sizes above it, up to 65535, return false.
   */
  public boolean isMaxSized()
  {
    return size == 255;
  }
  
  public boolean isPlain()
  {
    return isPlain;
  }
  
  public boolean isEncrypted()
  {
    return isEncrypted;
  }
  
  public boolean isCompressed()
  {
    return isCompressed;
  }
  
  public int getTypeCode()
  {
    return typeCode;
  }
  
  public int getExtraValue()
  {
    return extraValue;
  }
}
