package unnamed;

import java.nio.charset.Charset;

public final class BytesKt {

    /**
     * System.arraycopy throws when either range falls outside its array, and overlapping ranges in
     * one array copy correctly.
     */
    public static final void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos,
                                       int length) {
        ug3.b(src, "src");
        ug3.b(dst, "dest");
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    public static final String toUtf8String(byte[] $receiver) {
        ug3.b($receiver, "$receiver");
        // Decoding uses the same charset constant that toUtf8Bytes uses for encoding.
        Charset charset = oh3.a;
        return new String($receiver, charset);
    }

    public static final byte[] toUtf8Bytes(String $receiver) {
        ug3.b($receiver, "$receiver");
        byte[] bytes = $receiver.getBytes(oh3.a);
        ug3.a(bytes, "(this as java.lang.String).getBytes(charset)");
        return bytes;
    }
}
