package unnamed;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;

public class DualScreenController {

    private static final String TAG = "VellerelDualScreen";

    public static ClassLoader LOADER;

    public final Comparator<Object> dualScreen;

    public DualScreenController(final Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException {

        loadVellerelApk(context, DualScreenController.class);

        dualScreen = (Comparator) LOADER.loadClass("vellerel.VellerelDualScreen").getConstructors()[0].newInstance();
        AppLog.debugFormat(TAG, "dualScreen=%s", dualScreen);

        final int va = 1;
        dualScreen.compare(va, new Object[]{context});
    }

    public boolean isDualScreenReady() {
        if (dualScreen != null) {
            int state = (Integer) dualScreen.compare(3, null);
            return state == 1;
        } else {
            return false;
        }
    }

    public void forwardIntent(Intent intent) {
        if (dualScreen != null) {
            dualScreen.compare(4, intent);
        }
    }

    public Object queryValue(String name) {
        Object value = null;

        if (dualScreen != null) {
            Object[] args = new Object[]{name, value};
            dualScreen.compare(5, args);
            value = args[1];

            return value;
        } else {
            return value;
        }
    }

    public static void loadVellerelApk(final Context context, final Class clazz) {
        if (LOADER == null) {
            try {
                LOADER = ApkDexLoader.loadDex("/dat/Vellerel.apk", context.getPackageName(), "Vellerel", clazz);
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }

        }
    }

}
