package com.px.client.data;

import com.chen.iui.input.LengthEditFilter;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.SetChangeListener;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import com.px.listener.RecordEvent;
import com.px.listener.StateChangeListener;
import com.px.view.PxKey;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import unnamed.AndroidUtils;
import unnamed.ArrayUtils3;
import unnamed.AutoOrderConfig;
import unnamed.Base642;
import unnamed.ConfigStore;
import unnamed.DataAccessor;
import unnamed.DeviceInfo;
import unnamed.DeviceRecord;
import unnamed.ElementFactory;
import unnamed.ExchangeRate;
import unnamed.FileMapStore;
import unnamed.FileTool;
import unnamed.IniConfigLoader;
import unnamed.LoginSettings;
import unnamed.NameRecord2;
import unnamed.NumericUtils;
import unnamed.PayCalculator;
import unnamed.PayMethodList;
import unnamed.PreferenceStore;
import unnamed.QuickKeyManager;
import unnamed.ReaderDevice2;
import unnamed.Settings2;
import unnamed.StringList;
import unnamed.TextUtils2;

/**
 * 设置: the shop's settings from the server, the logged-in user and his permissions, this
 * device, the server addresses and the till's own values, kept in jset.db; as the program's
 * version keeps them (unnamed.SettingsModuleImpl2). Listeners are told of a change: 1 the hotel
 * name, 2 the user, 3 the shop's settings, 4 the take-out settings, 5 the device.
 */
public class ClientSetModuleImpl implements ClientSetModule {
	private static final String TAG = "ClientSetModuleImpl";
	private PxClientModuleManager context;
	private PreferenceStore setDb;
	private ClientLocalSet localSet;
	private Settings2 rSet = new Settings2();
	private final ExchangeRate sheetSet = new ExchangeRate(1.0, false);
	private AutoOrderConfig outOrderSet = new AutoOrderConfig();
	private PayMethodList autoLockViewLoginUser;
	private final HashMap<String, Object> datas = new HashMap<String, Object>();
	private final HashMap<String, DeviceInfo> devInfos = new HashMap<String, DeviceInfo>();
	private final ArrayList<SetChangeListener> listeners = new ArrayList<SetChangeListener>();
	private final QuickKeyManager quickKeyManager = new QuickKeyManager();
	private DeviceInfo devUser;
	private String uuid;
	private String currentUserName;
	private String currentUserPassword = "";
	private String currentUserDisplayName;
	private int[] permissions;
	private String server = "";
	private String cloudServer = "";
	private String[] infos;
	private double maxWipe;
	private boolean haveNewVersion;
	private String[] printPlaceNames;
	private DeviceRecord lastSerial;

	public ClientSetModuleImpl() {
		initSet(rSet);
	}

	@Override
	public String getName() {
		return "设置";
	}

	@Override
	public String getType() {
		return "Set";
	}

	@Override
	public void setWrapModule(Module module) {
	}

