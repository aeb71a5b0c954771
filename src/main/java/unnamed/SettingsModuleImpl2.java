/*
 * Holds the client's settings state: host checks, user and permission data, device records, login
 * and local settings, and a shop Settings2 object, persisted through a file-backed
 * PreferenceStore. init must run first because it creates settingsStore, which several methods
 * dereference without a null check; it seeds an empty store from an older copy, builds defaults on
 * first run from ini files and a login file, and restores saved values otherwise. load and the
 * listeners registered in onAllModuleAdded replace the Settings2 object, each passing it through
 * initSetting, and notifyListeners tells registered ValueCallback2 objects what changed by an int
 * code.
 */
package unnamed;

import com.chen.util.NetTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class SettingsModuleImpl2 implements SettingsStore {
	/**
	 * Set by init; onAllModuleAdded, loadIniFile and getDebugValue dereference it, so they must
	 * run after init.
	 */
	public ModuleRegistry2 context;

	public PreferenceStore settingsStore;
	public double ratio;
	public LocalSetting localSettings;
	public boolean loggedOut = false;
	public final ExchangeRate scheduler = new ExchangeRate(1.0, false);

	/**
	 * Replaced only by a non-null value in setPayloadData, which then notifies listeners with code
	 * 4.
	 */
	public AutoOrderConfig payloadData = new AutoOrderConfig();
	/**
	 * In-memory attributes for getAttr, putAttr and clearAttrs; never written to settingsStore.
	 */
	public final HashMap<String, Object> attributes = new HashMap();
	/**
	 * Per-device-key cache filled by getDevInfo and saveDevInfo, so each key is read from the
	 * store at most once per instance.
	 */
	public final HashMap<String, DeviceInfo> devInfos = new HashMap();

	public DeviceInfo currentDev = null;
	public String uuid;
	public String userName;
	public String deviceName;
	public boolean autoCheck = false;
	public String serialNo;
	public Settings2 setting = new Settings2();
	public String userRole;
	public int[] permissions;
	/**
	 * Becomes the first cached category name in load.
	 */
	public String lastServer = "";
	public String serverIp = "";
	public String password = "";
	public String host = "";
	public String tag;
	/**
	 * addListener skips duplicates; notifyListeners calls them in registration order.
	 */
	public final ArrayList<ValueCallback2> listeners = new ArrayList();

	public final QuickKeyManager logger = new QuickKeyManager();

	public SettingsModuleImpl2() {
		// The default Settings2 goes through initSetting too, so even before load the shop config
		// has its calculator set up.
		initSetting(setting);
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public boolean isEnabledFlag() {
		// Exact match on host; it does not read autoCheck, which setEnabledFlag writes.
		return "pre.irs.vendor.example".equals(this.host);
	}

	@Override
	public boolean isIrsHost() {
		return "irs.vendor.example".equals(this.host);
	}

	@Override
	public boolean isAlitest1Host() {
		// Prefix checks that call startsWith on host, so host must not be null; it starts as the
		// empty string, which matches none of them.
		return host.startsWith("alitest1.service.example");
	}

	@Override
	public boolean isAlitestHost() {
		return host.startsWith("alitest.service.example");
	}

	@Override
	public boolean isDevHost() {
		return host.startsWith("dev.service.example") || host.startsWith("172.16.");
	}

	@Override
	public void setFlagTwo(boolean value) {
		this.loggedOut = value;
	}

	@Override
	public boolean isAutoCheck() {
		return autoCheck;
	}

	@Override
	public void setEnabledFlag(boolean checked) {
		this.autoCheck = checked;
	}

	@Override
	public void addListener(ValueCallback2 l) {
		// Ignores a listener already registered, so one callback is not called twice for one
		// event.
		if ((this.listeners != null) && (!this.listeners.contains(l))) {
			this.listeners.add(l);
		}
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public String getDeviceId() {
		DeviceInfo c = this.currentDev;
		// Falls back to the local host name when no current device has been set.
		return c != null ? c.getDevId() : NetTool.getLocalHostName();
	}

	@Override
	public String getAttrString(String key) {
		Object o = getAttr(key);
		// An absent key and a key stored with a null value both give the empty string.
		return o != null ? o.toString() : "";
	}

	@Override
	public String getStoredString(String key) {
		return this.settingsStore.getString(key, null);
	}

	@Override
	public void putStoredString(String key, String value) {
		// Each put is applied at once, unlike the batched writes in init.
		this.settingsStore.putString(key, value);
		this.settingsStore.apply();
	}

	/**
	 * Returns true only when t supplies a Settings2. The category names then also come from t.
	 */
	public final boolean loadFromCache(DataAccessor t) {
		if (t != null) {
			Settings2 info = t.getServiceConfig();
			if (info != null) {
				this.setting = info;
				// Every replacement of setting goes through initSetting so its calculator is
				// ready.
				initSetting(this.setting);
				this.cachedTokens = t.getCategoryNames();
				return true;
			}
		}

		return false;
	}

	public String[] cachedTokens;

	@Override
	public void load(ElementFactory kd, DataAccessor t) {
		// Without a cached config, settings are rebuilt from the reader device's numbered name
		// entries.
		if (!loadFromCache(t)) {
			ReaderDevice2 pd = kd.getReaderDevice();
			String s = pd.findName(0);
			// Entry 0 holds a Base64-encoded Settings2; only when it cannot be read are entries 1
			// to 10 parsed one by one.
			Settings2 info = Settings2.DEFAULT.readBase64(s);
			if (info == null) {
				info = new Settings2();
				// Boolean options are true only when the entry's leading integer is exactly 1, so
				// 2 counts as false.
				info.setAutoSwitch(NumericUtils.parseLeadingInt(pd
						.findName(6)) == 1);
				info.setAutoClean(NumericUtils.parseLeadingInt(pd
						.findName(2)));
				info.setStartTime(NumericUtils.parseLeadingInt(pd
						.findName(5)));
				info.setMaxWipe(NumericUtils.parseLeadingFloat(pd
						.findName(4)));
				info.setWipe(NumericUtils.parseLeadingInt(pd
						.findName(1)));

				info.setAutoBill((NumericUtils.parseLeadingInt(pd
						.findName(7)) == 1));
				info.setAutoOpen((NumericUtils.parseLeadingInt(pd
						.findName(8)) == 1));
				info.setSnack((NumericUtils.parseLeadingInt(pd
						.findName(9)) == 1));
				info.setUseCard((NumericUtils.parseLeadingInt(pd
						.findName(10)) == 1));
			}
			this.setting = info;
			initSetting(this.setting);

			// Category names then come from the profile rather than the accessor.
			ProfileInfo p = kd.getProfileInfo();
			this.cachedTokens = p.getNames();
		}
		String[] tokens = this.cachedTokens;
		// A null or empty list leaves lastServer unchanged and skips event 1; event 3 is sent
		// either way.
		if ((tokens != null) && (tokens.length > 0)) {
			this.lastServer = tokens[0];

			notifyListeners(1);
		}
		notifyListeners(3);
	}

	@Override
	public QuickKeyManager getLogger() {
		return this.logger;
	}

	@Override
	public void notifyListeners(int ev) {
		// Codes sent from this class: 1 after lastServer changes, 3 after the shop config is
		// replaced, 4 after payload data is set.
		for (int i = 0; i < this.listeners.size(); i++) {
			ValueCallback2 l = this.listeners.get(i);
			l.onValue(ev);
		}
	}

	@Override
	public int init(ModuleContext moduleContext) {
		// The context must be a ModuleRegistry2; any other ModuleContext fails this cast.
		this.context = ((ModuleRegistry2) moduleContext);
		// On Android: the Android quick-key defaults, and the device logged (wrapped so that a failing
		// property lookup cannot abort init).
		if (this.context.getHost().isAndroid()) {
			this.logger.setEnabled(true);
			try {
				AppLog.debugFormat("ClientSetModuleImpl", "sn=%s",
						new Object[] { NetTool.getLocalHostName() });
				AppLog.debugFormat("ClientSetModuleImpl", "brand=%s",
						new Object[] { AndroidUtils
								.getSystemProperty("ro.product.brand") });
				AppLog.debugFormat("ClientSetModuleImpl", "model=%s",
						new Object[] { AndroidUtils
								.getSystemProperty("ro.product.model") });
			} catch (Throwable e) {
				AppLog.error("ClientSetModuleImpl", e);
			}
		}

		FileMapStore store = new FileMapStore(moduleContext.getDataDirectory()
				.resolvePath("jset.db"));
		this.settingsStore = store;
		boolean saved = false;
		// An empty store is seeded once from clientDb/jset.db under the working directory, when
		// that copy has data.
		if (store.isEmpty()) {
			File f = new File("clientDb");
			FileMapStore w2 = new FileMapStore(f.getAbsolutePath()
					+ File.separatorChar + "jset.db");
			if (!w2.isEmpty()) {
				w2.copyTo(store);
				store.apply();
			}

		}

		// The inited flag separates the first run, which builds defaults from ini files, from
		// later runs, which restore localSet and uuid.
		if (!this.settingsStore.getBoolean("inited", false)) {
			initDefaults(this.settingsStore);

			this.settingsStore.putBoolean("inited", true);
			saved = true;
		} else {
			this.localSettings = LocalSetting.DEFAULT
					.readObjectWithVersion(this.settingsStore
							.getString("localSet", (String) null));
			this.uuid = this.settingsStore.getString("uuid", (String) null);
		}
		this.logger.loadConfig(this.settingsStore);

		// Guards against a localSet entry that was absent or read back as null.
		if (this.localSettings == null) {
			this.localSettings = new LocalSetting();
		}

		this.lockedUsers = PayMethodList.INSTANCE
				.readObjectWithVersion(this.settingsStore.getString(
						"lockViewLoginUsers", (String) null));
		if (this.lockedUsers == null) {
			this.lockedUsers = new PayMethodList();
		}

		// Sets the global default for MaxLengthValidator, 27 when the key is absent.
		MaxLengthValidator.DEFAULT_LIMIT = this.settingsStore.getInt(
				"maxVipLength", 27);

		// A missing or empty uuid gets a generated one, written without flushing.
		if (!TextUtils2.isNotEmpty(this.uuid)) {
			setUuid(null, false);
			saved = true;
		}

		// One apply flushes the unsynced puts made above: the inited flag, the defaults' localSet
		// and uuid, and a generated uuid.
		if (saved) {
			this.settingsStore.apply();
		}

		AppLog.setWriteEnabled(this.settingsStore.getBoolean(
				"logToSystem", false));
		return 0;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getServerIp() {
		return this.serverIp;
	}

	@Override
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	@Override
	public String getPassword() {
		return this.password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getLastServer() {
		return this.lastServer;
	}

	@Override
	public void setUuid(String uuid, boolean sync) {
		// Writes only when the new value differs from the current one; sync decides whether to
		// apply at once or leave it for a later apply.
		if (!TextUtils2.isNotEmpty(uuid)) {
			// Empty input becomes P plus a number from 100 to 999; a draw of 42 gives 142 and so
			// P142, already three digits before padding.
			uuid = "P"
					+ NumericUtils.padLeftZeros(
							100 + new Random().nextInt(900), 3);
		}
		if (!TextUtils2.equalsNullSafe(uuid, this.uuid)) {
			this.uuid = uuid;
			this.settingsStore.putString("uuid", uuid);

			if (sync) {
				this.settingsStore.apply();
			}
		}
	}

	@Override
	public String getUuid() {
		return this.uuid;
	}

	@Override
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	@Override
	public void setPermissions(int[] indexes) {
		this.permissions = indexes;
	}

	@Override
	public int[] getIndices() {
		return this.permissions;
	}

	@Override
	public void destroy(ModuleContext ctx) {
	}

	@Override
	public void onAllModuleAdded() {
		// Event 133 carries a replacement Settings2, which is initialised and announced with code
		// 3; a null value is ignored.
		this.context.getEvent().register(133,
				new DataChangeListener() {
					@Override
					public void dataChanged(int code, int param2, int param3, Saveable2 value) {

						Settings2 setup = (Settings2) value;
						if (setup != null) {
							SettingsModuleImpl2.this.setting = setup;
							SettingsModuleImpl2.this.initSetting(SettingsModuleImpl2.this.setting);
							SettingsModuleImpl2.this.notifyListeners(3);
						}
					}
				});
		this.context.getEvent().register(
				163, new DataChangeListener() {
					@Override
					public void dataChanged(int code, int changeType,
							int param3, Saveable2 data) {

						// Only change type 12 with non-null data updates the payload data.
						if ((data != null)
								&& (changeType == 12)) {
							AutoOrderConfig data2 = (AutoOrderConfig) data;
							SettingsModuleImpl2.this.setPayloadData(data2);
						}
					}
				});
	}

	@Override
	public String[] getNames() {
		return this.cachedTokens;
	}

	@Override
	public void setLocalSettings(LocalSetting localSet) {
		saveLocalSet(localSet, true);
	}

	public final void saveLocalSet(LocalSetting localSet, boolean sync) {
		// Null is ignored; the setting is stored as version-2 Base64 under localSet, and sync
		// false leaves flushing to the caller.
		if (localSet != null) {
			this.localSettings = localSet;
			this.settingsStore.putString("localSet", localSet.toBase64WithVersion(2));
			if (sync)
				this.settingsStore.apply();
		}
	}

	@Override
	public double getRate() {
		return this.ratio;
	}

	@Override
	public PreferenceStore getSettingsStore() {
		return this.settingsStore;
	}

	@Override
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	@Override
	public LocalSetting getSettingsBean() {
		return this.localSettings;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return this.tag;
	}

	public final void initDefaults(PreferenceStore sp) {
		// First-run defaults: three ini files are loaded into one ConfigStore, two of its sections
		// fill a LocalSetting and the uuid, then any saved login file is imported.
		ConfigStore lf = new ConfigStore();
		LocalSetting localSet = new LocalSetting();

		loadIniFile(lf, "doubleScreen.ini");

		loadIniFile(lf, "Other.ini");
		loadIniFile(lf, "Verson.txt");

		HashMap<String, String> cfg = lf.selectMap("doubleScreen");
		if (cfg != null) {
			localSet.setDoubleScreen(lf.getInt("DoubleScreenFlg") != 0);
			localSet.setOrderFood(lf.getInt("MoiveFlg") != 0);
			// Picture switch time is read in seconds and kept at least 2000 ms: 5 gives 5000, 1
			// gives 1000 raised to 2000, and a missing value defaults to 2, giving 2000.
			localSet.setSwitchImageTime(Math.max(2000, lf.getIntOrDefault("PicSwitchTime", 2) * 1000));
			localSet.setAdImageDir(lf.getString("PicFilesPath"));
			localSet.setQrcodePath(lf.getString("QR_CodeFilePath"));
		}

		// The section selected by the empty name supplies the uuid from Position and the keyboard
		// flag from POS.
		if (lf.selectMap("") != null) {
			setUuid(lf.getString("Position"), false);
			localSet.setKeyBoard(lf.getInt("POS") != 0);
		}

		// Not flushed here; init applies once afterwards.
		saveLocalSet(localSet, false);

		loadQtLoginInfo();
	}

	public final boolean loadIniFile(ConfigStore lf, String fileName) {
		// Reports whether RootDir/Config/fileName loaded; initDefaults ignores the result and goes
		// on.
		return IniConfigLoader.loadConfig(lf,
				this.context.getDataDirectory().getRootDir() + File.separatorChar
						+ "Config/" + fileName) != null;
	}

	public final void loadQtLoginInfo() {
		File f = new File("login.ztw");
		String s = FileTool.readTextUtf8(f);
		if (TextUtils2.isNotEmpty(s)) {
			// The file holds fields separated by '(': Base64 user name, password and ip, then an
			// optional integer whose nonzero value means the password is saved.
			String[] ss = s.split("\\(");
			String userName = safeArg(ss, 0);
			String password = safeArg(ss, 1);
			String ip = safeArg(ss, 2);
			if (ss == null) {
				AppLog.debug("ClientSetModuleImpl", "loadQtLoginInfo args is null!");
				throw new NullPointerException("loadQtLoginInfo args is null!");
			}
			boolean savePassword = (ss.length > 3)
					&& (NumericUtils.parseLeadingInt(ss[3]) != 0);
			saveLoginInfo(userName, password, ip, savePassword);
		}
	}

	public final String safeArg(String[] ss, int index) {
		// An index past the end gives the empty string; present fields are Base64-decoded and
		// turned into a String with the platform default charset.
		return (ss != null) && (ss.length > index) ? new String(
				Base642.decodeToBytes(ss[index])) : "";
	}

	public final void saveLoginInfo(String userName, String password, String ip,
			boolean savePassword) {
		// Does nothing before init creates the store; the password is stored empty unless
		// savePassword is true, and the result is applied at once.
		if (this.settingsStore != null) {
			LoginSettings b = new LoginSettings();
			b.setIp(ip);
			b.setUserName(userName);
			b.setSavePassword(savePassword);
			b.setPassword(savePassword ? password : "");
			this.settingsStore.putString("loginSet", b
					.toBase64WithVersion(1));

			this.settingsStore.apply();
		}
	}

	@Override
	public boolean hasIndices(int[] indexes) {
		// An empty or null request passes, as does a user whose role equals root ignoring case;
		// otherwise every index must be in permissions, so with permissions {1, 4}, {4, 1} passes
		// and {1, 2} fails.
		if ((indexes == null) || (indexes.length < 1)) {
			return true;
		}
		if (TextUtils2.equalsIgnoreCaseNullSafe("root", this.userRole)) {
			return true;
		}
		for (int i : indexes) {
			if (ArrayUtils3
					.indexOfInt(this.permissions, i) < 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean hasIndex(int index) {
		// Same root bypass as hasIndices, then a membership test in permissions.
		if (TextUtils2.equalsIgnoreCaseNullSafe("root", this.userRole)) {
			return true;
		}
		return ArrayUtils3.indexOfInt(this.permissions, index) >= 0;
	}

	public Object getAttr(String key) {
		return this.attributes.get(key);
	}

	@Override
	public Object putAttr(String key, Object value) {
		return this.attributes.put(key, value);
	}

	@Override
	public void clearAttrs() {
		this.attributes.clear();
	}

	public final void initSetting(Settings2 info) {
		// Creates a calculator when the config has none, otherwise reinitialises the existing
		// one's flags.
		if (info.getRealCalc() == null)
			info.setRealCalc(PayCalculator.create());
		else
			info.getRealCalc().initRtypeFlags();
	}

	@Override
	public DeviceInfo getDevInfo(String deviceKey) {
		// Lookup order: in-memory cache, then the versioned entry devInfo_<key> in the store, then
		// a fresh record.
		DeviceInfo ic = this.devInfos.get(deviceKey);
		if (ic == null) {
			String c2 = this.settingsStore.getString("devInfo_" + deviceKey, null);

			ic = c2 == null ? null : DeviceInfo.PROTOTYPE
					.readObjectWithVersion(c2);
			if (ic == null) {
				// A fresh record gets a random id, the host name, the deduplicated element 2 of
				// each IPv4 interface entry as its MAC list, and starts disabled with state 0 and
				// type 1; it is not persisted until saveDevInfo.
				ic = new DeviceInfo();
				ic.setDevId(UUID.randomUUID().toString());

				ic.setHostName(NetTool.getLocalHostName());
				ArrayList<String[]> macs = NetTool.getIpv4Interfaces();
				if (!macs.isEmpty()) {
					StringList sb = new StringList();
					for (int i = 0; i < macs.size(); i++) {
						String s = ((String[]) macs.get(i))[2];
						if (!sb.contains(s)) {
							sb.add(s);
						}
					}
					ic.setMac(sb.subArray(0));
				}
				ic.setEnabled(false);
				ic.setState(0);
				ic.setType(1);
			}

			// Each record loaded into the cache gets a new session id, so the id changes once per
			// instance, not per call.
			ic.setDeviceKey(deviceKey);
			ic.setSessionId(UUID.randomUUID().toString());
			this.devInfos.put(deviceKey, ic);
		}
		return ic;
	}

	@Override
	public void saveDevInfo(DeviceInfo info) {
		String k = info.getDeviceKey();
		// Updating the cache as well makes later getDevInfo calls return this object instead of
		// re-reading the store.
		this.devInfos.put(k, info);
		this.settingsStore.putString("devInfo_" + k, info
				.toBase64WithVersion(1));

		this.settingsStore.apply();
	}

	@Override
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	@Override
	public String getSerialNo() {
		return serialNo;
	}

	@Override
	public void setCurrentDev(DeviceInfo dev) {
		this.currentDev = dev;
	}

	@Override
	public DeviceInfo getCurrentDev() {
		return this.currentDev;
	}

	public PayMethodList lockedUsers;

	@Override
	public void setLockedUsers(ArrayList<NameRecord2> lockViewLoginUsers) {
		// Ignored before init; otherwise replaces the list and persists it at once as version-1
		// Base64.
		if (this.settingsStore != null) {
			PayMethodList lu = new PayMethodList();
			lu.setRecords(lockViewLoginUsers);
			this.lockedUsers = lu;

			this.settingsStore.putString("lockViewLoginUsers", this.lockedUsers
					.toBase64WithVersion(1));

			this.settingsStore.apply();
		}
	}

	@Override
	public PayMethodList getLockedUsers() {
		return this.lockedUsers;
	}

	@Override
	public void removeListener(ValueCallback2 l) {
		if (this.listeners != null)
			this.listeners.remove(l);
	}

	@Override
	public ExchangeRate getScheduler() {
		return this.scheduler;
	}

	@Override
	public Settings2 getShopConfig() {
		return this.setting;
	}

	@Override
	public String getUserRole() {
		return this.userRole;
	}

	@Override
	public void setPayloadData(AutoOrderConfig payloadData) {
		if (payloadData != null) {
			this.payloadData = payloadData;
			notifyListeners(4);
		}
	}

	@Override
	public AutoOrderConfig getPayloadData() {
		return this.payloadData;
	}

	@Override
	public boolean isLoggedOut() {
		return this.loggedOut;
	}

	// Reads a value from the [debug] section of dat/px_debug.ini, or returns the default
	@Override
	public String getDebugValue(String key, String defValue) {
		// defValue is returned only when the file cannot be loaded; after a successful load the
		// result is whatever getString gives for the key.
		String path = this.context.getDataDirectory().getRootDir() + "/dat/px_debug.ini";
		ConfigStore lf = new ConfigStore();
		if (IniConfigLoader.loadConfig(lf, path) != null) {
			lf.selectMap("debug");
			return lf.getString(key);
		}
		return defValue;
	}

	@Override
	public void setWrapModule(PluginModule fm) {
	}

	@Override
	public String getName() {
		return "设置";
	}

	@Override
	public String getType() {
		return "Set";
	}
}
