/*
 * Keeps one global map from string keys to objects. get and put lock on the class, but getAll
 * hands out the map itself, outside that lock.
 */
package loader;

import java.util.HashMap;
import java.util.Map;

public class ObjectRegistry {
    public static final Map<String, Object> registry = new HashMap<>();
    public static synchronized Object get(String key) {
        return registry.get(key);
    }
    public static synchronized Object put(String key, Object object) {
        return registry.put(key, object);
    }
    public static Map<String, Object> getAll() {
        return registry;
    }
}