	/**
	 * Opens jset.db (seeded from clientDb/jset.db when empty); on the first run the defaults come
	 * from the Config ini files and the old login.ztw, else the stored local set and uuid.
	 */
	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		if (context.getClientRuntimeModule().isAndroid()) {
			quickKeyManager.setEnabled(true);
			try {
				Log.d(TAG, "sn=%s", NetTool.getLocalHostName());
				Log.d(TAG, "brand=%s", AndroidUtils.getSystemProperty("ro.product.brand"));
				Log.d(TAG, "model=%s", AndroidUtils.getSystemProperty("ro.product.model"));
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		FileMapStore store = new FileMapStore(mm.getDbManager().getDBFilePath("jset.db"));
		setDb = store;
		boolean saved = false;
		if (store.isEmpty()) {
			FileMapStore old = new FileMapStore(new File("clientDb").getAbsolutePath() + File.separatorChar + "jset.db");
			if (!old.isEmpty()) {
				old.copyTo(store);
				store.apply();
			}
		}
		if (!setDb.getBoolean(PxKey.INI_KEY, false)) {
			initDefaults();
			setDb.putBoolean(PxKey.INI_KEY, true);
			saved = true;
		} else {
			localSet = ClientLocalSet.READER.readObjectWithVersion(setDb.getString(PxKey.LOCAL_SET_KEY, null));
			uuid = setDb.getString(PxKey.UUID_KEY, null);
		}
		quickKeyManager.loadConfig(setDb);
		if (localSet == null) {
			localSet = new ClientLocalSet();
		}
		autoLockViewLoginUser = PayMethodList.INSTANCE.readObjectWithVersion(setDb.getString("lockViewLoginUsers", null));
		if (autoLockViewLoginUser == null) {
			autoLockViewLoginUser = new PayMethodList();
		}
		LengthEditFilter.MAX_VIP_LENGTH = setDb.getInt(PxKey.MAX_VIP_LENGTH, 27);
		if (!TextUtils2.isNotEmpty(uuid)) {
			setUuid(null, false);
			saved = true;
		}
		if (saved) {
			setDb.apply();
		}
		return 0;
	}

	private void initDefaults() {
		ConfigStore lf = new ConfigStore();
		ClientLocalSet set = new ClientLocalSet();
		String dir = context.getDbManager().getDbRootDir() + File.separatorChar + "Config/";
		IniConfigLoader.loadConfig(lf, dir + "doubleScreen.ini");
		IniConfigLoader.loadConfig(lf, dir + "Other.ini");
		IniConfigLoader.loadConfig(lf, dir + "Verson.txt");
		if (lf.selectMap("doubleScreen") != null) {
			set.setDoubleScreen(lf.getInt("DoubleScreenFlg") != 0);
			set.setOrderFood(lf.getInt("MoiveFlg") != 0);
			set.setSwitchImageTime(Math.max(2000, lf.getIntOrDefault("PicSwitchTime", 2) * 1000));
			set.setAdImageDir(lf.getString("PicFilesPath"));
			set.setQrcodePath(lf.getString("QR_CodeFilePath"));
		}
		if (lf.selectMap("") != null) {
			setUuid(lf.getString("Position"), false);
			set.setKeyBoard(lf.getInt("POS") != 0);
		}
		saveLocalSet(set, false);
		loadQtLoginInfo();
	}

	/** login.ztw: Base64 fields split by "(": name, password, ip, and nonzero to keep the password. */
	private void loadQtLoginInfo() {
		String s = FileTool.readTextUtf8(new File("login.ztw"));
		if (TextUtils2.isNotEmpty(s)) {
			String[] ss = s.split("\\(");
			boolean savePassword = ss.length > 3 && NumericUtils.parseLeadingInt(ss[3]) != 0;
			LoginSettings b = new LoginSettings();
			b.setIp(field(ss, 2));
			b.setUserName(field(ss, 0));
			b.setSavePassword(savePassword);
			b.setPassword(savePassword ? field(ss, 1) : "");
			setDb.putString("loginSet", b.toBase64WithVersion(1));
			setDb.apply();
		}
	}

	private static String field(String[] ss, int index) {
		return ss.length > index ? new String(Base642.decodeToBytes(ss[index])) : "";
	}

	/** The server's new shop settings (133) and take-out settings (163, action 12). */
	@Override
	public void onAllModuleAdded() {
		context.getClientEventModule().addListener(StateChangeListener.TYPE_RSET, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				Settings2 set = data == null ? null : (Settings2) ((RecordEvent<?>) data).getRecord();
				if (set != null) {
					rSet = set;
					initSet(rSet);
					sendChangeEvent(3);
				}
			}
		});
		context.getClientEventModule().addListener(StateChangeListener.TYPE_OUT_ORDER, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				if (data != null && action == StateChangeListener.ACTION_OUT_ORDER_SET) {
					setOutOrderSet((AutoOrderConfig) ((RecordEvent<?>) data).getRecord());
				}
			}
		});
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public Object getData(String key) {
		return datas.get(key);
	}

	@Override
	public String getStringData(String key) {
		Object o = getData(key);
		return o != null ? o.toString() : "";
	}

	@Override
	public PreferenceStore getSetDb() {
		return setDb;
	}

	@Override
	public Object putData(String key, Object data) {
		return datas.put(key, data);
	}

	@Override
	public void putAndSaveDB(String key, String value) {
		setDb.putString(key, value);
		setDb.apply();
	}

	@Override
	public void addSetChangeListener(SetChangeListener setChangeListener) {
		if (!listeners.contains(setChangeListener)) {
			listeners.add(setChangeListener);
		}
	}

	@Override
	public void removeSetChangeListener(SetChangeListener setChangeListener) {
		listeners.remove(setChangeListener);
	}

	@Override
	public void sendChangeEvent(int changeId) {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onSetChange(changeId);
		}
	}

	@Override
	public Settings2 getRSet() {
		return rSet;
	}

	@Override
	public String getCurrentUserName() {
		return currentUserName;
	}

	@Override
	public String getCurrentUserPassword() {
		return currentUserPassword;
	}

	@Override
	public String getCurrentUserDisplayName() {
		return currentUserDisplayName;
	}

	@Override
	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}

	@Override
	public void setCurrentUserPassword(String currentUserPassword) {
		this.currentUserPassword = currentUserPassword;
	}

	@Override
	public void setCurrentUserDisplayName(String currentDisplayName) {
		this.currentUserDisplayName = currentDisplayName;
	}

	@Override
	public ExchangeRate getSheetSet() {
		return sheetSet;
	}

	@Override
	public DeviceInfo getDevUser() {
		return devUser;
	}

	/**
	 * The shop's settings from the login data, else from the server (item 0 in Base64, else the
	 * single items); then the shop's names, the first of which is the hotel name (1), and 3.
	 */
	@Override
	public void updateSetData(ElementFactory client, DataAccessor group) {
		Settings2 set = group == null ? null : group.getServiceConfig();
		if (set != null) {
			rSet = set;
			initSet(rSet);
			infos = group.getCategoryNames();
		} else {
			ReaderDevice2 pd = client.getReaderDevice();
			set = Settings2.DEFAULT.readBase64(pd.findName(0));
			if (set == null) {
				set = new Settings2();
				set.setAutoSwitch(NumericUtils.parseLeadingInt(pd.findName(6)) == 1);
				set.setAutoClean(NumericUtils.parseLeadingInt(pd.findName(2)));
				set.setStartTime(NumericUtils.parseLeadingInt(pd.findName(5)));
				set.setMaxWipe(NumericUtils.parseLeadingFloat(pd.findName(4)));
				set.setWipe(NumericUtils.parseLeadingInt(pd.findName(1)));
				set.setAutoBill(NumericUtils.parseLeadingInt(pd.findName(7)) == 1);
				set.setAutoOpen(NumericUtils.parseLeadingInt(pd.findName(8)) == 1);
				set.setSnack(NumericUtils.parseLeadingInt(pd.findName(9)) == 1);
				set.setUseCard(NumericUtils.parseLeadingInt(pd.findName(10)) == 1);
			}
			rSet = set;
			initSet(rSet);
			infos = client.getProfileInfo().getNames();
		}
		if (infos != null && infos.length > 0) {
			sendChangeEvent(1);
		}
		sendChangeEvent(3);
	}

	private static void initSet(Settings2 set) {
		if (set.getRealCalc() == null) {
			set.setRealCalc(PayCalculator.create());
		} else {
			set.getRealCalc().initRtypeFlags();
		}
	}

	@Override
	public int[] getPermissions() {
		return permissions;
	}

	@Override
	public void setPermissions(int[] permissions) {
		this.permissions = permissions;
	}

	/** root (the display name given at login) holds every permission. */
	@Override
	public boolean checkPermission(int code) {
		return TextUtils2.equalsIgnoreCaseNullSafe("root", currentUserDisplayName) || ArrayUtils3.indexOfInt(permissions, code) >= 0;
	}

	/** Every code is needed; none asked passes. */
	@Override
	public boolean checkPermission(int[] code) {
		if (code != null) {
			for (int c : code) {
				if (!checkPermission(c)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public String getHotelName() {
		return infos != null && infos.length > 0 ? infos[0] : "";
	}

	/** The name of the device bound at login, else this machine's. */
	@Override
	public String getDevName() {
		return devUser != null && devUser.getDevName() != null ? devUser.getDevName() : NetTool.getLocalHostName();
	}

	@Override
	public void setDevUser(DeviceInfo devInfo) {
		this.devUser = devInfo;
	}

	@Override
	public void setServer(String serverString) {
		this.server = serverString;
	}

	@Override
	public String getServer() {
		return server;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	/** An empty uuid gets a new one, "P" and three digits; stored when it changes, saved if outSet. */
	@Override
	public void setUuid(String uuid, boolean outSet) {
		if (!TextUtils2.isNotEmpty(uuid)) {
			uuid = "P" + NumericUtils.padLeftZeros(100 + new Random().nextInt(900), 3);
		}
		if (!TextUtils2.equalsNullSafe(uuid, this.uuid)) {
			this.uuid = uuid;
			setDb.putString(PxKey.UUID_KEY, uuid);
			if (outSet) {
				setDb.apply();
			}
		}
	}

	@Override
	public String getDBValue(String name) {
		return setDb.getString(name, null);
	}

	@Override
	public String[] getInfos() {
		return infos;
	}

	@Override
	public double getMaxWipe() {
		return maxWipe;
	}

	@Override
	public void setMaxWipe(double maxWipe) {
		this.maxWipe = maxWipe;
	}

	@Override
	public boolean isTest() {
		return cloudServer.startsWith("dev.service.example") || cloudServer.startsWith("172.16.");
	}

	@Override
	public boolean isPreServer() {
		return "pre.irs.vendor.example".equals(cloudServer);
	}

	@Override
	public boolean isAliTest() {
		return cloudServer.startsWith("alitest.service.example");
	}

	@Override
	public void clearTempData() {
		datas.clear();
	}

	@Override
	public void setHaveNewVersion(boolean haveNewVersion) {
		this.haveNewVersion = haveNewVersion;
	}

	@Override
	public boolean isHaveNewVersion() {
		return haveNewVersion;
	}

	@Override
	public String[] getPrintPlaceNames() {
		return printPlaceNames;
	}

	@Override
	public void setPrintPlaceNames(String[] printPlaceNames) {
		this.printPlaceNames = printPlaceNames;
	}

	@Override
	public DeviceRecord getLastSerial() {
		return lastSerial;
	}

	@Override
	public void addSerialInfo(DeviceRecord serialInfo) {
		this.lastSerial = serialInfo;
	}

	@Override
	public QuickKeyManager getQuickKeyManager() {
		return quickKeyManager;
	}

	@Override
	public ClientLocalSet getLocalSet() {
		return localSet;
	}

	@Override
	public void setLocalSet(ClientLocalSet localSet) {
		saveLocalSet(localSet, true);
	}

	private void saveLocalSet(ClientLocalSet set, boolean sync) {
		if (set != null) {
			localSet = set;
			setDb.putString(PxKey.LOCAL_SET_KEY, set.toBase64WithVersion(ClientLocalSet.VERSION));
			if (sync) {
				setDb.apply();
			}
		}
	}

	@Override
	public AutoOrderConfig getOutOrderSet() {
		return outOrderSet;
	}

	/** A null set is ignored; else it is taken and 4 told. */
	@Override
	public void setOutOrderSet(AutoOrderConfig outOrderSet) {
		if (outOrderSet != null) {
			this.outOrderSet = outOrderSet;
			sendChangeEvent(4);
		}
	}

	@Override
	public PayMethodList getAutoLockViewLoginUser() {
		return autoLockViewLoginUser;
	}

	@Override
	public void saveAutoLockViewLoginUser(ArrayList<NameRecord2> loginUsers) {
		PayMethodList list = new PayMethodList();
		list.setRecords(loginUsers);
		autoLockViewLoginUser = list;
		setDb.putString("lockViewLoginUsers", list.toBase64WithVersion(1));
		setDb.apply();
	}

	@Override
	public void saveDevInfo(DeviceInfo devInfo) {
		String k = devInfo.getDeviceKey();
		devInfos.put(k, devInfo);
		setDb.putString("devInfo_" + k, devInfo.toBase64WithVersion(1));
		setDb.apply();
	}

	/** The stored device of this key, else a new one (new id, this machine's name and MACs, off). */
	@Override
	public DeviceInfo getDevInfo(String devName) {
		DeviceInfo ic = devInfos.get(devName);
		if (ic == null) {
			String s = setDb.getString("devInfo_" + devName, null);
			ic = s == null ? null : DeviceInfo.PROTOTYPE.readObjectWithVersion(s);
			if (ic == null) {
				ic = new DeviceInfo();
				ic.setDevId(UUID.randomUUID().toString());
				ic.setHostName(NetTool.getLocalHostName());
				ArrayList<String[]> macs = NetTool.getIpv4Interfaces();
				if (!macs.isEmpty()) {
					StringList sb = new StringList();
					for (String[] mac : macs) {
						if (!sb.contains(mac[2])) {
							sb.add(mac[2]);
						}
					}
					ic.setMac(sb.subArray(0));
				}
				ic.setEnabled(false);
				ic.setState(0);
				ic.setType(1);
			}
			ic.setDeviceKey(devName);
			ic.setSessionId(UUID.randomUUID().toString());
			devInfos.put(devName, ic);
		}
		return ic;
	}

	@Override
	public String getCloudServer() {
		return cloudServer;
	}

	@Override
	public void setCloudServer(String cloudServer) {
		this.cloudServer = cloudServer;
	}
}
