/*
 * Returns the lowercase 32-character hex MD5 digest of a string, or "" for null or empty input or
 * when MD5 is unavailable.
 */
package loader;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String content) {

        if (TextUtils.isEmpty(content)) {
            return "";
        }
        String result = "";
        try {
            MessageDigest valueDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            valueDigest.update(content.getBytes());
            byte[] values = valueDigest.digest();
            // Signum 1 reads the digest as a non-negative number, so the hex form has no minus
            // sign.
            BigInteger bigInt = new BigInteger(1, values);
            // BigInteger drops leading zeros, so the hex string is left-padded to 32 characters.
            result = String.format("%032x", bigInt);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

}
