/*
 * Keeps group meal records in a database table through BaseDataManager and mirrors them in a map
 * keyed by record id. It also persists the last sync time as a string under
 * "GroupTakeMealSyncTime" in the menu preference store. The constructor must initialise the base
 * before it reads prefs and builds the map, because initMap reads db. add changes the map and the
 * table under the write lock. getAll copies the records under the read lock, and list, findByGroup
 * and findByCode all work on that copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 团餐数据表操作接口
 */
public class GroupTakeMealManager extends BaseDataManager<GroupTakeMeal> {
    public HashMap<Long, GroupTakeMeal> idMap;
    public final PreferenceStore prefs;
    public long lastSyncTime = 0;

    public GroupTakeMealManager(ModuleRegistry bootstrap, String sqlname, String tableName) {
        super.init(bootstrap, sqlname, tableName, GroupTakeMeal.PROTOTYPE);
        this.prefs = bootstrap.getSetModule().getMenuInfo();
        // A missing preference falls back to "0", so the first run starts with a sync time of 0.
        this.lastSyncTime = NumericUtils.parseLeadingLong(prefs.getString("GroupTakeMealSyncTime", "0"));
        initMap();
    }

    public final void saveSyncTime() {
        prefs.putString("GroupTakeMealSyncTime", String.valueOf(lastSyncTime));
    }

    @Override
    public long getId(GroupTakeMeal data) {
        return data == null ? 0 : data.getId();
    }

    @Override
    public final void initMap() {
        List<GroupTakeMeal> datas = db.getDatas();
        // A capacity of twice the record count plus 16 keeps the map under the default 0.75 load
        // factor while it fills, so it never rehashes here.
        idMap = new HashMap<>((datas.size() << 1) + 16);
        // Walking backwards means a duplicate id ends up mapped to the record with the lowest list
        // index, and each record it replaces is logged.
        for (int i = datas.size() - 1; i >= 0; i--) {
            GroupTakeMeal editData = datas.get(i);
            GroupTakeMeal preData = idMap.put(editData.getId(), editData);
            if (null != preData)
                AppLog.error("GroupTakeMealManager", "GroupTakeMeal duoble id '" + preData.getId() + "'");
        }
    }

    public int add(GroupTakeMeal eatdata) {
        lockWrite();
        try {
            // Any id the caller set is overwritten by db.nextId(). Finish time is always set to
            // now, while meal time is set only when isExist() is false.
            eatdata.setId(db.nextId());
            eatdata.setFinishTime(Clock.now());

            if (!eatdata.isExist()) {
                eatdata.setMealTime(Clock.now());
            }

            // The map and the table are both updated inside the write lock, so readers never see
            // one without the other. The method always returns 0.
            idMap.put(eatdata.getId(), eatdata);
            db.add(eatdata);
        } finally {
            unLockWrite();
        }
        return 0;
    }

    @Override
    public GroupTakeMeal[] list(int offset, int count) {
        ArrayList<GroupTakeMeal> list = getAll();
        // An offset past the end or a count of zero or less gives null, not an empty array.
        if (offset >= list.size() || count <= 0) {
            return null;
        }

        if (offset >= list.size() || count <= 0) {
            return null;
        } else {
            // Count is clamped to what remains; for example, 10 records with offset 8 and count 5
            // give 2 items.
            count = Math.min(count, list.size() - offset);
        }

        GroupTakeMeal[] result = new GroupTakeMeal[count];
        for (int i = offset, size = offset + count; i < size; i++) {
            result[i - offset] = list.get(i);
        }
        return result;
    }

    @Override
    public boolean isCheckTime(GroupTakeMeal data, long beginTime, long endTime) {
        // Both bounds are inclusive, so a finish time equal to beginTime or endTime matches.
        long time = data.getFinishTime();
        return time >= beginTime && time <= endTime;
    }

    /**
     * 查找 mainWxId 等于给定值的记录
     */
    public List<GroupTakeMeal> findByGroup(String groupId) {
        List<GroupTakeMeal> list = new ArrayList<>();
        ArrayList<GroupTakeMeal> datas = getAll();
        if (datas != null && datas.size() > 0) {

            for (GroupTakeMeal data : datas) {
                String curGroupId = data.getMainWxId();
                // A null groupId throws here when any record exists, and records with a null
                // mainWxId never match.
                if (groupId.equals(curGroupId)) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * 获取所有记录的副本
     */
    public ArrayList<GroupTakeMeal> getAll() {
        ArrayList<GroupTakeMeal> list;
        List<GroupTakeMeal> datas = db.getDatas();

        // The copy is a new list built under the read lock, so callers can iterate it without
        // holding the lock.
        lockRead();
        try {
            list = new ArrayList<>(datas.size() + 1);
            for (int i = 0, size = datas.size(); i < size; i++) {
                list.add(datas.get(i));
            }
        } finally {
            unLockRead();
        }
        return list;
    }

    @Override
    public void endDBclear() {
        // Clearing the table also resets the stored sync time to 0 and writes it back to prefs at
        // once.
        lastSyncTime = 0;
        saveSyncTime();
    }

    /**
     * 查找 username 等于给定值的记录
     */
    public List<GroupTakeMeal> findByCode(String couponCode) {
        List<GroupTakeMeal> list = new ArrayList<>();
        ArrayList<GroupTakeMeal> datas = getAll();
        if (datas != null && datas.size() > 0) {

            for (GroupTakeMeal data : datas) {
                String curCouponCode = data.getUsername();
                // Matches on the record's username, and a null couponCode throws as soon as there
                // is a record to compare.
                if (couponCode.equals(curCouponCode)) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    @Override
    public int getVersion() {
        return 52;
    }
}
