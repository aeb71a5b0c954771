/*
 * Serializes shop data into typed, versioned payloads. buildAll takes a list of type codes, drops
 * repeats and calls buildByType for each one. buildByType picks the source module for the code,
 * caps the requested version with a per-type ceiling, and hands the data to one of four helpers
 * that fill in type, version and bytes. resolveVersion may replace the version for types 1 and 2
 * based on the client's version string. buildOrders, getMaxValue, findRecords and buildStatistics
 * compute the content for types 9, 11, 24 and 22.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class DataBuilder {

    public DataBuilder() {
    }

    /**
     * Returns null, not an empty array, when types is null or empty. A type is skipped once a
     * payload exists for it, types that build nothing are left out, and the result keeps
     * first-seen order. Example: {1, 3, 1, 12} yields payloads for 1 and 3 only.
     */
    public static VersionedPayload[] buildAll(ModuleRegistry context, PrintContext2 session, int version, int[] types) {
        if (types != null && types.length > 0) {
            List<VersionedPayload> result = new ArrayList(32);
            SparseArray<VersionedPayload> cache = new SparseArray(32);

            for (int i = 0; i < types.length; ++i) {
                int type = types[i];
                // Only non-null payloads are cached, so a repeated type that built nothing is
                // built again and again yields nothing.
                if (cache.get(type) == null) {
                    VersionedPayload tm = buildByType(context, session, version, type);
                    if (tm != null) {
                        cache.put(type, tm);
                        result.add(tm);
                    }
                }
            }

            return (VersionedPayload[]) result.toArray(new VersionedPayload[result.size()]);
        } else {
            return null;
        }
    }

    public static int resolveVersion(PrintContext2 context, int version) {
        AppLog.debugFormat("DataGeter", "session = %s, dataVersion = %s", new Object[]{context, version});
        String clientVersion = context.getLayout().getClientVersion();
        if (TextUtils2.isNotEmpty(clientVersion) && clientVersion.length() > 6 && clientVersion.contains(".") && clientVersion.replace(".", "").length() >= 5) {
            // Integer.valueOf throws NumberFormatException when any of those five characters is
            // not a digit, and nothing here catches it.
            Integer v = Integer.valueOf(clientVersion.replace(".", "").substring(0, 5));
            AppLog.debugFormat("DataGeter", "clientVersion = %s,  version = %s", new Object[]{clientVersion, v});
            if (23515 <= v.intValue() && v.intValue() < 23600) {
                return DataVersionConstants.DATA_VERSION_TRANSFORM_23515_23600;
            }
        }

        return version;
    }

    /**
     * Each case caps the caller's version with Math.min against that type's ceiling, so the
     * written version never exceeds the ceiling while a lower requested version is kept. Types 7,
     * 11, 22 and 23 pass the version through uncapped. Types 12, 13, 14 and 27 and any unknown
     * code return null, which buildAll drops.
     */
    public static VersionedPayload buildByType(ModuleRegistry context, PrintContext2 session, int version, int type) {
        User loginer = session.getRootNode();
        switch (type) {
            case 1:
                // Only types 1 and 2 go through resolveVersion, and the result is still capped at
                // 24200. Type 29 uses the same ceiling without resolveVersion.
                int dishVersion = resolveVersion(session, version);
                return buildSavableArray(context.getFoodModule().getItems().listAll(), Math.min(dishVersion, 24200), type);
            case 2:
                int comboVersion = resolveVersion(session, version);
                return buildSavableArray(context.getFoodModule().getRefs().listAll(), Math.min(comboVersion, 24200), type);
            case 3:
                return buildSavableArrayWithOption(context.getEventFilter().getItems(), Math.min(version, 90), type, 1);
            case 4:
                return buildSavableArray(context.getUserGroupModule().newIterator().listAll(), Math.min(version, 86), type);
            case 5:
                return buildSavableArray(context.getDicModule().getSnapshots().listAll(), Math.min(version, 68), type);
            case 6:
                return buildSavable(context.getSetModule().getSet(), Math.min(version, 1), type);
            case 7:
                // the shop's information (name, phone, slogan, address …), the names that the
                // tills read from this group (DataAccessor.getCategoryNames)
                return buildStrings(context.getSetModule().getNames(), version, type);
            case 8:
                return buildSavableArray(context.getTableModule().getAllRecords(), Math.min(version, 77), type);
            case 9:
                return buildSavableArray(buildOrders(context), Math.min(version, 77), type);
            case 10:
                return buildSavable(context.getRuntimeModule().getSettings(), Math.min(version, NumberTables.seed), type);
            case 11:
                // Type 11 sends a single string: the limit from getMaxValue for the session's
                // user.
                return buildStrings(new String[]{String.valueOf(getMaxValue(context, loginer))}, version, type);
            case 12:
            case 13:
            case 14:
            case 27:
            default:
                return null;
            case 15:
                return buildSavableArray(context.getPayModule().getPayMethodDB().listAll(), Math.min(version, PayItem2.DEFAULT_VERSION), type);
            case 16:
                return buildSavableArray(context.getPayModule().getDiscountDB().listAll(), Math.min(version, 79), type);
            case 17:
                return buildSavableArray(context.getPayModule().listServiceCharges(0, Integer.MAX_VALUE), Math.min(version, 86), type);
            case 18:
                return buildSavable(context.getPayModule().getGrouponCheck(), Math.min(version, 1), type);
            case 19:
                return buildSavableArrayWithOption(context.getVipModule().listItems().listAll(), Math.min(version, 83), type, 1);
            case 20:
                return buildSavableArrayWithOption(context.getCreditModule().getAccountList().listAll(), Math.min(version, 1), type, 1);
            case 21:
                return buildSavableArray(context.getOutOrderModule().getSignConfigs(), Math.min(version, 81), type);
            case 22:
                return buildStrings(buildStatistics(context), version, type);
            case 23:
                CloudAccount s = context.getSetModule().getPayment();
                // Nine strings in fixed order. The password slot holds the real password only for
                // a root user and an empty string for anyone else, so the positions of the later
                // fields never shift.
                return buildStrings(new String[]{s.getServer(), String.valueOf(s.getSyncTime()), s.getUser(), loginer.isRoot() ? s.getPwd() : "", String.valueOf(s.isUseJson()), String.valueOf(s.getJsonPort()), s.getUpdateServerIp(), s.getUpdateServerDomain(), String.valueOf(s.getUpdatePort())}, version, type);
            case 24:
                return buildSavableArray(findRecords(context, loginer), Math.min(version, 52), type);
            case 25:
                return buildSavable(context.getOutOrderModule().getAutoOrderConfig(), Math.min(version, 1), type);
            case 26:
                return buildSavableArray(context.getFoodModule().getEntryArray(), Math.min(version, 80), type);
            case 28:
                // Type 28 needs device settings from the session; without them no payload is
                // built.
                DevUser devUser = session.getSettings();
                if (devUser != null) {
                    return buildSavable(context.getPayModule().getQuickPayMethod(devUser.getDevId()), Math.min(version, 90), type);
                }
                return null;
            case 29:
                return buildSavableArray(context.getFoodModule().getPairs(), Math.min(version, 24200), type);
        }
    }

    /**
     * The same version goes into the header and into the serializer, so the header records the
     * version the bytes were written with.
     */
    public static VersionedPayload buildSavableArray(Saveable2[] saveables, int version, int type) {
        VersionedPayload data = new VersionedPayload();
        data.setType(type);
        data.setVersion(version);
        data.setData(Saveable2.saveableArrayToData(saveables, version).getBytes());
        return data;
    }

    /**
     * Wraps the one object in a single-element array, so it is written in the same array format as
     * buildSavableArray.
     */
    public static VersionedPayload buildSavable(Saveable2 saveable, int version, int type) {
        VersionedPayload data = new VersionedPayload();
        data.setType(type);
        data.setVersion(version);
        data.setData(Saveable2.saveableArrayToData(new Saveable2[]{saveable}, version).getBytes());
        return data;
    }

    /**
     * Strings bypass Saveable2, so here the version is stored in the header only and does not
     * affect the bytes.
     */
    public static VersionedPayload buildStrings(String[] values, int version, int type) {
        VersionedPayload data = new VersionedPayload();
        data.setType(type);
        data.setVersion(version);
        data.setData(IoUtils.encodeStringsToBuffer(values).getBytes());
        return data;
    }

    /**
     * Same as buildSavableArray but passes option to the serializer; types 3, 19 and 20 pass 1.
     */
    public static VersionedPayload buildSavableArrayWithOption(Saveable2[] saveables, int version, int type, int option) {
        VersionedPayload data = new VersionedPayload();
        data.setType(type);
        data.setVersion(version);
        data.setData(Saveable2.saveableArrayToData(saveables, version, option).getBytes());
        return data;
    }

    /**
     * The cutoff is now less the set's finish-food timeout. Timeout counts are computed only
     * when that timeout is positive. A table whose fields throw is logged and left out, and the
     * other tables are still listed.
     */
    public static TableOrderInfo[] buildOrders(ModuleRegistry context) {
        // Despite its name, openTime holds the finish-food timeout, and orderTimeoutMillis becomes
        // a point in time, not a duration. Example: a timeout of 600000 at time T gives the cutoff
        // T − 600000, which is passed to getTimeOutCount.
        long openTime = context.getSetModule().getSet().getFinishFoodTimeOut();
        boolean orderTimeoutEnabled = false;
        long orderTimeoutMillis = 0L;
        if (openTime > 0L) {
            orderTimeoutMillis = Clock.now() - openTime;
            orderTimeoutEnabled = true;
        }

        List<Area> areaList = context.getTableModule().getRecords().getDatas();
        // The list is sized to the table count plus 8.
        List<TableOrderInfo> tableOrderInfoList = new ArrayList(context.getTableModule().count() + 8);

        for (int i = 0; i < areaList.size(); ++i) {
            Area area = (Area) areaList.get(i);
            List<OrderInfo6> tables = area.getTables();
            int tablesSize = tables.size();

            for (int j = 0; j < tablesSize; ++j) {
                OrderInfo6 table = (OrderInfo6) tables.get(j);
                // A table without an order takes its waiter from the table itself. It gets zero
                // people, zero money, zero timeouts and a zero first start time, with a null
                // deposit.
                ServerOrder order = table.getTable();

                try {
                    TableOrderInfo tableOrderInfo = new TableOrderInfo();
                    tableOrderInfo.setOrderId(table.getSortId());
                    tableOrderInfo.setAreaId(table.getArea().getId());
                    tableOrderInfo.setName(table.getName());
                    tableOrderInfo.setDisplayName(table.getDisplayName());
                    tableOrderInfo.setWaiter(order == null ? table.getWaiter() : order.getBaseOrder().getOpenerName());
                    tableOrderInfo.setWaiterId(table.getWaiterId());
                    tableOrderInfo.setState(table.getState());
                    tableOrderInfo.setNum(table.getNumber());
                    tableOrderInfo.setUseNum(order == null ? 0 : order.getPeople());
                    tableOrderInfo.setStartTime(table.getStartTime());
                    tableOrderInfo.setMoney(order == null ? 0.0F : order.getRealMoney());
                    tableOrderInfo.setTimeOutSize(orderTimeoutEnabled && order != null ? order.getTimeOutCount(orderTimeoutMillis) : 0);
                    tableOrderInfo.setDeposit(order == null ? null : order.getDeposit());
                    tableOrderInfo.setFirstStartTime(order == null ? 0L : order.getBaseOrder().getStartTime());
                    tableOrderInfoList.add(tableOrderInfo);
                } catch (Exception e) {
                    AppLog.error("DataGeter", e);
                }
            }
        }

        return (TableOrderInfo[]) tableOrderInfoList.toArray(new TableOrderInfo[tableOrderInfoList.size()]);
    }

    /**
     * Returns 0 for a null user. Returns -1 for a root user or for a user whose name matches the
     * payment account user, ignoring case. Any other user gets the largest erase limit among their
     * groups. The maximum starts at 0, so missing groups, limits at or below 0 and a user with no
     * groups all leave it at 0. Example: groups with limits 5 and 20 give 20.
     */
    public static double getMaxValue(ModuleRegistry context, User user) {
        double max = 0.0D;
        if (user != null) {
            if (!user.isRoot() && !user.getName().equalsIgnoreCase(context.getSetModule().getPayment().getUser())) {
                long[] groups = user.getGroups();
                if (groups != null) {
                    for (int index = 0; index < groups.length; ++index) {
                        long groupId = groups[index];
                        UserGroup group = context.getUserGroupModule().getItemByKey(groupId);
                        if (group != null && group.getEraseLimit() > max) {
                            max = group.getEraseLimit();
                        }
                    }
                }
            } else {
                max = -1.0D;
            }
        }

        return max;
    }

    /**
     * A user in group 1 gets every GroupTakeMeal record; anyone else gets only the records found
     * by their name. A null list from findByName gives null rather than an empty array.
     */
    public static Saveable2[] findRecords(ModuleRegistry context, User loginer) {
        Object o = null;
        if (isAllFilter(loginer)) {
            o = (GroupTakeMeal[]) context.getGroupTakeMealModule().getAll().listAll();
        } else {
            List<GroupTakeMeal> ts = context.getGroupTakeMealModule().findByName(loginer.getName());
            o = ts == null ? null : (GroupTakeMeal[]) ts.toArray(new GroupTakeMeal[ts.size()]);
        }

        return (Saveable2[]) o;
    }

    /**
     * Membership in group id 1 is the test that grants findRecords the full list.
     */
    public static boolean isAllFilter(User user) {
        long[] groups = user.getGroups();
        return ArrayUtils3.indexOfLong(groups, 1L) > -1;
    }

    public static String[] buildStatistics(ModuleRegistry context) {
        // startTime is now less Clock.getMillisOfDay(now), which is the start of today, and every
        // count below starts there.
        long now = Clock.now();
        long startTime = now - Clock.getMillisOfDay(now);
        WebOrder[] phoneOrders = context.getPhoneOrderModule().listOrdersPaged(startTime, Long.MAX_VALUE, 0, Integer.MAX_VALUE);
        int phoneOrderCount = 0;

        for (int i = 0; i < phoneOrders.length; ++i) {
            WebOrder phoneOrder = phoneOrders[i];
            // Counts today's phone orders that are in state 1 and are not first-pay orders; null
            // entries are skipped.
            if (phoneOrder != null && phoneOrder.getState() == 1 && !phoneOrder.isFirstPayPhoneOrder()) {
                ++phoneOrderCount;
            }
        }

        TimeRange2 queryReq = new TimeRange2();
        queryReq.setStartTime(startTime);
        queryReq.setEndTime(Long.MAX_VALUE);
        queryReq.setSize(Integer.MAX_VALUE);
        queryReq.setOption(0);
        queryReq.setType(0);
        // The pre-order count uses option 0 and type 0, from the day start with no end bound.
        int preOrderCount = ArrayUtils3.sizeOfObjects(context.getPreOrderModule().findAllItems(queryReq));
        // The out-order query copies the times before queryReq is changed below, so it keeps the
        // open end of Long.MAX_VALUE.
        PageListArg outOrderQuery = new PageListArg();
        outOrderQuery.setStartTime(queryReq.getStartTime());
        outOrderQuery.setEndTime(queryReq.getEndTime());
        outOrderQuery.setOption(1);
        outOrderQuery.setSearchText("");
        int outOrderCount = context.getOutOrderModule().getCountByQuery(outOrderQuery);
        // queryReq is reused for a second pre-order query. Option -1, type 1 and an end exactly
        // one day (86400000 ms) after startTime limit it to today.
        queryReq.setOption(-1);
        queryReq.setEndTime(startTime + 86400000L);
        queryReq.setType(1);
        PreOrder[] preOrders = context.getPreOrderModule().listItems(queryReq);
        int pendOrderCount = 0;
        if (preOrders != null) {
            for (int i = 0; i < preOrders.length; ++i) {
                PreOrder preOrder = preOrders[i];
                // A pending pre-order must have a phone order attached and be in state 0 or 1.
                if (preOrder != null && preOrder.getPhoneOrder() != null && (preOrder.getState() == 0 || preOrder.getState() == 1)) {
                    ++pendOrderCount;
                }
            }
        }

        // Four counts in fixed order: phone orders, pre-orders, out-orders and pending pre-orders.
        return new String[]{String.valueOf(phoneOrderCount), String.valueOf(preOrderCount), String.valueOf(outOrderCount), String.valueOf(pendOrderCount)};
    }
}
