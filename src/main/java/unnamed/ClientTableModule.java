/*
 * Keeps an in-memory copy of dining tables, their areas and joined-table groups, and keeps that
 * copy current from change events. bindDetails loads the joined groups first, then takes areas and
 * tables either from a DataAccessor or from the remote task. setTables then rebuilds tableByName
 * so that each name points to its live table and to its area record. onAllModuleAdded needs
 * context from init: it subscribes to event 302, whose objects feed the joined-group map, and to
 * event 142, whose objects are tables. reload queues at most one background task, which fetches
 * unbilled totals and posts them to the table view, and in snack mode bindTableId claims a table
 * id for this device.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * <pre>
 * 维护餐台信息
 * 管理餐台、联台的查询、更新和状态维护，并通过事件通知UI层。
 */
public class ClientTableModule implements ItemRepository, TaskHandler {

    /**
     * Current table array, including tables that belong to joined groups. It is null until the
     * first successful load, is replaced wholesale by setTables and is shrunk by onTableRemoved.
     */
    public TableOrderInfo[] tables;

    // 以餐台名称为键的 hashmap
    public final HashMap<String, TableEntry> tableByName = new HashMap<>(1024);
    // 联台信息 key -- 联台id
    public final TreeMap<Long, ProductInfo2> joinTablesById = new TreeMap<>();
    // 区域信息
    public Area[] areas;
    // 是否正在加载未结信息
    public boolean pending = false;

    /**
     * Set by init. Every event, settings and UI access goes through it, so init must run before
     * onAllModuleAdded, reload or any update.
     */
    public ModuleRegistry2 context;


    @Override
    public int init(ModuleContext context) {
        // The cast requires the supplied context to be a ModuleRegistry2; any other type fails
        // here with ClassCastException.
        this.context = (ModuleRegistry2) context;
        return 0;
    }

    @Override
    public TableOrderInfo[] getAllEntries() {
        // Returns the internal array itself, not a copy, and it still contains joined-group
        // members.
        return tables;
    }

    @Override
    public ProductInfo2 getItemById(long id) {
        // Looks up joined groups by their id, not tables.
        return joinTablesById.get(id);
    }

    @Override
    public Area[] getAllGroups() {
        return areas;
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }

    /**
     * Lets one name carry both a live table and its area record. Each constructor fills one field
     * and leaves the other null, and setTables attaches info later when an area record has the
     * same name.
     */
    public static class TableEntry {
        /**
         * 餐台
         */
        public TableOrderInfo table;
        /**
         * 区域中的餐台数据
         */
        public OrderInfo6 info;

        public TableEntry(TableOrderInfo table) {
            super();
            this.table = table;
        }

        public TableEntry(OrderInfo6 info) {
            super();
            this.info = info;
        }
    }

    @Override
    public OrderInfo6 findGroupByName(String name) {
        // Yields only the area record, so an entry built from a table alone returns null here.
        TableEntry entry = tableByName.get(name);
        return entry == null ? null : entry.info;
    }

    @Override
    public void bindDetails(ElementFactory task, DataAccessor dataAccessor) {
        // Joined groups load first. Areas then come from dataAccessor if it has them, otherwise
        // from the remote list API and reader device. The finally block runs bindTableId even
        // after the early return or an exception.
        try {
            loadJoinTables(task);

            // 先读取区域餐台信息
            if (loadAreasFromData(dataAccessor))
                return;
            // setTables receives task.getCount() as its error code. A nonzero count therefore
            // keeps the previous table array, but the name map is still rebuilt against the newly
            // fetched areas.
            if (task != null && task.getRemoteListApi() != null) {
                Area[] tableAreas = task.getRemoteListApi().queryRows(0, Integer.MAX_VALUE, 1);
                AppLog.debugFormat("ClientTableModuleImpl",
                        "updateTableData areas=%s", tableAreas);
                this.areas = tableAreas;
                // 获取全部的餐台
                TableOrderInfo[] allTables = task.getReaderDevice().getTableOrders(31);
                setTables(allTables, task.getCount());
            }
        } finally {
            bindTableId(task);
        }
    }

