package unnamed;

import okio.ByteString;

public final class Base64Kt {
    public static final byte[] STANDARD_ALPHABET = ByteString.Companion.b("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").getData$jvm();

    static {
        // URL-safe alphabet, built but not kept
        ByteString.Companion.b("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").getData$jvm();
    }

    public static String encode$default(byte[] data, byte[] map, int mask, Object marker) {
        if ((mask & 1) != 0) {
            map = STANDARD_ALPHABET;
        }
        return encode(data, map);
    }

    public static final String encode(byte[] encode, byte[] map) {
        ParameterChecks.checkNotNull(encode, "$receiver");
        ParameterChecks.checkNotNull(map, "map");
        int outLength = ((encode.length + 2) / 3) * 4;
        byte[] out = new byte[outLength];
        int index = 0;
        int width = encode.length - encode.length % 3;
        int pos = 0;
        while (pos < width) {
            int pos1 = pos + 1;
            int pos2 = pos1 + 1;
            byte b = encode[pos];
            int nextPos = pos2 + 1;
            byte b2 = encode[pos1];
            byte b3 = encode[pos2];
            int out1 = index + 1;
            out[index] = map[(b & 255) >> 2];
            int out2 = out1 + 1;
            out[out1] = map[((b & 3) << 4) | ((b2 & 255) >> 4)];
            int out3 = out2 + 1;
            out[out2] = map[((b2 & 0xf) << 2) | ((b3 & 255) >> 6)];
            index = out3 + 1;
            out[out3] = map[b3 & 0x3f];
            pos = nextPos;
        }
        switch (encode.length - width) {
            case 1:
                int tail = index + 1;
                byte last = encode[width];
                out[index] = map[(last & 255) >> 2];
                out[tail] = map[(last & 3) << 4];
                out[tail + 1] = 61;
                out[tail + 2] = 61;
                break;
            case 2:
                int tailIndex = index + 1;
                int secondPos = width + 1;
                byte first = encode[width];
                byte second = encode[secondPos];
                out[index] = map[(first & 255) >> 2];
                out[tailIndex] = map[((first & 3) << 4) | ((second & 255) >> 4)];
                out[tailIndex + 1] = map[(second & 0xf) << 2];
                out[tailIndex + 2] = 61;
                break;
        }
        return BytesKt.toUtf8String(out);
    }
}
