/*
 * Converts a double to and from eight bytes of an array starting at an offset. On write, the
 * lowest byte of the IEEE 754 bit pattern goes first.
 */
package unnamed;

public class DoubleBytes {
   public static double readDouble(byte[] bytes, int offset) {
      int low = ByteConverter.bytesToInt(bytes[offset + 0], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
      int high = ByteConverter.bytesToInt(bytes[offset + 4], bytes[offset + 5], bytes[offset + 6], bytes[offset + 7]);
      boolean negative;
      // The top bit of high is the sign. It is split off here and applied by negating the value
      // converted from the remaining 63 bits.
      if((-2147483648 & high) != 0) {
         negative = true;
      } else {
         negative = false;
      }

      high &= Integer.MAX_VALUE;
      long lowBits = (long)low;
      long unsignedLow;
      // low is signed, so a negative value is lifted by 2^32 to its unsigned form. For example, -1
      // becomes 4294967295 before high is added as the upper 32 bits.
      if(low < 0) {
         unsignedLow = 4294967296L + lowBits;
      } else {
         unsignedLow = lowBits;
      }

      long bits = unsignedLow + 4294967296L * (long)high;
      double value = Double.longBitsToDouble(bits);
      if(negative) {
         value = -value;
      }

      return value;
   }

   public static void writeDouble(double value, byte[] bytes, int offset) {
      long bits = Double.doubleToLongBits(value);
      // Each byte takes one 8-bit slice of bits, and the cast keeps only the low 8 bits, so sign
      // extension in the final shift by 56 has no effect. The array needs eight bytes from offset.
      byte lowest = (byte)((int)(255L & bits));
      bytes[offset + 0] = lowest;
      bytes[offset + 1] = (byte)((int)((65280L & bits) >> 8));
      bytes[offset + 2] = (byte)((int)((16711680L & bits) >> 16));
      bytes[offset + 3] = (byte)((int)((-16777216L & bits) >> 24));
      bytes[offset + 4] = (byte)((int)((1095216660480L & bits) >> 32));
      bytes[offset + 5] = (byte)((int)((280375465082880L & bits) >> 40));
      bytes[offset + 6] = (byte)((int)((71776119061217280L & bits) >> 48));
      bytes[offset + 7] = (byte)((int)((bits & -72057594037927936L) >> 56));
   }
}
