package unnamed;

public final class WireUtil {

  public static final byte[] EMPTY = new byte[0];

  public static boolean skipField(ProtoReader input, int tag) {
    return input.skipField(tag);
  }

  public static int getWireType(int tag) {
    return tag & 7;
  }

  public static int getFieldNumber(int tag) {
    return tag >>> 3;
  }

  /**
   * For example, field 20 with wire type 2 gives 162.
   */
  public static int makeTag(final int fieldNumber, final int wireType) {
    return (fieldNumber << 3) | wireType;
  }

  /**
   * The tag of the first element must already have been read. Counts back-to-back elements with
   * the same tag, then seeks back so the caller can read them again.
   */
  public static final int countRepeated(ProtoReader input, int tag) {
    int n = 1;
    int offset = input.getPosition();
    input.skipField(tag);
    while (input.readTag() == tag) {
      ++n;
      input.skipField(tag);
    }
    input.seek(offset);
    return n;
  }

}
