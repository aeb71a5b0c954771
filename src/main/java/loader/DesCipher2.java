/*
 * Encrypts and decrypts whole byte arrays with DES, building a fresh key and Cipher on every call
 * so no state is shared between calls. deriveKey turns raw key bytes into a DES key through
 * DESKeySpec, which uses the first 8 bytes and throws InvalidKeyException for shorter keys. The
 * "DES" transformation leaves mode and padding to the provider's default, so both sides must run
 * under the same provider.
 */
package loader;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher2 {

    public static Key deriveKey(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(dks);
    }

    public static byte[] decrypt(byte[] src, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key k = deriveKey(key);

        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, k);

        // Throws IllegalBlockSizeException or BadPaddingException when src is not valid ciphertext
        // for this key.
        return cipher.doFinal(src);
    }

    public static byte[] encrypt(byte[] src, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key k = deriveKey(key);

        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, k);

        return cipher.doFinal(src);
    }

}
