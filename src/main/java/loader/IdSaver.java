/*
 * Validates a device id and writes it, on one background HandlerThread, to up to four stores
 * chosen by flag bits: 2 preferences, 4 file, 8 package file, 16 common file. Each successful
 * write is recorded in a shared SparseArray keyed by flag, which stops the same id being written
 * to that store again. The singleton sits in a holder class, so the thread starts on the first
 * getInstance.
 */
package loader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 设备Id存储类
 * 在后台线程检查Id，通过检查的Id按flag存入缓存。
 */
public class IdSaver {
    /**
     * Looper of the thread started in the constructor. Every SaveHandler posts to it, so writes
     * run one at a time.
     */
    public Looper looper;

    public IdSaver() {
        HandlerThread thread = new HandlerThread("UUIDSaveThread");
        thread.start();
        this.looper = thread.getLooper();
    }

    public static class Holder {
        public static final IdSaver instance = new IdSaver();

        public static IdSaver getInstance() {
            return instance;
        }
    }

    public static IdSaver getInstance() {
        return Holder.getInstance();
    }

    public void saveId(Context context, String id) {
        // 14 is 2|4|8, meaning preferences, file and package file but not the common file.
        scheduleSave(context, id, 14);
    }

    /**
     * 异步检查id，通过检查的按flag存入缓存
     *
     * @param flag 需要检查的flag位（2、4、8、16）
     */
    public void scheduleSave(Context context, String id, int flag) {
        if (!IdChecker.isValidId(id)) {
            return;
        }
        // A new handler is created per call, all on the same looper, with what set to the flag and
        // obj set to the id.
        Message.obtain(new SaveHandler(context, looper), flag, id).sendToTarget();
    }

    public static class SaveHandler extends Handler {
        public Context context;

        public SaveHandler(Context context, Looper looper) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            String id = (String) msg.obj;
            // Checked again on the background thread before any write.
            if (!IdChecker.isValidId(id)) {
                return;
            }
            int flag = msg.what;
            if ((flag & 2) == 2) {
                // The cache is set only after a successful save, so a failed write is retried on a
                // later call.
                if (!isStored(id, 2) && IdChecker.saveToPreferences(context, id)) {
                    getCache().put(2, id);
                }
            }
            if ((flag & 4) == 4) {
                if (!isStored(id, 4) && IdChecker.saveToFile(context, id)) {
                    getCache().put(4, id);
                }
            }
            if ((flag & 8) == 8) {
                if (!isStored(id, 8) && IdChecker.saveToPackageFile(context, id)) {
                    getCache().put(8, id);
                }
            }
            if ((flag & 16) == 16) {
                if (!isStored(id, 16) && IdChecker.saveToCommonFile(context, id)) {
                    getCache().put(16, id);
                }
            }
        }
    }

    /**
     * Shared by all instances. For each flag it holds the last id saved to that store.
     */
    public static volatile SparseArray<String> cache = new SparseArray<>();

    public static boolean isStored(String id, int flag) {
        return matchesCached(id, flag);
    }

    public static SparseArray getCache() {
        return cache;
    }

    /**
     * 判断缓存中该flag对应的id是否与给定id相同
     */
    public static boolean matchesCached(String id, int flag) {
        // A flag with no entry yields null, so a non-null id never matches it.
        return TextUtils.equals(id, cache.get(flag));
    }
}
