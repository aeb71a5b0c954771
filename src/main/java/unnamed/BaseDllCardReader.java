/*
 * Loads a native library and then a vendor resource file for card-reader devices, and hands the
 * resource's path to a subclass. connect checks platform support, loads getDllName through
 * loadLibrary, resolves getDllResourceName to a file and passes its absolute path to loadDll. Any
 * failed step returns false and ends the chain.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseDllCardReader implements DeviceConnection {
    /**
     * A true entry for a name makes loadLibrary skip the load, and every subclass shares this map.
     */
    public static final Map<String, Boolean> LOADED_DLLS = new HashMap<>(8);

    public static boolean loadLibrary(String dllName, String logTag) {
        // A null name means no library is needed, so it counts as loaded.
        if (dllName == null) {
            return true;
        }

        Boolean loaded = LOADED_DLLS.get(dllName);
        if (loaded != null && loaded) {
            return true;
        }

        if (DllLoader.loadDll(dllName, logTag)) {
            AppLog.error("BaseDllCardReader", "load dll %s success", dllName);
            return true;
        } else {
            AppLog.error("BaseDllCardReader", "load dll %s fail", dllName);
            return false;
        }
    }

    @Override
    public boolean connect(Context context, String iTag) {
        // A null context skips the support check.
        if (context != null && !isAndroidSupported()) {
            AppLog.infoFormat("BaseDllCardReader", "%s not support android", getClass().getName());
            return false;
        }

        if (!loadLibrary(getDllName(), iTag)) {
            return false;
        }

        String dllResourceName = getDllResourceName();

        File orderDllFile = DllLoader.resolveDllFile(getDllResourceName(), iTag);
        if (orderDllFile == null) {
            AppLog.error("BaseDllCardReader", "load third dll resource %s fail", dllResourceName);
            return false;
        }

        return loadDll(orderDllFile.getAbsolutePath());
    }

    public abstract boolean loadDll(String iPath);

    public boolean isAndroidSupported() {
        return false;
    }

    public abstract String getDllName();

    public abstract String getDllResourceName();

    /**
     * Encodes as UTF-8, then zero-pads or truncates to ofLength; for example "abc" with 5 gives 61
     * 62 63 00 00.
     */
    public static byte[] toFixedLengthBytes(String teName, int ofLength) {
        byte[] nameBytes = teName.getBytes(TextUtils2.UTF8);
        if (nameBytes.length == ofLength) {
            return nameBytes;
        } else {
            return Arrays.copyOf(nameBytes, ofLength);
        }
    }
}
