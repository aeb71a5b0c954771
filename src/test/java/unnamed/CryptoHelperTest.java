package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric the ciphers come from Conscrypt, as on the device.
@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {

    @Test
    public void theSessionKeyExchangeHandsTheServerKeyToTheClient() throws Exception {
        // client: its own key, sent as the gzipped message ["px", base64(key)] in base64 (code 132)
        byte[] clientKey = CryptoHelper.generateKey();
        ByteBuffer2 msg = ByteBuffer2.create();
        msg.writeUTF("px");
        msg.writeUTF(Base642.encodeBytes(clientKey));
        String sent = Base642.encodeBytes(Gzip.gzipCompressBytes(msg.toByteArray()));

        // server: reads the client key back, answers with its own key encrypted under it (133)
        ByteBuffer2 got = new ByteBuffer2(Gzip.gunzipBytes(Base642.decodeToBytes(sent)));
        assertEquals("px", got.readUTF());
        byte[] aesKey = Base642.decodeToBytes(got.readUTF());
        assertEquals(16, aesKey.length);
        byte[] serverKey = CryptoHelper.generateKey();
        String reply = Base642.encodeBytes(new CryptoHelper(aesKey, "AES/ECB/PKCS5Padding").encrypt(serverKey));

        // client: the key of every later frame
        assertArrayEquals(serverKey, new CryptoHelper(clientKey).decrypt(Base642.decodeToBytes(reply)));
    }

    @Test
    public void aFrameBodyIsEncryptedAfterItsHeaderAndReadBackField() throws Exception {
        CryptoHelper key = new CryptoHelper(CryptoHelper.generateKey());
        ByteBuffer2 frame = ByteBuffer2.create();
        frame.begin(4);
        frame.writeUTF("px");
        frame.writeArray(new Object[] {"155", 27, null, "桌台1"});
        int size = frame.getLength() - 4;

        byte[] cipher = key.encrypt(frame.getBuffer(), 4, size);
        ByteBuffer2 body = new ByteBuffer2(key.decrypt(cipher, 0, cipher.length));

        assertEquals(size, body.available());
        assertEquals("px", body.readUTF());
        assertEquals("155", body.readUTF());
        assertEquals("27", body.readUTF());
        assertEquals("", body.readUTF());
        assertEquals("桌台1", body.readUTF());
        assertEquals(0, body.available());
    }

    @Test
    public void aCutFrameGivesNullAndTheNextFrameStillDecrypts() throws Exception {
        CryptoHelper key = new CryptoHelper(CryptoHelper.generateKey());
        byte[] cipher = key.encrypt("secret".getBytes("UTF-8"));

        assertNull(key.decrypt(cipher, 0, cipher.length - 1));
        assertEquals("secret", new String(key.decrypt(cipher), "UTF-8"));
        assertEquals("secret", key.decryptFromString(key.encryptToString("secret")));
        assertEquals("not-base64!", key.decryptFromString("not-base64!"));
    }
}
