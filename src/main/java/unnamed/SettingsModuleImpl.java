/*
 * Holds the restaurant's settings module. It opens two key-value stores: a plain config store and
 * a set store encrypted with the "Set" key, backed by SQL tables when the data directory database
 * is open and by files otherwise. It then loads the cloud account, the current Settings2 and other
 * values from them. init must run first, since later methods rely on host, both stores,
 * cloudAccount and currentSet. After all modules are added, it registers for two named cloud
 * messages and four numeric commands and broadcasts the current settings. Setters write through to
 * the stores with apply(), and several getters decode lazily and cache.
 */
package unnamed;

import android.content.Context;

import com.px.print.module.PrintText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class SettingsModuleImpl implements RestaurantInfo2, ResultCallback6, CommandListener {
    /**
     * Static, so every instance shares it; setLocked writes it, isPrinted reads it, and each
     * handled 40000–40002 command sets it back to true.
     */
    public static boolean enabled;
    /**
     * Static monitor guarding config_N reads and writes in saveConfigItem and loadConfigItem
     * across all instances.
     */
    public static final Object lock;
    public boolean cloudChanged;
    /**
     * Last number handed out by getTitle; seeded from "tempFoodId" in init.
     */
    public long tempFoodCounter;
    public RestaurantInfo restaurantInfo;
    public PreferenceStore configStore;
    public PreferenceStore setStore;
    public ModuleRegistry host;
    public HotelInfo3 hotelInfo;
    public String tableQtTitle;
    public boolean inited;
    public byte[] logoBytes;
    public CachedImage logoImage;
    public CloudAccount cloudAccount;
    public boolean invoiceStatus;
    public boolean cloudReconnect;
    public IpFilter ipFilter;
    /**
     * Base folder for the legacy file stores px.cfg and db/set.db, separate from
     * host.getDataDirectory(), which supplies the database.
     */
    public final String dataDirectory;
    /**
     * notifySetChanged refreshes these newest-first; setCallback keeps nulls and duplicates out.
     */
    public final ArrayList<Refreshable> listeners;
    /**
     * Null until loadSetting or setSet runs; notifySetChanged and the getters that use it assume
     * it is set.
     */
    public Settings2 currentSet;

    static {
        SettingsModuleImpl.enabled = true;
        lock = new Object();
    }

    public SettingsModuleImpl(final String dataDirectory) {
        this.currentSet = null;
        this.ipFilter = null;
        this.cloudAccount = null;
        this.inited = false;
        this.dataDirectory = dataDirectory;
        this.cloudChanged = false;
        this.cloudReconnect = false;
        this.listeners = new ArrayList<Refreshable>(16);
    }

    /**
     * Copies every key of a legacy file store into the new store as a string, overwriting any
     * existing value under that key; it does not call apply itself.
     */
    public static void copyConfig(final FileMapStore fileMapStore, final PreferenceStore preferenceEditor) {
        for (final String s : fileMapStore.keys()) {
            preferenceEditor.putString(s, fileMapStore.getString(s, ""));
        }
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public void setLocked(final boolean enabled) {
        SettingsModuleImpl.enabled = enabled;
    }

    @Override
    public void setInvoiceStatus(final boolean invoiceStatus) {
        // Writes only on a real change, so repeated calls with the same value leave the store
        // untouched.
        if (invoiceStatus != this.invoiceStatus) {
            this.invoiceStatus = invoiceStatus;
            this.configStore.putBoolean("invoice_status", invoiceStatus);
            this.configStore.apply();
        }
    }

    public final void loadSetting() {
        // Prefers a whole Settings2 kept as Base64 in config_0. When readBase64 returns null, it
        // rebuilds one from the older single-value slots and saves it back to config_0, so the
        // next start takes the direct path.
        Settings2 set = Settings2.DEFAULT.readBase64(this.loadConfigItem(0));
        if (set != null) {
            this.currentSet = set;
        } else {
            this.currentSet = new Settings2();
            // Each slot is parsed with parseLeadingInt or parseLeadingFloat. A flag is true only
            // when the parsed value is exactly 1, so "1" gives true while "", "0" or "2" give
            // false.
            this.currentSet.setWipe(NumericUtils.parseLeadingInt(this.loadConfigItem(1)));
            this.currentSet.setAutoClean(NumericUtils.parseLeadingInt(this.loadConfigItem(2)));
            this.currentSet.setMaxWipe(NumericUtils.parseLeadingFloat(this.loadConfigItem(4)));
            this.currentSet.setStartTime(NumericUtils.parseLeadingInt(this.loadConfigItem(5)));
            final Settings2 currentSet = this.currentSet;
            boolean b = false;
            currentSet.setAutoSwitch(NumericUtils.parseLeadingInt(this.loadConfigItem(6)) == 1);
            final Settings2 currentSet2 = this.currentSet;
            boolean b2;
            if (NumericUtils.parseLeadingInt(this.loadConfigItem(7)) == 1) {
                b2 = true;
            } else {
                b2 = false;
            }
            currentSet2.setAutoBill(b2);
            final Settings2 currentSet3 = this.currentSet;
            boolean b3;
            if (NumericUtils.parseLeadingInt(this.loadConfigItem(8)) == 1) {
                b3 = true;
            } else {
                b3 = false;
            }
            currentSet3.setAutoOpen(b3);
            final Settings2 currentSet4 = this.currentSet;
            boolean b4;
            if (NumericUtils.parseLeadingInt(this.loadConfigItem(9)) == 1) {
                b4 = true;
            } else {
                b4 = false;
            }
            currentSet4.setSnack(b4);
            final Settings2 currentSet5 = this.currentSet;
            boolean b5 = b;
            if (NumericUtils.parseLeadingInt(this.loadConfigItem(15)) == 1) {
                b5 = true;
            }
            currentSet5.setVipCrm(b5);
            final Settings2 currentSet6 = this.currentSet;
            boolean use_card = b;
            if (NumericUtils.parseLeadingInt(this.loadConfigItem(10)) == 1) {
                use_card = true;
            }
            currentSet6.setUseCard(use_card);
            this.saveConfigItem(0, this.currentSet.toBase64());
        }
        // applySet runs before the summary log and before any listener sees the set, because it
        // attaches the calculator and normalizes the pay server.
        this.applySet(this.currentSet);
        this.uploadHotelId(this.currentSet.getHotelId());
        AppLog.debugFormat("SetModuleImpl", "\u7cfb\u7edf\u8bbe\u7f6e %s %s %s %s %s ID=%d", this.currentSet.getChain() ? "\u8fde\u9501" : "\u5355\u5e97", this.currentSet.getVipCrm() ? "CRM" : "\u975eCRM", this.currentSet.getSnack() ? "\u5feb\u9910" : "\u6b63\u9910", (this.currentSet.getAutoClean() == 1) ? "\u81ea\u52a8\u6e05\u53f0" : "", this.currentSet.getSlowTest() ? "\u542f\u7528\u6162\u6d4b\u8bd5" : "", this.currentSet.getHotelId());
    }

    @Override
    public PreferenceStore getMenuInfo() {
        return this.configStore;
    }

    public final void saveRestaurantName() {
        // Mirrors the current name into restaurant.txt under the host data directory; also called
        // again after setPrintInfo changes the name.
        FileTool.writeText(this.host.getDataDirectory().resolvePath("restaurant.txt"), this.getRestaurantName());
    }

    @Override
    public void setRemark(final String tableQtTitle) {
        // Kept in memory and persisted under "tableQtTitle", which init reads back.
        this.tableQtTitle = tableQtTitle;
        this.configStore.putString("tableQtTitle", tableQtTitle);
        this.configStore.apply();
    }

    @Override
    public String getAd() {
        final String contact = this.restaurantInfo.getContact();
        String s;
        // Returns a fixed text instead of the contact when the contact is null or blank, or equals
        // one fixed placeholder value.
        if (TextUtils2.isNullOrBlank(contact) || ObjectUtils2.equalsSafe(contact, "\u6837\u672c\u516c\u53f8,\u6539\u53d8\u4f60\u7684\u751f\u6d3b")) {
            s = "\u793a\u4f8b\u9910\u996e\u7cfb\u7edf\uff0c\u66f4\u61c2\u9910\u996e";
        } else {
            s = contact;
        }
        return s;
    }

    @Override
    public String getAddress() {
        return this.restaurantInfo.getCity();
    }

    @Override
    public String getPhone() {
        return this.restaurantInfo.getPhone();
    }

    @Override
    public String getRestaurantName() {
        return this.restaurantInfo.getName();
    }

    @Override
    public Settings2 getSet() {
        return this.currentSet;
    }

    @Override
    public String getTableQtTitle() {
        return this.tableQtTitle;
    }

    @Override
    public String getWeiXing() {
        return this.restaurantInfo.getStatus();
    }

    @Override
    public boolean isPrinted() {
        // Reads the static flag, so every instance gives the same answer.
        return SettingsModuleImpl.enabled;
    }

    @Override
    public int init(final ModuleContext moduleContext) {
        // Order matters: host first, then the stores, then the fields read from them, the cloud
        // account, the settings, the print font and restaurant.txt.
        this.host = (ModuleRegistry) moduleContext;
        final DataDirectory dataDirectory = this.host.getDataDirectory();
        // With the database open, both stores become SQL tables, and legacy file contents are
        // copied in only when isFileExists() reports false. Otherwise the legacy files are used
        // directly.
        if (dataDirectory.isOpened()) {
            // configStore must be assigned before createCipher("Set") runs, because getAesKey
            // reads and saves the key there.
            this.configStore = new SqlTableCache(dataDirectory.getDb(), "pxcfg", null);
            if (!dataDirectory.isFileExists()) {
                copyConfig(new FileMapStore(this.dataDirectory + File.separatorChar + "px.cfg", true, null), this.configStore);
            }
            this.setStore = new SqlTableCache(dataDirectory.getDb(), "setdb", this.createCipher("Set"));
            if (!dataDirectory.isFileExists()) {
                copyConfig(new FileMapStore(this.dataDirectory + File.separatorChar + "db" + File.separatorChar + "set.db", true, this.createCipher("Set")), this.setStore);
            }
        } else {
            this.configStore = new FileMapStore(this.dataDirectory + File.separatorChar + "px.cfg", true, null);
            this.setStore = new FileMapStore(this.dataDirectory + File.separatorChar + "db" + File.separatorChar + "set.db", true, this.createCipher("Set"));
        }
        // The logo is kept as Base64 under "logo"; when the key is absent, null is passed to
        // decodeToBytes.
        this.logoBytes = Base642.decodeToBytes(this.configStore.getString("logo", (String)null));
        this.tableQtTitle = this.configStore.getString("tableQtTitle", (String)null);
        this.setStore.getBoolean("back_canin", true);
        this.tempFoodCounter = this.configStore.getInt("tempFoodId", 0);
        this.ipFilter = IpFilter.DEFAULT.readObjectWithVersion(this.setStore.getString("ip_filter", (String)null));
        this.restaurantInfo = new RestaurantInfo(this.setStore);
        this.invoiceStatus = this.configStore.getBoolean("invoice_status", false);
        // The cloud account loads before loadSetting, and loadSetting's uploadHotelId needs the
        // host assigned above.
        this.loadCloudAccount();
        this.loadSetting();
        // The print font falls back to FontConfig.fontName when no "printFont" key is stored.
        PrintText.setPrintFont(this.configStore.getString("printFont", FontConfig.fontName));
        this.saveRestaurantName();
        // Returns 0 on every path that completes.
        return 0;
    }

    @Override
    public String getTitle() {
        // Increments before saving, so a stored 5 makes this call return "6" and store "6" under
        // "tempFoodId".
        ++this.tempFoodCounter;
        final String value = String.valueOf(this.tempFoodCounter);
        this.configStore.putString("tempFoodId", value);
        this.configStore.apply();
        return value;
    }

    @Override
    public void onAllModuleAdded() {
        // The string registrations arrive at onResult and the numeric ones at onCommand.
        host.getCloudEventModule().register("MQSwitch", this);
        host.getCloudEventModule().register("CHECK_GROUPON", this);
        host.getCloudEventModule().register(50001, this);
        host.getCloudEventModule().register(40000, this);
        host.getCloudEventModule().register(40001, this);
        host.getCloudEventModule().register(40002, this);
        // First broadcast of the loaded settings; it needs init to have set currentSet.
        this.notifySetChanged();
    }

    @Override
    public int getCount() {
        int putInt = 0;
        if (this.configStore != null) {
            // Gives 0 before init creates configStore; otherwise it returns what
            // saveOnlyIcReadInfo stored, defaulting to 0.
            putInt = this.configStore.getInt("onlyIcReadInfo", 0);
        }
        return putInt;
    }

    @Override
    public void reset() {
        // Copies the "new" mode into the "old" key, defaulting to 2 when none is stored.
        final int int1 = this.configStore.getInt("foodTakingMode_new", 2);
        this.configStore.putInt("foodTakingMode_old", int1);
        this.configStore.apply();
    }

    @Override
    public void setInited(final boolean inited) {
        this.inited = inited;
    }

    @Override
    public boolean isCloudChanged() {
        // Read-and-clear: returns true once after setPayment sees the JSON flag differ, then false
        // until that happens again.
        final boolean cloudChanged = this.cloudChanged;
        this.cloudChanged = false;
        return cloudChanged;
    }

    /**
     * Read-and-clear, like isCloudChanged, for the reconnect flag.
     */
    @Override
    public boolean isCloudReconnect() {
        final boolean cloudReconnect = this.cloudReconnect;
        this.cloudReconnect = false;
        return cloudReconnect;
    }

    @Override
    public boolean hasName(final String s) {
        boolean matches = true;
        // With no filter, every name matches.
        if (this.ipFilter == null) {
            matches = true;
        } else {
            matches = this.ipFilter.matches(s);
        }
        return matches;
    }

    @Override
    public void setCloudReconnect(final boolean cloudReconnect) {
        this.cloudReconnect = cloudReconnect;
    }

    public final void notifySetChanged() {
        final Settings2 currentSet = this.currentSet;
        // Console logging follows the current settings before the listeners run.
        AppLog.setWriteEnabled(currentSet.getLogToConsole());
        try {
            // Walks backwards, so the last listener added refreshes first. One try covers the
            // whole loop, so an exception from one listener skips those after it, but the event
            // below still fires.
            for (int i = this.listeners.size() - 1; i >= 0; --i) {
                this.listeners.get(i).refresh();
            }
        } catch (Throwable t) {
            AppLog.error("SetModuleImpl", t);
        }
        // Item type 133 carries the whole Settings2 to the event module; onResult posts the same
        // type.
        host.getEventModule().onItemUpdated(133, currentSet);
    }

    @Override
    public boolean isInvoiceStatus() {
        return this.invoiceStatus;
    }

    public final void saveConfigItem(final int n, final String s) {
        // Writes under "config_" + n, and does nothing while setStore is still null.
        synchronized (SettingsModuleImpl.lock) {
            if (this.setStore != null) {
                this.setStore.putString("config_" + n, s);
                this.setStore.apply();
            }
        }
    }

    public final String loadConfigItem(final int n) {
        synchronized (SettingsModuleImpl.lock) {
            String putString;
            if (this.setStore != null) {
                // A missing key and a null setStore both yield an empty string.
                putString = this.setStore.getString("config_" + n, "");
            } else {
                putString = "";
            }
            return putString;
        }
    }

    public final void loadCloudAccount() {
        // Prefers the versioned CloudAccount blob under "cloudAccount". When it cannot be read,
        // one is assembled from older single keys and saved as version 1, so those keys are read
        // only once.
        final String putString = this.setStore.getString("cloudAccount", "");
        final CloudAccount account = CloudAccount.DEFAULT.readObjectWithVersion(putString);
        if (account != null) {
            // A stored account without a UUID gets a random one, saved at once so it stays the
            // same on later loads.
            if (TextUtils2.isNullOrEmpty(account.getUuid())) {
                account.setUuid(UUID.randomUUID().toString());
                this.setStore.putString("cloudAccount", account.toBase64WithVersion(1));
                this.setStore.apply();
            }
            this.cloudAccount = account;
        } else {
            this.cloudAccount = new CloudAccount();
            this.cloudAccount.setServer(this.setStore.getString("CLOUD_SERVER", "cloud-server.example"));
            this.cloudAccount.setJsonPort(this.setStore.getInt("json_cloud_port", 80));
            // Without a legacy "uuid" key, a new random UUID is used; it becomes lasting once the
            // account is saved below.
            this.cloudAccount.setUuid(this.setStore.getString("uuid", UUID.randomUUID().toString()));
            this.cloudAccount.setPwd(this.setStore.getString("res_pwd", "pwd"));
            final String putString2 = this.setStore.getString("res_name", (String)null);
            if (putString2 != null) {
                this.cloudAccount.setUser(putString2);
            }
            final String putString3 = this.setStore.getString("use_json_cloud_client", (String)null);
            boolean b;
            if (putString2 != null && putString3 == null) {
                b = true;
            } else {
                b = false;
            }
            // JSON is turned off when a user name exists but the flag key does not, or when the
            // flag exists and is not "1". Otherwise the CloudAccount default stands.
            if (b || (putString3 != null && !putString3.equals("1"))) {
                this.cloudAccount.setUseJson(false);
            }
            this.setStore.putString("cloudAccount", this.cloudAccount.toBase64WithVersion(1));
            this.setStore.apply();
        }
        AppLog.debugFormat("SetModuleImpl", "serverInfo uuid='%s' cloudAddr='%s:%d' cloudUser='%s'", this.cloudAccount.getUuid(), this.cloudAccount.getServer(), this.cloudAccount.getJsonPort(), this.cloudAccount.getUser());
    }

    public final void applySet(final Settings2 set) {
        // Attaches a fresh calculator every time, replacing any that the object already carried.
        set.setRealCalc(PayCalculator.create());
        set.getRealCalc().initRtypeFlags();
        final String payServer = set.getPayServer();
        // An empty pay server leaves the pay client's base URL untouched.
        if (StringUtils.isNotEmpty(payServer)) {
            String s = payServer;
            if (!payServer.startsWith("http://")) {
                s = payServer;
                if (!payServer.startsWith("https://")) {
                    s = "https://" + payServer;
                    String substring = s;
                    if (s.endsWith("/")) {
                        substring = s.substring(0, s.length() - 1);
                    }
                    set.setPayServer(s = substring);
                }
            }
            PxCloudPayClient.setBaseUrl(s.endsWith("/") ? s.substring(0, s.length() - 1) : s);
        }
        AppLog.debugFormat("SetModuleImpl", "set=%s", set.toBlankString());
    }

    /**
     * One key per name, kept as Base64 under "aes_" + name in configStore. The first call
     * generates and saves the key, and later calls return the same bytes. Synchronized so two
     * threads cannot save two different keys for one name.
     */
    public final synchronized byte[] getAesKey(final String s) {
        byte[] array;
        if (this.configStore != null) {
            final String putString = this.configStore.getString("aes_" + s, (String)null);
            if (putString != null) {
                array = Base642.decodeToBytes(putString);
            } else {
                final byte[] generateKey = CryptoHelper.generateKey();
                final String encodeBytes = Base642.encodeBytes(generateKey);
                this.configStore.putString("aes_" + s, encodeBytes);
                this.configStore.apply();
                array = generateKey;
            }
        } else {
            array = new byte[16];
        }
        return array;
    }

    @Override
    public PreferenceStore getMenu() {
        return this.setStore;
    }

    @Override
    public String[] getNames() {
        return this.restaurantInfo.loadInfo();
    }

    @Override
    public CloudAccount getPayment() {
        return this.cloudAccount;
    }

    @Override
    public CachedImage getLogoImage() {
        // Decodes logoBytes on demand and caches the result; setImage clears the cache. If
        // decoding throws, the error is logged, null is returned, and the next call tries again.
        if (this.logoImage != null) {
            return this.logoImage;
        }
        if (this.logoBytes == null) {
            return null;
        }
        try {
            final BitmapWrapper decodeStream = AndroidWrapTool.decodeStream(new ByteArrayInputStream(this.logoBytes));
            // Construct our logo object.
            this.logoImage = new CachedImage("", decodeStream);
        } catch (Throwable t) {
            AppLog.error("SetModuleImpl", t);
        }
        return this.logoImage;
    }

    public final CryptoHelper createCipher(final String s) {
        // Builds the set store's cipher from getAesKey's per-name key, using AES in ECB mode with
        // PKCS5 padding.
        return new CryptoHelper(this.getAesKey(s), "AES/ECB/PKCS5Padding");
    }

    @Override
    public boolean checkNames(final String[] array) {
        return this.restaurantInfo.saveInfoIfComplete(array);
    }

    @Override
    public void setIpFilter(final IpFilter ipFilter) {
        this.ipFilter = ipFilter;
        // A null filter is saved as an empty string and makes hasName accept every name.
        this.setStore.putString("ip_filter", (ipFilter == null) ? "" : ipFilter.toBase64WithVersion(1));
        this.setStore.apply();
    }

    @Override
    public IpFilter getIpFilter() {
        return this.ipFilter;
    }

    @Override
    public void setSet(final Settings2 currentSet) {
        // Null is ignored. Otherwise it applies the set (calculator and pay server), stores it,
        // saves it to config_0, notifies listeners, and last saves onlyIcReadInfo from the
        // advanced setup.
        if (currentSet != null) {
            this.applySet(currentSet);
            this.currentSet = currentSet;
            this.saveConfigItem(0, this.currentSet.toBase64());
            this.notifySetChanged();
            this.saveOnlyIcReadInfo(currentSet.getAdvancedSetUp());
        }
    }

    @Override
    public void putItem(final String s, final FileEntry versionInfo) {
        // Each item's FileEntry is saved as version 2 under name + "_version", the key findItem
        // reads back.
        this.configStore.putString(s + "_version", versionInfo.toBase64WithVersion(2));
        this.configStore.apply();
    }

    @Override
    public FileEntry findItem(final String s) {
        final String putString = this.configStore.getString(s + "_version", (String)null);
        return FileEntry.DEFAULT.readObjectWithVersion(putString);
    }

    @Override
    public void setPayment(final CloudAccount cloudAccount) {
        // Null is ignored. For a different object, cloudChanged is raised only if the JSON flag
        // differs, and cloudReconnect is overwritten with isConfigChanged's answer, so an unread
        // true can become false. The same instance skips both flags but is still saved. Needs
        // cloudAccount to be non-null, which loadCloudAccount ensures.
        if (cloudAccount != null) {
            if (this.cloudAccount != cloudAccount) {
                if (this.cloudAccount.isUseJson() != cloudAccount.isUseJson()) {
                    this.cloudChanged = true;
                }
                this.cloudReconnect = this.cloudAccount.isConfigChanged(cloudAccount);
                this.cloudAccount = cloudAccount;
            }
            this.setStore.putString("cloudAccount", cloudAccount.toBase64WithVersion(1));
            this.setStore.apply();
        }
    }

    @Override
    public void setCallback(final Refreshable refreshable) {
        // Ignores null and listeners already in the list.
        if (refreshable != null && !this.listeners.contains(refreshable)) {
            this.listeners.add(refreshable);
        }
    }

    @Override
    public void setImage(final byte[] array) {
        // Clearing logoImage makes getLogoImage decode the new bytes on its next call.
        this.logoBytes = array;
        this.logoImage = null;
        this.configStore.putString("logo", Base642.encodeBytes(array));
        this.configStore.apply();
    }

    @Override
    public byte[] getImage() {
        return this.logoBytes;
    }

    /**
     * Opens both database stores without any legacy migration. The config store is assigned first
     * so createCipher can read the key. The cloud account falls back to a blank CloudAccount. Returns
     * true when the config table reported create result 0.
     */
    public boolean loadStores(final SqliteDbManager dataDirectory) {
        final SqlTableCache configCache = new SqlTableCache(dataDirectory.getDb(), "pxcfg", null);
        this.configStore = configCache;
        this.setStore = new SqlTableCache(dataDirectory.getDb(), "setdb", this.createCipher("Set"));
        final String putString = this.setStore.getString("cloudAccount", "");
        this.cloudAccount = CloudAccount.DEFAULT.readObjectWithVersion(putString);
        if (this.cloudAccount == null) {
            this.cloudAccount = new CloudAccount();
        }
        return configCache.getCreateResult() == 0;
    }

    public String getCurrentAccount() {
        return this.configStore.getString("currentAccount", (String)null);
    }

    public String setCurrentAccount(final String s) {
        // Returns whatever putString returns.
        final String s2 = this.configStore.putString("currentAccount", s);
        this.configStore.apply();
        return s2;
    }

    @Override
    public void onResult(final H5Message h5Message) {
        if (h5Message != null) {
            // A message is ignored when its data cannot be parsed.
            final JsonObject2 parse = JsonObject2.parse(h5Message.getData());
            final String type = h5Message.getType();
            if (parse != null) {
                // When "code" is 1, CHECK_GROUPON sets the groupon flag and posts item 133
                // directly, without notifySetChanged or a save to config_0. Every other type,
                // including MQSwitch, turns MQ on or off by the MQFlag boolean, which counts as
                // false when absent.
                if (TextUtils2.equalsNullSafe(type, "CHECK_GROUPON")) {
                    final boolean b = parse.getIntOrZero("code") == 1;
                    this.currentSet.setCheckGroupon(b);
                    AppLog.debugFormat("SetModuleImpl", "\u56e2\u8d2d\u7ed1\u5b9a %s", b);
                    host.getEventModule().onItemUpdated(133, this.currentSet);
                } else if (parse.getBooleanOrFalse("MQFlag")) {
                    host.getCloudEventModule().onMqEnabled();
                } else {
                    host.getCloudEventModule().onMqDisabled();
                }
            }
        }
    }

    @Override
    public void onCommand(final int n, final JsonValue jsonElement2) {
        // Null payloads are ignored, and unlisted command numbers reach the empty default.
        if (jsonElement2 != null) {
            switch (n) {
                case 50001: {
                    // Turns CRM on through setSet, so the change is applied, saved and broadcast;
                    // only when the account uses JSON and CRM is off.
                    if (this.host.getSetModule() != null && this.cloudAccount.isUseJson()) {
                        final Settings2 set = this.host.getSetModule().getSet();
                        if (set != null && !set.getVipCrm()) {
                            AppLog.info("SetModuleImpl", "hermes\u4fee\u6539CRM\u7248\u672c");
                            set.setVipCrm(true);
                            this.host.getSetModule().setSet(set);
                        }
                    }
                    break;
                }
                case 40000: {
                    // Each of commands 40000–40002 builds a record stamped with the current hotel
                    // ID and fills it from the payload, which must be a JsonObject2 or the cast
                    // throws. It then saves and commits the record through the upload module and
                    // sets the static enabled flag.
                    final State state = new State();
                    state.setId(this.host.getSetModule().getSet().getHotelId());
                    state.load((JsonObject2)jsonElement2);
                    this.host.getUploadDataToMtModule().save(state);
                    this.host.getUploadDataToMtModule().commit();
                    SettingsModuleImpl.enabled = true;
                    AppLog.debug("SetModuleImpl", "\u66f4\u65b0\u6388\u6743\u4fe1\u606f\u6210\u529f\uff01");
                    break;
                }
                case 40001: {
                    final Config config = new Config();
                    config.setId(this.host.getSetModule().getSet().getHotelId());
                    config.load((JsonObject2)jsonElement2);
                    this.host.getUploadDataToMtModule().save(config);
                    this.host.getUploadDataToMtModule().commit();
                    SettingsModuleImpl.enabled = true;
                    AppLog.debug("SetModuleImpl", "\u66f4\u65b0\u5fc3\u8df3\u4fe1\u606f\u6210\u529f\uff01");
                    break;
                }
                case 40002: {
                    final Request2 request = new Request2();
                    request.setId(this.host.getSetModule().getSet().getHotelId());
                    final JsonObject2 jsonObject2 = (JsonObject2)jsonElement2;
                    request.load(jsonObject2);
                    // The auth value is copied separately after load.
                    request.setAuth(jsonObject2.getStringOrEmpty("auth"));
                    this.host.getUploadDataToMtModule().save(request);
                    this.host.getUploadDataToMtModule().commit();
                    SettingsModuleImpl.enabled = true;
                    AppLog.debug("SetModuleImpl", "\u66f4\u65b0\u5b9e\u65f6\u684c\u53f0\u4fe1\u606f\u6210\u529f\uff01");
                    break;
                }
                default:
                    break;
            }
        }
    }

    public final void uploadHotelId(final long value) {
        // A zero ID is skipped. Otherwise, when the runtime module is enabled, the ID is written
        // as decimal text to pos_hotelId in the app data folder, and write errors are logged
        // rather than thrown.
        if (value != 0L) {
            if (!this.host.getRuntimeModule().isEnabled()) {
                return;
            }
            try {
                final byte[] bytes = String.valueOf(value).getBytes();
                final File dataFile = getDataFile(this.host.getContext(), "/pos_hotelId");
                FileTool.writeBytes(dataFile, bytes, 0, bytes.length);
            }
            catch (Exception ex) {
                AppLog.error("SetModuleImpl", ex);
            }
        }
    }

    /**
     * s must start with "/", because it is appended directly after the app's data folder.
     */
    public static File getDataFile(final Context context, final String s) {
        return new File(context.getApplicationInfo().dataDir + s);
    }

    public void saveOnlyIcReadInfo(final AdvancedSetUp advancedSetUp) {
        // A null setup leaves the stored value as it is; getCount reads it back.
        if (advancedSetUp == null) {
            return;
        }
        final int beginMinute = advancedSetUp.getModeValue();
        this.configStore.putInt("onlyIcReadInfo", beginMinute);
        this.configStore.apply();
    }

    @Override
    public HotelInfo3 getOrder() {
        // Reads "hotelInfoKey" only while nothing is cached; if that yields null, later calls read
        // it again.
        if (this.hotelInfo == null && this.setStore != null) {
            final String putString = this.setStore.getString("hotelInfoKey", (String)null);
            this.hotelInfo = HotelInfo3.prototype.readObjectWithVersion(putString);
        }
        return this.hotelInfo;
    }

    @Override
    public void setOrder(final HotelInfo3 hotelInfo) {
        if (hotelInfo != null) {
            // The in-memory copy changes even when setStore is null, but it is saved only when the
            // store exists.
            this.hotelInfo = hotelInfo;
            if (this.setStore != null) {
                this.setStore.putString("hotelInfoKey", hotelInfo.toBase64WithVersion(24200));
                this.setStore.apply();
            }
        }
    }

    @Override
    public void setPrintInfo(final LocalHotelInfo hotelInfo) {
        if (hotelInfo != null) {
            // Overwrites four slots of the stored info array with the given values and passes the
            // array to saveInfoIfComplete, ignoring its result. It then rewrites restaurant.txt.
            final String[] loadInfo = this.restaurantInfo.loadInfo();
            loadInfo[0] = hotelInfo.getName();
            loadInfo[9] = hotelInfo.getAddress();
            loadInfo[4] = hotelInfo.getPhone();
            loadInfo[8] = hotelInfo.getAd();
            this.restaurantInfo.saveInfoIfComplete(loadInfo);
            this.saveRestaurantName();
        }
    }

    @Override
    public void destroy(final ModuleContext moduleContext) {
    }

    @Override
    public String getName() {
        return "\u8bbe\u7f6e";
    }

    @Override
    public String getType() {
        return "Set";
    }

    @Override
    public void setWrapModule(final PluginModule module) {
    }
}
