/*
 * Defines a plugin module that creates and adds PayRecord values. The nested Delegate forwards
 * every call to the module passed to setWrapModule. Until a module is set, Delegate acts as an
 * empty module: its void methods do nothing, getName, getType and create return null, and init
 * returns 0.
 */
package unnamed;

public interface DelegatingModule7 extends PluginModule {

    PayRecord create(long containerId, String type, int supplyFilter);

    void add(PayRecord module);
    class Delegate extends BaseModule implements DelegatingModule7 {
        private DelegatingModule7 delegate = null;

        public Delegate() {
        }

        @Override
        public void add(PayRecord xiModule) {
            if(this.delegate != null) {
                this.delegate.add(xiModule);
            }

        }

        @Override
        public void destroy(ModuleContext env) {
            if(this.delegate != null) {
                this.delegate.destroy(env);
            }

        }

        @Override
        public String getName() {
            return this.delegate != null?this.delegate.getName():null;
        }

        @Override
        public String getType() {
            return this.delegate != null?this.delegate.getType():null;
        }

        @Override
        public int init(ModuleContext env) {
            return this.delegate != null?this.delegate.init(env):0;
        }

        @Override
        public void onAllModuleAdded() {
            if(this.delegate != null) {
                this.delegate.onAllModuleAdded();
            }

        }

        @Override
        public void setWrapModule(PluginModule module) {
            // Throws ClassCastException unless the module also implements DelegatingModule7;
            // passing null puts the Delegate back into its empty state.
            this.delegate = (DelegatingModule7)module;
        }

        @Override
        public PayRecord create(long containerId, String type, int supplyFilter) {
            return this.delegate != null?this.delegate.create(containerId, type, supplyFilter):null;
        }
    }
}
