package unnamed;

import java.util.ArrayList;

/**
 * Settings module interface. SettingsStoreWrapper below lets a module stand in for another
 * implementation and forward every call to it.
 */
public interface SettingsStore extends PluginModule {

    boolean isEnabledFlag();

    void setFlagTwo(boolean flag);

    boolean hasIndices(int[] indices);

    void addStateListener(StateListener stateListener);

    String getPreference(String key);

    void removeKey(String key);

    String getSettingValue(String key);

    String getDescription();

    String getNote();

    void setPath(String path);

    String getKey();

    boolean isDirty();

    boolean isReady();

    String getPath();

    String getUrl();

    String getHost();

    void refreshState();

    String getUnit();

    boolean isVisible();

    boolean isActive();

    String getLabel();

    void setEnabledFlag(boolean enabled);

    PayMethodList getPayMethodList();

    boolean hasIndex(int index);

    void putSetting(String key, String value);

    void setName(String name);

    void setLevel(int level);

    void setTitle(String title);

    void setNote(String note);

    void setKey(String key);

    boolean isSaved();

    String getFormat();

    boolean isEditable();

    String[] getNames();

    LocalSetting getSettingsBean();

    double getRate();

    int[] getIndices();

    Settings2 getShopConfig();

    PreferenceStore getPreferenceStore();

    ExchangeRate getExchangeRate();

    Object getValue(String key, Object defaultValue);

    void setStateListener(StateListener stateListener);

    void setDeviceInfo(DeviceInfo deviceInfo);

    void setRate(double rate);

    void setSettingsBean(LocalSetting settingsBean);

    void setOwnerState(AutoOrderConfig ownerState);

    void setIndices(int[] indices);

    void executeTask(ElementFactory meiTuanTask, DataAccessor dataAccessor);

    void setNameRecords(ArrayList<NameRecord2> arrayNameRecord);

    DeviceInfo getSelectedItem();

    void setSelectedItem(DeviceInfo selectedItem);

    AutoOrderConfig getOwnerState();

    DeviceInfo getDevice(String key);

    void setBoolean(String key, boolean value);

    String getString(String key, String defaultValue);

    QuickKeyManager getQuickKeyManager();

    /**
     * Forwards every call to wrapped. Until a module is wrapped, getters return false, 0 or null
     * and setters do nothing. Calls are never queued or replayed later.
     */
    class SettingsStoreWrapper extends BaseModule implements SettingsStore {

        /**
         * Set only through setWrapModule. Values set while this is null are lost, not kept for the
         * later module.
         */
        public SettingsStore wrapped = null;

        @Override
        public boolean isEnabledFlag() {
            if(wrapped != null){
                return wrapped.isEnabledFlag();
            }
            return false;
        }

        @Override
        public void setFlagTwo(boolean flag) {
            if(wrapped != null){
                wrapped.setFlagTwo(flag);
            }
        }

        @Override
        public boolean hasIndices(int[] indices) {
            if(wrapped != null){
                return wrapped.hasIndices(indices);
            }
            return false;
        }

        @Override
        public void addStateListener(StateListener stateListener) {
            if(wrapped != null){
                wrapped.addStateListener(stateListener);
            }
        }

        @Override
        public String getPreference(String key) {
            if(wrapped != null){
                return wrapped.getPreference(key);
            }
            return null;
        }

        /**
         * Lifecycle calls are forwarded too, so the wrapped module is initialised and destroyed
         * through this wrapper.
         */
        @Override
        public void destroy(ModuleContext moduleContext) {
            if(wrapped != null){
                wrapped.destroy(moduleContext);
            }
        }

        @Override
        public void removeKey(String key) {
            if(wrapped != null){
                wrapped.removeKey(key);
            }
        }

        @Override
        public String getSettingValue(String key) {
            if(wrapped != null){
                return wrapped.getSettingValue(key);
            }
            return null;
        }

        /**
         * getName and getType come from PluginModule. Without a wrapped module they return null,
         * so this wrapper has no name of its own.
         */
        @Override
        public String getName() {
            if(wrapped != null){
                return wrapped.getName();
            }
            return null;
        }

