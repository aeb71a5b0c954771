// Stand-in for com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureManager of the "Shark" tunnel SDK, which no registry serves: the tunnel's key exchange. It makes a DES key under a token id, offers it on every connected socket (frame KEY_REQUEST) and counts the tunnel as encrypted once a KEY_RESPONSE with status KEY_OK_RESPONSE comes back; frames name their key by token ("t") and key hash ("b").
package com.dianping.nvnetwork.tunnel.Encrypt;

import android.util.Base64;

import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol.DataPacketType;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SocketSecureManager {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final List<SocketSecureCell> cells = new CopyOnWriteArrayList<SocketSecureCell>();
    private final Map<String, String> keys = new ConcurrentHashMap<String, String>();
    private volatile boolean encrypted;
    private volatile boolean pending;
    private volatile String signKey;

    public static SocketSecureManager newInstance() {
        return new SocketSecureManager();
    }

    /**
     * The key that signs the key offers; null sends them unsigned.
     */
    public void enableSignB2key(String key) {
        this.signKey = key;
    }

    public void addSocketSecureHandler(SocketSecureCell cell) {
        if (cell != null && !cells.contains(cell)) {
            cells.add(cell);
        }
    }

    public void removeSocketSecureHandler(SocketSecureCell cell) {
        cells.remove(cell);
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Makes a new key and offers it on every connected socket, unless an offer is pending.
     */
    public synchronized void init() {
        if (pending) {
            return;
        }
        byte[] raw = new byte[8];
        new SecureRandom().nextBytes(raw);
        String key = Base64.encodeToString(raw, Base64.NO_WRAP);
        String token = UUID.randomUUID().toString();
        keys.put(token, key);
        try {
            JSONObject offer = new JSONObject();
            offer.put("t", token);
            offer.put("k", key);
            offer.put("b", hash(key));
            if (signKey != null) {
                offer.put("g", hash(signKey + token + key));
            }
            for (SocketSecureCell cell : cells) {
                if (!cell.isSocketConnected()) {
                    continue;
                }
                SecureProtocolData data = new SecureProtocolData();
                data.flag = DataPacketType.KEY_REQUEST.getType();
                data.securePayload = offer.toString();
                if (cell.writeSecure(data)) {
                    pending = true;
                }
            }
        } catch (JSONException e) {
            keys.remove(token);
        }
    }

    /**
     * The key that token t names, when b is the hash of that key.
     */
    public String getB2keyByB2(String t, String b) {
        String key = keys.get(t);
        if (key == null || !hash(key).equals(b)) {
            return null;
        }
        return key;
    }

    public byte[] decryptData(byte[] data, String b2key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        DESKeySpec spec = new DESKeySpec(Base64.decode(b2key, Base64.NO_WRAP));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher.doFinal(data);
    }

    /**
     * A key status from the server: OK makes the tunnel encrypted, an expired or unknown key drops
     * the keys and offers a new one.
     */
    public void handlerSecureProtocol(SocketSecureCell cell, SecureProtocolData data) {
        if (data.encryptFlag == DataPacketType.KEY_OK_RESPONSE.getType()) {
            pending = false;
            encrypted = true;
        } else if (DataPacketType.isSecureException(data.encryptFlag)) {
            synchronized (this) {
                pending = false;
                encrypted = false;
                keys.clear();
            }
            init();
        }
    }

    private static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return Base64.encodeToString(digest.digest(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
