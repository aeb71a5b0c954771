/*
 * Stores server orders in the base manager's db. Each is saved as the object returned by copy,
 * with a fresh id from db.nextId, and optionally under the write lock.
 */
package unnamed;

/**
 * 云端订单历史发票
 */
public class CloudOrderHistoryInvoiceManager extends BaseDataManager<ServerOrder> {

    public CloudOrderHistoryInvoiceManager(ModuleRegistry context, String file, String lock) {
        init(context, file, lock, ServerOrder.READER);
        initMap();
    }


    @Override
    public long getId(ServerOrder record) {
        // A null record maps to id 0.
        return record == null ? 0 : record.getId();
    }

    public void addInvoice(String shopId, ServerOrder order, boolean lock) {
        if (lock) {
            lockWrite();
        }
        try {
            ServerOrder o = order.copy();
            o.setId(db.nextId());
            db.add(o);
        } catch (Throwable e) {
            AppLog.error("CloudOrderHistoryInvoiceManager", e);
        } finally {
            if (lock) {
                unLockWrite();
            }
        }
    }

    public void addInvoices(String shopId, Saveable2[] items, boolean lock) {
        if (lock) {
            lockWrite();
        }
        try {
            // Items are added in one transaction: a null item is skipped, and a failing add is
            // logged without stopping the rest. The commit and unlock sit in finally, so they run
            // even if the cast of an item throws.
            db.beginTransaction();
            ServerOrder order;
            for (int i = 0; i < items.length; i++) {
                order = (ServerOrder) items[i];
                if (order != null) {
                    order = order.copy();
                    try {
                        order.setId(db.nextId());
                        db.add(order);
                    } catch (Throwable e) {
                        AppLog.error("CloudOrderHistoryInvoiceManager", e);
                    }
                }
            }
        } finally {
            db.commitTransaction();
            if (lock) {
                unLockWrite();
            }
        }
    }

    @Override
    public int getVersion() {
        return 24301;
    }

}
