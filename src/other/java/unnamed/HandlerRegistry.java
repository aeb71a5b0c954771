/*
 * Maps resource classes to encoders, returning the encoder of the first registered entry whose
 * class is the requested class or a supertype of it; both calls lock on the registry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class HandlerRegistry {
    public final List<Entry<?>> entries = new ArrayList<>();

    public synchronized <Z> void register(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
        entries.add(new Entry<>(resourceClass, encoder));
    }

    /**
     * Scans in registration order and returns null when no entry matches.
     */
    public synchronized <Z> ResourceEncoder<Z> find(Class<Z> resourceClass) {
        final int size  = entries.size();
        for (int i = 0; i < size; i++) {
            final Entry<?> entry = entries.get(i);
            if  (entry.matches(resourceClass)) {
                return (ResourceEncoder<Z>)entry.handler;
            }
        }


        return null;
    }

    public static final class Entry<T> {
        public final Class<T> type;
        public final ResourceEncoder<T> handler;

        public Entry(Class<T> type, ResourceEncoder<T> handler) {
            this.type = type;
            this.handler = handler;
        }

        public boolean matches(Class<?> other) {
            // Example: an entry for Object matches String, so registration order decides which of
            // several matching entries wins.
            return type.isAssignableFrom(other);
        }
    }
}
