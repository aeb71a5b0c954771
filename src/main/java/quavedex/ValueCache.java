/*
 * get and put synchronize on the class, but getMap hands out the same map, and use through it is
 * not locked.
 */
package quavedex;

import java.util.HashMap;
import java.util.Map;

public class ValueCache {
    private static final Map cache = new HashMap();

    public synchronized static Object get(String key) {
        return cache.get(key);
    }

    public synchronized static Object put(String key, Object value) {
        return cache.put(key, value);
    }

    public static Map getMap() {
        return cache;
    }
}
