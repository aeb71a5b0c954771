/*
 * Reads a restaurant's configuration from cloud services into one PrintJobData, with one worker
 * thread per data-type bit. readAll starts a thread for each of 21 bits, and each thread sends its
 * bit to a readX method. That method checks the mask, updates the listener title, fetches arrays
 * from PosConfig2, DataAccess or ResourceProvider2, converts them with ModelMapper and stores them
 * on the shared data object. A thread that fails records an error in readError, which readAll
 * reports and rethrows after the joins. readFoodArray and readComboFoods fill lookup maps, so on
 * the bit-4 thread dishes and combos are read before special foods and discounts, whose conversion
 * uses transform on those maps.
 */
package unnamed;

import com.px.exception.report.ExceptionReportAction;
import com.px.exception.report.ExceptionReportErrorCode;
import com.px.print.CloudDataChanger;
import com.px.update.ReadDataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the StringTransform handed to ModelMapper, turning cloud dish or combo uuids into
 * local codes by looking them up in the maps filled while reading.
 */
public class CloudUpdateDataReader implements StringTransform {

    /**
     * Source of the set module and shout module that readOrder and readShopConfig write settings
     * into.
     */
    public final ModuleRegistry host;
    /**
     * Dishes keyed by String.valueOf(commodity uuid), filled by readFoodArray and read by
     * transform.
     */
    public final HashMap<String, Dish> foodsById;
    /**
     * Users keyed by String.valueOf(id), filled by readUsers and read by readAreas, both inside a
     * lock on this map. Users and tables are read on different threads, so readAreas converts a
     * waiter only if that user was already stored.
     */
    public final HashMap<String, User> usersById;
    /**
     * Combo foods keyed by String.valueOf(uuid), filled by readComboFoods and read by transform
     * and by the combo-only transform in readFoodActivities.
     */
    public final HashMap<String, DishInfo2> comboFoodsById;
    /**
     * Label that appears only in the not-found warnings of the transforms. It is written by
     * several reader threads, so it holds whichever read set it last.
     */
    public String currentDataName;
    /**
     * Set by any reader thread that fails, so when several fail the last write is the one readAll
     * sees; readAll clears it before starting.
     */
    public ReadDataException readError = null;
    /**
     * Shop info stored by readOrder, even when null; readAll takes the calc mode from it after all
     * threads finish.
     */
    public HotelInfo3 currentOrder;

    public CloudUpdateDataReader(ModuleRegistry host) {
        this.host = host;
        foodsById = new HashMap(1024);
        usersById = new HashMap(32);
        comboFoodsById = new HashMap(32);
        currentDataName = "";
    }

    /**
     * Maps one data-type bit to the Chinese label used in error messages, e.g. 4 gives the dish
     * label. Bit 128 and any value that is not a listed bit give an empty string, so a message
     * built from them has nothing between its prefix and suffix.
     */
    public final String getDataTypeName(int i) {
        switch (i) {
            case 1:
                return "用户";
            case 2:
                return "餐台";
            case 4:
                return "菜品";
            case 8:
                return "套餐";
            case 16:
                return "字典";
            case 32:
                return "餐厅信息";
            case 64:
                return "系统配置";
            case 256:
                return "打印模板";
            case 512:
                return "付款方式";
            case 1024:
                return "服务费";
            case 2048:
                return "折扣方案";
            case 4096:
                return "挂账";
            case 8192:
                return "会员";
            case 16384:
                return "会员充值";
            case 32768:
                return "特价菜";
            case 65536:
                return "外卖信息";
            case 131072:
                return "打印大类";
            case 262144:
                return "票据信息";
            case 524288:
                return "高级配置";
            case 1048576:
                return "菜品二级分类";
        }
        return "";
    }

    /**
     * Builds an exception report from the error's stack trace, a fixed description, the current
     * time and the 500 result code, then hands it to ExceptionReporterHolder. Any Throwable raised
     * while building or sending is logged and swallowed, so this never throws, and readAll goes on
     * to rethrow the original error.
     */
    public final void reportReadError(ReadDataException error) {
        try {
            ExceptionReport.Builder builder = null;
            builder = builder.create();
            builder.withAction(ExceptionReportAction.LS_UPDATE_SETTINGS.getAction());
            builder.withDesc("更新数据出现异常");
            builder.withErrMsg(AsyncLogger.stackTraceToString(error));
            builder.withCostTime(System.currentTimeMillis());
            builder.withResult(ExceptionReportErrorCode.CODE_500.getCode().intValue());
            ExceptionReporterHolder.report(builder.build());
        } catch (Throwable e) {
            AppLog.error("CloudUpdateDataReader", "CloudUpdateDataReader更新数据出现了异常", e);
        }
    }

