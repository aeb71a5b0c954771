/*
 * Keeps stored sold-out items, keyed by their addition id. saveOrUpdate holds the write lock while
 * it looks for a stored item with the same id. A match is overwritten with the new data and saved;
 * otherwise the new item is added.
 */
package unnamed;

import java.util.List;

public class SoldOutManager extends BaseDataManager<SoldOutItem>
{
    
    public SoldOutManager(final ModuleRegistry c, final String directory, final String name) {
        super.init(c, directory, name, SoldOutItem.INSTANCE);
    }

    public void saveOrUpdate(final SoldOutItem vo) {
        if (vo == null) {
            // A null item is ignored without taking the lock.
            return;
        }
        this.lockWrite();
        try {
            final List<SoldOutItem> datas = this.db.getDatas();
            final int size = datas.size();
            final long id = vo.getAdditionId();
            boolean add = true;
            // A linear search where the first stored item with the same id wins, so any later
            // duplicates are left unchanged.
            for (int i = 0; i < size; ++i) {
                final SoldOutItem soc = datas.get(i);
                if (id == soc.getAdditionId()) {
                    soc.copyData(vo);
                    // The stored object is updated in place and saved, so the caller's vo is not
                    // kept.
                    this.db.save(soc);
                    add = false;
                    break;
                }
            }
            if (add) {
                this.db.add(vo);
            }
        }
        catch (Exception e) {
            // Errors are only logged, and the finally block still releases the lock.
            AppLog.error("CloudFoodAdditionSoldOutManager", e);
        }
        finally {
            this.unLockWrite();
        }
    }
    
    @Override
    public int getVersion() {
        return 1;
    }
    
    @Override
    public void initMap() {
    }
    
    @Override
    public long getId(final SoldOutItem t) {
        // A null item maps to id 0.
        if (t == null) {
            return 0L;
        }
        return t.getAdditionId();
    }
}
