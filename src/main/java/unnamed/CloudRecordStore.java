/*
 * Keeps a shop's Config records in the inherited db store, matched by each Config's id. save4
 * upserts under the write lock: if a stored record has the same id, it takes the new data through
 * copyData and is saved; otherwise the passed object itself is added. findById scans the same list
 * in order and returns the first match, or null if none matches.
 */
package unnamed;

import java.util.List;

public class CloudRecordStore extends BaseDataManager<Config> {
    public CloudRecordStore(ModuleRegistry ctx, String shopId, String dirName) {
        super.init(ctx, shopId, dirName, Config.PROTOTYPE);
    }

    @Override
    public void initMap() {
    }

    @Override
    public long getId(Config config) {
        // A null config maps to id 0.
        return config == null ? 0 : config.getId();
    }

    @Override
    public int getVersion() {
        return 1;
    }

    public void save4(Config config) {
        if (config != null) {
            lockWrite();
            try {
                List<Config> list = db.getDatas();
                int size = list.size();
                long id = config.getId();
                boolean saved = true;
                for (int j = 0; j < size; j++) {
                    Config config2 = list.get(j);
                    if (id == config2.getId()) {
                        config2.copyData(config);

                        db.save(config2);

                        saved = false;
                        break;
                    }
                }
                // Still true only when no stored record had this id.
                if (saved) {
                    db.add(config);
                }
            } catch (Throwable e) {
                AppLog.error("CloudHeartBeatManager", e);
            } finally {
                unLockWrite();
            }
        }

    }

    public Config findById(long id) {
        for (Config config : db.getDatas()) {
            if (id == config.getId()) {
                return config;
            }
        }
        return null;
    }
}
