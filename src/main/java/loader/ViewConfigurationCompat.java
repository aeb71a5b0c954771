/*
 * Answers whether the device has a permanent menu key, choosing one implementation once when the
 * class loads. Below API 11 the answer is always true and from 11 to 13 always false. From 14 the
 * question is passed to MenuKeyCompat.
 */
package loader;

import android.os.Build;
import android.view.ViewConfiguration;

public final class ViewConfigurationCompat {

    public static final VersionImpl IMPL;

    static {
        // Read once in the static initializer, so IMPL does not change afterwards.
        final int version = Build.VERSION.SDK_INT;
        if (version >= 14) {
            IMPL = new Api14Impl();
        } else if (version >= 11) {
            IMPL = new Api11Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    public interface VersionImpl {
        boolean hasPermanentMenuKey(ViewConfiguration config);
    }

    public static class BaseImpl implements VersionImpl {
        @Override
        public boolean hasPermanentMenuKey(ViewConfiguration config) {
            return true;
        }
    }

    public static class Api11Impl extends BaseImpl {
        @Override
        public boolean hasPermanentMenuKey(ViewConfiguration config) {
            return false;
        }
    }

    public static class Api14Impl extends Api11Impl {
        @Override
        public boolean hasPermanentMenuKey(ViewConfiguration config) {
            return MenuKeyCompat.hasPermanentMenuKey(config);
        }
    }

    public static boolean hasPermanentMenuKey(ViewConfiguration config) {
        return IMPL.hasPermanentMenuKey(config);
    }
}