    public void loadJoinTables(ElementFactory task) {
        // listItems is always queried. The joined-group map is replaced only when task.getCount()
        // is 0; any other value leaves the old map untouched.
        if (task == null || task.getPrinterDataStore() == null) return;
        PrinterDataStore printerInfo = task.getPrinterDataStore();
        ProductInfo2[] joinTableInfos = printerInfo.listItems(0, Integer.MAX_VALUE);
        if (task.getCount() == 0) {
            AppLog.debugFormat("ClientTableModuleImpl",
                    "更换联台内存数据 joinTableInfos=%s", joinTableInfos);
            // The map is cleared before the refill, so groups missing from the new list disappear.
            // If two groups share an id, the later one wins.
            joinTablesById.clear();
            for (int i = 0; i < ArrayUtils3.sizeOfObjects(joinTableInfos); i++) {
                ProductInfo2 joinTableInfo = joinTableInfos[i];
                joinTablesById.put(joinTableInfo.getId(), joinTableInfo);
            }
        }
    }

    /**
     * <PRE>
     * 在所有模块添加完成后被调用,这里注册联台和餐台修改通知监听器
     */
    @Override
    public void onAllModuleAdded() {

        // For event 302, actions 1 and 5 insert or replace a joined group by id and action 3
        // removes it. Null objects and all other actions are ignored.
        context.getEvent().register(302, new DataChangeListener() {
            @Override
            public void dataChanged(int dataSign, int actionSign, int errorCode, Saveable2<? extends Saveable2<?>> object) {
                AppLog.debugFormat("ClientTableModuleImpl",
                        "type=%d action=%d data=%s", dataSign, actionSign, object);
                if (object == null) {
                    return;
                }
                ProductInfo2 table = (ProductInfo2) object;
                switch (actionSign) {
                    case 1:
                    case 5:
                        putJoinTable(table);
                        break;
                    case 3:
                        removeJoinTable(table);
                        break;
                }
            }
        });

        // For event 142, actions 1, 5 and 11 go to updateTable, and action 3 goes to
        // onTableRemoved. Action 7 queues this module on the client task, whose doTask reloads
        // everything through bindDetails, and then calls reload.
        context.getEvent().register(142,
                new DataChangeListener() {
                    @Override
                    public void dataChanged(int type, int action,
                                            int error, Saveable2 object) {
                        AppLog.debugFormat("ClientTableModuleImpl",
                                "table type=%d action=%d data=%s", type, action, object);
                        switch (action) {
                            case 1:
                            case 5:
                            case 11:
                                updateTable(object, action);
                                break;
                            case 3:
                                onTableRemoved(object);
                                break;
                            case 7:
                                context.getClientTask().addListener(ClientTableModule.this);
                                reload();
                                break;
                        }
                    }
                });
    }

    public void putJoinTable(ProductInfo2 table) {
        // Null is ignored, and an existing id is overwritten.
        if (table == null) return;
        joinTablesById.put(table.getId(), table);
    }

    public final boolean loadAreasFromData(DataAccessor dataAccessor) {
        // Returns true only when the accessor supplies areas. Its tables then go to setTables with
        // error code 0, so a non-null array always replaces the current one. Returning false tells
        // bindDetails to try the remote path.
        if (dataAccessor == null) return false;
        Area[] dataAreas = dataAccessor.getTableAreas();
        if (dataAreas != null) {
            AppLog.debugFormat("ClientTableModuleImpl",
                    "readGroupData areas=%s", dataAreas);
            this.areas = dataAreas;
            TableOrderInfo[] dataTableOrderInfos = dataAccessor.getReportEntries();
            setTables(dataTableOrderInfos, 0);
            return true;
        }
        return false;
    }

