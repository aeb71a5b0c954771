/*
 * Contract for a plugin that processes cache entries, finds them by path, reads their bytes and
 * looks up their ids. It also has a nested wrapper that forwards every call to an inner plugin.
 * Until setWrapModule supplies that plugin, each wrapper method falls back: int results give 0,
 * object results give null, and void methods do nothing.
 */
package unnamed;

public interface ResourcePlugin extends PluginModule {
    int process(CacheEntry2 entry);

    CacheEntry2 find(String resourcePath);

    byte[] readBytes(String resourcePath);

    int lookupId(String resourcePath);

    class ResourcePluginWrapper extends BaseModule implements ResourcePlugin {

        public ResourcePlugin target = null;

        @Override
        public int process(CacheEntry2 entry) {
            return (target != null) ? target.process(entry) : 0;
        }

        @Override
        public int lookupId(String resourcePath) {
            return (target != null) ? target.lookupId(resourcePath) : 0;
        }

        @Override
        public void destroy(ModuleContext context) {
            if (target != null) {
                target.destroy(context);
            }
        }

        @Override
        public String getName() {
            return (target != null) ? target.getName() : null;
        }

        @Override
        public String getType() {
            return (target != null) ? target.getType() : null;
        }

        @Override
        public int init(ModuleContext context) {
            return (target != null) ? target.init(context) : 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (target != null) {
                target.onAllModuleAdded();
            }
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // The cast throws ClassCastException if the module is not a ResourcePlugin; passing
            // null clears the target and puts the wrapper back on its fallback results.
            target = (ResourcePlugin) module;
        }

        @Override
        public byte[] readBytes(String resourcePath) {
            return (target != null) ? target.readBytes(resourcePath) : null;
        }

        @Override
        public CacheEntry2 find(String resourcePath) {
            return (target != null) ? target.find(resourcePath) : null;
        }
    }
}
