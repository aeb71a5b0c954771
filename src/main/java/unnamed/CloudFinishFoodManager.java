package unnamed;

import java.util.List;

/**
 * 菜品出菜(划菜)记录管理器: keeps the finished-dish records that go up to the cloud, one per
 * record id, in the table CloudFinishFoodModule gives it.
 */
public class CloudFinishFoodManager extends BaseDataManager<FoodOrderDetail> {

    public CloudFinishFoodManager(ModuleRegistry context, String tableName, String tag) {
        super();
        init(context, tableName, tag, new FoodOrderDetail());
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void initMap() {
    }

    /**
     * A null record maps to id 0.
     */
    @Override
    public long getId(FoodOrderDetail detail) {
        return detail != null ? detail.getId() : 0;
    }

    /**
     * Updates the stored record with the same id in place, or adds the record when there is none,
     * under the write lock. A null argument does nothing; an error is logged.
     */
    public void saveOrUpdate(FoodOrderDetail detail) {
        if (detail != null) {
            lockWrite();
            try {
                List<FoodOrderDetail> details = db.getDatas();
                boolean add = true;
                long id = detail.getId();
                int count = details.size();
                for (int i = 0; i < count; i++) {
                    FoodOrderDetail old = details.get(i);
                    if (id == old.getId()) {
                        add = false;
                        old.copyData(detail);
                        db.save(old);
                        break;
                    }
                }
                if (add) {
                    db.add(detail);
                }
            } catch (Throwable t) {
                AppLog.error("CloudFinishFoodManager", t);
            } finally {
                unLockWrite();
            }
        }
    }
}
