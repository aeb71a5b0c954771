/*
 * Keeps dining areas, each holding a list of tables (OrderInfo6), in the inherited store db, and
 * mirrors the tables into three hash indexes keyed by sort id, name and display name.
 * rebuildIndexes refills the indexes from the stored areas; the add, modify and delete methods
 * change the store and patch the indexes in place. They then report through the event module with
 * a numeric code and the affected table. Lookups take an isLock flag that chooses whether they
 * take the base manager's read lock or rely on the caller. Table states come from each table's
 * attached ServerOrder in updateTableStates, and the clear methods reset them in bulk. importAreas
 * replaces all areas but carries over tables that are still occupied.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域/餐桌管理器。
 */
public class AreaManager extends BaseDataManager<Area> {

    /** 空列表 */
    public final List<OrderInfo6> emptyTables = new ArrayList<OrderInfo6>();

    /**
     * Index of tables by sort id. When two tables share a sort id, rebuildIndexes logs an error
     * and the later table in area order keeps the key.
     */
    public final HashMap<String, OrderInfo6> sortIdMap = new HashMap<>(256);
    /**
     * Index of tables by name. Duplicate names overwrite each other without a log, and the last
     * table visited wins.
     */
    public final HashMap<String, OrderInfo6> nameMap = new HashMap<>(256);
    /**
     * Index of tables by display name. Tables made by addAutoTable all use the empty display name,
     * so that key points at the latest one.
     */
    public final HashMap<String, OrderInfo6> displayNameMap = new HashMap<>(256);

    /**
     * Set by assignSortIds and read-and-cleared by updateTableStates, which then re-marks the
     * orders of tables already in state 3 as pre-printed, once per setting.
     */
    public boolean pendingPrint = false;

    /**
     * Event sink taken from the context. The codes used here are 1 after a table is added, 3 after
     * a table is removed, 5 after a table changes, and 7 with OrderInfo6.DEFAULT after area-wide
     * changes.
     */
    public final OrderModule2 notifier;
    public final ModuleRegistry context;

    /**
     * Both fields are assigned before super.init, and rebuildIndexes runs afterwards so the maps
     * reflect whatever data the base init loaded.
     */
    public AreaManager(ModuleRegistry context, String moduleName, String dataFileName) {
        this.notifier = context.getEventModule();
        this.context = context;
        super.init(context, moduleName, dataFileName, Area.EMPTY);
        rebuildIndexes();
    }

    /**
     * Renumbers areas 1..n in list order through setUuid. For example, three imported areas get 1,
     * 2 and 3. It also raises pendingPrint so the next updateTableStates pass re-saves pre-printed
     * orders.
     */
    public final void assignSortIds(List<Area> data) {
        pendingPrint = true;
        int index = 0;

        for (Area area : data) {
            area.setUuid(++index);
        }
    }

    @Override
    public long getId(Area item) {
        // A null area maps to id 0 instead of throwing.
        return item == null ? 0L : item.getUuid();
    }

    /**
     * 根据区域名称查找区域
     */
    public Area findAreaByName(String name, boolean isLock) {
        // A null or empty name returns null before any lock is taken.
        if (!TextUtils2.isNotEmpty(name)) {
            return null;
        }

        // Passing false means the caller already holds a suitable lock, and the finally block
        // mirrors that choice.
        if (isLock) {
            lockRead();
        }
        try {
            // Linear scan in store order; the first area whose name equals the argument is
            // returned.
            List<Area> areas = db.getDatas();
            for (int i = 0, size = areas.size(); i < size; i++) {
                Area area = areas.get(i);
                if (name.equals(area.getName())) {
                    return area;
                }
            }
            return null;
        } finally {
            if (isLock) {
                unLockRead();
            }
        }
    }

    /**
     * Synchronized full rebuild. It clears all three maps, then walks every area's tables and also
     * resets each table's area back-reference to the area that holds it. Any throwable is logged
     * and swallowed, which can leave the maps holding only the tables visited before the failure.
     */
    public final synchronized void rebuildIndexes() {
        try {
            sortIdMap.clear();
            nameMap.clear();
            displayNameMap.clear();
            List<Area> currentAreas = db.getDatas();
            for (int i = 0; i < currentAreas.size(); i++) {
                Area area = currentAreas.get(i);
                List<OrderInfo6> items = area.getTables();
                for (int j = 0, size = items.size(); j < size; j++) {
                    OrderInfo6 item = items.get(j);
                    item.setArea(area);
                    // put returns the previous holder of the key, so a non-null result means the
                    // sort id appeared twice.
                    OrderInfo6 old = sortIdMap.put(item.getSortId(), item);
                    nameMap.put(item.getName(), item);
                    displayNameMap.put(item.getDisplayName(), item);
                    if (old != null) {
                        AppLog.error("AreaManager", "double TableId %s", item.getSortId());
                    }
                }
            }
            AppLog.debugFormat("AreaManager", "nameMap=%s,displayNameMap=%s,sortIdMap=%s,minitMap datas=%s", nameMap, displayNameMap, sortIdMap,
                currentAreas);
        } catch (Throwable ex) {
            AppLog.error("AreaManager", ex);
        }
    }

    @Override
    public void endDBclear() {
        try {
            notifier.setPayData(7, OrderInfo6.DEFAULT);
        } catch (Throwable ex) {
            AppLog.error("AreaManager", ex);
        }
    }

    @Override
    public void initMap() {
        rebuildIndexes();
    }

