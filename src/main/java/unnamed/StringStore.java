/*
 * Acts as a string map: matches stores the pair, replacing any earlier value, and always returns
 * true, while transform returns the stored value or null.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StringStore implements TextTransformer {

    public Map<String, String> store = new ConcurrentHashMap<>();

    @Override
    public String transform(String key) {
        return store.get(key);
    }

    @Override
    public boolean matches(String key, String value) {
        // ConcurrentHashMap rejects a null key or value with NullPointerException.
        store.put(key, value);
        return true;
    }

}