    /**
     * Returns null when the config has no device count infos; otherwise it converts them with
     * ModelMapper.
     */
    public final PosConfig getPosConfig(PosConfig2 posConfig) {
        DeviceCountInfo[] deviceCounts = posConfig.getDeviceCountInfos();
        return deviceCounts != null ? ModelMapper.toPosConfig(deviceCounts) : null;
    }

    /**
     * Zero means success. Any other code throws a ReadDataException whose message is the base text
     * plus a suffix for codes 10001, 10003 and 10004. For example, code 10003 with name 菜品 gives
     * 获取菜品信息失败,网络中断或云服务器响应超时, while an unlisted code such as 5 gives only the base text.
     */
    public final void checkResult(int code, String name) throws ReadDataException {
        if (code != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("获取");
            builder.append(name);
            builder.append("信息失败");
            if (code == 10001) {
                builder.append(",连接云服务器失败");
            } else if (code == 10003) {
                builder.append(",网络中断或云服务器响应超时");
            } else if (code == 10004) {
                builder.append(",云服务器响应错误");
            }
            throw new ReadDataException(builder.toString());
        }
    }

    /**
     * Each reader calls this right after its fetch, so a failing result code discards the data it
     * just fetched by throwing.
     */
    public final void checkDataResult(PosConfig2 posConfig, String name) throws ReadDataException {
        checkResult(posConfig.getResultCode(), name);
    }

    public final void checkMemberResult(DataAccess dao, String name) throws ReadDataException {
        checkResult(dao.getResultCode(), name);
    }