    @Override
    public void preDBclear() {
        sortIdMap.clear();
        nameMap.clear();
        displayNameMap.clear();
    }

    /**
     * 根据区域 ID 查找区域
     */
    public Area findAreaById(String areaId, boolean isLock) {
        if (isLock) {
            lockRead();
        }
        try {
            List<Area> areas = db.getDatas();
            for (int i = 0, size = areas.size(); i < size; i++) {
                Area area = areas.get(i);
                if (area.getId().equals(areaId)) {
                    return area;
                }
            }
            return null;
        } finally {
            if (isLock) {
                unLockRead();
            }
        }
    }

    /**
     * 根据名称查找餐台
     */
    public OrderInfo6 findTableByName(String tableName, boolean isLock) {
        if (TextUtils2.isNotEmpty(tableName)) {
            if (isLock) {
                lockRead();
            }
            try {
                OrderInfo6 table = nameMap.get(tableName);
                if (table != null) {
                    return table;
                }
                rebuildIndexes();
                return nameMap.get(tableName);
            } catch (Exception ex) {
                AppLog.warn("AreaManager", "findTableByName fail,name=" + tableName, ex);
            } finally {
                if (isLock) {
                    unLockRead();
                }
            }
        }
        return null;
    }

    /**
     * 添加区域，成功返回 0，否则返回错误码
     */
    public int addArea(String areaName, String displayName, String description, int lockState, boolean isLock) {
        AppLog.debugFormat("AreaManager", "addArea(%s)", areaName);
        if (findAreaByName(areaName, isLock) != null) {
            return 10076;
        }
        Area area = new Area();
        area.setName(areaName);
        area.setId(areaName);
        area.setFloor(displayName);
        area.setMemo(description);
        area.setUseState(lockState);
        area.setUpTime(Clock.now());
        if (isLock) {
            lockWrite();
        }
        try {
            area.setUuid(db.nextId());
            AppLog.debugFormat("AreaManager", "addArea = %s", area);
            db.add(area);
        } finally {
            if (isLock) {
                unLockWrite();
            }
        }
        return 0;
    }

    /**
     * 根据餐台名称获取餐台
     */
    public OrderInfo6 getTableByName(String tableName) {
        if (TextUtils2.isNotEmpty(tableName)) {
            OrderInfo6 table = nameMap.get(tableName);
            if (table != null) {
                return table;
            }
            rebuildIndexes();
            return nameMap.get(tableName);
        }
        return null;
    }

    /**
     * 计算总桌位数。
     */
    public int getTableCount() {
        // Sums area.size() over every area, including the one whose id is 反结.
        // getTableCountExcludingReopt leaves that area out.
        List<Area> areas = db.getDatas();
        int count = 0;
        for (int i = 0; i < areas.size(); i++) {
            count += areas.get(i).size();
        }
        return count;
    }

    /**
     * 删除区域，成功返回 0，否则返回错误码
     */
    public int delArea(String areaId, boolean isLock) {
        // Returns 10078 when no area has this id. Otherwise the area and its index entries are
        // removed under the write lock, and code 7 is sent after the lock is released.
        Area area = findAreaById(areaId, isLock);
        if (area == null) {
            return 10078;
        }
        if (isLock) {
            lockWrite();
        }
        try {
            AppLog.debugFormat("AreaManager", "delArea = %s", area);
            removeArea(area);
        } finally {
            if (isLock) {
                unLockWrite();
            }
        }
        notifier.setPayData(7, OrderInfo6.DEFAULT);
        return 0;
    }

