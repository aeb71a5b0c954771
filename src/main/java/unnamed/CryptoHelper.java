package unnamed;

import java.io.Closeable;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper
{
    // region Properties

    public static String TAG = "Crypt";

    // endregion

    /**
     * Source of the generated keys.
     */
    public static final Random random = new SecureRandom();

    // 加密用
    public Cipher encryptCipher;
    // 解密用
    public Cipher decryptCipher;
    // the key decryptCipher was set up with, to set it up again after a failed call
    private Key decryptKey;

    /**
     * 生成随机key值
     *
     * @return 二进制数组形式的key
     */
    public static byte[] generateKey()
    {
        byte[] key = null;
        ByteBuffer2 buffer = ByteBuffer2.create();
        try
        {
            buffer.writeLong(random.nextLong());
            buffer.writeLong(random.nextLong());
            key = buffer.toByteArray();
        } catch (Throwable e)
        {
           AppLog.error(TAG, e);
        } finally
        {
            IoUtils.closeQuietly((Closeable) buffer);
        }
        return key;
    }

    /**
     * 初始化特定密钥
     *
     * @param key
     */
    public CryptoHelper(byte[] key)
    {
        this(key, "AES/ECB/PKCS5Padding");
    }

    /**
     * 初始化特定密钥和算法
     *
     * @param key
     * @param algorithm
     */
    public CryptoHelper(byte[] key, String algorithm)
    {
        SecretKeySpec skey = new SecretKeySpec(key, "AES");
        decryptKey = skey;
        try
        {
            encryptCipher = Cipher.getInstance(algorithm);
            decryptCipher = Cipher.getInstance(algorithm);
            decryptCipher.init(Cipher.DECRYPT_MODE, skey);
            encryptCipher.init(Cipher.ENCRYPT_MODE, skey);
        } catch (Exception e)
        {
            AppLog.error(TAG, e);
        }
    }

    /**
     * Constructs the CryptoHelper given encryption and decryption keys.
     *
     * @param publicKey  public key used to encrypt.
     * @param privateKey private key used to decrypt.
     */
    public CryptoHelper(final Key publicKey, final Key privateKey, String algorithm)
    {
        decryptKey = privateKey;
        try
        {
            if (null != publicKey)
            {
                encryptCipher = Cipher.getInstance(algorithm);
                encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            }

            if (null != privateKey)
            {
                decryptCipher = Cipher.getInstance(algorithm);
                decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
            }
        } catch (Exception e)
        {
           AppLog.error(TAG, e);
        }
    }

    /**
     * decrypt array of bytes
     *
     * @param source
     * @return decrypted bytes or null (not decrypted)
     */
    public byte[] decrypt(byte[] source)
    {
        byte[] bytes = null;
        try
        {
            synchronized (decryptCipher)
            {
                bytes = decryptCipher.doFinal(source);
            }
        } catch (Throwable e)
        {
            // failures are reported as null; a failed doFinal may leave the cipher in mid-block
            restartDecrypt();
        }
        return bytes;
    }

    /**
     * decrypt chunk (sub array) of bytes
     *
     * @param source
     * @return decrypted bytes or null (not decrypted)
     */
    public byte[] decrypt(byte[] source, int offset, int length)
    {
        byte[] bytes = null;
        try
        {
            synchronized (decryptCipher)
            {
                bytes = decryptCipher.doFinal(source, offset, length);
            }
        } catch (Throwable e)
        {
            // failures are reported as null; a failed doFinal may leave the cipher in mid-block
            restartDecrypt();
        }
        return bytes;
    }

    /**
     * Sets the decrypting cipher up again, so that the next call starts on a fresh block.
     */
    private void restartDecrypt()
    {
        try
        {
            synchronized (decryptCipher)
            {
                decryptCipher.init(Cipher.DECRYPT_MODE, decryptKey);
            }
        } catch (Throwable e)
        {
           AppLog.error(TAG, e);
        }
    }

    /**
     * encrypt array of bytes
     *
     * @param raw
     * @return encrypted bytes or null (not encrypted)
     */
    public byte[] encrypt(byte[] raw)
    {
        byte[] bytes = null;
        try
        {
            synchronized (encryptCipher)
            {
                bytes = encryptCipher.doFinal(raw);
            }
        } catch (Exception e)
        {
           AppLog.error(TAG, e);
        }
        return bytes;
    }

    /**
     * encrypt chunk (sub array) of bytes
     *
     * @param raw
     * @param start
     * @param length
     * @return encrypted bytes or null (not encrypted)
     */
    public byte[] encrypt(byte[] raw, int start, int length)
    {
        byte[] bytes = null;
        try
        {
            synchronized (encryptCipher)
            {
                bytes = encryptCipher.doFinal(raw, start, length);
            }
        } catch (Exception e)
        {
           AppLog.error(TAG, e);
        }
        return bytes;
    }

    public String decryptFromString(String source)
    {
        String result = source;
        if (source != null)
        {
            byte[] data = Base642.decodeToBytes(source);
            if (data != null)
            {
                data = decrypt(data);
                if (data != null)
                {
                    try {
                        result = new String(data, "UTF-8");
                    } catch (Throwable e) {
                        // keep the source on failure
                    }
                }
            }
        }
        return result;
    }

    public String encryptToString(String source)
    {
        String result = source;
        try {
            if (source != null)
            {
                byte[] data = encrypt(source.getBytes("UTF-8"));
                result = Base642.encodeBytes(data);
            }
        }catch (Throwable e) {
            // keep the source on failure
        }
        return result;
    }

    /**
     * Generates an RSA public key from its modulus, using the exponent 65537.
     *
     * @param source the modulus bytes.
     * @return the public key, or null on failure.
     */
    public static PublicKey publicKeyFromModulus(final byte[] source)
    {
        final PublicKey key;
        final BigInteger bigIntegerModulus;
        final BigInteger bigIntegerExponent;
        final java.security.spec.RSAPublicKeySpec keySpec;

        bigIntegerModulus = new BigInteger(source);
        bigIntegerExponent = new BigInteger("65537");

        keySpec = new RSAPublicKeySpec(bigIntegerModulus,
            bigIntegerExponent);

        try
        {
            key = KeyFactory.getInstance("RSA")
                .generatePublic(keySpec);
        } catch (Exception e)
        {
           AppLog.error(TAG, e);
            return null;
        }

        return key;
    }
}
