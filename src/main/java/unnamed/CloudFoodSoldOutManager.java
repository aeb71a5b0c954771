/*
 * Keeps one sold-out state per food id in the store inherited from BaseDataManager. The
 * constructor hands the table name, tag and prototype to init, and getId maps a state to its food
 * id. saveSoldOut either updates the stored entry with the same food id or appends the new state,
 * under the write lock.
 */
package unnamed;

import java.util.List;

/**
 * 菜品沽清管理器
 */
public class CloudFoodSoldOutManager extends BaseDataManager<SoldOutState> {

    public CloudFoodSoldOutManager(ModuleRegistry context, String tableName, String tag) {
        super();
        init(context, tableName, tag, SoldOutState.PROTOTYPE);
        
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void initMap() {
    }

    @Override
    public long getId(SoldOutState key) {
        // A null key maps to id 0.
        return key != null ? key.getFoodId() : 0;
    }

    public void saveSoldOut(SoldOutState wo) {
        if (wo != null) {
            // The scan and the add run under the write lock. finally releases it even when the
            // store throws; the error is logged and swallowed, so callers get no signal of
            // failure.
            lockWrite();
            try {

                List<SoldOutState> soldOuts = db.getDatas();
                boolean add = true;

                long id = wo.getFoodId();
                int count = soldOuts.size();
                for (int i = 0; i < count; i++) {
                    SoldOutState old = soldOuts.get(i);
                    if (id == old.getFoodId()) {
                        add = false;
                        // Only the first entry with the same food id is updated. It copies the new
                        // data into the stored object and saves that object, so the stored
                        // instance is kept and wo itself is not added.
                        old.copyData(wo);
                        db.save(old);
                        break;
                    }
                }
                if (add) {
                    db.add(wo);
                }

            } catch (Throwable t) {
                AppLog.error("CloudFoodSouldOutManager", t);
            } finally {
                unLockWrite();
            }
        }

    }
}
