/*
 * Static per-package maps with one operation. forgetPackage drops the name from pkgMap and then
 * from signMap under separate locks, and a name missing from either map is ignored.
 */
package vellerel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class DualPackageRegistry {

    private static Map pkgMap = new HashMap();
    private static Map signMap = new HashMap();

    public static void forgetPackage(String packageName) {
        synchronized (pkgMap) {
            if (pkgMap.containsKey(packageName)) {
                pkgMap.remove(packageName);
            }
        }
        synchronized (signMap) {
            if (signMap.containsKey(packageName)) {
                signMap.remove(packageName);
            }
        }
    }

}
