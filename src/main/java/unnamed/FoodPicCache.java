/*
 * Keeps picture entries for foods both in a store and in a map keyed by food id, so lookups by
 * food id need no scan. The constructor fills the map from the store's rows. addPic writes to both
 * under the write lock, while findByFoodId and getPicBytes read the map under the read lock.
 * findFood and removePic use the store's own list and locks instead.
 */
package unnamed;

import com.chen.sql.SqlLite;

import java.util.HashMap;
import java.util.List;

public class FoodPicCache extends BaseDataManager<CacheEntry2> {

    /**
     * Guarded by this manager's read/write lock; putting an entry for a food id already present
     * replaces the older entry.
     */
    public final HashMap<String, CacheEntry2> picsByFoodId = new HashMap();
    public FoodPicStore foodPicDb;

    public FoodPicCache(ModuleRegistry CxtFetchQueue, String path, String dbName) {
        super.init(CxtFetchQueue, path, dbName, CacheEntry2.EMPTY);
        this.initMap();
    }

    @Override
    public TransactionalRepository<CacheEntry2> newSqlDB(SqlLite sqlLite, String path, CacheEntry2 jsonable) {
        // Kept in foodPicDb as well as returned, because getPicBytes needs the
        // FoodPicStore-specific readPic.
        this.foodPicDb = new FoodPicStore(sqlLite, path);
        return foodPicDb;
    }

    public CacheEntry2 findByFoodId(String foodId) {
        if (TextUtils2.isNotEmpty(foodId)) {
            this.lockRead();

            CacheEntry2  pic;
            try {
                pic = this.picsByFoodId.get(foodId);
            } finally {
                this.unLockRead();
            }

            return pic;
        } else {
            return null;
        }
    }

    @Override
    public final void initMap() {
        List<CacheEntry2> arrayList = this.db.getDatas();
        HashMap<String, CacheEntry2> hashMap = this.picsByFoodId;
        hashMap.clear();
        if (arrayList != null) {
            // Walks backwards, so when two rows share a food id the one nearer the front is put
            // last and wins; for example, rows 0 and 3 for one food keep row 0.
            for (int i = arrayList.size() - 1; i >= 0; --i) {
                CacheEntry2 one = arrayList.get(i);
                if (one != null) {
                    hashMap.put(one.getInfo().getFoodId(), one);
                }
            }

        }
    }

    @Override
    public long getId(CacheEntry2 cacheEntry) {
        return cacheEntry == null ? 0L : cacheEntry.getId();
    }

    public byte[] getPicBytes(String foodId) {
        if (TextUtils2.isNotEmpty(foodId)) {
            this.lockRead();

            CacheEntry2 cacheEntry;
            try {
                cacheEntry = this.picsByFoodId.get(foodId);
                // An entry whose info id is zero or less gives null; the bytes are read by the
                // entry's own id, not its info id.
                if (cacheEntry != null && cacheEntry.getInfoId() > 0L) {
                    return foodPicDb.readPic(cacheEntry.getId());
                }
            } finally {
                this.unLockRead();
            }
        }

        return null;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    public int addPic(CacheEntry2 cacheEntry) {
        if (cacheEntry != null) {
            this.lockWrite();

            try {
                // The id is taken from the store before the entry is mapped and added, so map and
                // store see the same id; a null entry returns 10008 without locking.
                cacheEntry.setId(this.db.nextId());
                this.picsByFoodId.put(cacheEntry.getFoodId(), cacheEntry);
                System.out.println("addFoodPic :" + cacheEntry.toString());
                return this.db.add(cacheEntry);
            } finally {
                this.unLockWrite();
            }
        } else {
            return 10008;
        }

    }

    public int removePic(String foodId) {
        // Returns 10271 when no stored entry matches, and 0 once the store has removed the match.
        CacheEntry2 currentPic = this.findFood(foodId);
        if (currentPic == null) {
            return 10271;
        }

        this.db.lockWrite();

        try {
            this.db.remove(currentPic);
        } finally {
            this.db.unLockWrite();
        }

        return 0;
    }

    public CacheEntry2 findFood(String foodId) {
        this.db.lockRead();

        try {
            List<CacheEntry2> currentPicArray = this.db.getDatas();
            int uniquePicArraySize = currentPicArray.size();

            for (int i = 0; i < uniquePicArraySize; ++i) {
                CacheEntry2 currentPic = currentPicArray.get(i);
                if (foodId.equals(currentPic.getFoodId())) {
                    return currentPic;
                }
            }

            return null;
        } finally {
            this.db.unLockRead();
        }
    }
}
