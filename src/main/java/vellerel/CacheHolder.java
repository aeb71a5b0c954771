/*
 * Holds a shared static map; clearCache empties it while holding the map's lock.
 */
package vellerel;

import java.util.HashMap;

public class CacheHolder {

    private static int version = 1;
    private static HashMap cache = new HashMap();
    
    public static void clearCache() {

        synchronized (cache) {
            cache.clear();
        }
    }
}