    public final void bindTableId(ElementFactory task) {
        if (task == null || task.getRow() == null || task.getRow().getVersion() <= 86)
            return;

        SettingsStore deviceSet = context.getSet();
        Settings2 devSet = deviceSet.getShopConfig();
        if (!devSet.getSnack()) return;

        String uuid = deviceSet.getUuid();
        // A persisted snackBindTableId is created once, from a random UUID string, and reused on
        // every later call.
        String bindTableId = deviceSet.getString("snackBindTableId");
        if (TextUtils2.isNullOrEmpty(bindTableId)) {
            bindTableId = UUID.randomUUID().toString();
            deviceSet.putString("snackBindTableId", bindTableId);
        }
        // The memo of the area record named after this device's uuid shows which bind id currently
        // holds that table.
        String oldTableId = getMemoById(uuid);
        AppLog.debugFormat("ClientTableModuleImpl",
                "bindTableId = %s, oldTableId = %s", bindTableId, oldTableId);
        // A matching memo means the binding is already in place. A different, non-empty memo means
        // another cashier holds the table, so a new id is generated right away.
        if (bindTableId.equals(oldTableId)) {
            AppLog.debug("ClientTableModuleImpl", "桌台绑定成功");
        } else {
            AppLog.debugFormat("ClientTableModuleImpl",
                    "餐台未绑定 bindTableId = %s, oldTableId = %s, uuid = %s",
                    bindTableId, oldTableId, uuid);
            if (!TextUtils2.isNullOrEmpty(oldTableId)) {
                AppLog.debug("ClientTableModuleImpl", "餐台已被其他收银端绑定，重新生成uuid");
                regenerateTableId(task, bindTableId, 100);
                return;
            }

            // With an empty memo, binding is attempted with ignoreError true. A new id is
            // generated only if bindTable rejects it.
            if (bindTable(task, uuid, bindTableId, true)) return;
            AppLog.debug("ClientTableModuleImpl", "餐台已被其他收银端绑定，重新生成uuid");
            regenerateTableId(task, bindTableId, 100);
        }
    }

    /**
     * Searches for a free name of the form P plus three digits. It first makes up to count random
     * picks, then scans P100 to P999 in order. A name is free when no area record with that name
     * exists. The first name bindTable accepts becomes the device uuid through setUuid, and if
     * none succeeds the uuid is left unchanged.
     */
    public final void regenerateTableId(ElementFactory task, String uuid, int count) {
        // 先随机尝试
        for (int i = 0; i < count; i++) {
            // nextInt(900) yields 0..899, and adding 100 gives 100..999; for example, 57 becomes
            // P157.
            String bindTableId = "P" + NumericUtils.padLeftZeros(new Random().nextInt(900) + 100, 3);
            String oldUUid = getMemoById(bindTableId);
            // ignoreError is false for tries 0 to 3 and true from the fifth try on, so later picks
            // also accept the looser error codes.
            if (oldUUid == null && bindTable(task, bindTableId, uuid, i > 3)) {
                AppLog.debugFormat("ClientTableModuleImpl",
                        "重新生成uuid为 %s", bindTableId);
                context.getSet().setUuid(bindTableId, true);
                return;
            }
        }
        // 再按顺序尝试 P100-P999
        for (int i = 100; i < 1000; i++) {
            String bindTableId = "P" + NumericUtils.padLeftZeros(i, 3);
            String oldUUid = getMemoById(bindTableId);
            // The same rule applies in the scan: P100 to P103 need a strict success, and from P104
            // on the looser codes count too.
            if (oldUUid == null && bindTable(task, bindTableId, uuid, i > 103)) {
                context.getSet().setUuid(bindTableId, true);
                return;
            }
        }
    }

    /**
     * Maps the matcher's return code to success. Codes 0, 10020, 10004, 10006, 10007 and 10030
     * always succeed. With ignoreError, 10001, 10002, 10003 and 10008 also succeed, and every
     * other code fails.
     */
    public final boolean bindTable(ElementFactory task, String origTableId, String destTableId, boolean ignoreError) {
        // The default of 10001 applies when there is no StringMatcher. In that case the result is
        // false, or true when ignoreError is set.
        int retCode = 10001;
        StringMatcher strMatcher = task.getStringMatcher();
        if (strMatcher != null) {
            retCode = strMatcher.matches(origTableId, destTableId);
        }
        boolean result;
        if (retCode == 0 || retCode == 10020 || retCode == 10004) {
            result = true;
        } else {
            AppLog.debugFormat("ClientTableModuleImpl", "bindtable err=%s", retCode);
            result = retCode == 10006 || retCode == 10007 || retCode == 10030;
            if (!result && ignoreError) {
                result = retCode == 10001 || retCode == 10002 || retCode == 10003 || retCode == 10008;
            }
        }
        return result;
    }

    public final String getMemoById(String id) {
        // Resolves by area-record name. It returns null when no entry exists or when the entry
        // holds only a table.
        OrderInfo6 areaData = findGroupByName(id);
        return areaData == null ? null : areaData.getMemo();
    }

