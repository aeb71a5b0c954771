package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public static String ivText = "";

    public static byte[] decryptAes(byte[] byteDate, byte[] secretKey) {
        Cipher cipher = null;
        try {
            SecretKeySpec key = new SecretKeySpec(secretKey, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivText.getBytes("utf-8"));
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            return cipher.doFinal(byteDate);
        } catch (Throwable throwable) {
            throw rethrow(throwable);

        }
    }

    // Rethrows the original throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
