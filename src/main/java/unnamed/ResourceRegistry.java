/*
 * Holds named Resource objects and releases all of them at once.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

public class ResourceRegistry {
    public final HashMap<String, Resource> entries = new HashMap();

    public final void releaseAll() {
        // Each resource is recycled before the map is cleared; clearing first would drop the
        // references without recycling anything.
        Iterator iterator = this.entries.values().iterator();
        while (iterator.hasNext()) {
            ((Resource) iterator.next()).recycle();
        }
        this.entries.clear();
    }
}
