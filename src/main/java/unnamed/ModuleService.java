/*
 * Declares the calls a plugin module offers beyond PluginModule: lifecycle steps (start, pause,
 * reload, stop, logOut), indexed record access (getTask, getCount, the two upload forms) and state
 * and result reporting. The nested DelegatingModule stands in for a module that is chosen later.
 * setWrapModule stores the target, and each method the class overrides forwards to it, including
 * the PluginModule ones such as getType, getName, init, destroy and onAllModuleAdded. Holders can
 * therefore keep one DelegatingModule reference while the real module is swapped or cleared.
 */
package unnamed;

public interface ModuleService extends PluginModule {

    int logOut();

    boolean flush();

    BaseInfo getBaseInfo();

    RecordStore3 getTask(int index);

    void reportState(int index, String name);

    void notifyResult(boolean isOpen, String message);

    void start(ModuleRegistry context, int slot);

    void reload();

    void upload(int index, Saveable2 newItem);

    void updateText(int index, String text);

    int getCount();

    /**
     * An array form of upload with an offset; DelegatingModule forwards both overloads unchanged.
     */
    void upload(int offsetItems, Saveable2[] items);

    void stop();

    void setHotelId(String key);

    void pause();

    /**
     * Forwards every call to the wrapped module; with none set, getters return 0, false or null
     * and other calls do nothing.
     */
    public static class DelegatingModule extends BaseModule implements ModuleService {

        /**
         * Null until setWrapModule runs; this single field is the only link from the wrapper to
         * the real module.
         */
        public ModuleService delegate = null;

        @Override
        public void setWrapModule(PluginModule delegate) {
            // A module that is not a ModuleService throws ClassCastException here; null clears the
            // delegate.
            this.delegate = (ModuleService) delegate;
        }

        @Override
        public String getType() {
            // Every method reads the field once into a local so it cannot change between the null
            // check and the call.
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.getType() : null;
        }

        @Override
        public int logOut() {
            ModuleService delegate = this.delegate;
            // With no delegate, logOut returns 0 just as getCount does, so callers cannot tell
            // this default from a real result of 0.
            return delegate != null ? delegate.logOut() : 0;
        }

        @Override
        public boolean flush() {
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.flush() : false;
        }

        @Override
        public String getName() {
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.getName() : null;
        }

        @Override
        public void onAllModuleAdded() {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.onAllModuleAdded();
            }
        }

        @Override
        public BaseInfo getBaseInfo() {
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.getBaseInfo() : null;
        }

        @Override
        public int init(ModuleContext unit) {
            ModuleService delegate = this.delegate;
            // Returns 0 when no module is wrapped.
            return delegate != null ? delegate.init(unit) : 0;
        }

        @Override
        public RecordStore3 getTask(int index) {
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.getTask(index) : null;
        }

        @Override
        public void reportState(int index, String name) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.reportState(index, name);
            }
        }

        @Override
        public void notifyResult(boolean isOpen, String message) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.notifyResult(isOpen, message);
            }
        }

        /**
         * The parameter named index here fills the slot parameter declared in the interface and is
         * passed through as is.
         */
        @Override
        public void start(ModuleRegistry context, int index) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.start(context, index);
            }
        }

        @Override
        public void reload() {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.reload();
            }
        }

        @Override
        public void upload(int index, Saveable2 newItem) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.upload(index, newItem);
            }
        }

        @Override
        public void updateText(int index, String text) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.updateText(index, text);
            }
        }

        @Override
        public int getCount() {
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.getCount() : 0;
        }

        /**
         * The offset and array go to the delegate as given; with no delegate, the items are
         * dropped without any error.
         */
        @Override
        public void upload(int offsetItems, Saveable2[] items) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.upload(offsetItems, items);
            }
        }

        @Override
        public void stop() {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.stop();
            }
        }

        @Override
        public void setHotelId(String key) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.setHotelId(key);
            }
        }

        @Override
        public void destroy(ModuleContext unit) {
            // The field is read into a PluginModule local because destroy can be called through
            // that type; the forwarding is the same as in the other methods.
            PluginModule delegate = this.delegate;
            if (delegate != null) {
                delegate.destroy(unit);
            }
        }

        @Override
        public void pause() {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.pause();
            }
        }
    }
}
