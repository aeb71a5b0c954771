package unnamed;

public class CompressedStringDecoder {
    public static int readUnsigned(byte[] buffer, int offset) {
        return buffer[offset] & 0xFF;
    }

    public static String decodeString(byte[] buffer, int offset) {
        int bPtr = offset;
        int highByte = readUnsigned(buffer, bPtr++);
        StringBuffer result = new StringBuffer();
        int y = 0;
        int itm = 0;
        int count = 0;
        while (bPtr < buffer.length) {
            if (itm == 0) {
                int x = readUnsigned(buffer, bPtr++);
                y = x;
                itm = 8;
            }

            switch (y >> 6) {
                case 0:
                    int plain = readUnsigned(buffer, bPtr++);

                    result.append((char) plain);
                    ++count;
                    break;
                case 1:
                    int low = readUnsigned(buffer, bPtr++);

                    int charCode = low + (highByte << 8);
                    result.append((char) charCode);
                    ++count;
                    break;
                case 2:
                    int small = readUnsigned(buffer, bPtr++);
                    int big = readUnsigned(buffer, bPtr++) << 8;
                    int v = big + small;

                    result.append((char) v);
                    ++count;
                    break;
                case 3:

                    int control = readUnsigned(buffer, bPtr++);
                    boolean hasDelta = (control & 128) != 0;

                    if (hasDelta) {
                        // Copy earlier bytes shifted by a delta within the current high byte
                        int delta = readUnsigned(buffer, bPtr++);

                        for (int length = (control & 127) + 2; length > 0 && count < buffer.length; ++count) {
                            result.append((char) (((delta + readUnsigned(buffer, count)) & 255) + (highByte << 8)));
                            --length;
                        }
                    } else {
                        control += 2;

                        while (control > 0 && count < buffer.length) {
                            result.append((char) readUnsigned(buffer, count));
                            ++count;
                            --control;
                        }
                    }
                    break;
            }

            y = (y << 2) & 255;
            itm -= 2;
        }

        return result.toString();
    }
}
