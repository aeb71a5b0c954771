/*
 * Converts bytes to Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with '=' padding, and
 * converts such text back to bytes. Every encode entry point funnels into encodeRange, which sizes
 * the output and calls encodeBlock once per group of up to 3 bytes. The decoders count trailing
 * '=' to size the result and then unpack 4 characters into 3 bytes at a time. encodeStream
 * gzip-compresses a buffer before encoding it. The byte encoders return "" for null or empty
 * input, while the decoders return null.
 */
package unnamed;

import java.io.Closeable;

/**
 * Base64 编码与解码
 */
public class Base642 {

    /**
     * 编码
     */
    public static String encodeBuffer(ByteBuffer2 input) {
        if (input == null) {
            return "";
        }

        // Only the first size() bytes of toBytes() are encoded, so any spare capacity in the array
        // is ignored.
        return encodeBytesLength(input.toBytes(), input.size());
    }

    /**
     * The first size() bytes of the buffer, as encodeBuffer.
     */
    public static String encodeBytes(ByteBuffer2 input) {
        return encodeBuffer(input);
    }

    public static String encodeBytes(byte[] input) {
        if (input == null) {
            return "";
        }

        return encodeRange(input, 0, input.length);
    }

    /**
     * 编码
     */
    public static String encodeBytesLength(byte[] input, int size) {
        return encodeRange(input, 0, size);
    }

    /**
     * 编码
     */
    public static String encodeRange(byte[] input, int offset, int length) {
        if (input == null || length < 1) {
            return "";
        }

        int fill;
        // The output length is length*4/3 rounded up to a multiple of 4. For example, 1 or 2 bytes
        // give 1 or 2, rounded up to 4; 3 bytes give 4; 4 bytes give 5, rounded up to 8.
        int total = length * 4 / 3;
        char[] out = new char[(fill = total % 4) == 0 ? total : (total + (4 - fill))];
        int index, outIndex;
        // end is the absolute index of the last byte to encode. encodeBlock uses it to tell how
        // many bytes remain in the final group.
        int end = offset + length - 1;

        for (index = 0, outIndex = 0; index < length; index += 3, outIndex += 4) {
            encodeBlock(input, end, index + offset, out, outIndex);
        }

        return new String(out);
    }

    public static void encodeBlock(byte[] input, int endIndex, int index, char[] out, int outIndex) {
        final int CHAR_BIT_MASK = 0x3F;
        final int CHAR_BIT_LENGTH = 6;
        int thirdValue = 2;
        // fillLength is the number of bytes after index within the range. thirdValue caps it at 2,
        // so the loop below reads one, two or three bytes.
        int fillLength = endIndex - index;

        if (fillLength < thirdValue) {
            thirdValue = fillLength;
        }

        int tmp = 0;

        for (int i = 0; i <= thirdValue; ++i) {
            int fourthValue = input[index + i];
            // Java bytes are signed, so adding 256 turns, for example, -1 into 255; this keeps
            // sign bits out of tmp when the value is shifted.
            if (fourthValue < 0) {
                fourthValue += 256;
            }
            // Bytes are packed big-endian into 24 bits. For example, "Man" (77, 97, 110) gives tmp
            // 0x4D616E, which splits into the 6-bit values 19, 22, 5 and 46 and encodes as "TWFu".
            tmp |= (fourthValue << ((2 - i) * 8));
        }

        for (int i = 0; i < 4; ++i) {
            out[i + outIndex] = toBase64Char((tmp >>> ((3 - i) * CHAR_BIT_LENGTH)) & CHAR_BIT_MASK);
        }

        // With one byte left (fillLength 0), the last two characters become '='; "M" encodes as
        // "TQ==". With two bytes left (fillLength 1), only the last character becomes '='. The
        // missing bytes stayed as zero bits in tmp.
        if (fillLength < 1) {
            out[outIndex + 2] = '=';
        }
        if (fillLength < 2) {
            out[outIndex + 3] = '=';
        }
    }

    public static byte[] decodeToBytes(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }

