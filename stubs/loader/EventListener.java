// Stand-in for the change listener of the Horn remote-config SDK (held in package loader), which no registry serves: told that a group's config changed (type, group, pushed values).
package loader;

import java.util.Map;

public interface EventListener {
    void onEvent(int type, String key, Map<String, Object> cache);
}
