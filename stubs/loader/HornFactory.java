// Stand-in for the loader factory of the Horn remote-config SDK (held in package loader), which no registry serves: one HornConfigLoader per group, made on first use.
package loader;

import java.util.concurrent.ConcurrentHashMap;

public final class HornFactory {
    public static final ConcurrentHashMap<String, HornConfigLoader> loaders = new ConcurrentHashMap<String, HornConfigLoader>();

    public static synchronized HornConfigLoader create(String group) {
        HornConfigLoader loader = loaders.get(group);
        if (loader == null) {
            loader = new HornConfigLoader(group);
            loaders.put(group, loader);
        }
        return loader;
    }
}
