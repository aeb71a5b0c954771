/*
 * Appends H5Message events to a SQL-backed table and tracks the highest event id, storing it in a
 * preference store under a per-table key that the constructor reads back.
 */
package unnamed;

public class CloudEventManager extends BaseDataManager<H5Message> {

    public final PreferenceStore kvStore;
    public final String eventIdKey;
    public long maxId = 0;

    public CloudEventManager(ModuleRegistry registry, String uuid, String tableName) {
        DataDirectory directory = registry.getDataDirectory();
        kvStore = registry.getSetModule().getMenuInfo();
        eventIdKey = tableName + "_CloudEventId";
        setSql(directory.isOpened());
        if (isSql()) {
            db = new SqlObjectCache<H5Message>(directory.getDb(), tableName,
                    H5Message.PROTOTYPE, this, false);
            maxId = kvStore.getLong(eventIdKey, 0);
        } else {
            maxId = 0;
            // Without an open directory there is no cache, and maxId starts at 0.
            db = null;
        }
    }

    public void enqueue(H5Message itemData) {
        db.add(itemData);
        // maxId only grows here: with maxId 9, an item with id 3 leaves it at 9.
        maxId = Math.max(itemData.getId(), maxId);
        db.setCurrentID(maxId);
        kvStore.putString(eventIdKey,String.valueOf(maxId));
    }

    @Override
    public long getId(H5Message itemData) {
        return itemData == null ? 0 : itemData.getId();
    }

    @Override
    public int getVersion() {
        return 0;
    }

    public long getMaxId() {
        return maxId;
    }

    public void setMaxId(long id) {
        // Same or non-positive ids are ignored; a positive id replaces maxId even if it is
        // smaller, and nothing is written to the store or the cache.
        if (maxId != id) {
            if (id > 0) {
                AppLog.warnFormat("CloudEventManager", "setMaxId from %d to %d", maxId, id);
                maxId = id;
            }
        }
    }
}
