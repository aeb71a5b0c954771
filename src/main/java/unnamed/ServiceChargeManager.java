/*
 * Manages ServiceCharge entries held in the inherited db and guards lookups and edits with the
 * base class's read and write locks. Names act as a unique key. add rejects a name already present
 * and update rejects a rename onto one, both returning 10197. A missing id yields 10198 and
 * success yields 0. The Unlocked finder takes no lock and is used by add and update while they
 * hold the write lock.
 */
package unnamed;

import java.util.List;

public class ServiceChargeManager extends BaseDataManager<ServiceCharge> {
    public ServiceChargeManager(ModuleRegistry paramModuleManager, String paramString1, String paramString2) {
        super.init(paramModuleManager, paramString1, paramString2, ServiceCharge.INSTANCE);
        initCurrentId();
    }

    public ServiceCharge findByName(String paramString) {
        // Matching is exact and case-sensitive, and the first match in list order wins; a null or
        // empty name returns null without taking the lock.
        if (paramString == null || paramString.length() <= 0) {
            return null;
        }
        lockRead();
        try
        {
            List<ServiceCharge> list = this.db.getDatas();
            for (int i = 0; i < list.size(); i++) {
                ServiceCharge localGroupName = (ServiceCharge) list.get(i);
                if (localGroupName.getName().equals(paramString)) {
                    return localGroupName;
                }
            }
        }
        finally
        {
            unLockRead();
        }
        return null;
    }

    public ServiceCharge findByNameUnlocked(String paramString)
    {
        if ((paramString == null) || (paramString.length() <= 0)) {
            return null;
        }
            List<ServiceCharge> localList = this.db.getDatas();
            for (int i = 0; i < localList.size(); i++)
            {
                ServiceCharge localGroupName = (ServiceCharge)localList.get(i);
                if (localGroupName.getName().equals(paramString)) {
                    return localGroupName;
                }
            }
        return null;
    }

    public int update(ServiceCharge paramGroupName)
    {
        // The entry is looked up under the read lock, then the write lock is taken. The
        // duplicate-name check runs only when the name changes, so saving under the same name
        // always passes it.
        ServiceCharge data =  findById(paramGroupName.getId());
        if (data == null) {
            AppLog.verboseFormat("ServiceChargeManager", "id=%d name=%s not found", Long.valueOf(paramGroupName.getId()), paramGroupName.getName());
            return 10198;
        }
        lockWrite();
        try {
            if (!data.getName().equals(paramGroupName.getName())) {
                ServiceCharge localObject2 = findByNameUnlocked(paramGroupName.getName());
                if (localObject2 != null) {
                    return 10197;
                }
            }
            // The stored entry is updated in place rather than replaced, then saved.
            data.copyData(paramGroupName);
            this.db.save(data);
        }
        finally
        {
            unLockWrite();
        }
        return 0;
    }

    public ServiceCharge findById(long paramLong)
    {
        lockRead();
        try
        {
            // Linear scan; the finally releases the read lock on both the found and not-found
            // returns.
            List<ServiceCharge> list = this.db.getDatas();
            for (int i = 0; i < list.size(); i++) {
                ServiceCharge localGroupName = (ServiceCharge)list.get(i);
                if (localGroupName.getId() == paramLong) {
                    return localGroupName;
                }
            }
            return null;
        }
        finally
        {
            unLockRead();
        }
    }

    public final int add(ServiceCharge paramGroupName)
    {
        ServiceCharge localGroupName = findByName(paramGroupName.getName());
        if (localGroupName != null) {
            return 10197;
        }
        lockWrite();
        try {
            // The name is checked again under the write lock because another thread could add it
            // between the read-locked check and this point.
            if (findByNameUnlocked(paramGroupName.getName()) != null) {
                return 10197;
            }
            // Any id the caller set is overwritten with the next one from db.
            paramGroupName.setId(this.db.nextId());
            this.db.add(paramGroupName);
        }
        finally
        {
            unLockWrite();
        }
        return 0;
    }

    public int removeById(long paramLong)
    {
        ServiceCharge data = findById(paramLong);
        if (data == null) {
            return 10198;
        }

        lockWrite();
        try
        {
            this.db.remove(data);

        }
        finally
        {
            unLockWrite();
        }
        return 0;
    }

    public void replaceAll(ServiceCharge[] paramArrayOfGroupName) {
        // A null array leaves the data untouched. Otherwise the list is cleared and refilled under
        // a single write lock, and initCurrentId runs after the lock is released.
        if (paramArrayOfGroupName != null) {
            lockWrite();
            try {
                this.db.clear();
                this.db.add(paramArrayOfGroupName);
            }
            finally
            {
                unLockWrite();
            }
            initCurrentId();
        }
    }

    public void replace(ServiceCharge paramGroupName) {
        // The not-found result is ignored, so entries with unknown ids are still inserted; the
        // entry keeps its own id rather than one from nextId.
        removeById(paramGroupName.getId());

        lockWrite();
        try
        {
            this.db.add(paramGroupName);
        }
        finally
        {
            unLockWrite();
        }
    }

    public final void initCurrentId() {
        this.db.initCurrentId();
    }

    public long getId(ServiceCharge paramGroupName) {
        // null maps to id 0.
        if (paramGroupName == null) {
            return 0L;
        }
        return paramGroupName.getId();
    }

    public int getVersion() {
        return 1;
    }

    public void initMap() {
    }
}
