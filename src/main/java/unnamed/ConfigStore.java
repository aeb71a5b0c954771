package unnamed;

import java.util.HashMap;

public class ConfigStore {

    public final HashMap<String, HashMap<String, String>> cache = new HashMap<>();

    public HashMap<String, String> currentMap;

    public synchronized HashMap<String, String> getOrCreateMap(String key) {
        HashMap<String, String> map = selectMap(key);
        if (map == null) {
            map = new HashMap<>();
            cache.put(key, map);
            currentMap = map;
        }
        return map;
    }

    public HashMap<String, String> selectMap(String key) {
        currentMap = cache.get(key);
        return currentMap;
    }

    public String getString(String key) {
        String val = findValue(key);
        if (val == null) {
            return "";
        }
        return val;
    }

    public final String findValue(String key) {
        HashMap<String, String> map = currentMap;
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    public int getInt(String key) {
        return NumericUtils.parseLeadingInt(findValue(key));
    }

    public int getIntOrDefault(String key, int def) {
        String val = findValue(key);
        if (val != null) {
            return NumericUtils.parseLeadingInt(val);
        }
        return def;
    }
}
