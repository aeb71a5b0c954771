// Stand-in for com.dianping.nvnetwork.tunnel.tool.SecureTools of the "Shark" tunnel SDK, which no registry serves: the key helpers that EncryptManager and RsaSignatureVerifier call.
package com.dianping.nvnetwork.tunnel.tool;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class SecureTools {

    public static byte[] decryptBASE64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    private static String encryptBASE64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * A new 1024-bit RSA key pair: {public key (X.509), private key (PKCS#8)}, both Base64.
     */
    public static String[] getRSAKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        return new String[]{encryptBASE64(pair.getPublic().getEncoded()), encryptBASE64(pair.getPrivate().getEncoded())};
    }
}