        @Override
        public String getType() {
            if(wrapped != null){
                return wrapped.getType();
            }
            return null;
        }

        @Override
        public String getDescription() {
            if(wrapped != null){
                return wrapped.getDescription();
            }
            return null;
        }

        /**
         * Reports 0 from init when nothing is wrapped.
         */
        @Override
        public int init(ModuleContext moduleContext) {
            if(wrapped != null){
                return wrapped.init(moduleContext);
            }
            return 0;
        }

        @Override
        public String getNote() {
            if(wrapped != null){
                return wrapped.getNote();
            }
            return null;
        }

        @Override
        public void setPath(String path) {
            if(wrapped != null){
                wrapped.setPath(path);
            }
        }

        @Override
        public String getKey() {
            if(wrapped != null){
                return wrapped.getKey();
            }
            return null;
        }

        @Override
        public boolean isDirty() {
            if(wrapped != null){
                return wrapped.isDirty();
            }
            return false;
        }

        @Override
        public boolean isReady() {
            if(wrapped != null){
                return wrapped.isReady();
            }
            return false;
        }

        @Override
        public void onAllModuleAdded() {
            if(wrapped != null){
                wrapped.onAllModuleAdded();
            }
        }

        @Override
        public String getPath() {
            if(wrapped != null){
                return wrapped.getPath();
            }
            return null;
        }

        @Override
        public String getUrl() {
            if(wrapped != null){
                return wrapped.getUrl();
            }
            return null;
        }

        @Override
        public String getHost() {
            if(wrapped != null){
                return wrapped.getHost();
            }
            return null;
        }

        @Override
        public void refreshState() {
            if(wrapped != null){
                wrapped.refreshState();
            }
        }

        /**
         * The cast throws ClassCastException for a module that is not a SettingsStore. Passing
         * null brings back the fallback results.
         */
        @Override
        public void setWrapModule(PluginModule pluginModule) {
            wrapped = (SettingsStore)pluginModule;
        }

        @Override
        public String getUnit() {
            if(wrapped != null){
                return wrapped.getUnit();
            }
            return null;
        }

        @Override
        public boolean isVisible() {
            if(wrapped != null){
                return wrapped.isVisible();
            }
            return false;
        }

        @Override
        public boolean isActive() {
            if(wrapped != null){
                return wrapped.isActive();
            }
            return false;
        }

        @Override
        public String getLabel() {
            if(wrapped != null){
                return wrapped.getLabel();
            }
            return null;
        }

        @Override
        public void setEnabledFlag(boolean enabled) {
            if(wrapped != null){
                wrapped.setEnabledFlag(enabled);
            }
        }

        @Override
        public PayMethodList getPayMethodList() {
            if(wrapped != null){
                return wrapped.getPayMethodList();
            }
            return null;
        }

        @Override
        public boolean hasIndex(int index) {
            if(wrapped != null){
                return wrapped.hasIndex(index);
            }
            return false;
        }

        @Override
        public void putSetting(String key, String value) {
            if(wrapped != null){
                wrapped.putSetting(key,value);
            }
        }

        @Override
        public void setName(String name) {
            if(wrapped != null){
                wrapped.setName(name);
            }
        }

        @Override
        public void setLevel(int level) {
            if(wrapped != null){
                wrapped.setLevel(level);
            }
        }

        @Override
        public void setTitle(String title) {
            if(wrapped != null){
                wrapped.setTitle(title);
            }
        }

        @Override
        public void setNote(String note) {
            if(wrapped != null){
                wrapped.setNote(note);
            }
        }

        @Override
        public void setKey(String key) {
            if(wrapped != null){
                wrapped.setKey(key);
            }
        }

        @Override
        public boolean isSaved() {
            if(wrapped != null){
                return wrapped.isSaved();
            }
            return false;
        }

        @Override
        public String getFormat() {
            if(wrapped != null){
                return wrapped.getFormat();
            }
            return null;
        }

        @Override
        public boolean isEditable() {
            if(wrapped != null){
                return wrapped.isEditable();
            }
            return false;
        }

