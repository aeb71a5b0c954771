/*
 * Manages device users through a DevUserManager store opened in init; most lookup, add and remove
 * calls forward to it. A zero result from add or removeById turns the cloud module on. A PosConfig
 * of per-type limits is loaded from preferences once all modules exist and is saved back by
 * setPosConfig. sync builds a device report from users, printers, print models and a balance
 * reading, then uploads it through the cloud upload module. init must run before any store call,
 * because devUserStore starts out null.
 */
package unnamed;

import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.module.PrintModel;

import java.util.ArrayList;
import java.util.List;

public class DevUserModule implements ItemRegistry {
    public ModuleRegistry app;
    /**
     * Stays null until init creates it, so every store-backed method throws NullPointerException
     * before that.
     */
    public DevUserManager devUserStore = null;
    /**
     * Final, so anyone holding this instance sees updates; loading and setPosConfig copy into it
     * instead of replacing it.
     */
    public final PosConfig devSet = new PosConfig();
    /**
     * Holds operator ids with the most recent first; see setOperator.
     */
    public final StringList printQueue = new StringList();

    @Override
    public DevUser findByName(String name) {
        return devUserStore.findByName(name);
    }

    @Override
    public DevUser findByNumber(String devId) {
        return devUserStore.findByDevIdLocked(devId);
    }

    @Override
    public int removeById(long id) {
        int result = this.devUserStore.deleteUser(id);

        // A zero result from the store switches the cloud module on; any other result leaves it as
        // it is.
        if (result == 0) {
            app.getCloudModule().setEnabled(true);
        }
        return result;
    }

    @Override
    public RecordStore3<DevUser> getStore() {
        return devUserStore.getDB();
    }

    @Override
    public int init(ModuleContext context) {
        // The context must be an ModuleRegistry, or this cast throws ClassCastException.
        this.app = (ModuleRegistry) context;
        DataDirectory directory = context.getDataDirectory();
        // The store file lives in the module's data directory, and its table is registered with
        // that directory as an observer under the name DevUser.
        this.devUserStore = new DevUserManager(this.app, directory.resolvePath("devUser.db"), "devUser");
        directory.addObserver(new DbTable("DevUser", this.devUserStore.getDB()));
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // This runs only after every module is added, because it needs the server and set modules;
        // it installs the device user handler as the server channel.
        DevUserHandler devUserHandler = new DevUserHandler(this.app);
        this.app.getServerModule().setChannel(devUserHandler);
        PreferenceStore prefs = this.app.getSetModule().getMenuInfo();
        // The saved config is the versioned base64 string written by setPosConfig. With no saved
        // value, null is passed in, and a null result leaves the defaults in devSet untouched.
        String base64 = prefs.getString("devSet", (String) null);
        PosConfig config = PosConfig.DEFAULT.readObjectWithVersion(base64);

        if (config != null) {
            this.devSet.copyData(config);
        }

    }

    @Override
    public void destroy(ModuleContext context) {
    }

    @Override
    public String getName() {
        return "设备用户";
    }

    @Override
    public String getType() {
        return "DevUser";
    }

    @Override
    public DevUser[] query(TimeRange2 timeRange) {
        return devUserStore.queryUsers(timeRange);
    }

    @Override
    public int remove(DevUser devUser) {
        return devUserStore.saveUser(devUser);
    }

    @Override
    public int add(DevUser devUser) {
        int flag = devUserStore.addUser(devUser);
        if (flag == 0) {
            app.getCloudModule().setEnabled(true);
        }
        return flag;
    }

    @Override
    public boolean contains(int deviceType) {
        // Compares how many users of this type the store holds against the limit set for the same
        // type in devSet.
        return devUserStore.hasEnoughOfType(deviceType, getSettingValue(deviceType));
    }

    @Override
    public List<DevUser> getDevUsers() {
        return devUserStore.getDB().getDatas();
    }

    @Override
    public DevUser findById(long id) {
        return devUserStore.findById(id);
    }

    @Override
    public int updateName(long id, String name) {
        return devUserStore.updateDevId(id, name);
    }

    @Override
    public DevUser getMainUser() {
        return devUserStore.getActiveUser();
    }

    public final int getSettingValue(int deviceType) {
        // The limit comes from the in-memory devSet, so it reflects the last load or setPosConfig
        // call, not a fresh read of preferences.
        return this.devSet.getPos(deviceType);
    }

    @Override
    public void setPosConfig(PosConfig devSet) {
        // A null config is ignored. Otherwise it is copied into devSet and written under the
        // devSet key with version 1, the format that onAllModuleAdded reads back.
        if (devSet != null) {
            AppLog.debugFormat("DevUserModuleImpl", "modify DevSet %s", devSet);
            this.devSet.copyData(devSet);
            PreferenceStore pref = this.app.getSetModule().getMenuInfo();
            String encoded = devSet.toBase64WithVersion(1);
            pref.putString("devSet", encoded);
            pref.apply();
        }
    }

