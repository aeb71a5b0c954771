/*
 * Static map keyed by package name. forgetPackage removes the entry for a name under the map's
 * lock and skips names that are not present.
 */
package vellerel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class PackageStateCache {
    private static Map entries = new HashMap();

    public static void forgetPackage(String packageName) {
        synchronized (entries) {
            if (entries.containsKey(packageName)) {
                entries.remove(packageName);
            }
        }
    }
}
