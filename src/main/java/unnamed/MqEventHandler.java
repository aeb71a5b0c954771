package unnamed;

import java.security.PublicKey;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Does the work for the cloud messages (MQ and the event bus) that no module registered a handler
 * for with the cloud event module: the cloud event module and the MQ listener hand it each decoded
 * message by its code. A member card the cloud changed goes into the vip module's list, which
 * tells the tills (the card pay and the member list take the card as it is now); a credit account
 * it changed goes into the credit module's list and to the tills; vip charges and other credit
 * changes go to the event module's listeners; a change of the shop's master data in the
 * cloud (menu, units, dictionaries, tables, users,
 * discounts, settings, printers, print models, shop info, device config) starts the cloud data
 * update, as the cloud module does after a login. It also reads the encrypted connection
 * requests that the cloud sends (80002, 80003).
 */
public class MqEventHandler {

    public static final String TAG = "MqEventProcess";

    public final ModuleRegistry context;
    /**
     * Set while a data update asked for by a message is queued or running, so a burst of master
     * data messages starts a single update.
     */
    public final AtomicBoolean updatePending = new AtomicBoolean(false);

    public MqEventHandler(ModuleRegistry context) {
        this.context = context;
    }

    public void dispatch(int eventType, Saveable2<?> data) {
        if (data == null) {
            return;
        }
        switch (eventType) {
            case 10001:
            case 10002:
            case 10003:
                context.getVipModule().updateItem((MemberCard4) data);
                break;
            case 10004:
                onVipCharge(data);
                break;
            case 10006:
                // a credit account the cloud changed (its 挂账 given back by 反结账) is kept in the
                // server's own list too, whose 挂账 the next bill adds to
                context.getCreditModule().addAccount((Credit) data);
                context.getEventModule().bindCallback((Credit) data);
                break;
            case 10005:
            case 10007:
                context.getEventModule().bindCallback((Credit) data);
                break;
            default:
                if (isMasterData(eventType)) {
                    requestDataUpdate(eventType);
                } else {
                    AppLog.debugFormat(TAG, "no process Cloud Message code=%d %s", eventType, data);
                }
                break;
        }
    }

    public void dispatch(int eventType, Saveable2<?>[] data) {
        if (data == null) {
            return;
        }
        if (isMasterData(eventType)) {
            requestDataUpdate(eventType);
            return;
        }
        for (int i = 0; i < data.length; i++) {
            dispatch(eventType, data[i]);
        }
    }

    /**
     * The codes of the shop's master data (20001-20054, 20100: three codes a kind).
     */
    public static boolean isMasterData(int eventType) {
        return (eventType >= 20001 && eventType <= 20054) || eventType == 20100;
    }

    /**
     * A vip charge is told to the listeners only while the cloud is reached (net state 0), as the
     * older listener did (data change 310).
     */
    public final void onVipCharge(Saveable2<?> charge) {
        CloudNetInfo netInfo = context.getRuntimeModule().getSettings();
        if (netInfo == null || netInfo.getState() == 0) {
            context.getEventModule().onItemUpdated(310, charge);
        }
    }

    /**
     * Runs the cloud data update (update type 1) off the message thread; while one is pending,
     * further master data messages are covered by it.
     */
    public final void requestDataUpdate(final int eventType) {
        if (!updatePending.compareAndSet(false, true)) {
            return;
        }
        AppLog.infoFormat(TAG, "cloud data changed code=%d, update", eventType);
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                try {
                    context.getUpdateModule().isCompatible(1, 3);
                } finally {
                    updatePending.set(false);
                }
            }
        });
    }

    /**
     * Reads a connection request the cloud encrypted: the Base64 text holds the RSA-wrapped AES key
     * and then the AES-encrypted body, each as a length-prefixed byte array (the layout the
     * listener's reply uses). The body is the send time, the data version and the object written
     * for that version. Null when it does not decrypt, its time differs from the message's, or
     * the object does not read.
     */
    public static Saveable2<?> decryptReadObject(long time, String base64, Saveable2<?> prototype) {
        try {
            byte[] data = Base642.decodeToBytes(base64);
            if (data == null) {
                return null;
            }
            PublicKey key = CryptoHelper.publicKeyFromModulus(Gzip.gunzipBytes(Base642.decodeToBytes("H4sIAAAAAAAAAAEBAf7+AMuSmUzHHqzorLgufjDB6aWpAyoq9jH3B4L7W5qeOepXnRBsEOySIfVzM8ZcyfRP6jddwA/512P3ZANSi/gx90lt6tQ6XNH3R9itw/4RQ0pc9EXJdhtUjaVZB+6dsu5Amq1QNaw3xajDHmjT14o1p5IRhYmHsyTcwjNiyflpYxzbr1IPmnlCWGjM9ocntgUwg2fnwJr4cYz1jTwj4a0djQQI8pA0CyOAIUSmcI+AOkW2rr1YVWZjbf1TMrlFtlwrHYrsIdlfsUjenc49qTJ47CepMacTF8wOAGcO6F4jauHoj4Id9fMF8GL2BViQA+lYu+3gCrVt4JtETBVtdkPWNo1JVAGQAQEAAA==")));
            ByteBuffer2 in = new ByteBuffer2(data);
            byte[] wrappedKey = IoUtils.readBytes(in);
            byte[] body = IoUtils.readBytes(in);
            byte[] dataKey = new CryptoHelper(null, key, "RSA/ECB/PKCS1Padding").decrypt(wrappedKey);
            if (dataKey == null || body == null) {
                return null;
            }
            byte[] plain = new CryptoHelper(dataKey).decrypt(body);
            if (plain == null) {
                return null;
            }
            ByteBuffer2 reader = new ByteBuffer2(plain);
            if (reader.readLong() != time) {
                AppLog.debugFormat(TAG, "readInfo time mismatch %d", time);
                return null;
            }
            int version = reader.readInt();
            return prototype.readObject(reader, version);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
            return null;
        }
    }
}
