/*
 * Holds one process-wide RSA key pair as two strings, produced by SecureTools when first needed.
 * initRsaAsync starts a background thread that fills the keys through the synchronized getRsaKeys,
 * so later callers find them cached.
 */
package loader;

import android.text.TextUtils;

import com.dianping.nvnetwork.tunnel.tool.Log;
import com.dianping.nvnetwork.tunnel.tool.SecureTools;

public class EncryptManager {

    public static EncryptManager instance;

    public String[] rsaKeys;

    public boolean rsaInitStarted = false;

    public static synchronized EncryptManager getInstance() {
        if (instance == null) {
            instance = new EncryptManager();
        }
        return instance;
    }

    public void initRsaAsync() {
        // rsaInitStarted is never reset, so after one start this method does nothing; getRsaKeys
        // can still generate keys if they are missing.
        if (!rsaInitStarted && !hasRsaKeys()) {
            rsaInitStarted = true;
            Thread rsaInitThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    Log.d("encrypt > init rsa start");
                    getRsaKeys();
                    Log.d("encrypt > init rsa end");
                }
            };
            rsaInitThread.start();
        }
    }

    public final boolean hasRsaKeys() {
        // Keys count as present only when there are exactly two non-empty strings.
        return rsaKeys != null && rsaKeys.length == 2
                && !TextUtils.isEmpty(rsaKeys[0]) && !TextUtils.isEmpty(rsaKeys[1]);
    }

    /**
     * 获取RSA密钥对。首次调用该方法时生成密钥对。同步方法。
     *
     * @return 密钥对
     */
    public synchronized String[] getRsaKeys() {
        if (hasRsaKeys()) {
            return rsaKeys;
        }
        try {
            rsaKeys = SecureTools.getRSAKeys();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If generation threw, this returns whatever rsaKeys held before, possibly null.
        return rsaKeys;
    }
}
