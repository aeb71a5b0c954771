/*
 * Reads the Android SDK level once, by reflection in the static initializer through the system
 * class loader, so the class also loads where Android classes are absent. Any lookup failure
 * yields 0, which sdkKnown reports as unknown.
 */
package loader;

import java.security.AccessController;
import java.security.PrivilegedAction;

public final class AndroidSdk {
    public static final boolean sdkKnown;
    public static final int sdkInt;
    public static int sdkInt() {
        int sdkInt;

        try {
            // The null receiver reads the static field; a missing class or field throws, and the
            // catch turns that into 0.
            sdkInt = (Integer) Class.forName("android.os.Build$VERSION", true, systemClassLoader()).getField("SDK_INT").get(null);
        } catch (Exception ignored) {
            return 0;
        }

        return sdkInt;
    }

    public static ClassLoader systemClassLoader() {
        if (System.getSecurityManager() == null) {
            return ClassLoader.getSystemClassLoader();
        }

        return AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
            @Override
            public ClassLoader run() {
                return ClassLoader.getSystemClassLoader();
            }
        });
    }

    public static int getSdkInt() {
        return sdkInt;
    }

    public static boolean isSdkKnown() {
        return sdkKnown;
    }

    static {
        int value = sdkInt();

        sdkInt = value;

        sdkKnown = value != 0;
    }
}
