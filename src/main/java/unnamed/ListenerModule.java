/*
 * Declares a plugin module that is told of a state change through a boolean flag and a long time
 * value. Its nested Wrapper holds one replaceable inner ListenerModule and passes each call it
 * overrides on to it, so callers can keep one object while setWrapModule sets or swaps the inner
 * module.
 */
package unnamed;

public interface ListenerModule extends PluginModule {

    void onStateChanged(boolean zoneOpening, long millis);

    /**
     * Forwards every call to the wrapped module, if one is set.
     */
    class Wrapper extends BaseModule implements ListenerModule {

        public ListenerModule delegate = null;

        @Override
        public void onStateChanged(boolean zoneOpening, long millis) {
            if (delegate != null) {
                delegate.onStateChanged(zoneOpening, millis);
            }
        }

        @Override
        public void destroy(ModuleContext context) {
            if (delegate != null) {
                delegate.destroy(context);
            }
        }

        @Override
        public String getName() {
            if (delegate != null) {
                return delegate.getName();
            }
            // With no delegate set, the name is null, and getType and init fall back to null and
            // 0.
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
        public void onAllModuleAdded() {
            if (delegate != null) {
                delegate.onAllModuleAdded();
            }
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // Throws ClassCastException if the module is not a ListenerModule; passing null clears
            // the delegate.
            this.delegate = (ListenerModule) module;
        }
    }

}
