/*
 * Declares a module contract of getters, setters, flag checks and listener hooks. It adds default
 * methods that only rename getShopConfig, getSettingsStore, getUserName and other calls, or
 * combine them. SettingsStoreWrapper implements it by forwarding each call to the store set
 * through setWrapModule. While none is set, it answers false, 0 or null, or does nothing. The
 * wrapper does not override the defaults, so on a wrapper they run the interface's own body. They
 * reach the wrapped store through the forwarding methods, not through any override of those
 * defaults inside the wrapped store.
 */
package unnamed;

import java.util.ArrayList;

public interface SettingsStore extends PluginModule {

    boolean isEnabledFlag();

    void setFlagTwo(boolean flag);

    boolean hasIndices(int[] indices);

    void addListener(ValueCallback2 stateListener);

    String getAttrString(String key);

    void setHost(String key);

    String getStoredString(String key);

    String getUserName();

    String getDeviceName();

    void setDeviceName(String path);

    String getDeviceId();

    boolean isIrsHost();

    boolean isAlitest1Host();

    String getLastServer();

    String getUuid();

    String getHost();

    void clearAttrs();

    String getTag();

    boolean isAlitestHost();

    boolean isDevHost();

    String getSerialNo();

    void setEnabledFlag(boolean enabled);

    PayMethodList getLockedUsers();

    boolean hasIndex(int index);

    void putStoredString(String key, String value);

    void setUserName(String name);

    void notifyListeners(int level);

    void setUserRole(String title);

    void setTag(String note);

    void setSerialNo(String key);

    boolean isAutoCheck();

    String getUserRole();

    boolean isLoggedOut();

    String[] getNames();

    LocalSetting getSettingsBean();

    double getRate();

    int[] getIndices();

    Settings2 getShopConfig();

    PreferenceStore getSettingsStore();

    ExchangeRate getScheduler();

    Object putAttr(String key, Object defaultValue);

    void removeListener(ValueCallback2 stateListener);

    void saveDevInfo(DeviceInfo deviceInfo);

    void setRatio(double rate);

    void setLocalSettings(LocalSetting settingsBean);

    void setPayloadData(AutoOrderConfig ownerState);

    void setPermissions(int[] indices);

    void load(ElementFactory meiTuanTask, DataAccessor dataAccessor);

    void setLockedUsers(ArrayList<NameRecord2> arrayNameRecord);

    DeviceInfo getCurrentDev();

    void setCurrentDev(DeviceInfo selectedItem);

    AutoOrderConfig getPayloadData();

    DeviceInfo getDevInfo(String key);

    void setUuid(String key, boolean value);

    String getDebugValue(String key, String defaultValue);

    QuickKeyManager getLogger();

    /** The address of the server this till logged in to (empty before a login). */
    String getServerIp();

    void setServerIp(String serverIp);

    /** The password the logged-in user entered at login; the lock screen checks it. */
    String getPassword();

    void setPassword(String password);

    /** The stored preference under this key, or null (getStoredString). */
    default String getString(String key) {
        return getStoredString(key);
    }

    /** Stores and saves the preference under this key (putStoredString). */
    default void putString(String key, String value) {
        putStoredString(key, value);
    }

    /** Whether the logged-in user holds this permission index (hasIndex). */
    default boolean hasPermission(int permission) {
        return hasIndex(permission);
    }

    /** The logged-in user's account name, by which UserModule finds the user (getUserName). */
    default String getUserId() {
        return getUserName();
    }

    /** The logged-in user's account name (getUserId). */
    default String getStoreId() {
        return getUserName();
    }

    /** The logged-in user's account name ("root" passes every limit), as getUserId. */
    default String getTenant() {
        return getUserName();
    }

    /** The shop's settings (getShopConfig). */
    default Settings2 getShop() {
        return getShopConfig();
    }

    /**
     * The shop's settings as the shift and daily sheet screens read them (getShopConfig): the
     * hotel id their cloud sheets are asked for, the CRM switch.
     */
    default Settings2 getDuty() {
        return getShopConfig();
    }

    /** This device's table in snack mode, named after its uuid (getUuid). */
    default String getTableId() {
        return getUuid();
    }

