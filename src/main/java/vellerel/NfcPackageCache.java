/*
 * Static map keyed by package name, plus a tag string. forgetPackage removes the name while
 * holding the map's lock and does nothing when the name is absent.
 */
package vellerel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class NfcPackageCache {
    private static Map entries = new HashMap();

    private static String TAG = "EPT-NFC";

    public static void forgetPackage(String packageName) {
        synchronized (entries) {
            if (entries.containsKey(packageName)) {
                entries.remove(packageName);
            }
        }
    }

}
