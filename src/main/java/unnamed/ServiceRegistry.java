/*
 * Maps classes to FileEncoder providers in registration order. findProvider returns the first
 * entry whose registered type is the requested class or a supertype of it, and null if none match.
 * Both methods lock the registry, and register keeps duplicates, so the earlier entry wins.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceRegistry {
    public final List<ServiceEntry<?>> entries = new ArrayList();

    public synchronized <T> FileEncoder<T> findProvider(Class<T> cls) {
        Iterator<ServiceEntry<?>> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            ServiceEntry entry = iterator.next();
            if (entry.matches(cls)) {
                return entry.provider;
            }
        }
        return null;
    }

    public static final class ServiceEntry<T> {
        public final Class<T> type;
        public final FileEncoder<T> provider;

        public ServiceEntry(Class<T> cls, FileEncoder<T> fileEncoder) {
            this.type = cls;
            this.provider = fileEncoder;
        }

        /**
         * With isAssignableFrom, a Number registration matches a lookup for Integer, but not the
         * other way around.
         */
        public boolean matches(Class<?> cls) {
            return this.type.isAssignableFrom(cls);
        }
    }

    public synchronized <T> void register(Class<T> cls, FileEncoder<T> fileEncoder) {
        this.entries.add(new ServiceEntry(cls, fileEncoder));
    }
}
