/*
 * Wraps a byte slice as a payload, either encrypted by the given helper or copied. It also records
 * the slice length, the encrypted length and a CRC32 of the plain slice, and exposes these as
 * header strings.
 */
package unnamed;

public class CompressedPayload implements Payload {
  public final int originalLength;
  public int decodedLength = 0;
  public int checksum = 0;

  public byte[] data = null;

  public CompressedPayload(byte[] data, int offset, int length, CryptoHelper crypto) {
    this.data = data;
    this.originalLength = length;
    // With length zero or less, the caller's array is kept by reference, and decodedLength and
    // checksum stay 0.
    if (length > 0) {
      if (crypto != null) {
        this.data = crypto.encrypt(data, offset , length);
        decodedLength = this.data.length;
      } else {
        this.data = java.util.Arrays.copyOfRange(data, offset, offset + length);
      }
      checksum = IoUtils.crc32(data, offset, length);
    }
  }

  @Override
  public int getVersion() {
    // Without encryption decodedLength stays 0, so this returns originalLength.
    return decodedLength > 0 ? decodedLength : originalLength;
  }

  @Override
  public Object[] toArray(Object[] headers) {
    int i = 0;
    Object[] hh;
    if (headers == null || headers.length < 1) {
      hh = new Object[3];
    } else {
      i = headers.length;
      hh = new Object[3 + i];
      System.arraycopy(headers, 0, hh, 0, i);
    }
    hh[i++] = String.valueOf(originalLength);
    hh[i++] = String.valueOf(decodedLength);
    hh[i] = String.valueOf(checksum);
    return hh;
  }

  @Override
  public byte[] toBytes() {
    return data;
  }


}