    /**
     * Synchronized with setTables and onTableRemoved, so the name map is never rebuilt in the
     * middle of an update. Tables whose area id is 外卖自动生成 are ignored.
     */
    public final synchronized void updateTable(Saveable2 object, int action) {
        if (object == null) return;
        TableOrderInfo item = (TableOrderInfo) object;
        if ("外卖自动生成".equals(item.getAreaId()))
            return;
        final String tableName = item.getName();
        // A known name is updated in place with copyFrom, so the same instance stays in tables. An
        // unknown name is added only to tableByName, not to tables, and a full reload is queued.
        TableOrderInfo oldTable = findItemByCode(tableName);
        // Stays 0 for a table not seen before, and is used below to detect a state change.
        int oldState = 0;
        if (oldTable != null) {
            AppLog.debugFormat("ClientTableModuleImpl", "copy Table Info name = '%s' %d", tableName, oldTable.hashCode());
            oldState = oldTable.getState();
            oldTable.copyFrom(item);
        } else {
            AppLog.debugFormat("ClientTableModuleImpl", "notFound oldTable reload AllTable name = %s", tableName);
            // 找不到台，重新加载
            context.getClientTask().addListener(this);
            tableByName.put(item.getName(), new TableEntry(item));
        }

        // In snack mode, when a 反结 table in area 反结 moves into state 2, the main view switches to
        // tab 1. This happens only if its order id matches this device's own "<uuid>-反结" table.
        if (context.getSet().getShopConfig().getSnack() &&
                tableName.contains("反结") &&
                item.getAreaId().equals("反结")) {
            switch (item.getState()) {
                case 2:
                    if (oldState != item.getState()) {
                        TableOrderInfo bindTable = context.getTable().findItemByCode(context.getSet().getUuid() + "-反结");
                        if (bindTable != null && bindTable.getOrderId().equals(item.getOrderId())) {
                            context.getMainView().switchTab(1);
                        }
                    }
            }
        }

        // Action 11 updates the table without queuing the unbilled-info reload.
        if (action != 11) {
            reload();
        }
    }

    public final synchronized void onTableRemoved(Saveable2 object) {
        if (object != null) {
            TableOrderInfo item = (TableOrderInfo) object;
            // Matches by order id rather than name, then drops the table from both the array and
            // the name map. reload runs even when nothing matched or object is null.
            TableOrderInfo oldTable = findTableById(item.getOrderId());
            if (oldTable != null) {
                AppLog.debugFormat("ClientTableModuleImpl",
                        "onTableRemoved old=%s", oldTable);
                tables = oldTable.del(tables, oldTable);
                tableByName.remove(oldTable.getName());
            }
        }
        reload();
    }

    public TableOrderInfo findTableById(String orderId) {
        // Linear scan that skips null slots. A null orderId or an unloaded array returns null.
        if (orderId != null && tables != null) {
            for (TableOrderInfo table : tables) {
                if (table != null && orderId.equals(table.getOrderId())) {
                    return table;
                }
            }
        }
        return null;
    }


    @Override
    public TableOrderInfo findItemByName(String name) {
        // Display names are tried first across all tables, and the name key is the fallback.
        if (name != null && tables != null) {
            for (TableOrderInfo table : tables) {
                if (table != null && name.equals(table.getDisplayName())) {
                    return table;
                }
            }
        }
        // else by its code (换台 to A1, the snack table P103, whose shown name is empty)
        return findItemByCode(name);
    }

