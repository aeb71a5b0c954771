/*
 * Keeps the stored list of device users and guards it with the store's read/write lock.
 * Construction loads the table, marks every user disconnected and picks at most one main user of
 * type 1 as activeUser. After that, addUser and deleteUser keep that field in step. Lookups come
 * in two forms: the locking ones take the read lock themselves, while the Scan ones take none and
 * are called from methods that already hold the write lock. Failures come back as status codes
 * rather than exceptions: 10239 when there is no user to act on, 10240 when the device id is
 * taken, 10008 when no device id is given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备用户管理器
 *
 */
public class DevUserManager extends BaseDataManager<DevUser>  {
    /**
     * The single type-1 main user, or null; set by ensureSingleActiveUser or addUser and cleared
     * when deleteUser removes that same object.
     */
    public DevUser activeUser;

    public DevUserManager(final ModuleRegistry registry, final String filePathName, final String tableName) {
        super();
        // initActiveUsers reads super.db, so it runs only after init has been given the registry,
        // file path and table name.
        super.init(registry, filePathName, tableName, DevUser.INSTANCE);
        this.initActiveUsers();
    }

    @Override
    public int getVersion() {
        return 72;
    }

    /**
     * Runs from the constructor, so each stored user starts disconnected before the main-user rule
     * is applied.
     */
    public final void initActiveUsers() {
        final List<DevUser> list = super.db.getDatas();
        //恢复所有设备用户的连接状态为false
        for (int index = list.size() - 1; index >= 0; --index) {
            final DevUser devUser = list.get(index);
            if (devUser != null) {
                devUser.setConnected(false);
            }
            // Logs every index, including entries that are null.
            AppLog.debugFormat("DevUserManager", "devUser[%d]=%s", index, devUser);
        }

        ensureSingleActiveUser();
    }

