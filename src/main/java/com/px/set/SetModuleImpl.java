package com.px.set;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.iui.CImage;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.sql.SqlDB;
import com.chen.sql.SqlLite;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Crypt;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.db.CloudAccount;
import com.px.db.PrintTimeSet;
import com.px.listener.SetChangeListener;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.Base642;
import unnamed.CryptoHelper;
import unnamed.FileEntry;
import unnamed.IpFilter;
import unnamed.LocalHotelInfo;
import unnamed.PayCalculator;
import unnamed.Settings2;

/**
 * The server's settings module ("Set"): the shop's settings, its information (19 fields), logo,
 * cloud account and IP filter, kept in two stores of the server's database, the plain one (table
 * pxcfg, getDB) and the encrypted one (table setdb, getSDB, whose AES key the plain one keeps).
 * MainTask makes it per database it tries (checkDBPath: initDB opens the stores of a database that
 * was there; init the others and reads everything). unnamed.SettingsModuleImpl is the same module
 * in the program's version.
 */
public class SetModuleImpl implements SetModule {
	private static final String TAG = "SetModuleImpl";
	private static final Object lock = new Object();
	private static final String DEFAULT_AD = "示例餐饮系统，更懂餐饮";

	private final String dbRootPath;
	private final ArrayList<SetChangeListener> listeners = new ArrayList<SetChangeListener>(16);
	private PxModuleManager context;
	private DB db;
	private DB sdb;
	private Settings2 set;
	private CloudAccount cloudAccount;
	private IpFilter ipFilter;
	private byte[] logo;
	private CImage logoImage;
	private String tableQtTitle;
	private long tempFoodId;
	private String[] hotelInfor;
	private boolean jsonChange;
	private boolean accountChange;

	public SetModuleImpl(String dbRootPath) {
		this.dbRootPath = dbRootPath;
	}

	/**
	 * Opens the two stores on the database the manager has open and reads the cloud account: false
	 * when the database can't be written.
	 */
	public boolean initDB(DBManager dm) {
		SqlLite sql = dm.getSqldb();
		int err = sql.execSQL("CREATE TABLE IF NOT EXISTS pxcfg(ckey, cvalue)");
		if (err != 0 && err != 101) {
			Log.e(TAG, "createTable pxcfg fail err=%d", err);
			return false;
		}
		db = new SqlDB(sql, "pxcfg", null);
		sdb = new SqlDB(sql, "setdb", createCipher("Set"));
		loadCloudAccount();
		return true;
	}

	/** The file prefix of the database in use ("" or the cloud account's), kept in the plain store. */
	@Override
	public String getCurrentPath() {
		return db.get("currentAccount", (String) null);
	}

	@Override
	public String setCurrentPath(String path) {
		db.put("currentAccount", path);
		db.save();
		return path;
	}

