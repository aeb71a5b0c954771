package loader;

import android.util.Base64;

public class DesEncryptor {

    /**
     * text encrypted with DES under the first 8 bytes of key, as Base64; null stays null.
     */
    public static String encryptDes(String text, String key) throws Exception {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(DesCipher2.encrypt(text.getBytes("UTF-8"), key.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
