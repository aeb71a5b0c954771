/*
 * Turns a byte array into its MD5 digest as 32 lowercase hex digits, or returns null for null
 * input or when MD5 is unavailable.
 */
package loader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer("");
        MessageDigest mdTemp = null;
        try {
            mdTemp = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        mdTemp.update(bytes);
        byte[] b = mdTemp.digest();
        int i;

        for (int offset = 0; offset < b.length; offset++) {
            // Java bytes are signed, so adding 256 maps negatives into 0..255 (-1 becomes 255,
            // giving "ff"). Values under 16 get a leading zero so each byte yields exactly two
            // digits.
            i = b[offset];
            if (i < 0) {
                i += 256;
            }
            if (i < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(i));
        }
        return buf.toString();
    }
}