    /**
     * 类型为1的设备用户中只保留一个主用户
     */
    public final void ensureSingleActiveUser() {
        final List<DevUser> list = super.db.getDatas();

        // Walks from the end, so with activeUser still null the last type-1 main user in list
        // order wins; each further type-1 main user met has its main flag cleared in memory only,
        // as nothing here saves it.
        for (int i = list.size() - 1; i >= 0; --i) {
            final DevUser devUser = list.get(i);
            if (devUser != null) {
                final int type = devUser.getType();
                if (type != 1) {
                    continue;
                }
                if (!devUser.isMain()) {
                    continue;
                }
                if (this.activeUser == null) {
                    this.activeUser = devUser;
                }
                else {
                    devUser.setMain(false);
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match on name under the read lock; a null or empty name returns null
     * without locking.
     */
    public DevUser findByName(final String name) {
        if (TextUtils2.isNotEmpty(name)) {
            super.db.lockRead();
            try {
                final List<DevUser> list = super.db.getDatas();
                for (int i = 0, size = list.size(); i < size; ++i) {
                    final DevUser devUser = list.get(i);
                    if (name.equals(devUser.getName())) {
                        return devUser;
                    }
                }
            }
            finally {
                super.db.unLockRead();
            }
        }
        return null;
    }

    /**
     * Lock-free scan by device id where the first match wins; addUser calls it while holding the
     * write lock.
     */
    public DevUser findByDevIdScan(final String deviceId) {
        if (TextUtils2.isNotEmpty(deviceId)) {
            final List<DevUser> list = super.db.getDatas();
            for (int i = 0, size = list.size(); i < size; ++i) {
                final DevUser devUser = list.get(i);
                if (deviceId.equals(devUser.getDevId())) {
                    return devUser;
                }
            }
        }
        return null;
    }

    public DevUser getActiveUser() {
        return this.activeUser;
    }

    @Override
    public long getId(final DevUser devUser) {
        return devUser.getId();
    }

    /**
     * Same search as findByDevIdScan but takes the read lock itself, for callers that hold no
     * lock.
     */
    public DevUser findByDevIdLocked(final String devId) {
        if (TextUtils2.isNotEmpty(devId)) {
            super.db.lockRead();
            try {
                final List<DevUser> list = super.db.getDatas();
                for (int i = 0, size = list.size(); i < size; ++i) {
                    final DevUser devUser = list.get(i);
                    if (devId.equals(devUser.getDevId())) {
                        return devUser;
                    }
                }
            }
            finally {
                super.db.unLockRead();
            }
        }
        return null;
    }

    //扫描式查找用户
    public DevUser findByIdScan(final long id) {
        // Takes no lock and has no id guard; updateDevId, deleteUser and updateDevName call it
        // under the write lock.
        final List<DevUser> list = super.db.getDatas();
        for (int i = 0, size = list.size(); i < size; ++i) {
            final DevUser devUser = list.get(i);
            if (id == devUser.getId()) {
                return devUser;
            }
        }
        return null;
    }

    /**
     * @return 10239 or the save result
     */
    public int saveUser(final DevUser devUser) {
        // The write lock is taken before the null check, and the finally releases it on both
        // return paths.
        int result = 0;
        super.db.lockWrite();
        try {
            if (devUser == null) {
                result = 10239;
                return result;
            }
            result = super.db.save(devUser);
            return result;
        }
        finally {
            super.db.unLockWrite();
        }
    }

    /**
     * 添加设备用户
     * @param devUser 设备用户
     *@return 10008、10240或0
     */
    public int addUser(final DevUser devUser) {
        // Rejected before locking, so a null user or blank device id never touches the store.
        if (devUser == null || TextUtils2.isNullOrEmpty(devUser.getDevId())) {
            return 10008;
        }

        super.db.lockWrite();
        try {
            // The duplicate check and the insert run inside the same write-locked block, so no
            // other writer using this lock can add the same device id between them.
            if (this.findByDevIdScan(devUser.getDevId()) != null) {
                return 10240;
            }
            //类型为1的用户只允许有一个主用户
            final int userType = devUser.getType();
            if (userType == 1) {
                // Example: adding a type-1 main user while activeUser is set stores it with main
                // cleared; with no activeUser it becomes activeUser. Non-main type-1 users never
                // change activeUser.
                if (this.activeUser != null || !devUser.isMain()) {
                    devUser.setMain(false);
                }
                else {
                    this.activeUser = devUser;
                }
            }
            // The id is assigned only after the checks pass and before the add, so the stored
            // object already carries it.
            devUser.setId(db.nextId());
            db.add(devUser);
        }
        finally {
            super.db.unLockWrite();
        }
        return 0;
    }

    public DevUser findById(final long id) {
        // Ids of zero or less return null without taking the lock.
        if (id > 0L) {
            super.db.lockRead();
            try {
                final List<DevUser> list = super.db.getDatas();
                for (int i = 0, size = list.size(); i < size; ++i) {
                    final DevUser devUser = list.get(i);
                    if (id == devUser.getId()) {
                        return devUser;
                    }
                }
            }
            finally {
                db.unLockRead();
            }
        }
        return null;
    }


    /**
     * 修改设备名称
     * @return 10239 when no device user has the id, else the store's save result
     */
    public int updateDevId(final long id, final String devName) {
        super.db.lockWrite();
        try {
            final DevUser devUser = this.findByIdScan(id);
            if (devUser == null) {
                return 10239;
            }
            // Changes only the device name, then returns the store's save result.
            devUser.setDevName(devName);
            return super.db.save(devUser);
        }
        finally {
            super.db.unLockWrite();
        }
    }

    /**
     * 删除设备用户，并将其状态设为5
     * @return 10239 or 0
     */
    public int deleteUser(final long id) {
        // A non-positive id returns 0, the same value as a successful delete.
        if (id <= 0L) {
            return 0;
        }

        int result = 0;
        super.db.lockWrite();
        try {
            final DevUser devUser = this.findByIdScan(id);
            if (devUser == null) {
                result = 10239;
            }
            else {
                db.remove(devUser);
                // State 5 is set on the object after removal, so any other reference to it sees
                // the change.
                devUser.setState(5);

                // Compared by identity, so only the very object held as activeUser clears the
                // field.
                if (devUser == this.activeUser) {
                    this.activeUser = null;
                }
            }
        }
        finally {
            super.db.unLockWrite();
        }
        return result;
    }
    /**
     * 查询设备用户
     * @param range 时间范围
     * @return 设备用户列表
     */
    public DevUser[] queryUsers(final TimeRange2 range) {
        final long startTime = range.getStartTime();
        final long endTime = range.getEndTime();
        final int start = range.getStart();
        final int size = range.getSize();
        final int option = range.getOption();
        // An unbounded time window with option 0 means no filtering, so paging is left to
        // db.list(start, size).
        if (startTime <= 0L && endTime == Long.MAX_VALUE && option == 0) {
            return super.db.list(start, size);
        }

        int recordIndex = 0;
        final List<DevUser> list = new ArrayList<DevUser>();
        super.db.lockRead();
        try {
            final List<DevUser> list2 = super.db.getDatas();
            // start is compared with the whole list's length, not the filtered count; a start past
            // the filtered matches still scans everything and yields an empty array.
            if (start >= list2.size() || size <= 0) {
                return list.toArray(new DevUser[list.size()]);
            }

            // Matches are counted in list order: with start 2 and size 3, matches 0 and 1 are
            // skipped, matches 2 to 4 are returned, and the scan stops at the third one.
            for (int i = 0, size2 = list2.size(); i < size2; ++i) {
                final DevUser devUser = list2.get(i);
                if (devUser.getTime() >= startTime && devUser.getTime() <= endTime) {
                    // Option 0 accepts every type; any other value must equal the user's type.
                    if (option != 0 && option != devUser.getType()) {
                        continue;
                    }
                    if (recordIndex >= start) {
                        list.add(devUser);
                        if (list.size() == size) {
                            return list.toArray(new DevUser[list.size()]);
                        }
                    }
                    ++recordIndex;
                }
            }
            return list.toArray(new DevUser[list.size()]);
        }
        finally {
            super.db.unLockRead();
        }
    }

    /**
     * 更新设备名称
     * @param id 用户ID
     * @param devName 设备名称
     * @return 0或10239
     */
    public int updateDevName(final long id, final String devName) {
        if (id <= 0L) {
            return 0;
        }
        int result = 0;
        super.db.lockWrite();
        try {
            final DevUser devUser = this.findByIdScan(id);
            if (devUser == null) {
                result = 10239;
            }
            else if (!TextUtils2.equalsNullSafe(devName, devUser.getDevName())) {
                devUser.setDevName(devName);
                db.save(devUser);
            }
        }
        finally {
            super.db.unLockWrite();
        }
        return result;
    }

    /**
     * 检查设备用户是否够数
     * @param type 设备用户类型
     * @param count 计数
     * @return 设备用户是否够数
     */
    public boolean hasEnoughOfType(final int type, final int count) {
        // A count of zero or less is always satisfied, without locking.
        if (count > 0) {
            int tempCount = 0;
            super.db.lockRead();
            try {
                final List<DevUser> list = super.db.getDatas();
                for (int i = 0, size = list.size(); i < size; ++i) {
                    final DevUser devUser = list.get(i);
                    if (devUser != null && devUser.getType() == type) {
                        ++tempCount;
                    }
                    // Checked after each element, so the scan stops at the count-th match; for
                    // type 2 and count 2 it returns true at the second type-2 user.
                    if (tempCount >= count) {
                        return true;
                    }
                }
                return false;
            }
            finally {
                super.db.unLockRead();
            }
        }
        return true;
    }
}