	/**
	 * A database that was new gets its stores here, with the values of the older files (px.cfg and
	 * db/set.db) copied in; without a database the older files are the stores.
	 */
	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		DBManager dm = context.getDbManager();
		if (db == null) {
			DB oldCfg = new DB(dbRootPath + File.separatorChar + "px.cfg");
			DB oldSet = new DB(dbRootPath + File.separatorChar + "db" + File.separatorChar + "set.db");
			if (dm.isSqlOk() && initDB(dm)) {
				copyConfig(oldCfg, db);
				copyConfig(oldSet, sdb);
				loadCloudAccount();
			} else {
				db = oldCfg;
				sdb = oldSet;
				loadCloudAccount();
			}
		}
		logo = Base642.decodeToBytes(db.get("logo", (String) null));
		tableQtTitle = db.get("tableQtTitle", (String) null);
		tempFoodId = NumTool.atol(db.get("tempFoodId", "0"));
		ipFilter = IpFilter.DEFAULT.readObjectWithVersion(sdb.get("ip_filter", (String) null));
		loadSetting();
		saveRestaurantName();
		return 0;
	}

	private static void copyConfig(DB from, DB to) {
		for (String key : from.keys()) {
			to.put(key, from.get(key, (String) null));
		}
		to.save();
	}

	/**
	 * Reads the cloud account; one stored without a uuid gets one. With none stored, it is built
	 * from the older loose keys and stored.
	 */
	private void loadCloudAccount() {
		CloudAccount account = CloudAccount.READER.readObjectWithVersion(sdb.get("cloudAccount", (String) null));
		if (account != null) {
			if (StringTool.isEmpty(account.getUuid())) {
				account.setUuid(UUID.randomUUID().toString());
				saveCloudAccount(account);
			}
			cloudAccount = account;
		} else {
			cloudAccount = new CloudAccount();
			cloudAccount.setServer(sdb.get("CLOUD_SERVER", cloudAccount.getServer()));
			cloudAccount.setJsonPort(sdb.get("json_cloud_port", 80));
			cloudAccount.setUuid(sdb.get("uuid", UUID.randomUUID().toString()));
			cloudAccount.setPwd(sdb.get("res_pwd", "pwd"));
			String user = sdb.get("res_name", (String) null);
			if (user != null) {
				cloudAccount.setUser(user);
			}
			String useJson = sdb.get("use_json_cloud_client", (String) null);
			// JSON is off when a user is kept without the flag, or when the flag is not "1".
			if ((user != null && useJson == null) || (useJson != null && !useJson.equals("1"))) {
				cloudAccount.setUseJson(false);
			}
			saveCloudAccount(cloudAccount);
		}
		Log.d(TAG, "serverInfo uuid='%s' cloudAddr='%s:%d' cloudUser='%s'", cloudAccount.getUuid(),
				cloudAccount.getServer(), cloudAccount.getJsonPort(), cloudAccount.getUser());
	}

	private void saveCloudAccount(CloudAccount account) {
		sdb.put("cloudAccount", account.toBase64WithVersion(1));
		sdb.save();
	}

	/**
	 * Reads the settings from config item 0; without it, they are built once from the older items
	 * (1, 2, 4-10, 15) and stored as item 0.
	 */
	private void loadSetting() {
		Settings2 loaded = Settings2.DEFAULT.readBase64(loadConfigItem(0));
		if (loaded == null) {
			loaded = new Settings2();
			loaded.setWipe(NumTool.atoi(loadConfigItem(1)));
			loaded.setAutoClean(NumTool.atoi(loadConfigItem(2)));
			loaded.setMaxWipe(NumTool.atof(loadConfigItem(4)));
			loaded.setStartTime(NumTool.atoi(loadConfigItem(5)));
			loaded.setAutoSwitch(NumTool.atoi(loadConfigItem(6)) == 1);
			loaded.setAutoBill(NumTool.atoi(loadConfigItem(7)) == 1);
			loaded.setAutoOpen(NumTool.atoi(loadConfigItem(8)) == 1);
			loaded.setSnack(NumTool.atoi(loadConfigItem(9)) == 1);
			loaded.setVipCrm(NumTool.atoi(loadConfigItem(15)) == 1);
			loaded.setUseCard(NumTool.atoi(loadConfigItem(10)) == 1);
			saveConfigItem(0, loaded.toBase64());
		}
		set = loaded;
		applySet(set);
		Log.d(TAG, "系统设置 %s %s %s %s ID=%d", set.getChain() ? "连锁" : "单店", set.getVipCrm() ? "CRM" : "非CRM",
				set.getSnack() ? "快餐" : "正餐", set.getAutoClean() == 1 ? "自动清台" : "", set.getHotelId());
	}

	private void applySet(Settings2 s) {
		s.setRealCalc(PayCalculator.create());
	}

	private void saveConfigItem(int n, String value) {
		synchronized (lock) {
			sdb.put("config_" + n, value);
			sdb.save();
		}
	}

	private String loadConfigItem(int n) {
		synchronized (lock) {
			return sdb.get("config_" + n, "");
		}
	}

	/** The shop's name, in restaurant.txt of the data folder for the tools that show it. */
	private void saveRestaurantName() {
		FileTool.saveString(context.getDbManager().getDBFilePath("restaurant.txt"), getRestaurantName());
	}

	private CryptoHelper createCipher(String name) {
		return new CryptoHelper(getAesKey(name), Crypt.METHOD_AES);
	}

	/** The AES key of a store or file, made once per name and kept under "aes_<name>". */
	private synchronized byte[] getAesKey(String name) {
		if (db == null) {
			return new byte[16];
		}
		byte[] key = Base642.decodeToBytes(db.get("aes_" + name, (String) null));
		if (key == null) {
			key = Crypt.genAesKey();
			db.put("aes_" + name, Base642.encodeBytes(key));
			db.save();
		}
		return key;
	}

	@Override
	public Crypt getCrypt(String key) {
		return new Crypt(getAesKey(key));
	}

	/** The 19 fields of the shop's information, "" where none is kept. */
	@Override
	public String[] getHotelInfor() {
		synchronized (lock) {
			if (hotelInfor == null) {
				String[] stored = sdb.getArray("restaurant_info", new String[0]);
				String[] infor = new String[unnamed.RestaurantInfo.getFieldCount()];
				for (int i = 0; i < infor.length; i++) {
					infor[i] = i < stored.length && stored[i] != null ? stored[i] : "";
				}
				hotelInfor = infor;
			}
			return hotelInfor;
		}
	}

	/** Stores the information only when all 19 fields came. */
	@Override
	public boolean updateHotelInfor(String[] hotelInfo) {
		if (hotelInfo == null || hotelInfo.length != unnamed.RestaurantInfo.getFieldCount()) {
			return false;
		}
		synchronized (lock) {
			sdb.put("restaurant_info", hotelInfo);
			sdb.save();
			hotelInfor = hotelInfo;
		}
		saveRestaurantName();
		return true;
	}

	private String getInfor(int field) {
		String value = getHotelInfor()[field];
		return value == null ? "示例门店" : value;
	}

	private void setInfor(int field, String value) {
		String[] infor = getHotelInfor().clone();
		infor[field] = value;
		updateHotelInfor(infor);
	}

	@Override
	public String getRestaurantName() {
		return getInfor(0);
	}

	@Override
	public String getPhone() {
		return getInfor(4);
	}

	@Override
	public void setPhone(String phone) {
		setInfor(4, phone);
	}

	@Override
	public String getAddress() {
		return getInfor(9);
	}

	@Override
	public String getWeiXing() {
		return getInfor(18);
	}

	@Override
	public void setWeiXing(String weiXing) {
		setInfor(18, weiXing);
	}

	/** The contact line, or the sample line while none (or the sample contact) is set. */
	@Override
	public String getAd() {
		String contact = getInfor(8);
		if (StringTool.isEmptyOrBlank(contact) || "样本公司,改变你的生活".equals(contact)) {
			return DEFAULT_AD;
		}
		return contact;
	}

	@Override
	public void updateLocalHotelInfor(LocalHotelInfo hotelInfo) {
		if (hotelInfo != null) {
			String[] infor = getHotelInfor().clone();
			infor[0] = hotelInfo.getName();
			infor[9] = hotelInfo.getAddress();
			infor[4] = hotelInfo.getPhone();
			infor[8] = hotelInfo.getAd();
			updateHotelInfor(infor);
		}
	}

	@Override
	public byte[] getLogo() {
		return logo;
	}

	@Override
	public void setLogo(byte[] logo) {
		this.logo = logo;
		this.logoImage = null;
		db.put("logo", logo == null ? null : Base642.encodeBytes(logo));
		db.save();
	}

	/** The logo as an image, decoded once; null without a logo or when it can't be decoded. */
	@Override
	public CImage getLogoImage() {
		if (logoImage == null && logo != null) {
			try {
				logoImage = new CImage("", AndroidWrapTool.read(new ByteArrayInputStream(logo)));
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return logoImage;
	}

	@Override
	public IpFilter getIpFilter() {
		return ipFilter;
	}

	@Override
	public void setIpFilter(IpFilter ipFilter) {
		this.ipFilter = ipFilter;
		sdb.put("ip_filter", ipFilter == null ? "" : ipFilter.toBase64WithVersion(1));
		sdb.save();
	}

	/** Every address passes without a filter. */
	@Override
	public boolean checkIp(String ip) {
		return ipFilter == null || ipFilter.matches(ip);
	}

	@Override
	public DB getDB() {
		return db;
	}

	@Override
	public DB getSDB() {
		return sdb;
	}

	@Override
	public Settings2 getSet() {
		return set;
	}

	@Override
	public void setSet(Settings2 set) {
		if (set != null) {
			applySet(set);
			this.set = set;
			saveConfigItem(0, set.toBase64());
			notifySetChanged();
		}
	}

	/** Stores the settings as they are now and tells the listeners. */
	@Override
	public void updateSet() {
		setSet(set);
	}

	/** The listeners, the last added first; one that throws stops the rest. */
	private void notifySetChanged() {
		try {
			for (int i = listeners.size() - 1; i >= 0; i--) {
				listeners.get(i).onSetChanged();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	@Override
	public void addSetChangeListener(SetChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeSetChangeListener(SetChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean isCanInBack() {
		return sdb.get("back_canin", true);
	}

	@Override
	public void setCanInBack(boolean canInBack) {
		sdb.put("back_canin", canInBack);
		sdb.save();
	}

	@Override
	public void setVersion(String name, FileEntry version) {
		db.put(name + "_version", version.toBase64WithVersion(2));
		db.save();
	}

	@Override
	public FileEntry getVersion(String name) {
		return FileEntry.DEFAULT.readObjectWithVersion(db.get(name + "_version", (String) null));
	}

	/**
	 * Keeps the account; a change of protocol (JSON) or of the login (user, password, server, port)
	 * is kept for isJsonChange and isAccountChange.
	 */
	@Override
	public void setCloudAccount(CloudAccount account) {
		if (account != null) {
			if (cloudAccount != account) {
				if (cloudAccount.isUseJson() != account.isUseJson()) {
					jsonChange = true;
				}
				accountChange = cloudAccount.isAccountChange(account);
				cloudAccount = account;
			}
			saveCloudAccount(account);
		}
	}

	@Override
	public CloudAccount getCloudAccount() {
		return cloudAccount;
	}

	/** True once after the account's protocol changed. */
	@Override
	public boolean isJsonChange() {
		boolean ret = jsonChange;
		jsonChange = false;
		return ret;
	}

	/** True once after the account's login changed. */
	@Override
	public boolean isAccountChange() {
		boolean ret = accountChange;
		accountChange = false;
		return ret;
	}

	/** The next temporary dish number, stored before it is given. */
	@Override
	public synchronized String nextTempFoodId() {
		tempFoodId++;
		String value = String.valueOf(tempFoodId);
		db.put("tempFoodId", value);
		db.save();
		return value;
	}

	/** Keeps the WeChat food-taking mode in force (2 when none is set) as the old one. */
	@Override
	public void updateWctFoodTakingMode() {
		db.put("foodTakingMode_old", db.get("foodTakingMode_new", 2));
		db.save();
	}

	@Override
	public void setPtintSleepTime(PrintTimeSet printTimeSet) {
		db.put("printTimeSet", printTimeSet == null ? null : printTimeSet.toBase64WithVersion(1));
		db.save();
	}

	/** The printers' pacing kept, or the defaults. */
	@Override
	public PrintTimeSet getPtintSleepTime() {
		PrintTimeSet ret = PrintTimeSet.READER.readObjectWithVersion(db.get("printTimeSet", (String) null));
		return ret != null ? ret : new PrintTimeSet();
	}

	@Override
	public String getTableQtTitle() {
		return tableQtTitle;
	}

	@Override
	public void setTableQtTitle(String title) {
		tableQtTitle = title;
		db.put("tableQtTitle", title);
		db.save();
	}

	@Override
	public void onAllModuleAdded() {
		notifySetChanged();
	}

	@Override
	public void destroy(ModuleManager mm) {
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
}