    /**
     * 从区域列表中查找餐台。
     */
    public final OrderInfo6 findTableByNameInAreas(List<Area> areas, String tableName) {
        // Searches areas in list order and stops at the first area whose id is 反结, so that area
        // and any after it are never searched. Returns null when nothing matches.
        int size = areas.size();
        for (int i = 0; i < size; ++i) {
            Area area = areas.get(i);
            if ("反结".equals(area.getId())) {
                break;
            }
            OrderInfo6 table = area.findTableByName(tableName);
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /**
     * 构建各区域空闲餐台统计报告
     */
    public String buildStatusReport() {
        // For each area, writes its name, then one line per seat count among its free tables, in
        // first-seen order. For example, two free 4-seat tables and one free 10-seat table produce
        // "4  人台   空闲 2" and "10 人台   空闲 1". The whole walk runs under the read lock.
        StringBuilder builder = new StringBuilder();
        ArrayList<int[]> counts = new ArrayList<>();
        lockRead();
        try {
            List<Area> dataList = db.getDatas();
            for (int i = 0; i < dataList.size(); i++) {
                Area area = dataList.get(i);
                builder.append(area.getName()).append("\r\n");
                countIdleTables(counts, area);
                for (int j = 0; j < counts.size(); j++) {
                    int[] entry = counts.get(j);
                    int tableType = entry[0];
                    // Pads the seat count to three characters: none above 99, one space for 10 to
                    // 99, two spaces otherwise.
                    builder.append(tableType).append(tableType > 99 ? "" : tableType > 9 ? " " : "  ");
                    builder.append("人台   空闲 ").append(entry[1]).append("\r\n");
                }
                // The list is reused, and countIdleTables appends to it, so it must be emptied
                // before the next area.
                counts.clear();
            }
        } finally {
            unLockRead();
        }
        return builder.toString();
    }

    /**
     * 移除区域（包括区域内的所有餐台）
     */
    public final void removeArea(Area area) {
        // Takes no lock itself; delArea calls it inside the write lock. Only the tables currently
        // in the area are removed from the indexes.
        db.remove(area);
        List<OrderInfo6> tables = area.getTables();
        for (int i = 0, size = tables.size(); i < size; i++) {
            OrderInfo6 table = tables.get(i);
            sortIdMap.remove(table.getSortId());
            nameMap.remove(table.getName());
            displayNameMap.remove(table.getDisplayName());
        }
    }

    /**
     * 修改区域，成功返回 0，否则返回错误码
     */
    public int modifyArea(String areaId, String areaName, String displayName, String description, int lockState) {
        // Always locks, unlike the isLock methods. A missing id returns 10078. Keeping the same
        // name is allowed, but renaming to another area's name returns 10076. The area id stays
        // unchanged.
        Area area = findAreaById(areaId, true);
        if (area == null) {
            return 10078;
        }
        if (!areaName.equals(area.getName()) && findAreaByName(areaName, true) != null) {
            return 10076;
        }
        lockWrite();
        try {
            area.setName(areaName);
            area.setFloor(displayName);
            area.setMemo(description);
            area.setUseState(lockState);
            area.setUpTime(Clock.now());
            AppLog.debugFormat("AreaManager", "modify area=%s", area);
            db.save(area);
        } finally {
            unLockWrite();
        }
        return 0;
    }

    /**
     * 清除所有餐台状态
     */
    public void clearAllTableStates() {
        AppLog.debug("AreaManager", "clearTableState start");
        // Resets every table to state 0 with no order, saving each changed area. Temporary tables
        // of type 9999 are handed to delReoptTable. Any throwable stops the walk and is only
        // logged.
        List<Area> areas = db.getDatas();
        db.lockWrite();
        try {
            // Areas and tables are visited from the end because delReoptTable removes the table
            // and can drop an emptied area through delArea. This order leaves the entries not yet
            // visited in place.
            for (int i = areas.size() - 1; i >= 0; --i) {
                Area area = areas.get(i);
                boolean isReoptArea = "反结区".equals(area.getName());
                List<OrderInfo6> tables = area.getTables();
                boolean save = false;
                for (int j = tables.size() - 1; j >= 0; j--) {
                    OrderInfo6 table = tables.get(j);
                    // A table counts as changed when it has an order or a nonzero state; only then
                    // does its area need saving.
                    if (table.getTable() != null || table.getState() != 0) {
                        table.setState(0);
                        table.setTable(null);
                        save = true;
                    }
                    if (table.getType() == 9999) {
                        // Passes false so delArea takes no lock of its own while this loop holds
                        // db's write lock.
                        delReoptTable(table, false);
                    }
                }
                // The 反结区 area is not saved here, because delReoptTable already saves it or
                // deletes it.
                if (save && !isReoptArea) {
                    AppLog.debugFormat("AreaManager", "clearTableState, area=%s", area);
                    db.save(area);
                }
            }
        } catch (Throwable e) {
            AppLog.error("AreaManager", e);
        } finally {
            db.unLockWrite();
        }
    }

    /**
     * 根据显示名称或名称查找餐台（先按显示名称查找，再按名称查找）
     */
    public OrderInfo6 findTable(String tableIdOrName) {
        // Tries the display-name index first, then the name index. For example, if "A1" is the
        // display name of table X and the name of table Y, X is returned. A miss does not trigger
        // a rebuild.
        if (TextUtils2.isNotEmpty(tableIdOrName)) {
            OrderInfo6 item = displayNameMap.get(tableIdOrName);
            if (item == null) {
                item = nameMap.get(tableIdOrName);
            }
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * 根据区域 ID 获取该区域下所有餐台列表。
     */
    public List<OrderInfo6> getAreaTables(String areaId) {
        // Returns the area's own table list rather than a copy; a missing area gives the shared
        // emptyTables list.
        Area area = findAreaById(areaId, true);
        return area == null ? emptyTables : area.getTables();
    }

    /**
     * 根据区域 ID 获取分页餐台列表
     *
     * @param areaId 区域 ID
     * @param offset 偏移量
     * @param limit 每页数量
     * @return 餐台列表
     */
    public List<OrderInfo6> getAreaTablePage(String areaId, int offset, int limit) {
        // A non-positive limit, a missing area or a null list all give emptyTables. For example,
        // with 10 tables, offset 8 and limit 5 give subList(8,10), offset 0 and limit 20 give the
        // whole list, and offset 12 gives empty. subList returns a view backed by the area's list.
        if (limit <= 0) {
            return emptyTables;
        }
        Area area = findAreaById(areaId, true);
        if (area == null) {
            return emptyTables;
        }
        List<OrderInfo6> tables = area.getTables();
        if (tables == null) {
            return emptyTables;
        }
        if (offset == 0 && limit >= tables.size()) {
            return tables;
        }
        if (offset < tables.size()) {
            return tables.subList(offset, Math.min(limit + offset, tables.size()));
        }
        return emptyTables;
    }

    /**
     * Pages over all tables of all areas in store order, without locking. The first offset tables
     * are skipped, and the walk returns as soon as limit tables are collected. For example, with
     * areas of 3 and 4 tables, offset 2 and limit 3 yield the third table of the first area and
     * the first two of the second. A negative offset skips nothing.
     */
    public List<OrderInfo6> listTables(int offset, int limit) {
        if (limit <= 0) {
            return emptyTables;
        }
        ArrayList<OrderInfo6> result = new ArrayList<>();
        int skipped = 0;
        List<Area> datas = db.getDatas();
        for (int i = 0, j = datas.size(); i < j; i++) {
            List<OrderInfo6> tables = datas.get(i).getTables();
            for (int k = 0, size = tables.size(); k < size; k++) {
                if (skipped < offset) {
                    skipped++;
                    continue;
                }
                result.add(tables.get(k));
                if (result.size() == limit) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * 从区域中删除指定 ID 的餐台
     *
     * @param areaId 区域 ID
     * @param tableId 餐台 ID
     * @return 0 成功，非 0 失败
     */
    public int delTable(String areaId, String tableId) {
        // tableId is a sort id. A removeTableById result of 0 is treated as success, and the
        // table's entries are dropped from all three maps. Returns 10078 for an unknown area and
        // 10081 when the area has no such table. The code 3 event carries the removed index entry,
        // which is null if the table was not indexed.
        Area area = findAreaById(areaId, true);
        if (area == null) {
            return 10078;
        }
        if (area.removeTableById(tableId) == 0) {
            OrderInfo6 remove = sortIdMap.remove(tableId);
            if (remove != null) {
                nameMap.remove(remove.getName());
                displayNameMap.remove(remove.getDisplayName());
            }
            AppLog.debugFormat("AreaManager", "delTable area=%s, table=%s", area, remove);
            db.save(area);
            notifier.setPayData(3, remove);
            return 0;
        } else {
            return 10081;
        }
    }

    /**
     * 根据餐台编号（sortId）查找餐台
     */
    public OrderInfo6 findTableById(String tableIdOrName, boolean isLock) {
        // Reads only sortIdMap and never rebuilds, so a table missing from the index is not found
        // here.
        if (tableIdOrName != null && tableIdOrName.length() > 0) {
            if (isLock) {
                lockRead();
            }
            try {
                return sortIdMap.get(tableIdOrName);
            } finally {
                if (isLock) {
                    unLockRead();
                }
            }
        }
        return null;
    }

    /**
     * 将所有餐台数据写入输出流。
     *
     * @param out 输出流
     * @param status 附加数据标志位
     * @return 已写入餐台数量
     */
    public int writeTables(DataWriter2 out, int status) {
        // Writes a fixed record per table, followed by optional fields chosen by status bits: 1
        // timeout count, 2 deposit, 4 order start time, 8 items, 0x10 open type. For example,
        // status 5 adds the timeout count and the order start time. The returned count excludes
        // tables whose write threw, since those throws are logged and skipped.
        boolean isTimeout = false;
        long timeoutMaxTime = 0;
        long areaTimeoutTime = context.getSetModule().getSet().getFinishFoodTimeOut();

        // A positive finish-food timeout gives the cutoff now minus timeout; for example, now
        // 1,000,000 and timeout 600,000 pass 400,000 to getTimeOutCount. Zero or less disables it,
        // and 0 is written.
        if (areaTimeoutTime > 0) {
            timeoutMaxTime = Clock.now() - areaTimeoutTime;
            isTimeout = true;
        }

        int count = 0;
        List<Area> board = db.getDatas();
        for (int i = 0, len = board.size(); i < len; ++i) {
            List<OrderInfo6> orderTables = board.get(i).getTables();
            for (int j = 0, size = orderTables.size(); j < size; ++j) {
                OrderInfo6 table = orderTables.get(j);
                ServerOrder server = table.getTable();
                try {
                    out.writeUTF(table.getSortId());
                    out.writeUTF(table.getArea().getId());
                    out.writeUTF(table.getName());
                    out.writeUTF(table.getDisplayName());

                    // Tables without an order send their configured waiter; occupied tables send
                    // the order's opener name.
                    out.writeUTF(server == null ? table.getWaiter() : server.getBaseOrder().getOpenerName());

                    out.writeShort(table.getState());
                    out.writeShort(table.getNumber());
                    out.writeShort(server == null ? 0 : server.getPeople());

                    out.writeLong(table.getStartTime());
                    out.writeFloat(server == null ? 0 : server.getRealMoney());
                    if ((status & 1) > 0) {
                        out.writeInt(isTimeout && (server != null) ? server.getTimeOutCount(timeoutMaxTime) : 0);
                    }

                    if ((status & 2) > 0) {
                        Saveable2.writeSaveable(out, (server == null ? null : server.getDeposit()));
                    }

                    if ((status & 4) > 0) {
                        out.writeLong(server == null ? 0 : server.getBaseOrder().getStartTime());
                    }

                    if ((status & 8) > 0) {
                        Saveable2.writeSaveableArray(out, table.getItems());
                    }

                    if ((status & 0x10) > 0) {
                        out.writeInt(table.getOpenType());
                    }
                    ++count;
                } catch (Throwable ex) {
                    AppLog.error("AreaManager", ex);
                }
            }
        }
        return count;
    }

    /**
     * 从区域列表中查找餐台。
     */
    public final OrderInfo6 findTableByIdInAreas(List<Area> areas, String tableId) {
        // Same walk as findTableByNameInAreas, but matching by id through Area.findTableById. It
        // also stops at the first area whose id is 反结.
        int size = areas.size();
        for (int i = 0; i < size; ++i) {
            Area area = areas.get(i);
            if ("反结".equals(area.getId())) {
                break;
            }
            OrderInfo6 table = area.findTableById(tableId);
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /**
     * Moves the order, state, items and open type from source to target, and sets target's start
     * time to source's. source is then left with no order and state 0, while its items and start
     * time are not reset.
     */
    public final void copyTableState(OrderInfo6 source, OrderInfo6 target) {
        target.setTable(source.getTable());
        target.setStartTime(source.getStartTime());
        target.setState(source.getState());
        target.setItems(source.getItems());
        target.setOpenType(source.getOpenType());
        source.setTable(null);
        source.setState(0);
    }

    /**
     * For each imported table, it first points the table back at its imported area. It then looks
     * for a counterpart in targetAreas by name or by sort id, and skips the pair when either table
     * is already in synced.
     */
    public final void mergeTables(List<Area> sourceAreas, List<Area> targetAreas, Map<OrderInfo6, OrderInfo6> synced, boolean byName) {
        for (Area sourceArea : sourceAreas) {
            for (OrderInfo6 sourceTable : sourceArea.getTables()) {
                sourceTable.setArea(sourceArea);
                OrderInfo6 target = byName ? findTableByNameInAreas(targetAreas, sourceTable.getName())
                    : findTableByIdInAreas(targetAreas, sourceTable.getSortId());
                if (target == null || synced.containsKey(target) || synced.containsKey(sourceTable)) {
                    continue;
                }
                // The arguments look swapped but are not: the existing table (target) passes its
                // order, start time, state, items and open type to the imported table, and the
                // existing table is left with no order and state 0. synced holds both tables of a
                // match, so each existing table feeds at most one imported table and each imported
                // table takes at most one.
                copyTableState(target, sourceTable);
                synced.put(target, target);
                synced.put(sourceTable, target);
            }
        }
    }

    /**
     * 导入区域列表。
     * 先按 sortId 再按名称同步原有餐台状态，然后重置数据并重建索引。
     */
    public void importAreas(ArrayList<Area> areas) {
        if (areas == null) {
            // A null list leaves the current data untouched.
            return;
        }
        lockWrite();
        try {
            List<Area> datas = db.getDatas();
            HashMap<OrderInfo6, OrderInfo6> synced = new HashMap<>(256);
            mergeTables(areas, datas, synced, false);
            mergeTables(areas, datas, synced, true);

            for (int i = 0; i < datas.size(); i++) {
                Area oldArea = datas.get(i);
                // The 反结 area is appended as a whole, so it joins the imported list.
                if ("反结".equals(oldArea.getId()) && oldArea.size() > 0) {
                    areas.add(oldArea);
                    continue;
                }
                List<OrderInfo6> oldTables = oldArea.getTables();
                for (int j = 0; j < oldTables.size(); j++) {
                    OrderInfo6 table = oldTables.get(j);
                    // Matched tables lost their order in copyTableState, so only occupied tables
                    // that found no counterpart reach this branch.
                    if (table.getTable() != null) {
                        Area area = findAreaInList(areas, oldArea.getName());
                        if (area == null) {
                            area = new Area();
                            area.setName(oldArea.getName());
                            area.setId(oldArea.getId());
                            area.setFloor(oldArea.getFloor());
                            area.setMemo(oldArea.getMemo());
                            area.setUseState(oldArea.getUseState());
                            areas.add(area);
                        }
                        area.addTable(table);
                        // The back-reference is left on the old area here; rebuildIndexes later
                        // resets it to the area that actually holds the table.
                        table.setArea(oldArea);
                    }
                }
            }
        } finally {
            unLockWrite();
        }
        db.clear();
        // Renumbering raises pendingPrint, so the next updateTableStates pass re-saves orders
        // already pre-printed.
        assignSortIds(areas);
        lockWrite();
        try {
            db.add(areas.toArray(new Area[areas.size()]));
            rebuildIndexes();
        } finally {
            unLockWrite();
        }
        db.initCurrentId();
        try {
            notifier.setPayData(7, OrderInfo6.DEFAULT);
        } catch (Throwable ex) {
            AppLog.error("AreaManager", ex);
        }
    }

    /**
     * 更新所有餐台状态（从其下挂单对象同步）
     */
    public void updateTableStates() {
        // Derives each table's state from its order: 0 with no order, 1 when not yet ordered, 4
        // once a finish time is set, 3 when pre-printed, and 2 otherwise. A free table of type
        // 9999 is deleted with locking. The walk goes from the end because that deletion can
        // remove tables and areas.
        List<Area> areas = db.getDatas();
        // The flag is copied and cleared up front, so the re-save of pre-printed orders happens
        // once per setting, not on every call.
        boolean pendingPrint = this.pendingPrint;
        this.pendingPrint = false;
        for (int i = areas.size() - 1; i >= 0; i--) {
            List<OrderInfo6> tables = areas.get(i).getTables();
            for (int j = tables.size() - 1; j >= 0; --j) {
                OrderInfo6 table = tables.get(j);
                ServerOrder order = table.getTable();
                if (order != null) {
                    table.setStartTime(order.getBaseOrder().getStartTime());
                    if (!order.isOrdered()) {
                        table.setState(1);
                    } else {
                        if (order.getFinishTime() > 0) {
                            table.setState(4);
                        } else {
                            int status;
                            // A table already in state 3 gets its order marked pre-printed again
                            // and saved, so it keeps state 3 below.
                            if (pendingPrint && table.getState() == 3) {
                                order.prePrint();
                                context.getOrderModule().saveOrder(order);
                            }
                            if (order.isPrePrint()) {
                                status = 3;
                            } else {
                                status = 2;
                            }
                            table.setState(status);
                        }
                    }
                } else {
                    table.setState(0);
                    if (table.getType() == 9999) {
                        delReoptTable(table, true);
                    }
                }
            }
        }
    }

    /**
     * 删除反结临时餐台
     */
    public boolean delReoptTable(OrderInfo6 table, boolean isLock) {
        // Acts only on tables whose area is named 反结区; any other table returns false with nothing
        // changed. The table is dropped from the indexes and the area, and code 3 is sent. The
        // emptied area is deleted through delArea, otherwise the area is saved. A failed removal
        // is only logged.
        AppLog.debugFormat("AreaManager", "delReoptTable : table=%s", table);
        Area area = table.getArea();
        if (area != null && "反结区".equals(area.getName())) {
            sortIdMap.remove(table.getSortId());
            nameMap.remove(table.getName());
            displayNameMap.remove(table.getDisplayName());
            if (area.removeTableById(table.getSortId()) != 0) {
                AppLog.error("AreaManager", "删除反结桌台 %s 失败", table);
            }
            notifier.setPayData(3, table);
            AppLog.debugFormat("AreaManager", "delReoptTable : area=%s", area);
            if (area.size() == 0) {
                // delArea looks the area up again by id, removes it and sends code 7.
                delArea(area.getId(), isLock);
            } else {
                db.save(area);
            }
            return true;
        }
        return false;
    }

    /**
     * 根据餐台名称获取餐台状态名称
     */
    public String getTableInfo(String tableRef, User user) {
        // Uses the locked name lookup, including its rebuild on a miss, and returns the table's
        // state name or null.
        OrderInfo6 table = findTableByName(tableRef, true);
        if (table != null) {
            return table.getStateName();
        }
        return null;
    }

    /**
     * 统计区域内空闲餐台数量（按餐位数分组）
     */
    public final void countIdleTables(ArrayList<int[]> ret, Area area) {
        // Appends {seat count, free count} pairs to ret, counting only tables in state 0. For
        // example, free tables with 4, 4 and 6 seats give [4,2] and [6,1]. Existing entries are
        // reused, so ret must be emptied between areas.
        List<OrderInfo6> tables = area.getTables();
        for (int j = 0, size = tables.size(); j < size; ++j) {
            OrderInfo6 table = tables.get(j);
            if (table.getState() == 0) {
                int number = table.getNumber();
                boolean found = false;
                for (int i = 0; i < ret.size(); i++) {
                    int[] entry = ret.get(i);
                    if (entry[0] == number) {
                        ++entry[1];
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ret.add(new int[] { number, 1 });
                }
            }
        }
    }

    /**
     * 构建餐台状态报告
     */
    public String buildTableReport() {
        // Writes one line per table whose name fails OrderInfo6.isPrintableCode: the name padded
        // to 4, a space, and a code. Type 9999 maps to 4 with "-反结" cut from the name, state 4
        // maps to 3, state 9999 to 4, and state 2 to 1. Any other state is printed as is. For
        // example, "A1" in state 2 gives "A1   1". The walk takes no lock.
        StringBuilder builder = new StringBuilder();
        List<Area> dataList = db.getDatas();
        for (int i = 0; i < dataList.size(); ++i) {
            if (dataList.get(i) != null) {
                List<OrderInfo6> items = dataList.get(i).getTables();
                int size = items.size();
                for (int j = 0; j < size; ++j) {
                    OrderInfo6 item = items.get(j);
                    if (!OrderInfo6.isPrintableCode(item.getName())) {
                        if (item.getType() == 9999) {
                            builder.append(padRight(item.getName().replace("-反结", ""), 4))
                                .append(" ").append("4").append("\r\n");
                        } else if (item.getState() == 4) {
                            builder.append(padRight(item.getName(), 4))
                                .append(" ").append("3").append("\r\n");
                        } else if (item.getState() == 9999) {
                            builder.append(padRight(item.getName(), 4))
                                .append(" ").append("4").append("\r\n");
                        } else if (item.getState() == 2) {
                            builder.append(padRight(item.getName(), 4))
                                .append(" ").append("1").append("\r\n");
                        } else {
                            builder.append(padRight(item.getName(), 4))
                                .append(" ").append(item.getState()).append("\r\n");
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Pads with spaces up to width; for example, "A1" with width 4 becomes "A1  ". Strings already
     * at or over the width are returned unchanged.
     */
    public final String padRight(String src, int width) {
        StringBuilder builder = new StringBuilder();
        builder.append(src);
        if (src.length() < width) {
            for (int i = 0; i < width - src.length(); ++i) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    @Override
    public Area findByIdNoLock(String key) {
        List<Area> datas = db.getDatas();
        for (int i = 0, size = datas.size(); i < size; ++i) {
            Area area = datas.get(i);
            if (area.getId().equals(key)) {
                return area;
            }
        }
        return null;
    }

    /**
     * Like getTableCount but skips the area whose id is 反结.
     */
    public int getTableCountExcludingReopt() {
        List<Area> areas = db.getDatas();
        int size = areas.size();
        int count = 0;
        for (int i = 0; i < size; ++i) {
            Area area = areas.get(i);
            if (!"反结".equals(area.getId())) {
                count += area.size();
            }
        }
        return count;
    }

    /**
     * Returns the area named 自动生成, creating it on first use with the same string as its id. The
     * lookup takes the read lock, but the add in this method takes no lock.
     */
    public final Area getOrCreateAutoArea() {
        Area autoArea = findAreaByName("自动生成", true);
        if (autoArea == null) {
            autoArea = new Area();
            autoArea.setName("自动生成");
            autoArea.setId("自动生成");
            autoArea.setUpTime(Clock.now());
            autoArea.setUuid(db.nextId());
            db.add(autoArea);
        }
        return autoArea;
    }

    public void addAutoTable(String tableName, String operator) {
        // Accepts names of 1 to 6 characters and ignores a name already used as a sort id. The
        // name becomes the sort id, and the table gets one seat and an empty display name. It is
        // placed in the auto area, indexed, saved and announced with code 1.
        if (tableName == null || tableName.isEmpty() || tableName.length() > 6) {
            return;
        }
        // Only sortIdMap is checked, so a different table with the same name is not detected here.
        if (findTableById(tableName, true) != null) {
            return;
        }
        OrderInfo6 table = new OrderInfo6();
        table.setName(tableName);
        table.setDisplayName("");
        table.setNumber(1);
        table.setType(0);
        table.setWaiter(operator);
        table.setMemo("");
        table.setUseState(0);
        table.setReal(1);

        Area area = getOrCreateAutoArea();
        table.setArea(area);
        // 以餐台名称作为餐台编号
        table.setSortId(tableName);

        lockWrite();
        try {
            // 手动添加到三个索引 + 区域
            sortIdMap.put(table.getSortId(), table);
            nameMap.put(table.getName(), table);
            displayNameMap.put(table.getDisplayName(), table);
            area.addTable(table);
            db.save(area);
        } finally {
            unLockWrite();
        }
        // 通知餐台新增
        notifier.setPayData(1, table);
    }

    /**
     * 添加餐台到区域
     *
     * @param areaId 区域 ID
     * @param table 餐台
     * @return 0 成功，非 0 失败
     */
    public int addTable(String areaId, OrderInfo6 table, boolean isLock) {
        // All checks run before the write lock: 10078 for an unknown area, 10079 when the name is
        // already indexed, and 10127 when the sort id is. The name check can rebuild the indexes
        // on a miss.
        Area area = findAreaById(areaId, isLock);
        if (area == null) {
            return 10078;
        }
        if (findTableByName(table.getName(), isLock) != null) {
            return 10079;
        }
        if (findTableById(table.getSortId(), isLock) != null) {
            return 10127;
        }
        table.setArea(area);
        AppLog.debug("AreaManager", "addTable begin lock");
        if (isLock) {
            lockWrite();
        }
        try {
            sortIdMap.put(table.getSortId(), table);
            nameMap.put(table.getName(), table);
            displayNameMap.put(table.getDisplayName(), table);

            area.addTable(table);
            AppLog.debugFormat("AreaManager", "addTable end, area=%s", area);
            db.save(area);
        } finally {
            if (isLock) {
                unLockWrite();
            }
        }
        AppLog.debugFormat("AreaManager", "addTable end, table=%s", table);
        notifier.setPayData(1, table);
        return 0;
    }

    /**
     * 修改餐台信息
     *
     * @param areaId 目标区域 ID
     * @param tableId 原餐台 ID
     * @param newTable 修改后的餐台信息
     * @return 0 成功，非 0 失败
     */
    public int modifyTable(String areaId, String tableId, OrderInfo6 newTable, boolean isLock) {
        // areaId is the area the table should end up in, and tableId is its current sort id. The
        // name and sort-id clash checks mirror addTable, and a table in another area is moved
        // before its fields are copied. The copied fields do not include the sort id, so the table
        // stays indexed under its old sort id.
        Area originalArea = findAreaById(areaId, isLock);
        if (originalArea == null) {
            return 10078;
        }
        OrderInfo6 originalTable = findTableById(tableId, isLock);
        if (originalTable == null) {
            return 10081;
        }
        String newName = newTable.getName();
        if (!originalTable.getName().equals(newName) && findTableByName(newName, isLock) != null) {
            return 10079;
        }
        String newId = newTable.getSortId();
        if (!originalTable.getSortId().equals(newId) && findTableById(newId, true) != null) {
            return 10127;
        }
        if (isLock) {
            lockWrite();
        }
        try {
            // 区域变更：从原区域移除，添加到新区域
            if (originalArea != originalTable.getArea()) {
                Area oldArea = originalTable.getArea();
                oldArea.removeTableById(originalTable.getSortId());
                originalArea.addTable(originalTable);
                db.save(oldArea);
            }
            // The old keys are removed before the fields change, so the previous name and display
            // name don't stay in the maps pointing at this table.
            sortIdMap.remove(originalTable.getSortId());
            nameMap.remove(originalTable.getName());
            displayNameMap.remove(originalTable.getDisplayName());

            originalTable.setId(newTable.getId());
            originalTable.setName(newTable.getName());
            originalTable.setDisplayName(newTable.getDisplayName());
            originalTable.setArea(originalArea);
            originalTable.setWaiter(newTable.getWaiter());
            originalTable.setMemo(newTable.getMemo());
            originalTable.setNumber(newTable.getNumber());
            originalTable.setReal(newTable.getReal());
            originalTable.setCommission(newTable.getCommission());
            originalTable.setMinMoney(newTable.getMinMoney());
            originalTable.setServiceChargeId(newTable.getServiceChargeId());

            sortIdMap.put(originalTable.getSortId(), originalTable);
            nameMap.put(originalTable.getName(), originalTable);
            displayNameMap.put(originalTable.getDisplayName(), originalTable);
            originalArea.setUpTime(Clock.now());
            AppLog.debugFormat("AreaManager", "modifyTable end, tableId=%s, newTableName=%s, area=%s", tableId, newTable.getName(), originalArea);
            db.save(originalArea);
        } finally {
            if (isLock) {
                unLockWrite();
            }
        }
        // The event table is looked up again by the original tableId, after the lock is released.
        notifier.setPayData(5, findTableById(tableId, isLock));
        return 0;
    }

    /**
     * 从指定区域删除指定 ID 的餐台（内部方法）
     */
    public final boolean delTableById(Area area, long orderId) {
        // Matches by table.getId() against orderId and removes only the first match. That table is
        // dropped from the indexes, its area is saved, and code 3 is sent. It takes no lock, so
        // callers must hold one.
        List<OrderInfo6> tables = area.getTables();
        for (int i = 0, size = tables.size(); i < size; ++i) {
            OrderInfo6 table = tables.get(i);
            if (table.getId() == orderId) {
                AppLog.debugFormat("AreaManager", "delTable, table=%s", table);
                area.removeTable(table);
                sortIdMap.remove(table.getSortId());
                nameMap.remove(table.getName());
                displayNameMap.remove(table.getDisplayName());
                db.save(area);
                notifier.setPayData(3, table);
                return true;
            }
        }
        return false;
    }

    /**
     * 跨所有区域查找并删除指定 ID 的餐台
     */
    public void delTableByIdFromAll(long orderId) {
        lockWrite();
        try {
            List<Area> areas = db.getDatas();
            // The loop stops after the first area that removed a table, so at most one table is
            // removed. delTableById also drops that table from the three index maps.
            for (int i = 0; i < areas.size() && !delTableById(areas.get(i), orderId); i++) {
                // 遍历直到找到并删除
            }
        } finally {
            unLockWrite();
        }
    }

    /**
     * 添加或修改餐台
     */
    public void addOrModifyTable(String areaName, OrderInfo6 table) {
        // First removes any table with the same id from every area, so an edited table replaces
        // its earlier entry. A missing area is created with floor "1", an empty memo and use state
        // 0. The table is then added, indexed and announced, its state is recomputed, and the area
        // is saved. A resulting nonzero state also sends code 5.
        delTableByIdFromAll(table.getId());

        // 查找或创建目标区域
        Area area = findAreaByName(areaName, true);
        if (area == null) {
            // 使用默认属性创建新区域
            addArea(areaName, "1", "", 0, true);
            area = findAreaByName(areaName, true);
        }

        if (area != null) {
            area.addTable(table);
            table.setArea(area);

            sortIdMap.put(table.getSortId(), table);
            nameMap.put(table.getName(), table);
            displayNameMap.put(table.getDisplayName(), table);

            notifier.setPayData(1, table);

            // 刷新相关状态
            context.getOrderModule().flushFile();
            // Recomputes every table's state from its order, so the check below sees this table's
            // current state.
            updateTableStates();

            AppLog.debugFormat("AreaManager", "addOrModifyTable, tableName=%s, area=%s", table.getName(), area);
            db.save(area);

            if (table.getState() != 0) {
                notifier.setPayData(5, table);
            }
        }
    }

    /**
     * 清除指定时间范围内所有餐台状态
     */
    public void clearTableStatesInRange(long startTime, long endTime) {
        // Same reset as clearAllTableStates, restricted by time. An order is cleared only when its
        // open time is in the inclusive range, and temporary type 9999 tables are removed by their
        // own start time. Empty data returns before locking.
        AppLog.debugFormat("AreaManager", "clearTableState start, startTime=%s, endTime=%s", startTime, endTime);

        List<Area> areas = db.getDatas();
        if (areas == null || areas.isEmpty()) {
            return;
        }

        db.lockWrite();
        try {
            for (int i = areas.size() - 1; i >= 0; i--) {
                Area area = areas.get(i);
                boolean isReoptArea = "反结区".equals(area.getName());
                List<OrderInfo6> tables = area.getTables();
                if (tables == null || tables.isEmpty()) {
                    continue;
                }

                boolean save = false;
                for (int j = tables.size() - 1; j >= 0; j--) {
                    OrderInfo6 table = tables.get(j);
                    if (table == null) {
                        continue;
                    }
                    // An order is cleared only if its open time falls inside the range; a table with
                    // no order but a nonzero state is reset. Temporary
                    // 反结 tables are removed by their own start time.
                    if ((table.getTable() != null || table.getState() != 0)
                        && (table.getTable() == null || isInRange(table.getTable().getOpenTime(), startTime, endTime))) {
                        table.setState(0);
                        table.setTable(null);
                        save = true;
                    }
                    if (table.getType() == 9999 && isInRange(table.getStartTime(), startTime, endTime)) {
                        delReoptTable(table, false);
                    }
                }

                if (save && !isReoptArea) {
                    AppLog.debugFormat("AreaManager", "clearTableState, startTime=%s, endTime=%s, area=%s", startTime, endTime, area);
                    db.save(area);
                }
            }
        } catch (Throwable e) {
            AppLog.error("AreaManager", e);
        } finally {
            db.unLockWrite();
        }
    }

    /**
     * Null entries are skipped and the first area with an equal name is returned; name itself must
     * be non-null.
     */
    public final Area findAreaInList(List<Area> list, String name) {
        for (int i = 0, size = list.size(); i < size; ++i) {
            Area area = list.get(i);
            if (area != null && name.equals(area.getName())) {
                return area;
            }
        }
        return null;
    }

    /**
     * Both bounds are inclusive. For example, with start 100 and end 200, the values 100 and 200
     * are in range and 201 is not.
     */
    public final boolean isInRange(long startTime, long start, long end) {
        return startTime >= start && startTime <= end;
    }

    @Override
    public int getVersion() {
        return 77;
    }
}