    /**
     * Resets readError, starts a thread for every bit and waits for all of them. It returns null
     * if a join throws, and it reports and rethrows the recorded error if any thread failed.
     * Otherwise it merges shop info and advanced settings into the raw settings. The data object
     * is filled concurrently by the threads, each through different setters.
     */
    public PrintJobData readAll(CardService card, StateListener listener, MaskFilter mask) throws ReadDataException {
        final PrintJobData data = new PrintJobData(true);
        listener.setMode(210);
        listener.setLevel(0);
        readError = null;
        // Runs on every worker thread with that thread's bit. Bits the mask rejects, and bits with
        // no case (8, 128, 2048, 32768), return at once. A ReadDataException is kept as thrown.
        // Any other Throwable is logged and replaced by a generic message: a NullPointerException
        // on bit 1024 becomes 获取服务费信息失败.
        IntCallback readTask = new IntCallback() {

            @Override
            public void onSelect(int type) {
                try {
                    if (mask.matches(type)) {
                        switch (type) {
                            case 1:
                                readStaff(data, card.getPosConfig(), listener, mask);
                                return;
                            case 2:
                                readTableInfo(data, card.getPosConfig(), listener, mask);
                                return;
                            case 4:
                                // Foods, combos, special foods and discounts share this one thread
                                // so they run in order. Combo, activity and discount conversion
                                // look up the dish and combo maps that the earlier steps fill.
                                // Each step checks its own mask bit, which is why bits 8, 32768
                                // and 2048 have no case of their own. The chain stops at the first
                                // step that returns false.
                                PosConfig2 posConfig = card.getPosConfig();
                                if (readFoods(data, posConfig, listener, mask) && readComboFoodInfo(data, posConfig, listener, mask) && readSpecialFoods(data, posConfig, listener, mask)) {
                                    readDiscounts(data, posConfig, listener, mask);
                                    return;
                                }
                                return;
                            case 16:
                                readDictionaries(data, card.getPosConfig(), listener, mask);
                                return;
                            case 32:
                                readShopInfo(data, card.getPosConfig(), listener, mask);
                                return;
                            case 64:
                                readSystemSettings(data, card.getPosConfig(), listener, mask);
                                return;
                            case 256:
                                // No data is fetched for the print-template bit; the call only
                                // checks the listener.
                                readNothing(data, card.getPosConfig(), listener, mask);
                                return;
                            case 512:
                                // Pay methods and groupon checkers are both gated by bit 512 and
                                // read one after the other on this thread.
                                PosConfig2 payConfig = card.getPosConfig();
                                readPayMethods(data, card.getPosConfig(), listener, mask);
                                readGroupons(data, payConfig, listener, mask);
                                return;
                            case 1024:
                                readServiceCharges(data, card.getPosConfig(), listener, mask);
                                return;
                            case 4096:
                                // Credit accounts, members and recharges come from the VIP api,
                                // and out-order signs come from the takeout api, not from
                                // PosConfig2.
                                readSuspendedOrders(data, card.getVipApi(), listener, mask);
                                return;
                            case 8192:
                                readMembers(data, card.getVipApi(), listener, mask);
                                return;
                            case 16384:
                                readMemberRecharge(data, card.getVipApi(), listener, mask);
                                return;
                            case 65536:
                                readOutOrders(data, card.getTakeoutApi(), listener, mask);
                                return;
                            case 131072:
                                readPrintCategories(data, card.getPosConfig(), listener, mask);
                                return;
                            case 262144:
                                readReceipts(data, card.getPosConfig(), listener, mask);
                                return;
                            case 524288:
                                readMemberInputDevices(data, card.getPosConfig(), listener, mask);
                                return;
                            case 1048576:
                                readSecondCategories(data, card.getPosConfig(), listener, mask);
                                return;
                            default:
                                return;
                        }
                    }
                } catch (ReadDataException error) {
                    readError = error;
                } catch (Throwable th) {
                    AppLog.exception("CloudUpdateDataReader", th);
                    readError = new ReadDataException("获取" + getDataTypeName(type) + "信息失败");
                }
            }
        };
        // Bits run from 1 up to 1 << 20 = 1048576, one thread each, all given the same callback.
        List<Thread> threads = new ArrayList<>();
        int bit = 1;
        for (int i = 0; i < 21; i++) {
            // the condition always holds, so every type gets its own thread
            if (bit != 8 || bit != 32768 || bit != 2048) {
                threads.add(ThreadTool.executeStateRunnable(readTask, bit));
            }
            bit <<= 1;
        }
        try {
            // Each join waits at most 120000 ms, so a slow read cannot hold up readAll
            // indefinitely. Any Throwable from a join makes readAll return null without reporting.
            for (int index = threads.size() - 1; index >= 0; index--) {
                threads.get(index).join(120000L);
            }
        } catch (Throwable e) {
            AppLog.exception("CloudUpdateDataReader", e);
            return null;
        }
        // The field is read once into a local and then reported; the throw rethrows the field's
        // value.
        ReadDataException error = this.readError;
        if (error != null) {
            reportReadError(error);
            throw this.readError;
        }
        // Raw settings exist only if bit 64 succeeded, and currentOrder only if bit 32 ran. The
        // calc mode is merged only when both are present. The advanced settings from bit 524288
        // are attached only when both they and the raw settings exist.
        Settings2 shopConfig = data.getRawData();
        HotelInfo3 order = this.currentOrder;
        if (!(shopConfig == null || order == null)) {
            shopConfig.setRealCalc(ModelMapper.toRealCalc(order.getCalcMode()));
        }
        if (!(shopConfig == null || data.getSettings() == null)) {
            shopConfig.setAdvancedSetUp(data.getSettings());
        }
        return data;
    }