    @Override
    public PosConfig getPosConfig() {
        // Counts stored users per type instead of returning devSet. Types 1 to 7 are tallied and
        // zero, negative or larger types are skipped, but only types 1, 2 and 3 are reported. For
        // example, users of types 1, 1, 2 and 9 give 2 PC, 1 phone and 0 food positions.
        PosConfig stat = new PosConfig();
        int[] count = new int[8];
        DevUser[] devUsers = this.devUserStore.listAll();
        if (devUsers != null) {
            for (int i = 0; i < devUsers.length; ++i) {
                DevUser user = devUsers[i];
                if (user != null) {
                    int type = user.getType();
                    if (type > 0 && type < count.length) {
                        ++count[type];
                    }
                }
            }
        }
        stat.setPcPos(count[1]);
        stat.setPhonePos(count[2]);
        stat.setFoodPos(count[3]);
        return stat;
    }

    @Override
    public synchronized void setOperator(User user) {
        // Moves the operator's id to the front of printQueue. Index 0 means it is already first,
        // so nothing changes. A positive index removes the old entry first, and a negative index
        // skips removal and only inserts. Synchronized so concurrent calls cannot interleave the
        // remove and the insert.
        String key = user.getNumberId();
        int index = this.printQueue.indexOf(key);
        if (index != 0) {
            if(index > 0) {
                this.printQueue.remove(index);
            }
            this.printQueue.insert(0, key);
        }
    }

    @Override
    public void sync(PrintContext2 context, String currentDevId, boolean dualScreen, String balanceAmount) {
        // Gathers the current users, all printers and the print models, builds the report, adds
        // the model image summary to it and uploads it with upload type 7.
        List<DevUser> devUsers = this.app.getDevUserModule().getDevUsers();
        PrintModule printModule = this.app.getPrintModule();
        Print[] prints = printModule.listAllPrint();
        PrintModel[][][] models = printModule.getPrintModels();
        DeviceSettings report = this.buildReportData(devUsers, prints, currentDevId, dualScreen, balanceAmount);
        this.appendImageCounts(report, models);
        this.app.getCloudUploadModule().upload(7, report);
    }