    /** This till's device name: the one bound at login (getCurrentDev), else getDeviceName. */
    default String getDefaultDevName() {
        DeviceInfo device = getCurrentDev();
        // getDevName is read twice; a bound device whose name is null falls back to getDeviceName,
        // the same as having no bound device.
        return device != null && device.getDevName() != null ? device.getDevName() : getDeviceName();
    }

    /** The stored preferences (getSettingsStore). */
    default PreferenceStore getPreferences() {
        return getSettingsStore();
    }

    /**
     * Module that keeps the real store in wrapped and forwards every SettingsStore and lifecycle
     * call to it, checking wrapped for null on each call.
     */
    class SettingsStoreWrapper extends BaseModule implements SettingsStore {

        /**
         * Read afresh on every call, so replacing it redirects all later calls at once; null sends
         * every call back to the fallback answers.
         */
        public SettingsStore wrapped = null;

        @Override
        public boolean isEnabledFlag() {
            // Reports false until a store is wrapped.
            if(wrapped != null){
                return wrapped.isEnabledFlag();
            }
            return false;
        }

        @Override
        public void setFlagTwo(boolean flag) {
            // Setters like this one drop their value while nothing is wrapped, and a later
            // setWrapModule does not replay it.
            if(wrapped != null){
                wrapped.setFlagTwo(flag);
            }
        }

        @Override
        public boolean hasIndices(int[] indices) {
            // With nothing wrapped, any array, including an empty one, gets false.
            if(wrapped != null){
                return wrapped.hasIndices(indices);
            }
            return false;
        }

        @Override
        public void addListener(ValueCallback2 stateListener) {
            // Listeners added before a store is wrapped are dropped, not queued, so they never
            // hear later notifyListeners calls.
            if(wrapped != null){
                wrapped.addListener(stateListener);
            }
        }

        @Override
        public String getAttrString(String key) {
            if(wrapped != null){
                return wrapped.getAttrString(key);
            }
            return null;
        }

        @Override
        public void destroy(ModuleContext moduleContext) {
            // Lifecycle calls go straight to the wrapped module; with nothing wrapped, destroy,
            // init and onAllModuleAdded do nothing except that init returns 0.
            if(wrapped != null){
                wrapped.destroy(moduleContext);
            }
        }

        @Override
        public void setHost(String key) {
            if(wrapped != null){
                wrapped.setHost(key);
            }
        }

        @Override
        public String getStoredString(String key) {
            if(wrapped != null){
                // getString reaches this through its default body, so it also yields null while
                // nothing is wrapped.
                return wrapped.getStoredString(key);
            }
            return null;
        }

