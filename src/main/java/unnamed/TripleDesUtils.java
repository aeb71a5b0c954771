package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding, Base64 text) for the query part of an emergency message's
 * link, which the cloud sends encrypted. The code gives no key: it is the cloud's, read from the
 * system property "px.emergencyUrlKey" (24 bytes or more). Without it, or when the text does not
 * decrypt, decrypt returns "" and the link is opened as the cloud sent it.
 */
public class TripleDesUtils {

    public static String decrypt(String text) {
        byte[] key = getKey();
        if (key == null || TextUtils2.isNullOrEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppLog.error("TripleDesUtils", e);
            return "";
        }
    }

    public static String encrypt(String text) {
        byte[] key = getKey();
        if (key == null || text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            AppLog.error("TripleDesUtils", e);
            return "";
        }
    }

    private static byte[] getKey() {
        String key = System.getProperty("px.emergencyUrlKey");
        if (key == null || key.getBytes(StandardCharsets.UTF_8).length < 24) {
            return null;
        }
        return key.getBytes(StandardCharsets.UTF_8);
    }
}
