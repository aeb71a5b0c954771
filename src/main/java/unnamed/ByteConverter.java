/*
 * Packs and unpacks 16- and 32-bit integers in little-endian order, low byte first; the 32-bit
 * forms are built from two 16-bit halves, low half first.
 */
package unnamed;

public final class ByteConverter {
   public static int bytesToInt(byte c, byte c1, byte c2, byte c3) {
      return bytesToUnsignedShort(c, c1) | bytesToUnsignedShort(c2, c3) << 16;
   }

   public static void writeShort(int v, byte[] buffer, int offset) {
      buffer[offset] = (byte)(v & 255);
      buffer[offset + 1] = (byte)((v & '\uff00') >> 8);
   }

   public static byte[] intToBytes(int v) {
      byte[] buffer = new byte[4];
      writeShort(65535 & v, buffer, 0);
      // For 0x12345678 the bytes are 78 56 34 12; the shift sign-extends the high half, but
      // writeShort keeps only its low 16 bits.
      writeShort((-65536 & v) >> 16, buffer, 2);
      return buffer;
   }

   public static void writeInt(int v, byte[] buffer, int offset) {
      byte[] valueBuf = intToBytes(v);
      buffer[offset] = valueBuf[0];
      buffer[offset + 1] = valueBuf[1];
      buffer[offset + 2] = valueBuf[2];
      buffer[offset + 3] = valueBuf[3];
   }

   public static int bytesToUnsignedShort(byte c0, byte c1) {
      return c0 & 255 | (c1 & 255) << 8;
   }

   /**
    * Unlike bytesToUnsignedShort, the result is signed: bytes 00 80 give -32768 rather than 32768.
    */
   public static short bytesToShort(byte c, byte c1) {
      short result = (short)(c & 255);
      result = (short)(result | (short)(c1 & 255) << 8);
      return result;
   }
}
