/*
 * Computes MD5 digests of byte ranges, buffers, streams and files, returned as raw bytes or as
 * 32-character lowercase hex. Errors caught while digesting are logged through AppLog and returned
 * as a null result.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
    /**
     * A null array, or an offset or len out of range, is caught here and yields null.
     */
    public static byte[] md5Digest(byte[] data, int offset, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, offset, len);
            return md.digest();
        } catch (Throwable e) {
            AppLog.error("Md5", e);
        }
        return null;
    }

    public static byte[] md5DigestOf(ByteBuffer2 data) {
        // Hashes only the first getLength() bytes of the array returned by getBytes().
        return md5Digest(data.getBytes(), 0, data.getLength());
    }

    public static String md5HexRange(byte[] data, int offset, int len) {
        byte[] b = md5Digest(data, offset, len);
        // BigInteger hex drops leading zeros, so it is left-padded to 32 chars. A digest
        // starting with 0x0a yields "0a…".
        return b == null ? null : String.format("%032x", new BigInteger(1, b));
    }

    public static String md5Hex(byte[] data) {
        // data must be non-null, since data.length is read outside any try block.
        return md5HexRange(data, 0, data.length);
    }

    public static String md5HexStream(InputStream inputStream) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] data = new byte[1024];
            while (true) {
                int len = inputStream.read(data);
                // A read that returns 0 also ends the loop, as -1 does at end of stream; closing
                // the stream is left to the caller.
                if (len <= 0) break;
                md.update(data, 0, len);
            }
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Throwable e) {
            AppLog.error("Md5", e);
        }
        return null;
    }

    public static String md5HexFile(File file) {
        String res = null;
        if (file != null && file.isFile()) {
            try (FileInputStream inputStream = new FileInputStream(file)) {
                res = md5HexStream(inputStream);
            } catch (Exception e) {
                AppLog.error("Md5", e);
            }
        }
        return res;
    }
}
