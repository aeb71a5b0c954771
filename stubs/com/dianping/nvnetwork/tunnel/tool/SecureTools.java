// Stand-in for com.dianping.nvnetwork.tunnel.tool.SecureTools of the "Shark" tunnel SDK, which no registry serves: the key helpers that EncryptManager and RsaSignatureVerifier call, and the frame body helpers of the tunnel (body = JSON part + raw bytes, see SecureProtocol).
package com.dianping.nvnetwork.tunnel.tool;

import android.util.Base64;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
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

    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    /**
     * Fills the frame fields of data to send: the body is the JSON part followed by the raw bytes,
     * and the header carries the request id.
     */
    public static void createProtocolData(SecureProtocolData data) {
        byte[] json = data.securePayload != null ? data.securePayload.getBytes(UTF8) : new byte[0];
        byte[] raw = data.source != null ? data.source : new byte[0];
        byte[] body = new byte[json.length + raw.length];
        System.arraycopy(json, 0, body, 0, json.length);
        System.arraycopy(raw, 0, body, json.length, raw.length);
        data.array = body;
        data.totalLength = body.length;
        data.noSecureLength = json.length;
        data.zip = json.length;
        if (!isEmpty(data.id)) {
            try {
                data.payload = new JSONObject().put("i", data.id).toString();
            } catch (JSONException e) {
                data.payload = null;
            }
        }
    }

    /**
     * Splits a received body: the first jsonLength bytes are the JSON part, the rest the raw
     * bytes. A body with no JSON length is all JSON.
     */
    public static ParseData parseData(int jsonLength, byte[] body) {
        ParseData result = new ParseData();
        if (body == null) {
            return result;
        }
        int split = jsonLength > 0 && jsonLength <= body.length ? jsonLength : body.length;
        result.secureLoad = new String(body, 0, split, UTF8);
        result.rsp = new byte[body.length - split];
        System.arraycopy(body, split, result.rsp, 0, result.rsp.length);
        return result;
    }

    public static class ParseData {
        public String secureLoad;
        public byte[] rsp;
    }
}
