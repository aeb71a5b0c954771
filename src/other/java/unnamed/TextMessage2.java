/*
 * Decodes a text string from a byte block in its constructors, leaving it null when the data is
 * empty.
 */
package unnamed;

public class TextMessage2
  extends BaseNode
{
  public String text;
  
  static
  {
    AbstractLogFacade.getLogger(TextMessage2.class);
  }
  
  public TextMessage2(ByteBlock paramByteBlock, DataItem paramDataItem)
  {
    super(paramByteBlock);
    byte[] arrayOfByte = getSource().getData();
    if (arrayOfByte.length == 0) {
      return;
    }
    // An unsigned 16-bit value from the first two bytes is passed to the decoder, and the text
    // starts at byte 3.
    int i = ByteConverter.bytesToUnsignedShort(arrayOfByte[0], arrayOfByte[1]);
    // third byte selects the string encoding
    boolean bool = arrayOfByte[2] == 1;
    if (bool) {
      text = StringCodec.toUnicodeString(arrayOfByte, i, 3);
    } else {
      text = StringCodec.toStringWithCharset(arrayOfByte, i, 3, paramDataItem);
    }
  }
  
  public String getText()
  {
    return text;
  }
  
  /**
   * Empty marker type used only to select the second constructor; sentinel is a shared instance to
   * pass.
   */
  public static class Placeholder {}
  
  public static Placeholder sentinel = new Placeholder();
  
  public TextMessage2(ByteBlock paramByteBlock, DataItem paramDataItem, Placeholder paramPlaceholder)
  {
    super(paramByteBlock);
    byte[] arrayOfByte = getSource().getData();
    if (arrayOfByte.length == 0) {
      return;
    }
    // Here the value is one unsigned byte, so 0xC8 reads as 200. The text starts at byte 1 and
    // always uses the DataItem charset.
    text = StringCodec.toStringWithCharset(arrayOfByte, arrayOfByte[0] & 0xFF, 1, paramDataItem);
  }
}
