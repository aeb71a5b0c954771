/*
 * Static byte helpers: a wrapper around System.arraycopy, plus UTF-8 conversion between byte
 * arrays and strings. Each helper rejects a null argument through Kotlin's Intrinsics checks
 * before doing any work.
 */
package unnamed;

import java.nio.charset.Charset;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class BytesKt {

    /**
     * Range checking is left to System.arraycopy, which throws IndexOutOfBoundsException when
     * either range falls outside its array.
     */
    public static final void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos,
                                       int length) {
        Intrinsics.checkParameterIsNotNull(src, "src");
        Intrinsics.checkParameterIsNotNull(dst, "dest");
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    /**
     * The String constructor replaces malformed UTF-8 sequences rather than rejecting them.
     */
    public static final String toUtf8String(byte[] $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Charset charset = Charsets.UTF_8;
        return new String($receiver, charset);
    }

    public static final byte[] toUtf8Bytes(String $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        byte[] bytes = $receiver.getBytes(Charsets.UTF_8);
        Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
        return bytes;
    }
}
