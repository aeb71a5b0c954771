/*
 * Wraps one JCE Cipher for encryption and one for decryption, built either from raw AES key bytes
 * or from separate Key objects. The byte methods run doFinal while holding a lock on the matching
 * Cipher, and the String methods add UTF-8 and BASE64 conversion on top of them. Static helpers
 * draw random AES and RSA keys from one shared SecureRandom, rebuild RSA keys from big-endian
 * number bytes, and do one-shot encryption and decryption. Instance methods report failure by
 * returning null, or by returning the input string. main runs AES and RSA round trips and logs
 * what it sees.
 */
package com.chen.util;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
	private static String TAG = "Crypt";

	/**
	 * ECB needs no IV, which is why the constructors init with the key alone.
	 */
	public static final String METHOD_AES = "AES/ECB/PKCS5Padding";
	public static final String METHOD_RSA = "RSA/ECB/PKCS1Padding";

	/**
	 * Shared by genRsaKey and genAesKey as their source of random longs.
	 */
	private static final Random random = new SecureRandom();

	/**
	 * A Cipher keeps mode state between calls, so encryption and decryption each get their own
	 * instance; each is locked on itself while in use.
	 */
	private Cipher enc;

	private Cipher dec;

	public Crypt(byte[] pwd) {
		this(pwd, METHOD_AES);
	}

	/**
	 * The key bytes must be a valid AES key length or init throws. Any exception is only logged,
	 * so the object still gets built and later calls return null.
	 */
	public Crypt(byte[] pwd, String method) {

		// The key is always tagged "AES", so method must name an AES transformation.
		SecretKeySpec key = new SecretKeySpec(pwd, "AES");
		try {
			this.enc = Cipher.getInstance(method);
			this.dec = Cipher.getInstance(method);

			this.dec.init(Cipher.DECRYPT_MODE, key);
			this.enc.init(Cipher.ENCRYPT_MODE, key);
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
	}

	/**
	 * Either key may be null, which gives an encrypt-only or decrypt-only object. Calling the
	 * missing direction locks on a null field, and the exception that causes is caught, giving
	 * null. main passes a public key to encrypt with and a private key to decrypt with, using
	 * "RSA".
	 */
	public Crypt(Key encKey, Key decKey, String method) {

		try {
			if (encKey != null) {
				this.enc = Cipher.getInstance(method);
				this.enc.init(Cipher.ENCRYPT_MODE, encKey);
			}
			if (decKey != null) {
				this.dec = Cipher.getInstance(method);
				this.dec.init(Cipher.DECRYPT_MODE, decKey);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
	}

	public byte[] encrypt(byte[] data) {
		byte[] ret = null;
		try {
			// doFinal resets the cipher for the next call, and the lock keeps concurrent callers
			// from interleaving on the shared instance.
			synchronized (this.enc) {
				ret = this.enc.doFinal(data);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
		return ret;
	}

	public byte[] encrypt(byte[] data, int pos, int len) {
		byte[] ret = null;
		try {
			synchronized (this.enc) {
				ret = this.enc.doFinal(data, pos, len);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
		return ret;
	}

	public byte[] decrypt(byte[] data) {

		byte[] ret = null;
		try {
			// A wrong key or corrupt data, such as bad padding, returns null without logging.
			synchronized (this.dec) {
				ret = this.dec.doFinal(data);
			}
		} catch (Throwable ex) {
		}
		return ret;
	}

	public byte[] decrypt(byte[] data, int off, int len) {

		byte[] ret = null;
		try {
			synchronized (this.dec) {
				ret = this.dec.doFinal(data, off, len);
			}
		} catch (Throwable ex) {

		}
		return ret;
	}

	/**
	 * Returns the argument itself when BASE64 decoding or decryption yields null, so a null
	 * argument returns null.
	 */
	public String decrypt(String base64) {
		String ret = base64;
		if (base64 != null) {
			byte[] tmp = BASE64.decode(base64);
			if (tmp != null) {
				tmp = decrypt(tmp);
				if (tmp != null) {
					try {
						ret = new String(tmp, "UTF-8");
					} catch (Throwable ex) {
					}
				}
			}

		}
		return ret;
	}

	public String encrypt(String str) {
		// On any exception during encoding or encryption, the original string is returned.
		String ret = str;
		if (str != null) {

			try {

				byte[] tmp = str.getBytes("UTF-8");
				tmp = encrypt(tmp);
				ret = BASE64.encode(tmp);

			} catch (Throwable ex) {
			}
		}
		return ret;
	}

	/**
	 * Each byte becomes a space and two lowercase hex digits, then the count: {0x0A, 0xFF} gives "
	 * 0a ff  len=2".
	 */
	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2 + 8);
		for (int i = 0, len = b.length; i < len; i++) {
			// Masking with 0xff maps a signed byte into 0..255, so -1 prints "ff" and not
			// "ffffffff".
			String str = Integer.toHexString(b[i] & 0xff);
			sb.append(" ");
			if (str.length() < 2) {
				sb.append('0');
			}
			sb.append(str);
		}

		sb.append("  len=").append(b.length);
		return sb.toString();
	}

	public static String toHex(byte[] b, int off) {
		StringBuilder sb = new StringBuilder(b.length * 2 + 8);
		for (int i = off, len = b.length; i < len; i++) {
			String str = Integer.toHexString(b[i] & 0xff);
			sb.append(" ");
			if (str.length() < 2) {
				sb.append('0');
			}
			sb.append(str);
		}

		// The count covers only the bytes from off onward.
		sb.append("  len=").append(b.length - off);
		return sb.toString();
	}

	private static void test(Crypt crypt, String data) {
		byte[] rawdata = data.getBytes();
		Log.i(TAG, "加密前：" + data + " len=" + rawdata.length);

		// t is taken once before encryption, so the time logged after decryption covers both
		// steps.
		long t = System.currentTimeMillis();
		byte[] encdata = crypt.encrypt(rawdata, 0, rawdata.length);
		Log.i(TAG, "加密数据：" + toHex(encdata) + " len=" + encdata.length + "  time=" + (System.currentTimeMillis() - t));

		byte[] decdata = crypt.decrypt(encdata);

		if (decdata != null) {
			Log.i(TAG,
					"解密后：" + new String(decdata) + " len=" + decdata.length + "  time=" + (System.currentTimeMillis() - t));
		} else {
			Log.i(TAG, "解密失败");
		}
	}

	/**
	 * Runs the same encrypt, hex-log and decrypt steps as test.
	 */
	private static void test2(Crypt crypt, String data) {
		byte[] rawdata = data.getBytes();
		Log.i(TAG, "加密前：" + data + " len=" + rawdata.length);

		long t = System.currentTimeMillis();
		byte[] encdata = crypt.encrypt(rawdata, 0, rawdata.length);
		Log.i(TAG, "加密数据：" + toHex(encdata) + " len=" + encdata.length + "  time=" + (System.currentTimeMillis() - t));

		byte[] decdata = crypt.decrypt(encdata);

		if (decdata != null) {
			Log.i(TAG,
					"解密后：" + new String(decdata) + " len=" + decdata.length + "  time=" + (System.currentTimeMillis() - t));
		} else {
			Log.i(TAG, "解密失败");
		}
	}

	/**
	 * 生成RSA密钥对
	 */
	public static KeyPair genRsaKey() {
		KeyPair ret = null;
		try {

			// 直接使用默认的gen
			KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA");
			// The fresh SecureRandom is seeded with 16 bytes built from two longs of the shared
			// random, then used for a 2048-bit key pair; null is returned if anything throws.
			SecureRandom r = new SecureRandom();

			AccessOut key = new AccessOut(16);
			key.writeLong(random.nextLong());
			key.writeLong(random.nextLong());
			r.setSeed(key.getBuf());
			key.close();

			keygen.initialize(2048, r);
			ret = keygen.generateKeyPair();
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
		return ret;
	}

	/**
	 * 生成16各字节数据
	 */
	public static byte[] genAesKey() {
		byte[] ret = null;
		// The pooled buffer is closed in finally, so it is handed back even when writing fails.
		AccessOut out = AccessOut.getFromPool();
		try {
			// Two random longs make up the key bytes for the byte-array constructor.
			out.writeLong(random.nextLong());
			out.writeLong(random.nextLong());

			ret = out.toByteArray();
		} catch (Throwable ex) {
		} finally {
			IOTool.safeClose(out);
		}
		return ret;
	}

	public static PublicKey getPublicKey(byte[] c_modulus) {

		// BigInteger reads the bytes as signed big-endian, so a top byte of 0x80 or above needs a
		// leading zero byte to keep the modulus positive.
		BigInteger m = new BigInteger(c_modulus);
		// The public exponent is fixed, so only keys made with exponent 65537 are rebuilt
		// correctly.
		BigInteger e = new BigInteger("65537");
		PublicKey ret = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			ret = keyFactory.generatePublic(new RSAPublicKeySpec(m, e));
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
		return ret;
	}

	public static PrivateKey getPrivateKey(byte[] c_modulus, byte[] c_privateExponent) {

		BigInteger m = new BigInteger(c_modulus);
		BigInteger privateExponent = new BigInteger(c_privateExponent);
		PrivateKey ret = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			ret = keyFactory.generatePrivate(new RSAPrivateKeySpec(m, privateExponent));
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
		return ret;
	}

	public static byte[] encode(String algorithm, Key key, byte[] data) throws Exception {

		// A new Cipher is made on every call, so no locking is needed; unlike the instance
		// methods, exceptions reach the caller.
		Cipher enc = Cipher.getInstance(algorithm);
		enc.init(Cipher.ENCRYPT_MODE, key);
		return enc.doFinal(data);

	}

	public static byte[] decode(String algorithm, Key key, byte[] data) throws Exception {

		Cipher dec = Cipher.getInstance(algorithm);

		dec.init(Cipher.DECRYPT_MODE, key);
		return dec.doFinal(data);
	}

	public static void main(String[] args) {

		Log.initLog("...加密测试");

		// getBytes uses the platform charset; under UTF-8 the two Chinese characters take 3 bytes
		// each, so 6 + 10 = 16 bytes, a valid AES-128 key.
		byte[] key = "密码1234567891".getBytes();
		Crypt rc4 = new Crypt(key, "AES");
		test(rc4, "11111111888888889999999933333333");
		test2(rc4, "密码12345678912345");

		long t = System.currentTimeMillis();
		KeyPair p = Crypt.genRsaKey();

		Log.i(TAG, "genkeyTime=" + (System.currentTimeMillis() - t));

		PublicKey publicKey = p.getPublic();
		PrivateKey privateKey = p.getPrivate();

		{

			// The modulus and private exponent are copied out of the encoded private key at fixed
			// positions, 256 bytes each for a 2048-bit key.
			byte[] t1 = privateKey.getEncoded();

			// 通过判断数据的第一个字节是否为0，如果为0，则长度多出一个字节
			int c_modulusRealLen = 256;
			int c_privateExponentRealLen = 256;

			if (t1[37] == 0)
				c_modulusRealLen += 1;
			if (t1[303] == 0)
				c_privateExponentRealLen += 1;
			byte[] c_modulus = new byte[c_modulusRealLen];
			byte[] c_privateExponent = new byte[c_privateExponentRealLen];

			System.arraycopy(t1, 37, c_modulus, 0, c_modulus.length);

			System.arraycopy(t1, 303, c_privateExponent, 0, c_privateExponent.length);

			PublicKey publicKey2 = null;
			PrivateKey privateKey2 = null;

			Log.i(TAG, "cm=" + toHex(c_modulus));
			Log.i(TAG, "ce=" + toHex(c_privateExponent));

			// 生成public key
			try {
				// Rebuilds keys from the copied numbers, so that the round trips below can check
				// them against the generated pair.
				publicKey2 = Crypt.getPublicKey(c_modulus);
				privateKey2 = Crypt.getPrivateKey(c_modulus, c_privateExponent);
			} catch (Exception ex) {
				Log.e(TAG, ex);
			}
			Log.i(TAG, "format=" + privateKey.getFormat());

			// The three pairings use a rebuilt public key, then a rebuilt private key, then both,
			// each matched with an original key where needed. A clean round trip shows that the
			// rebuilt key matches.
			Crypt rsa = new Crypt(publicKey2, privateKey, "RSA");

			try {
				test(rsa, "密码12345678912345-----1");

				test(rsa, "密码12345678912345-----2");
			} catch (Exception ex) {
			}
			rsa = new Crypt(publicKey, privateKey2, "RSA");

			try {
				test(rsa, "密码12345678912345----3");
				test(rsa, "密码12345678912345----4");
			} catch (Exception ex) {
			}

			rsa = new Crypt(publicKey2, privateKey2, "RSA");
			try {
				test(rsa, "密码12345678912345----5");
				test(rsa, "密码12345678912345----6");
			} catch (Exception ex) {
			}
		}

		// Closes the log that initLog opened at the start of main.
		Log.closeLog();

	}

}
