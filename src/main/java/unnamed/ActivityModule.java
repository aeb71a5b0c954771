package unnamed;

/**
 * The activity (promotion certification) module's place in the server's registry. ModuleRegistry
 * holds only its wrapper in the map, which forwards the module lifecycle to the module added under
 * the type "Activity".
 */
public interface ActivityModule extends PluginModule {

    /**
     * Forwards every call to the wrapped module; until one is set, name and type are null, init
     * returns 0 and the other calls do nothing.
     */
    class Wrapper extends BaseModule implements ActivityModule {
        public ActivityModule delegate = null;

        @Override
        public String getName() {
            if (delegate != null) {
                return delegate.getName();
            }
            return null;
        }

        @Override
        public String getType() {
            if (delegate != null) {
                return delegate.getType();
            }
            return null;
        }

        @Override
        public int init(ModuleContext context) {
            if (delegate != null) {
                return delegate.init(context);
            }
            return 0;
        }

        @Override
        public void destroy(ModuleContext context) {
            if (delegate != null) {
                delegate.destroy(context);
            }
        }

        @Override
        public void onAllModuleAdded() {
            if (delegate != null) {
                delegate.onAllModuleAdded();
            }
        }

        @Override
        public void setWrapModule(PluginModule module) {
            delegate = (ActivityModule) module;
        }
    }
}