        return decodeString(input, 0, input.length());
    }

    public static String encodeStream(ByteBuffer2 original) {
        ByteBuffer2 commpress = ByteBuffer2.allocate();
        try {
            ByteBuffer2 encode = Gzip.gzipCompressBuffer(commpress, original);
            return encodeBuffer(encode);
        } finally {
            // The return expression runs before this finally block, so the compression buffer is
            // closed only after its contents have been encoded.
            IoUtils.closeQuietly((Closeable) commpress);
        }
    }

    public static byte[] decodeString(String input, int offset, int length) {
        if (input == null || input.isEmpty()) {
            return null;
        }

        // inputLength is the exclusive end index of the range, not its length.
        final int inputLength = offset + length;
        int fillZeros = 0;
        byte[] outBytes;

        // Each trailing '=' at the end of the range is counted, and each one removes one byte from
        // the result size.
        for (int i = inputLength - 1; input.charAt(i) == '='; --i) {
            ++fillZeros;
        }

        // For example, "TWE=" has length 4 and one '=', so the result is 3*4/4-1 = 2 bytes ("Ma").
        outBytes = new byte[3 * length / 4 - fillZeros];

        int i = offset, j = 0, tmp;
        // The bound keeps all four characters i..i+3 inside the range, so a trailing group of
        // fewer than 4 characters is skipped.
        for (; i < inputLength - 3; j += 3, i += 4) {
            tmp = (fromBase64Char(input.charAt(i)) << 18) +
                    (fromBase64Char(input.charAt(i + 1)) << 12) +
                    (fromBase64Char(input.charAt(i + 2)) << 6) +
                    fromBase64Char(input.charAt(i + 3));
            for (int k = 0; k < 3; ++k) {
                // '=' decodes to 0 through fromBase64Char. This stop keeps those padding zero bits
                // out of the result once the sized array is full.
                if (j + k >= outBytes.length) {
                    break;
                }
                outBytes[j + k] = (byte) ((tmp >> ((2 - k) * 8)) & 0xFF);
            }
        }

        return outBytes;
    }

    public static byte[] decodeBytes(byte[] input, int offset, int length) {
        if (input == null || input.length < 1) {
            return null;
        }

        final int inputLength = offset + length;
        int fillZeros = 0;
        byte[] outBytes;

        // Works the same as decodeString, but over ASCII bytes, each cast to char before lookup.
        for (int i = inputLength - 1; input[i] == '='; --i) {
            ++fillZeros;
        }

        outBytes = new byte[3 * length / 4 - fillZeros];

        int i = offset, j = 0, tmp;
        for (; i < inputLength - 3; j += 3, i += 4) {
            tmp = (fromBase64Char((char) input[i]) << 18) +
                    (fromBase64Char((char) input[i + 1]) << 12) +
                    (fromBase64Char((char) input[i + 2]) << 6) +
                    fromBase64Char((char) input[i + 3]);
            for (int k = 0; k < 3; ++k) {
                if (j + k >= outBytes.length) {
                    break;
                }
                outBytes[j + k] = (byte) ((tmp >> ((2 - k) * 8)) & 0xFF);
            }
        }

        return outBytes;
    }

    /**
     * Maps a 6-bit value to its Base64 character. encodeBlock masks with 0x3F, so it passes only
     * values from 0 to 63; for example, 63 gives '/'.
     */
    public static char toBase64Char(int c) {
        if (c < 26) {
            return (char) ('A' + c);
        }
        if (c < 52) {
            return (char) ('a' + (c - 26));
        }
        if (c < 62) {
            return (char) ('0' + (c - 52));
        }
        if (c == 62) {
            return '+';
        }
        if (c == 63) {
            return '/';
        }
        return 'A';
    }

    /**
     * This is the inverse of toBase64Char: 'A' (65) gives 0, 'a' (97) gives 26 and '0' (48) gives
     * 52. Any other character, including '=', gives 0.
     */
    public static int fromBase64Char(char c) {
        if (c > 64 && c < 91) { // 'A' - 'Z';
            return c - 65;
        }
        if (c > 96 && c < 123) {// 'a' - 'z'
            return c - 71;
        }
        if (c > 47 && c < 58) { // '0' - '9'
            return c + 4;
        }
        if (c == '+') {
            return 62;
        }
        if (c == '/') {
            return 63;
        }
        return 0;
    }
}
