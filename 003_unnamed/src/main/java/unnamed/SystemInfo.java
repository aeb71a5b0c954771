package unnamed;

import java.util.LinkedHashMap;

/**
 * The UI test driver's view of the system (UiTestService.getConfig): the app bridge's header
 * entries, one string field each.
 */
public class SystemInfo extends Saveable2<SystemInfo> {
    public final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    @Override
    public void doRead(JsonObject2 in) {
        values.clear();
        for (String key : in.keys()) {
            values.put(key, in.getString(key));
        }
    }

    @Override
    public void doWrite(JsonObject2 out) {
        for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
            out.putString(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public SystemInfo[] newArray(int count) {
        return new SystemInfo[count];
    }

    @Override
    public SystemInfo newObject() {
        return new SystemInfo();
    }
}
