/*
 * Derives a hex digest from two strings by mixing SHA-256 and SHA-1 over many rounds. One variant
 * runs 30 rounds and folds in a number; a legacy variant runs 1000 rounds. Both derivation methods
 * share the two digest instances, which keep internal state, so they are synchronized. On any
 * failure they log the error and return an empty string.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 密码算法实现类
 */
public class PasswordCrypt {
    public final MessageDigest sha1Digest;
    public final MessageDigest sha256Digest;

    public PasswordCrypt() {
        MessageDigest sha1Digest = null;
        MessageDigest sha256Digest = null;
        try {
            sha1Digest = MessageDigest.getInstance("SHA-1");
            sha256Digest = MessageDigest.getInstance("SHA-256");
        } catch (Throwable e) {
            AppLog.error("PasswordCrypt", e);
        }
        // If a lookup failed, its field is left null, and later digest calls throw, which the
        // derive methods catch.
        this.sha1Digest = sha1Digest;
        this.sha256Digest = sha256Digest;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2 + 2);

        for(int i = 0; i < bytes.length; ++i) {
            // Masking maps a signed byte to 0..255, and values below 16 get a leading zero, so -1
            // gives "ff" and 10 gives "0a".
            int value = bytes[i] & 255;
            if (value < 16) {
                builder.append('0');
            }

            builder.append(Integer.toHexString(value));
        }

        return builder.toString();
    }

    public final byte[] sha256(byte[] input) {
        return this.sha256Digest.digest(input);
    }

    public final byte[] sha1(byte[] input) {
        return this.sha1Digest.digest(input);
    }

    /**
     * 把a、b依次拷贝到xor中
     */
    public static byte[] concat(byte[] a, byte[] b, byte[] xor) {
        System.arraycopy(a, 0, xor, 0, a.length);
        System.arraycopy(b, 0, xor, a.length, b.length);
        return xor;
    }

    public final byte[] sha256OfString(String str) throws UnsupportedEncodingException {
        return this.sha256Digest.digest(str.getBytes("UTF-8"));
    }

    /**
     * 计算密码摘要
     */
    public synchronized String deriveKey(String p1, String p2, long key2) {
        try {
            byte[] a = sha256OfString(p1 + key2 + p2);
            byte[] b = sha256OfString(key2 + p2 + key2 + p1);
            // k stays 64 bytes while a and b shrink to 20-byte SHA-1 outputs after their first
            // update. Later concats therefore overwrite only the front of k, and each digest also
            // covers bytes left from earlier steps; changing this sizing changes every result.
            byte[] k = new byte[a.length + b.length];

            // 拼接后先做sha256再做sha1，交替迭代
            for (int i = 0; i < 30; i++) {
                concat(a, b, k);
                a = this.sha1(this.sha256(k));

                concat(b, a, k);
                b = this.sha1(this.sha256(k));
            }
            concat(a, b, k);

            // SHA-1 yields 20 bytes, so the result is 40 hex characters.
            return toHex(sha1(k));

        } catch (Throwable e) {
            AppLog.error("PasswordCrypt", e);
            return "";
        }
    }

    public synchronized String deriveKeyLegacy(String p1, String p2) {
        try {
            byte[] a = sha256OfString(p1 + "37" + p2 + "85" + p1);
            byte[] b = sha256OfString(p2 + "65" + p1 + "26" + p2);
            byte[] k = new byte[a.length + b.length];

            // 拼接后先做sha256再做sha1，交替迭代
            for (int i = 0; i < 1000; i++) {
                concat(a, b, k);
                a = this.sha1(this.sha256(k));

                concat(b, a, k);
                b = this.sha1(this.sha256(k));
            }
            concat(a, b, k);

            // Unlike deriveKey, the final step hashes with SHA-256 before SHA-1; the result is
            // still 40 hex characters.
            return toHex(sha1(sha256(k)));
        } catch (Throwable e) {
            AppLog.error("PasswordCrypt", e);
            return "";
        }
    }
}