        /**
         * Array getters return null, not an empty array, when nothing is wrapped, so callers must
         * check for null.
         */
        @Override
        public String[] getNames() {
            if(wrapped != null){
                return wrapped.getNames();
            }
            return null;
        }

        @Override
        public LocalSetting getSettingsBean() {
            if(wrapped != null){
                return wrapped.getSettingsBean();
            }
            return null;
        }

        /**
         * Gives a rate of 0 when nothing is wrapped.
         */
        @Override
        public double getRate() {
            if(wrapped != null){
                return wrapped.getRate();
            }
            return 0;
        }

        @Override
        public int[] getIndices() {
            if(wrapped != null){
                return wrapped.getIndices();
            }
            return null;
        }

        @Override
        public Settings2 getShopConfig() {
            if(wrapped != null){
                return wrapped.getShopConfig();
            }
            return null;
        }

        @Override
        public PreferenceStore getPreferenceStore() {
            if(wrapped != null){
                return wrapped.getPreferenceStore();
            }
            return null;
        }

        @Override
        public ExchangeRate getExchangeRate() {
            if(wrapped != null){
                return wrapped.getExchangeRate();
            }
            return null;
        }

        /**
         * With nothing wrapped this returns null, not defaultValue. Callers relying on the default
         * get null.
         */
        @Override
        public Object getValue(String key, Object defaultValue) {
            if(wrapped != null){
                return wrapped.getValue(key,defaultValue);
            }
            return null;
        }

        @Override
        public void setStateListener(StateListener stateListener) {
            if(wrapped != null){
                wrapped.setStateListener(stateListener);
            }
        }

        @Override
        public void setDeviceInfo(DeviceInfo deviceInfo) {
            if(wrapped != null){
                wrapped.setDeviceInfo(deviceInfo);
            }
        }

        @Override
        public void setRate(double rate) {
            if(wrapped != null){
                wrapped.setRate(rate);
            }
        }

        @Override
        public void setSettingsBean(LocalSetting settingsBean) {
            if(wrapped != null){
                wrapped.setSettingsBean(settingsBean);
            }
        }

        @Override
        public void setOwnerState(AutoOrderConfig ownerState) {
            if(wrapped != null){
                wrapped.setOwnerState(ownerState);
            }
        }

        @Override
        public void setIndices(int[] indices) {
            if(wrapped != null){
                wrapped.setIndices(indices);
            }
        }

        @Override
        public void executeTask(ElementFactory meiTuanTask, DataAccessor dataAccessor) {
            if(wrapped != null){
                wrapped.executeTask(meiTuanTask,dataAccessor);
            }
        }

        @Override
        public void setNameRecords(ArrayList<NameRecord2> arrayNameRecord) {
            if(wrapped != null){
                wrapped.setNameRecords(arrayNameRecord);
            }
        }

        @Override
        public DeviceInfo getSelectedItem() {
            if(wrapped != null){
                return wrapped.getSelectedItem();
            }
            return null;
        }

        @Override
        public void setSelectedItem(DeviceInfo selectedItem) {
            if(wrapped != null){
                wrapped.setSelectedItem(selectedItem);
            }
        }

        @Override
        public AutoOrderConfig getOwnerState() {
            if(wrapped != null){
                return wrapped.getOwnerState();
            }
            return null;
        }

        @Override
        public DeviceInfo getDevice(String key) {
            if(wrapped != null){
                return wrapped.getDevice(key);
            }
            return null;
        }

        @Override
        public void setBoolean(String key, boolean value) {
            if(wrapped != null){
                wrapped.setBoolean(key,value);
            }
        }

        /**
         * As with getValue, the default is ignored when nothing is wrapped, and the result is
         * null.
         */
        @Override
        public String getString(String key, String defaultValue) {
            if(wrapped != null){
                return wrapped.getString(key,defaultValue);
            }
            return null;
        }

        @Override
        public QuickKeyManager getQuickKeyManager() {
            if(wrapped != null){
                return wrapped.getQuickKeyManager();
            }
            return null;
        }
    }
}
