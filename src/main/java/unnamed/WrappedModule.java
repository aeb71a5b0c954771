/*
 * Declares a plugin module with a flush step, plus a Wrapper that forwards destroy, name, type,
 * init, the all-modules-added notice and flush to the module set through setWrapModule. Until one
 * is set, calls do nothing and return null or 0.
 */
package unnamed;

public interface WrappedModule extends PluginModule {

    class Wrapper extends BaseModule implements WrappedModule {
        public WrappedModule wrapped = null;

        @Override
        public void destroy(ModuleContext context) {
            if (wrapped != null) {
                wrapped.destroy(context);
            }
        }

        @Override
        public String getName() {
            if (wrapped != null) {
                return wrapped.getName();
            }
            return null;
        }

        @Override
        public String getType() {
            if (wrapped != null) {
                return wrapped.getType();
            }
            return null;
        }

        @Override
        public int init(ModuleContext context) {
            if (wrapped != null) {
                return wrapped.init(context);
            }
            return 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (wrapped != null) {
                wrapped.onAllModuleAdded();
            }
        }

        @Override
        public void setWrapModule(PluginModule newModule) {
            // The cast throws ClassCastException when the module is not a WrappedModule; null
            // clears the target.
            wrapped = (WrappedModule) newModule;
        }

        @Override
        public void flush() {
            if(wrapped != null) {
                wrapped.flush();
            }
        }
    }

    void flush();
}
