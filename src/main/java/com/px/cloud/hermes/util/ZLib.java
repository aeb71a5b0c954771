/*
 * Inflates a zlib-compressed byte array in one call, collecting output through a 1 KB buffer into
 * a growing byte stream, and turns any exception raised while inflating into the unchecked
 * ZlibException defined alongside it.
 */
package com.px.cloud.hermes.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/*
 * ZLib 工具类
 */
public class ZLib {

    public static byte[] decompress(byte[] data) {

        Inflater decompresser = new Inflater();
        try {
            decompresser.reset();
            decompresser.setInput(data);
            // Sized to the compressed length as a first guess; the stream grows when the output is
            // larger.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
                    data.length);
            byte[] buff = new byte[1024]; // 1k buffer
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buff);
                // A zero-byte inflate while more input or a preset dictionary is needed means the
                // stream ended early; without this check the loop would never reach finished().
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib stream");
                }
                byteArrayOutputStream.write(buff, 0, i);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            throw new ZlibException("decompress failed.", e);
        } finally {
            // Releases the Inflater's native memory on both success and failure.
            decompresser.end();
        }
    }

    public final static class ZlibException extends RuntimeException {
        public ZlibException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