    /**
     * 是否存在使用中的餐台（不含反结台和 P 开头的餐台）
     */
    @Override
    public boolean isEnabled() {
        TableOrderInfo[] allTables = getAllItems();
        if (allTables != null) {
            for (TableOrderInfo table : allTables) {
                // States 0 and 4 count as not in use. Tables inside joined groups are already
                // excluded by getAllItems.
                if (table != null && table.getState() != 0 && table.getState() != 4
                        && !table.getName().endsWith("反结") && !table.getName().startsWith("P")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <PRE>
     * 重新加载
     */
    @Override
    public void reload() {
        // Does nothing in snack mode. pending keeps at most one unbilled-info task queued, and it
        // is cleared in finally even if loadTableInfo throws.
        if (context.getSet().getShopConfig().getSnack())
            return;
        if (!pending) {
            pending = true;
            context.getClientTask().addListener(new TaskHandler() {

                @Override
                public void doTask(ElementFactory task) {
                    try {
                        loadTableInfo(task);
                    } catch (Throwable e) {
                        AppLog.debug("ClientTableModuleImpl", e);
                    } finally {
                        pending = false;
                    }
                }
            });
        }
    }

    /**
     * <PRE>
     * 由clienttask调用
     */
    @Override
    public void doTask(ElementFactory task) {
        // After a full reload with no DataAccessor, event 142 fires with action 9 and no data.
        // This class's own 142 listener has no case for action 9.
        this.bindDetails(task, null);
        context.getEvent().registerTaskWithData(142, 9, null);
    }

    public final void updateDutyInfo(String[] info) {
        // info[0] is the unbilled count and info[1] the unbilled amount. Both are passed as
        // strings to the table view before it refreshes.
        String unBillMoneyCount = info[0];
        String unBillMoneyMoney = info[1];
        AppLog.debugFormat("ClientTableModuleImpl",
                "updateDutyInfo unBillMoneyCount=%s unBillMoneyMoney=%s",
                unBillMoneyCount, unBillMoneyMoney);
        context.getTableView().setUnbilledCount(unBillMoneyCount);
        context.getTableView().setUnbilledMoney(unBillMoneyMoney);
        context.getTableView().refresh();
    }

    /**
     * <PRE>
     * 获取未结信息
     */
    public final int loadTableInfo(ElementFactory task) {
        // listNames(0) must return at least two strings; otherwise the error for task.getCount()
        // is logged. The method returns 0 either way.
        final String[] info = task.getReaderDevice().listNames(0);
        if (info == null || info.length < 2) {
            AppLog.error("ClientTableModuleImpl",
                    "获取未结信息失败，%s", ErrorMessages.getErrorMessage(task.getCount()));
            return 0;
        }
        // The table view is updated through host.post, off the task thread.
        context.getHost().post(new Runnable() {
            @Override
            public void run() {
                updateDutyInfo(info);
            }
        });
        return 0;
    }

    /**
     * 获取所有餐台 -- 非联台的餐台
     */
    @Override
    public TableOrderInfo[] getAllItems() {
        // Copies the non-null tables, then removes every table named in any joined group, leaving
        // standalone tables only. For example, tables A1, A2 and A3 with a group of A2 and A3 give
        // [A1]. Returns null when toNonNullList does.
        ArrayList<TableOrderInfo> temp = ArrayUtils3.toNonNullList(tables);
        if (temp == null) return null;
        if (!joinTablesById.isEmpty()) {
            for (Map.Entry<Long, ProductInfo2> longTableEntry : joinTablesById.entrySet()) {
                ProductInfo2 joinTable = longTableEntry.getValue();
                if (joinTable != null) {
                    final String[] tableNames = joinTable.getTableNames();
                    for (int i = 0; i < ArrayUtils3.sizeOfObjects(tableNames); i++) {
                        TableOrderInfo table = findItemByCode(tableNames[i]);
                        if (table != null) temp.remove(table);
                    }
                }
            }
            return temp.toArray(new TableOrderInfo[temp.size()]);
        }
        return temp.toArray(new TableOrderInfo[temp.size()]);
    }

    @Override
    public ProductInfo2[] getAllNodes() {
        // Values come out in ascending id order, because the map is a TreeMap.
        ArrayList<ProductInfo2> temp = new ArrayList<>();
        for (Map.Entry<Long, ProductInfo2> longTableEntry : joinTablesById.entrySet()) {
            temp.add(longTableEntry.getValue());
        }
        ProductInfo2[] array = temp.toArray(new ProductInfo2[temp.size()]);
        return array;
    }

    @Override
    public TableOrderInfo findItemByCode(String name) {
        // Resolves by table name. It returns null when the name is absent or the entry holds only
        // an area record.
        TableEntry entry = tableByName.get(name);
        return entry == null ? null : entry.table;
    }

    @Override
    public TableOrderInfo[] getItemsByGroup(long groupId) {
        // Resolves member names to tables in group order and skips names with no table. An unknown
        // group yields an empty array.
        ArrayList<TableOrderInfo> temp = new ArrayList<>();
        ProductInfo2 joinTable = joinTablesById.get(groupId);
        if (joinTable != null) {
            final String[] tableNames = joinTable.getTableNames();
            for (int i = 0; i < ArrayUtils3.sizeOfObjects(tableNames); i++) {
                TableOrderInfo table = findItemByCode(tableNames[i]);
                if (table != null) {
                    temp.add(table);
                }
            }
        }
        return temp.toArray(new TableOrderInfo[temp.size()]);
    }

    @Override
    public int getCountById(long id) {
        TableOrderInfo[] info = getItemsByGroup(id);
        int state = 0;
        if (info != null && info.length > 0) {
            state = info[0].getState();
        }
        if (info == null) {
            AppLog.debugFormat("ClientTableModuleImpl",
                    "getJoinTableState mTables is null!");
            return state;
        }
        for (int i = 1; i < ArrayUtils3.sizeOfObjects(info); i++) {
            state = Math.min(state, info[i].getState());
        }
        return state;
    }

    @Override
    public String getNameById(long id) {
        // Joins display names with 、 and drops the trailing separator, so A1 and A2 give A1、A2. An
        // empty group gives "".
        TableOrderInfo[] tables = getItemsByGroup(id);
        StringBuilder joinTableName = new StringBuilder();
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(tables); i++) {
            joinTableName.append(tables[i].getDisplayName()).append("、");
        }
        return joinTableName.length() > 0 ? joinTableName.substring(0, joinTableName.length() - 1) : "";
    }

    @Override
    public void setActive(boolean active) {
        // Writes pending directly. true stops reload from queuing, and false allows it again.
        this.pending = active;
    }

    @Override
    public String getType() {
        return "Table";
    }

    @Override
    public int[] getSortedIndexes(long groupId) {
        TableOrderInfo[] info = getItemsByGroup(groupId);
        int peopleCount = 0;
        int tableCount = 0;
        if (info != null)
            for (int k = 0; k < info.length; k++) {
                peopleCount += info[k].getUseNum();
                tableCount += info[k].getNum();
            }
        return new int[]{peopleCount, tableCount};
    }

    @Override
    public String getName() {
        return "桌台";
    }

    @Override
    public long getNextId(long tableId) {
        // Returns the earliest getFirstStartTime in the group, or 0 when the group is empty.
        TableOrderInfo[] info = getItemsByGroup(tableId);
        int tableCount = ArrayUtils3.sizeOfObjects(info);
        long firstStartTime;
        if (tableCount > 0) {
            firstStartTime = info[0].getFirstStartTime();
            for (int k = 1; k < tableCount; k++) {
                firstStartTime = Math.min(firstStartTime, info[k].getFirstStartTime());
            }
        } else {
            firstStartTime = 0;
        }
        return firstStartTime;
    }

    // 原子操作 -- 置换桌台实例
    public final synchronized void setTables(TableOrderInfo[] tables, int errorCode) {
        // The array is replaced only when it is non-null and errorCode is 0. The name map is
        // rebuilt in either case from whichever array is current, and a repeated name keeps the
        // later table.
        if (tables != null && errorCode == 0) {
            AppLog.debugFormat("ClientTableModuleImpl",
                    "更换餐台内存数据 tables=%s", tables);
            this.tables = tables;
        }
        TableOrderInfo[] allTables = this.tables;
        tableByName.clear();
        if (allTables != null) {
            for (TableOrderInfo table : allTables) {
                tableByName.put(table.getName(), new TableEntry(table));
            }
        }
        // 设置区域餐台信息到哈希表中
        if (areas != null)
            for (Area area : areas) {

                // Null areas and null records are skipped. Each remaining record learns its area
                // through setArea.
                if (area == null)
                    continue;
                List<OrderInfo6> tables1 = area.getTables();
                for (int k = 0; k < tables1.size(); k++) {
                    OrderInfo6 groupData = tables1.get(k);
                    if (groupData == null)
                        continue;
                    groupData.setArea(area);
                    // A record whose name matches a table joins that table's entry; otherwise it
                    // gets an entry of its own.
                    TableEntry tableEntry = tableByName.get(groupData.getName());
                    if (tableEntry != null) {
                        tableEntry.info = groupData;
                    } else {
                        tableByName.put(groupData.getName(), new TableEntry(groupData));
                    }
                }
            }
    }

    public void removeJoinTable(ProductInfo2 table) {
        // Ignores null and unknown ids. Removal goes by id, so any object carrying a stored id
        // removes that group.
        if (table == null) return;
        if (!joinTablesById.containsKey(table.getId())) return;
        joinTablesById.remove(table.getId());
        AppLog.debugFormat("ClientTableModuleImpl", "删除联台 %s", table.getName());
    }

    @Override
    public void destroy(ModuleContext context) {

    }
}
