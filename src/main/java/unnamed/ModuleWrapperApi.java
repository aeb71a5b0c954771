/*
 * Declares a plugin module that exposes an indexed list of TimedNodeChain items and a
 * CloudNetInfo, plus ModuleWrapper, which passes each call to a delegate module set through
 * setWrapModule. Until a delegate is set, the calls return null or 0, or do nothing.
 */
package unnamed;

public interface ModuleWrapperApi extends PluginModule {

    int getCount();

    TimedNodeChain getItem(int index);

    /**
     * The module's own record of the cloud connection; the cloud event thread stamps its last
     * connection time when the cloud comes back.
     */
    CloudNetInfo getCloudNetInfo();

    class ModuleWrapper extends BaseModule implements ModuleWrapperApi {

        /**
         * Stays null until setWrapModule is called; each method checks it before forwarding.
         */
        public ModuleWrapperApi delegate = null;

        public ModuleWrapper() {

        }

        @Override
        public String getName() {
            return delegate != null ? delegate.getName() : null;
        }

        @Override
        public String getType() {
            return delegate != null ? delegate.getType() : null;
        }

        @Override
        public int getCount() {
            return delegate != null ? delegate.getCount() : 0;
        }

        @Override
        public TimedNodeChain getItem(int index) {
            return delegate != null ? delegate.getItem(index) : null;
        }

        @Override
        public CloudNetInfo getCloudNetInfo() {
            return delegate != null ? delegate.getCloudNetInfo() : null;
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // The cast throws ClassCastException for a module that does not implement
            // ModuleWrapperApi; null clears the delegate.
            this.delegate = (ModuleWrapperApi) module;
        }

        @Override
        public int init(ModuleContext param) {
            return delegate != null ? delegate.init(param) : 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (delegate != null) delegate.onAllModuleAdded();
        }

        @Override
        public void destroy(ModuleContext param) {
            if (delegate != null) delegate.destroy(param);
        }

    }


}