    public DeviceSettings buildReportData(List<DevUser> devUsers, Print[] prints, String currentDevId, boolean dualScreen, String balanceAmount) {
        // Builds one PrinterInfo per device user, per printer and per opened cash box, plus one
        // for the balance reading. Each counter is written into settings right after it is
        // incremented, so it ends at the final count; a type with no users never sets its count.
        DeviceSettings settings = new DeviceSettings();
        List<PrinterInfo> deviceList = new ArrayList<>();
        int pcCount = 0;
        int phoneCount = 0;
        int foodCount = 0;
        if (devUsers != null && !devUsers.isEmpty()) {

            for (int i = 0; i < devUsers.size(); i++) {
                PrinterInfo info = new PrinterInfo();
                DevUser user = devUsers.get(i);
                int type = user.getType();
                // Type 4 users are reported with type 2 and counted as phones. A user whose type
                // is outside 1 to 4 still adds an empty PrinterInfo to the list without touching
                // any counter.
                switch (type) {
                    case 1:
                        info.setDevName(user.getDevName());
                        // Only the PC whose device id matches currentDevId gets a single or dual
                        // screen label, chosen by dualScreen.
                        if (TextUtils2.equalsNullSafe(user.getDevId(), currentDevId)) {
                            info.setDevDisPlay(dualScreen ? "双屏" : "单屏");
                        }
                        info.setLastLoginTime(user.getLastLoginTime());
                        info.setType(1);
                        info.setMain(user.isMain());
                        info.setVersion(user.getDevVersion());
                        info.setDevSupplier(user.getDevSupplier());
                        settings.setPcPosNum(++pcCount);
                        break;
                    case 2:
                        info.setDevName("手机");
                        info.setLastLoginTime(user.getLastLoginTime());
                        info.setType(2);
                        info.setVersion(user.getDevVersion());
                        info.setDevSupplier(user.getDevSupplier());
                        settings.setPhonePosNum(++phoneCount);
                        break;
                    case 3:
                        info.setDevName(user.getDevName());
                        info.setLastLoginTime(user.getLastLoginTime());
                        info.setType(3);
                        info.setVersion(user.getDevVersion());
                        settings.setFoodPosNum(++foodCount);
                        break;
                    case 4:
                        info.setDevName("手持POS");
                        info.setLastLoginTime(user.getLastLoginTime());
                        info.setType(2);
                        info.setVersion(user.getDevVersion());
                        info.setDevSupplier(user.getDevSupplier());
                        settings.setPhonePosNum(++phoneCount);
                        break;
                }
                deviceList.add(info);
            }
        } else {
            AppLog.debug("DevUserModuleImpl", "devUsers is null");
        }
        if (ArrayUtils3.isNotEmptyArray(prints)) {
            int cashBoxCount = 0;
            for (int i = 0; i < prints.length; i++) {
                PrinterInfo printerInfo = new PrinterInfo();
                Print print = prints[i];
                // Only printers in state 1 get the current time as their last login; others leave
                // it unset.
                if (print.getState() == 1) {
                    printerInfo.setLastLoginTime(Clock.now());
                }
                // Uses the first detail entry, so getPrints must return at least one element. A
                // null first element skips the width and the cash box.
                PrintDetail detail = print.getPrints()[0];
                printerInfo.setDevName(print.getName());
                printerInfo.setPrinterType(print.isDrv() ? "驱动打印机" : "网络打印机");
                if (detail != null) {
                    printerInfo.setPrinterWide(detail.getPaperWidth());
                    // A printer that opens a cash box adds a separate type 6 entry ahead of the
                    // printer's own entry and counts it.
                    if (detail.isOpenBox()) {
                        PrinterInfo cashBox = new PrinterInfo();
                        cashBox.setDevName(print.getName());
                        cashBox.setType(6);
                        cashBox.setLastLoginTime(Clock.now());
                        deviceList.add(cashBox);
                        settings.setCashBoxNum(++cashBoxCount);
                    }
                }
                // Printer names found at the printer's ip and data port are joined with slashes
                // and stored as the brand; for example, A and B become "A/B".
                String[] printerNames = this.app.getPrintModule().listPrinterNames(print.getIp(), print.getDataPort());
                if (printerNames != null) {
                    StringBuilder brand = new StringBuilder();

                    for (String name : printerNames) {
                        if (brand.length() > 0) {
                            brand.append("/");
                        }
                        brand.append(name);
                    }
                    printerInfo.setPrinterBrand(brand.toString());
                }

                printerInfo.setType(4);
                deviceList.add(printerInfo);
            }
            // Counts every printer in the array, whether or not a detail or any names were found.
            settings.setPrinterNum(prints.length);
        } else {
            AppLog.debug("DevUserModuleImpl", "prints is null");
        }
        // A non-empty balance string adds one type 5 entry whose device name is the balance text
        // itself.
        if (TextUtils2.isNotEmpty(balanceAmount)) {
            PrinterInfo printerInfo = new PrinterInfo();
            printerInfo.setDevName(balanceAmount);
            printerInfo.setType(5);
            printerInfo.setLastLoginTime(Clock.now());
            deviceList.add(printerInfo);
            settings.setBalanceNum(1);
        }
        settings.setDevices(deviceList.toArray(new PrinterInfo[deviceList.size()]));
        return settings;
    }

    public final void appendImageCounts(DeviceSettings settings, PrintModel[][][] models) {
        // Builds one line per print model that has images, separated by newlines, and stores the
        // text on settings. Null settings or models do nothing.
        if (settings != null && models != null) {
            StringBuilder info = new StringBuilder();
            boolean hasEntry = false;

            for (int i = 0; i < ArrayUtils3.sizeOfObjects(models); i++) {
                PrintModel[][] arr2 = models[i];
                if (ArrayUtils3.sizeOfObjects(arr2) > 0) {
                    // Only the first row of each group of models is examined.
                    PrintModel[] arr3 = arr2[0];

                    for (int j = 0; j < ArrayUtils3.sizeOfObjects(arr3); j++) {
                        PrintModel model = arr3[j];
                        if (model != null) {
                            int imageCount = model.getMarImgNum();
                            if (imageCount > 0) {
                                info.append(hasEntry ? "\n" : "");
                                // Drops the last two characters of the model name, so names need
                                // at least two characters; "Label01" becomes "Label".
                                info.append(model.getName().substring(0, model.getName().length() - 2));
                                info.append("\t");
                                info.append("图片数量：");
                                info.append(imageCount);
                                info.append("\t");
                                info.append("更新时间：");
                                info.append(Clock.formatTime(model.getLastSaveTime()));
                                hasEntry = true;
                            }
                        }
                    }
                }
            }
            settings.setMarModelInfo(info.toString());
            AppLog.debug("DevUserModuleImpl", info.toString());
        }
    }

    @Override
    public void setWrapModule(PluginModule pModule) {
    }

}
