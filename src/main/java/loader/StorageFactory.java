/*
 * Chooses a LogStore by API level: LegacyLogStore below Android O, and ModernLogStore from O
 * upward.
 */
package loader;

import android.os.Build;

/**
 * 存储策略工厂：根据系统版本返回不同版本的存储实现
 */
public class StorageFactory {


    public static LogStore create() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new LegacyLogStore();
        } else {
            return new ModernLogStore();
        }
    }
}
