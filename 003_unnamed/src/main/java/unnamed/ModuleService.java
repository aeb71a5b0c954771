package unnamed;

public interface ModuleService extends PluginModule {

    int getStatus();

    boolean isReady();

    BaseInfo getConfig();

    RecordStore3 getItem(int index);

    void setItemName(int index, String name);

    void notifyResult(boolean isOpen, String message);

    void bindSlot(ModuleRegistry context, int slot);

    void refresh();

    void updateItem(int index, Saveable2 newItem);

    void updateText(int index, String text);

    int getCount();

    void setItems(int offsetItems, Saveable2[] items);

    void clearItems();

    void removeItem(String key);

    void reset();

    /**
     * Forwards every call to the wrapped module; with none set, getters return 0, false or null
     * and other calls do nothing.
     */
    public static class DelegatingModule extends BaseModule implements ModuleService {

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
        public int getStatus() {
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.getStatus() : 0;
        }

        @Override
        public boolean isReady() {
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.isReady() : false;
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
        public BaseInfo getConfig() {
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.getConfig() : null;
        }

        @Override
        public int init(ModuleContext unit) {
            ModuleService delegate = this.delegate;
            // Returns 0 when no module is wrapped.
            return delegate != null ? delegate.init(unit) : 0;
        }

        @Override
        public RecordStore3 getItem(int index) {
            ModuleService delegate = this.delegate;
            return delegate != null ? delegate.getItem(index) : null;
        }

        @Override
        public void setItemName(int index, String name) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.setItemName(index, name);
            }
        }

        @Override
        public void notifyResult(boolean isOpen, String message) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.notifyResult(isOpen, message);
            }
        }

        @Override
        public void bindSlot(ModuleRegistry context, int index) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.bindSlot(context, index);
            }
        }

        @Override
        public void refresh() {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.refresh();
            }
        }

        @Override
        public void updateItem(int index, Saveable2 newItem) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.updateItem(index, newItem);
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

        @Override
        public void setItems(int offsetItems, Saveable2[] items) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.setItems(offsetItems, items);
            }
        }

        @Override
        public void clearItems() {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.clearItems();
            }
        }

        @Override
        public void removeItem(String key) {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.removeItem(key);
            }
        }

        @Override
        public void destroy(ModuleContext unit) {
            PluginModule delegate = this.delegate;
            if (delegate != null) {
                delegate.destroy(unit);
            }
        }

        @Override
        public void reset() {
            ModuleService delegate = this.delegate;
            if (delegate != null) {
                delegate.reset();
            }
        }
    }
}