        @Override
        public String getName() {
            // getName and getType both come from the wrapped module, so an empty wrapper reports
            // null for each.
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
        public String getUserName() {
            // getUserId, getStoreId and getTenant all return this value, so all three are null
            // together while nothing is wrapped.
            if(wrapped != null){
                return wrapped.getUserName();
            }
            return null;
        }

        @Override
        public int init(ModuleContext moduleContext) {
            if(wrapped != null){
                return wrapped.init(moduleContext);
            }
            return 0;
        }

        @Override
        public String getDeviceName() {
            if(wrapped != null){
                return wrapped.getDeviceName();
            }
            return null;
        }

        @Override
        public void setDeviceName(String path) {
            if(wrapped != null){
                wrapped.setDeviceName(path);
            }
        }

        @Override
        public String getDeviceId() {
            if(wrapped != null){
                return wrapped.getDeviceId();
            }
            return null;
        }

        @Override
        public boolean isIrsHost() {
            if(wrapped != null){
                return wrapped.isIrsHost();
            }
            return false;
        }

        @Override
        public boolean isAlitest1Host() {
            // isAli1Env returns this, so it is false while nothing is wrapped.
            if(wrapped != null){
                return wrapped.isAlitest1Host();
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
        public String getLastServer() {
            if(wrapped != null){
                return wrapped.getLastServer();
            }
            return null;
        }

        @Override
        public String getServerIp() {
            if(wrapped != null){
                return wrapped.getServerIp();
            }
            return null;
        }

        @Override
        public void setServerIp(String serverIp) {
            if(wrapped != null){
                wrapped.setServerIp(serverIp);
            }
        }

        @Override
        public String getPassword() {
            if(wrapped != null){
                return wrapped.getPassword();
            }
            return null;
        }

        @Override
        public void setPassword(String password) {
            if(wrapped != null){
                wrapped.setPassword(password);
            }
        }

        @Override
        public String getUuid() {
            if(wrapped != null){
                // getTableId returns this value unchanged.
                return wrapped.getUuid();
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
        public void clearAttrs() {
            if(wrapped != null){
                wrapped.clearAttrs();
            }
        }

        @Override
        public void setWrapModule(PluginModule pluginModule) {
            // The cast throws ClassCastException for a module that is not a SettingsStore; null is
            // accepted and returns the wrapper to its fallback answers.
            wrapped = (SettingsStore)pluginModule;
        }

        @Override
        public String getTag() {
            if(wrapped != null){
                return wrapped.getTag();
            }
            return null;
        }

        @Override
        public boolean isAlitestHost() {
            if(wrapped != null){
                // isAliEnv returns this, so it is false while nothing is wrapped.
                return wrapped.isAlitestHost();
            }
            return false;
        }

        @Override
        public boolean isDevHost() {
            if(wrapped != null){
                return wrapped.isDevHost();
            }
            return false;
        }

        @Override
        public String getSerialNo() {
            if(wrapped != null){
                return wrapped.getSerialNo();
            }
            return null;
        }

        @Override
        public void setEnabledFlag(boolean enabled) {
            // setEnabled's default body ends here, so with nothing wrapped the value is dropped.
            if(wrapped != null){
                wrapped.setEnabledFlag(enabled);
            }
        }

        @Override
        public PayMethodList getLockedUsers() {
            if(wrapped != null){
                return wrapped.getLockedUsers();
            }
            return null;
        }

        @Override
        public boolean hasIndex(int index) {
            // hasPermission reaches this through its default body, so with nothing wrapped every
            // permission check answers false.
            if(wrapped != null){
                return wrapped.hasIndex(index);
            }
            return false;
        }

        @Override
        public void putStoredString(String key, String value) {
            if(wrapped != null){
                // putString's default body ends here; writes made while nothing is wrapped are
                // lost.
                wrapped.putStoredString(key,value);
            }
        }

        @Override
        public void setUserName(String name) {
            if(wrapped != null){
                wrapped.setUserName(name);
            }
        }

        @Override
        public void notifyListeners(int level) {
            if(wrapped != null){
                // With nothing wrapped there are no listeners to reach, so this does nothing.
                wrapped.notifyListeners(level);
            }
        }

        @Override
        public void setUserRole(String title) {
            if(wrapped != null){
                wrapped.setUserRole(title);
            }
        }

        @Override
        public void setTag(String note) {
            if(wrapped != null){
                wrapped.setTag(note);
            }
        }

        @Override
        public void setSerialNo(String key) {
            if(wrapped != null){
                wrapped.setSerialNo(key);
            }
        }

        @Override
        public boolean isAutoCheck() {
            if(wrapped != null){
                return wrapped.isAutoCheck();
            }
            return false;
        }

        @Override
        public String getUserRole() {
            if(wrapped != null){
                return wrapped.getUserRole();
            }
            return null;
        }

        @Override
        public boolean isLoggedOut() {
            if(wrapped != null){
                return wrapped.isLoggedOut();
            }
            return false;
        }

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

        @Override
        public double getRate() {
            if(wrapped != null){
                // An empty wrapper reports a rate of 0, so any amount multiplied by it comes out
                // 0.
                return wrapped.getRate();
            }
            return 0;
        }

        @Override
        public int[] getIndices() {
            if(wrapped != null){
                // Returns null rather than an empty array while nothing is wrapped, so callers
                // that iterate it need a null check.
                return wrapped.getIndices();
            }
            return null;
        }

        @Override
        public Settings2 getShopConfig() {
            if(wrapped != null){
                // getShop, getDuty and getSettings all end here, so all three are null while
                // nothing is wrapped.
                return wrapped.getShopConfig();
            }
            return null;
        }

        @Override
        public PreferenceStore getSettingsStore() {
            if(wrapped != null){
                // getPreferences and getEvent route here through their default bodies.
                return wrapped.getSettingsStore();
            }
            return null;
        }

        @Override
        public ExchangeRate getScheduler() {
            if(wrapped != null){
                return wrapped.getScheduler();
            }
            return null;
        }

        @Override
        public Object putAttr(String key, Object defaultValue) {
            if(wrapped != null){
                return wrapped.putAttr(key,defaultValue);
            }
            return null;
        }

        @Override
        public void removeListener(ValueCallback2 stateListener) {
            if(wrapped != null){
                wrapped.removeListener(stateListener);
            }
        }

        @Override
        public void saveDevInfo(DeviceInfo deviceInfo) {
            if(wrapped != null){
                // Device info handed over while nothing is wrapped is not kept anywhere.
                wrapped.saveDevInfo(deviceInfo);
            }
        }

        @Override
        public void setRatio(double rate) {
            if(wrapped != null){
                wrapped.setRatio(rate);
            }
        }

        @Override
        public void setLocalSettings(LocalSetting settingsBean) {
            if(wrapped != null){
                wrapped.setLocalSettings(settingsBean);
            }
        }

        @Override
        public void setPayloadData(AutoOrderConfig ownerState) {
            if(wrapped != null){
                wrapped.setPayloadData(ownerState);
            }
        }

        @Override
        public void setPermissions(int[] indices) {
            if(wrapped != null){
                wrapped.setPermissions(indices);
            }
        }

        @Override
        public void load(ElementFactory meiTuanTask, DataAccessor dataAccessor) {
            if(wrapped != null){
                // Both arguments are forwarded untouched; with nothing wrapped nothing is loaded.
                wrapped.load(meiTuanTask,dataAccessor);
            }
        }

        @Override
        public void setLockedUsers(ArrayList<NameRecord2> arrayNameRecord) {
            if(wrapped != null){
                wrapped.setLockedUsers(arrayNameRecord);
            }
        }

        @Override
        public DeviceInfo getCurrentDev() {
            if(wrapped != null){
                // getDefaultDevName calls this first. With nothing wrapped it gets null here and
                // null from getDeviceName too, so the default device name is null.
                return wrapped.getCurrentDev();
            }
            return null;
        }

        @Override
        public void setCurrentDev(DeviceInfo selectedItem) {
            if(wrapped != null){
                wrapped.setCurrentDev(selectedItem);
            }
        }

        @Override
        public AutoOrderConfig getPayloadData() {
            if(wrapped != null){
                return wrapped.getPayloadData();
            }
            return null;
        }

        @Override
        public DeviceInfo getDevInfo(String key) {
            if(wrapped != null){
                return wrapped.getDevInfo(key);
            }
            return null;
        }

        @Override
        public void setUuid(String key, boolean value) {
            if(wrapped != null){
                wrapped.setUuid(key,value);
            }
        }

        @Override
        public String getDebugValue(String key, String defaultValue) {
            if(wrapped != null){
                return wrapped.getDebugValue(key,defaultValue);
            }
            return null;
        }

        @Override
        public QuickKeyManager getLogger() {
            if(wrapped != null){
                return wrapped.getLogger();
            }
            return null;
        }
    }

    /** Whether the cloud host is the alitest one (isAlitestHost). */
    default boolean isAliEnv() {
        return isAlitestHost();
    }

    /** Whether the cloud host is the alitest1 one (isAlitest1Host). */
    default boolean isAli1Env() {
        return isAlitest1Host();
    }

    /** The shop's settings (getShopConfig). */
    default Settings2 getSettings() {
        return getShopConfig();
    }

    /** The stored preferences (getSettingsStore). */
    default PreferenceStore getEvent() {
        return getSettingsStore();
    }

    /** Sets whether the till logs in by itself (setEnabledFlag): off when the user switches account or leaves. */
    default void setEnabled(boolean enabled) {
        setEnabledFlag(enabled);
    }
}