    /**
     * Users go to setCustomers and user groups to setTables. If the listener check fails after the
     * users are read, the groups are skipped and false is returned. A bit the mask rejects returns
     * the listener's state at 20 instead of 10.
     */
    public final boolean readStaff(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(1)) {
            listener.setTitle("获取员工信息");
            data.setCustomers(readUsers(posConfig));
            if (!listener.isEnabledAt(10)) {
                return false;
            }
            data.setTables(readUserGroups(posConfig));
            listener.setTitle("获取员工信息完成");
            return listener.isEnabledAt(10);
        }
        return listener.isEnabledAt(20);
    }

    /**
     * Areas, each holding its tables, go to setGroups. The return value comes from the listener
     * whether or not the mask matched.
     */
    public final boolean readTableInfo(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(2)) {
            listener.setTitle("获取餐台信息");
            data.setGroups(readAreas(posConfig));
            listener.setTitle("获取餐台信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Apart from setSeats, this fills foodsById, which the combo, activity and discount
     * conversions later in the bit-4 chain depend on.
     */
    public final boolean readFoods(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(4)) {
            listener.setTitle("获取菜品信息");
            data.setSeats(readFoodArray(posConfig));
            listener.setTitle("获取菜品信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * The label is set before the mask check, so it changes even when combos are skipped. As a
     * side effect, readComboFoods fills comboFoodsById.
     */
    public final boolean readComboFoodInfo(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        this.currentDataName = "ComboFood";
        if (mask.matches(8)) {
            listener.setTitle("获取套餐信息");
            data.setPrinters(readComboFoods(posConfig));
            listener.setTitle("获取套餐信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Activities are stored with setSlots and their result code is never checked, so this cannot
     * throw ReadDataException.
     */
    public final boolean readSpecialFoods(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) {
        this.currentDataName = "FoodActivity";
        if (mask.matches(32768)) {
            listener.setTitle("获取特价菜信息");
            data.setSlots(readFoodActivities(posConfig));
            listener.setTitle("获取特价菜信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Secondary categories derived from the food types go to setModes.
     */
    public final boolean readSecondCategories(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(1048576)) {
            listener.setTitle("获取二级菜品分类");
            data.setModes(readSecondCategories2(posConfig));
            listener.setTitle("获取二级菜品分类完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Dictionary entries, food types and units are flattened into one category array stored with
     * setOrders.
     */
    public final boolean readDictionaries(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(16)) {
            listener.setTitle("获取字典信息");
            data.setOrders(readDictionaryAndCategories(posConfig));
            listener.setTitle("获取字典信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Runs last in the bit-4 chain, because converting each discount uses this object's transform
     * over the dish and combo maps.
     */
    public final boolean readDiscounts(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        this.currentDataName = "Discount";
        if (mask.matches(2048)) {
            listener.setTitle("获取折扣信息");
            data.setPayments(readDiscountPlans(posConfig));
            listener.setTitle("获取折扣信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * The groupon authorization flag is attached only when raw settings were produced. The policy
     * from device counts is stored either way and may be null.
     */
    public final boolean readSystemSettings(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(64)) {
            listener.setTitle("获取系统设置信息");
            data.setRawData(readShopConfig(posConfig));
            if (data.getRawData() != null) {
                data.getRawData().setCheckGroupon(readGrouponAuth(posConfig));
            }
            data.setPolicy(getPosConfig(posConfig));
            listener.setTitle("获取系统设置信息完成");
        }
        return listener.isEnabledAt(10);
    }

    public final boolean readNothing(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) {
        return listener.isEnabledAt(10);
    }

    /**
     * Converted print categories go to setDiscounts, and their result code is not checked.
     */
    public final boolean readPrintCategories(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) {
        if (mask.matches(131072)) {
            listener.setTitle("获取打印大类信息");
            data.setDiscounts(readPrintCategoryArray(posConfig));
            listener.setTitle("获取打印大类信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Converted pay methods go to setStaffs.
     */
    public final boolean readPayMethods(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(512)) {
            listener.setTitle("获取付款方式信息");
            data.setStaffs(readPayMethodArray(posConfig));
            listener.setTitle("获取付款方式信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Active service charges go to setLines.
     */
    public final boolean readServiceCharges(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(1024)) {
            listener.setTitle("获取服务费信息");
            data.setLines(readServiceChargeArray(posConfig));
            listener.setTitle("获取服务费信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Groupon checkers are stored as returned, with no conversion and no result-code check.
     */
    public final boolean readGroupons(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) {
        this.currentDataName = "GrouponChecker";
        if (mask.matches(512)) {
            listener.setTitle("获取团购验券信息");
            data.setBill(posConfig.getGrouponCheckers());
            listener.setTitle("获取团购验券信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Apart from setTariff, readOrder updates the set module, a stored preference and static
     * position codes.
     */
    public final boolean readShopInfo(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) {
        if (mask.matches(32)) {
            listener.setTitle("获取餐厅信息");
            data.setTariff(readOrder(posConfig));
            listener.setTitle("获取餐厅信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Credit accounts are fetched with argument 0L, and the result code is checked after
     * setCategories, so a failure still leaves the data set before the throw.
     */
    public final boolean readSuspendedOrders(PrintJobData data, DataAccess dao, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(4096)) {
            listener.setTitle("获取挂账信息");
            data.setCategories(dao.getCreditAccounts(0L));
            checkMemberResult(dao, "挂账");
            listener.setTitle("获取挂账信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Members are fetched with argument 0L, and the result is checked after they are stored.
     */
    public final boolean readMembers(PrintJobData data, DataAccess dao, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(8192)) {
            listener.setTitle("获取会员信息");
            data.setMembers(dao.getMembers(0L));
            checkMemberResult(dao, "会员");
            listener.setTitle("获取会员信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * As with members and credit accounts, the data is set before the result check can throw.
     */
    public final boolean readMemberRecharge(PrintJobData data, DataAccess dao, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(16384)) {
            listener.setTitle("获取会员充值信息");
            // recharges of the last ten days
            data.setBatches(dao.getMemberRecharges(Clock.now() - 864000000L));
            checkMemberResult(dao, "会员充值");
            listener.setTitle("获取会员充值信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Sign configs from the takeout api go to setSchedules unchanged.
     */
    public final boolean readOutOrders(PrintJobData data, ResourceProvider2 provider, StateListener listener, MaskFilter mask) {
        this.currentDataName = "OutOrderInfo";
        if (mask.matches(65536)) {
            listener.setTitle("获取外卖信息");
            data.setSchedules(readOutOrderItems(provider));
            listener.setTitle("获取外卖信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * Only the config's name is copied, into setTitle.
     */
    public final boolean readReceipts(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) {
        if (mask.matches(262144)) {
            listener.setTitle("获取票据信息");
            data.setTitle(posConfig.getName());
            listener.setTitle("获取票据信息完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * The session object is stored with setSettings; readAll later attaches it to the raw settings
     * as advanced setup.
     */
    public final boolean readMemberInputDevices(PrintJobData data, PosConfig2 posConfig, StateListener listener, MaskFilter mask) throws ReadDataException {
        if (mask.matches(524288)) {
            listener.setTitle("获取会员输入设备配置");
            data.setSettings(posConfig.getSession());
            checkDataResult(posConfig, "会员输入设备配置");
            listener.setTitle("获取会员输入设备配置完成");
        }
        return listener.isEnabledAt(10);
    }

    /**
     * A null user array throws before the result code is checked. Each converted user is stored in
     * usersById under its id string, a later duplicate replacing the earlier one, inside a lock
     * because readAreas reads the map from another thread.
     */
    public User[] readUsers(PosConfig2 posConfig) throws ReadDataException {
        CloudUser[] cloudUsers = posConfig.getUsers();
        if (cloudUsers == null) {
            throw new ReadDataException("获取用户信息失败");
        }
        checkDataResult(posConfig, "用户");
        User[] users = null;
        if (cloudUsers != null) {
            users = new User[cloudUsers.length];
            for (int i = 0; i < cloudUsers.length; i++) {
                User user = ModelMapper.toUser(cloudUsers[i]);
                users[i] = user;
                synchronized (this.usersById) {
                    this.usersById.put(String.valueOf(user.getId()), user);
                }
            }
        } else {
            AppLog.warn("CloudUpdateDataReader", "readUsers Fail");
        }
        return users;
    }

    /**
     * A null group array returns null without an error; a nonzero result code throws.
     */
    public final UserGroup[] readUserGroups(PosConfig2 posConfig) throws ReadDataException {
        CloudUserGroup[] cloudUserGroups = posConfig.getUserGroups();
        checkDataResult(posConfig, "用户组");
        UserGroup[] userGroups = null;
        if (cloudUserGroups != null) {
            userGroups = new UserGroup[cloudUserGroups.length];
            for (int i = 0; i < cloudUserGroups.length; i++) {
                userGroups[i] = ModelMapper.toUserGroup(cloudUserGroups[i]);
            }
        }
        return userGroups;
    }

    /**
     * Returns null for a table with no area name. Otherwise areas are keyed by name: the first
     * table naming an area creates it with the given floor, the name as its id and that table's
     * use state. Later tables with the same name, e.g. two tables in Hall, reuse that one area.
     */
    public static Area buildArea(Map<String, Area> areaMap, CloudTable table, String floor) {
        if (table.getAreaName() == null) {
            return null;
        }
        Area area = areaMap.get(table.getAreaName());
        if (area == null) {
            area = new Area();
            area.setFloor(floor);
            area.setName(table.getAreaName());
            area.setId(table.getAreaName());
            area.setUseState(table.getUseState());
            areaMap.put(table.getAreaName(), area);
        }
        return area;
    }

    /**
     * A null or empty table array gives null, and so does any table with no area name, which
     * discards the areas already built. The LinkedHashMap keeps areas in order of first
     * appearance. A waiter value that matches a stored user's id is replaced by that user's number
     * id; otherwise it is left unchanged.
     */
    public Area[] readAreas(PosConfig2 posConfig) throws ReadDataException {
        CloudTable[] tables = posConfig.getTables();
        checkDataResult(posConfig, "餐台");
        Area[] areaArr = null;
        if (tables != null && tables.length > 0) {
            Map<String, Area> areaTreeMap = new LinkedHashMap<>();
            for (CloudTable table : tables) {
                Area area = buildArea(areaTreeMap, table, "1");
                if (area == null) {
                    return null;
                }
                OrderInfo6 tableInfo = ModelMapper.toOrderInfo(table);
                tableInfo.setArea(area);
                User user;
                synchronized (this.usersById) {
                    user = this.usersById.get(tableInfo.getWaiter());
                }
                if (user != null) {
                    tableInfo.setWaiter(user.getNumberId());
                }
                area.addTable(tableInfo);
            }
            areaArr = HotelDataImporter.mapToArray(areaTreeMap, Area.EMPTY);
        }
        return areaArr;
    }

    /**
     * A null or empty dish array returns null, and in that case foodsById is left untouched.
     */
    public Dish[] readFoodArray(PosConfig2 posConfig) throws ReadDataException {
        MenuItem2[] cloudFoods = posConfig.getFoods();
        checkDataResult(posConfig, "菜品");
        if (cloudFoods != null && cloudFoods.length > 0) {
            Dish[] results = new Dish[cloudFoods.length];
            for (int k = 0; k < cloudFoods.length; k++) {
                Dish dish = ModelMapper.toDish(cloudFoods[k]);
                results[k] = dish;
                // Keyed by getCommodityUuid as a string, which is the key transform looks up; a
                // duplicate replaces the earlier dish.
                this.foodsById.put(String.valueOf(dish.getCommodityUuid()), dish);
            }
            return results;
        }
        return null;
    }

    /**
     * Stores the shop info and passes it to the set module even when it is null. The
     * food-taking-mode preference and the static position codes change only when it is present;
     * for an id of 42 both codes become 42. The conversion is called with the possibly null value.
     */
    public LocalHotelInfo readOrder(PosConfig2 posConfig) {
        HotelInfo3 hotelInfo = posConfig.getPayInfo();
        this.currentOrder = hotelInfo;
        if (hotelInfo != null) {
            PreferenceStore pr = this.host.getSetModule().getMenuInfo();
            pr.putInt("foodTakingMode_new", hotelInfo.getFoodTakingMode());
            pr.apply();
        }
        this.host.getSetModule().setOrder(hotelInfo);
        if (this.currentOrder != null) {
            PxHttpClient.posCode = HttpTool.positionCode = String.valueOf(this.currentOrder.getId());
        }
        return ModelMapper.toShopInfo(hotelInfo);
    }

    /**
     * Dishes are checked before combos. A dish's id gives its commodity code and a combo's id
     * gives its local id. An unknown id is logged with currentDataName and returned unchanged, so
     * callers always get a non-null result when given a non-null id.
     */
    @Override
    public String transform(String id) {
        Dish food = this.foodsById.get(id);
        if (food != null) {
            return food.getCommodityCode();
        }
        DishInfo2 comboFood = this.comboFoodsById.get(id);
        if (comboFood != null) {
            return comboFood.getId();
        }
        AppLog.warnFormat("CloudUpdateDataReader", "%s not fond CloudFood id=%s", this.currentDataName, id);
        return id;
    }

    /**
     * Each of the three fetches is checked right away, so a failure in one stops the others from
     * being converted. The result lists dictionary entries, then food types, then units; null
     * arrays are skipped, so the array may be empty but is never null.
     */
    public Category2[] readDictionaryAndCategories(PosConfig2 posConfig) throws ReadDataException {
        CloudDic[] dicArray = posConfig.getDictionaries();
        checkDataResult(posConfig, "字典");
        CloudFoodType[] foodKindArray = posConfig.getFoodTypes();
        checkDataResult(posConfig, "菜品分类");
        FoodUnit[] unitArray = posConfig.getFoodUnits();
        checkDataResult(posConfig, "菜品单位");
        ArrayList<Category2> arrayList = new ArrayList<>();
        if (dicArray != null && dicArray.length > 0) {
            for (CloudDic dicInfo : dicArray) {
                arrayList.add(ModelMapper.toCategory(dicInfo));
            }
        }
        if (foodKindArray != null) {
            for (int i = 0; i < foodKindArray.length; i++) {
                arrayList.add(ModelMapper.foodTypeToCategory(foodKindArray[i]));
            }
        }
        if (unitArray != null) {
            for (int i2 = 0; i2 < unitArray.length; i2++) {
                arrayList.add(ModelMapper.unitToCategory(unitArray[i2]));
            }
        }
        return arrayList.toArray(new Category2[arrayList.size()]);
    }

    /**
     * Each food type can expand into several secondary categories through toModes, so the result's
     * length is not tied to the number of types.
     */
    public final SecondaryCategory[] readSecondCategories2(PosConfig2 posConfig) throws ReadDataException {
        CloudFoodType[] foodTypes = posConfig.getFoodTypes();
        checkDataResult(posConfig, "二级菜品分类");
        ArrayList<SecondaryCategory> arrayList = new ArrayList<>();
        if (foodTypes != null) {
            for (int i = 0; i < foodTypes.length; i++) {
                arrayList.addAll(ModelMapper.toModes(foodTypes[i]));
            }
        }
        return arrayList.toArray(new SecondaryCategory[arrayList.size()]);
    }

    /**
     * A conversion failure is logged and ends the loop, so groups converted before it are returned
     * and later ones are dropped. A null group array logs a warning and returns null, and the
     * result code is not checked.
     */
    public FoodType[] readPrintCategoryArray(PosConfig2 posConfig) {
        FoodGroup[] groups = posConfig.getPrintCategories();
        if (groups != null) {
            ArrayList<FoodType> typeList = new ArrayList<>(16);
            for (FoodGroup group : groups) {
                try {
                    typeList.add(CloudDataChanger.toLocal(group));
                } catch (Throwable e) {
                    AppLog.exception("CloudUpdateDataReader", e);
                    break;
                }
            }
            return typeList.toArray(new FoodType[typeList.size()]);
        }
        AppLog.warn("CloudUpdateDataReader", "readPrintCategories Fail");
        return null;
    }

    /**
     * A null array logs a warning and returns null rather than throwing; only a nonzero result
     * code throws.
     */
    public PayItem2[] readPayMethodArray(PosConfig2 posConfig) throws ReadDataException {
        HotelOrderItem[] cloudPayMethods = posConfig.getPayMethods();
        checkDataResult(posConfig, "付款方式");
        PayItem2[] payItems = null;
        if (cloudPayMethods != null) {
            payItems = new PayItem2[cloudPayMethods.length];
            for (int i = 0; i < cloudPayMethods.length; i++) {
                payItems[i] = ModelMapper.toPayMethod(cloudPayMethods[i]);
            }
        } else {
            AppLog.warn("CloudUpdateDataReader", "readPayMethod fail");
        }
        return payItems;
    }

    /**
     * Only charges whose status is "0" are converted; others leave null slots. For statuses 0, 1,
     * 0 the array handed to delAll is [charge0, null, charge2]. A charge with a null status would
     * throw here.
     */
    public ServiceCharge[] readServiceChargeArray(PosConfig2 posConfig) throws ReadDataException {
        ServiceCharge2[] cloudServiceCharges = posConfig.getServiceCharges();
        checkDataResult(posConfig, "服务费");
        if (cloudServiceCharges != null) {
            ServiceCharge[] serviceCharges = new ServiceCharge[cloudServiceCharges.length];
            for (int i = 0; i < cloudServiceCharges.length; i++) {
                if (cloudServiceCharges[i].getStatus().equals("0")) {
                    serviceCharges[i] = ModelMapper.toServiceCharge(cloudServiceCharges[i]);
                }
            }
            return ServiceCharge.INSTANCE.delAll(serviceCharges, null);
        }
        AppLog.warn("CloudUpdateDataReader", "readServiceCharge fail");
        return null;
    }

    public SignConfig[] readOutOrderItems(ResourceProvider2 provider) {
        return provider.getSignConfigs();
    }

    /**
     * Each discount is converted with this object as the transform, so dish or combo ids in it
     * become local codes if those maps were already filled.
     */
    public Promotion[] readDiscountPlans(PosConfig2 posConfig) throws ReadDataException {
        CloudDiscount[] cloudDiscounts = posConfig.getDiscounts();
        checkDataResult(posConfig, "折扣方案");
        Promotion[] discounts = null;
        if (cloudDiscounts != null) {
            discounts = new Promotion[cloudDiscounts.length];
            for (int i = 0; i < cloudDiscounts.length; i++) {
                discounts[i] = ModelMapper.toDiscount(cloudDiscounts[i], this);
            }
        } else {
            AppLog.warn("CloudUpdateDataReader", "readDiscountFail");
        }
        return discounts;
    }

    /**
     * The wallet config is fetched after the result check, and the shout module is updated before
     * conversion. The result merges the cloud settings and wallet config with the set module's
     * current settings. Null settings give a warning and null.
     */
    public Settings2 readShopConfig(PosConfig2 posConfig) throws ReadDataException {
        SystemSettings settings = posConfig.getUserInfo();
        checkDataResult(posConfig, "系统配置");
        WctConfig wctConfig = readSystemConfig(posConfig);
        if (settings != null) {
            this.host.getShoutModule().setWctCallService(settings.getWctCallService());
            return ModelMapper.toSystemSettings(this.host.getSetModule().getSet(), settings, wctConfig);
        }
        AppLog.warn("CloudUpdateDataReader", "readSystemSet Fail");
        return null;
    }

    public WctConfig readSystemConfig(PosConfig2 posConfig) {
        return posConfig.getWalletInfo();
    }

    /**
     * The flag is read before the result check, so a nonzero code throws and the flag is
     * discarded.
     */
    public boolean readGrouponAuth(PosConfig2 posConfig) throws ReadDataException {
        boolean enable = posConfig.isEnabled();
        checkDataResult(posConfig, "团购券授权");
        return enable;
    }

    /**
     * Each combo is converted with this object as the transform, so dish ids inside combos resolve
     * through foodsById. It is then stored under its uuid string, a later duplicate replacing the
     * earlier one. A null array logs a warning and returns null.
     */
    public DishInfo2[] readComboFoods(PosConfig2 posConfig) throws ReadDataException {
        FoodItem3[] cloudComboFoods = posConfig.getComboFoods();
        checkDataResult(posConfig, "套餐");
        if (cloudComboFoods != null) {
            DishInfo2[] comboFoods = new DishInfo2[cloudComboFoods.length];
            for (int i = 0; i < cloudComboFoods.length; i++) {
                DishInfo2 comboFood = ModelMapper.toComboFood(cloudComboFoods[i], this);
                comboFoods[i] = comboFood;
                this.comboFoodsById.put(String.valueOf(comboFood.getUuid()), comboFood);
            }
            return comboFoods;
        }
        AppLog.warn("CloudUpdateDataReader", "readComboFood Fail");
        return null;
    }

    /**
     * Each activity gets two transforms: this object, which resolves dish ids and then combo ids,
     * and a combo-only one built here. The combo-only transform returns an unknown id unchanged
     * after logging it.
     */
    public FoodActivity[] readFoodActivities(PosConfig2 posConfig) {
        CloudFoodActivity[] cloudFoodActivities = posConfig.getFoodActivities();
        if (cloudFoodActivities != null) {
            FoodActivity[] slots = new FoodActivity[cloudFoodActivities.length];
            StringTransform comboFoodIdTransform = new StringTransform() {
                @Override
                public String transform(String s) {
                    DishInfo2 comboFood = comboFoodsById.get(s);
                    if (comboFood != null) {
                        return comboFood.getId();
                    }
                    AppLog.warnFormat("CloudUpdateDataReader", "%s not fond ComboFood id=%s", currentDataName, s);
                    return s;
                }
            };
            for (int i = 0; i < cloudFoodActivities.length; i++) {
                slots[i] = ModelMapper.toFoodActivity(cloudFoodActivities[i], this, comboFoodIdTransform);
            }
            return slots;
        }
        AppLog.warn("CloudUpdateDataReader", "readFoodActivity Fail");
        return null;
    }

}
