// Stand-in for the Horn switch and push-listener registry of the Horn remote-config SDK (held in package loader), which no registry serves: the listeners per group, told by notifyChanged; whether Horn is on comes from the setting "horn_enabled" of the shared preferences "HORN_DEBUG".
package loader;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HornRegistry {
    private static final HornRegistry INSTANCE = new HornRegistry();
    public final ConcurrentHashMap<String, List<EventListener>> listeners = new ConcurrentHashMap<String, List<EventListener>>();

    public static HornRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String group, EventListener listener) {
        List<EventListener> list = listeners.get(group);
        if (list == null) {
            List<EventListener> created = new CopyOnWriteArrayList<EventListener>();
            list = listeners.putIfAbsent(group, created);
            if (list == null) {
                list = created;
            }
        }
        list.add(listener);
    }

    /**
     * Tells the group's listeners that its config changed.
     */
    public void notifyChanged(int type, String group, Map<String, Object> values) {
        List<EventListener> list = listeners.get(group);
        if (list != null) {
            for (EventListener listener : list) {
                listener.onEvent(type, group, values);
            }
        }
    }

    public boolean isEnabled() {
        Context context = HornConfigLoader.getContext();
        return context != null && context.getSharedPreferences("HORN_DEBUG", Context.MODE_PRIVATE).getBoolean("horn_enabled", true);
    }
}
