/*
 * Helpers for protobuf wire tags and field skipping. A tag packs the field number above three low
 * bits that hold the wire type.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;

import java.io.IOException;

public final class WireUtil {

  public static final byte[] EMPTY = new byte[0];

  public static boolean skipField(CodedInputByteBufferNano input, int tag) throws IOException {
    return input.skipField(tag);
  }

  public static int getWireType(int tag) {
    // The low three bits hold the wire type. For example, tag 162 gives 162 & 7 = 2.
    return tag & 7;
  }

  public static int getFieldNumber(int tag) {
    // The unsigned shift removes the wire-type bits. For example, 162 >>> 3 = 20.
    return tag >>> 3;
  }

  public static int makeTag(final int fieldNumber, final int wireType) {
    return (fieldNumber << 3) | wireType;
  }

  /**
   * Must be called just after the first tag of a repeated field has been read, which is why n
   * starts at 1. The count includes that element, and each further element is counted while the
   * next tag matches. The input is then rewound to where it was before the count.
   */
  public static final int countRepeated(CodedInputByteBufferNano input, int tag) throws IOException {
    int n = 1;
    int offset = input.getPosition();
    input.skipField(tag);
    while (input.readTag() == tag) {
      ++n;
      input.skipField(tag);
    }
    input.rewindToPosition(offset);
    return n;
  }

}
