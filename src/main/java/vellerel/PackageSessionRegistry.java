/*
 * Holds a static map keyed by package name, plus a pending parcel and a state value on each
 * instance. forgetPackage removes a name from the shared map under its lock, and the protected
 * constructor starts each instance with no pending parcel.
 */
package vellerel;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class PackageSessionRegistry {
    private static final String TAG = PackageSessionRegistry.class.getSimpleName();
    private static Map entries = new HashMap();

    private Parcel pendingParcel;

    private int state = 2;

    protected PackageSessionRegistry() {
        pendingParcel = null;
    }

    public static void forgetPackage(String packageName) {
        synchronized (entries) {
            if (entries.containsKey(packageName)) {
                entries.remove(packageName);
            }
        }
    }

}
