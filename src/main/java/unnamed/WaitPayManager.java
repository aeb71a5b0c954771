/*
 * Keeps pending payment records in the BaseDataManager store, matching them by bill open time and
 * bill id. The records can be saved without duplicates, cleaned of expired entries, looked up, or
 * copied into an order as payment URLs. Every operation takes the write lock and releases it after
 * a catch-all Throwable handler, so an error is logged and the lock is still released.
 */
package unnamed;

import java.util.List;

/**
 * 等待付款记录管理器
 */
public class WaitPayManager extends BaseDataManager<PayRecord> {

    public WaitPayManager(ModuleRegistry context, String name, String filePath) {
        // Hands the store its name, file path and the prototype used to create PayRecord
        // instances.
        super.init(context, name, filePath, PayRecord.PROTOTYPE);
    }


    @Override
    public void initMap() {

    }

    @Override
    public int getVersion() {
        return PayRecord.VERSION;
    }

    @Override
    public long getId(PayRecord data) {
        // A null record gives id 0.
        return data == null ? 0 : data.getId();
    }

    /**
     * 按照指定流水号，支付类型添加记录
     */
    public void save2(PayRecord record) {
        if (record == null) {
            return;
        }
        lockWrite();
        try {
            boolean add = true;
            List<PayRecord> records = db.getDatas();
            int size = records.size();
            long openTime = record.getOpenTime();
            String billId = record.getBillId();
            for (int i = 0; i < size; i++) {
                PayRecord pr = records.get(i);
                // A record with the same open time, bill id and pay type replaces the stored one
                // and takes its id. For example, saving pay type 1 for bill B opened at time T
                // when type 1 is already stored overwrites that entry, while pay type 2 is added
                // under a new id from db.nextId.
                if (openTime == pr.getOpenTime() && pr.getBillId().equals(billId)) {
                    if (pr.getPayType() == record.getPayType()) {
                        add = false;
                        records.set(i, record);
                        record.setId(pr.getId());
                        db.save(record);
                        break;
                    }
                }
            }
            if (add) {
                record.setId(db.nextId());
                db.add(record);
            }
        } catch (Throwable e) {
            AppLog.error("WaitPayManager", e);
        }
        unLockWrite();
    }

    /**
     * 删除超过24小时的记录
     */
    public void removeExpired() {
        lockWrite();
        try {
            // 86400000 ms is 24 hours. Iterating from the end keeps the index valid if db.remove
            // shrinks the list returned by getDatas.
            final long expiredTime = Clock.now() - 86400000L;
            List<PayRecord> records = db.getDatas();
            for (int i = records.size() - 1; i >= 0; i--) {
                PayRecord pr = records.get(i);
                if (pr.getTime() < expiredTime) {
                    db.remove(pr);
                }
            }
        } catch (Throwable e) {
            AppLog.error("WaitPayManager", e);
        }
        unLockWrite();
    }

    /**
     * 填充order的url
     */
    public void fillPayUrl(ServerOrder order) {
        if (order == null) {
            return;
        }
        lockWrite();
        try {
            List<PayRecord> records = db.getDatas();
            int size = records.size();
            long openTime = order.getOpenTime();
            String billId = order.getBillId();
            // The scan runs from the end, so when several records match, the last one in the list
            // is used. Pay type 9 fills the red URL and sets pay option 1; any other type fills
            // the cloud pay URL.
            for (int i = size - 1; i >= 0; i--) {
                PayRecord pr = records.get(i);
                if (openTime == pr.getOpenTime() && pr.getBillId().equals(billId)) {
                    if (pr.getPayType() != 9) {
                        order.setCloudPayUrl(pr.getUrl());
                    } else {
                        order.setRedUrl(pr.getUrl());
                        order.setPayOption(1);
                    }
                    break;
                }
            }
        } catch (Throwable e) {
            AppLog.error("WaitPayManager", e);
        }
        unLockWrite();
    }

    /**
     * 查找交易记录
     *
     * @param openTime 开台时间
     * @param billId   账单ID
     * @param payType  支付类型
     */
    public PayRecord findRecord(long openTime, String billId, int payType) {
        PayRecord result = null;
        // The write lock is taken even though this method only reads.
        lockWrite();
        try {
            List<PayRecord> records = db.getDatas();
            int size = records.size();
            for (int i = size - 1; i >= 0; i--) {
                PayRecord pr = records.get(i);
                // 支付类型为9的记录只匹配相同的支付类型
                if (payType != pr.getPayType() && pr.getPayType() == 9) {
                    continue;
                }

                // Matching uses contains, so the stored bill id only has to appear inside the
                // given billId; for example "A1,B2" matches a record whose bill id is "B2". The
                // second clause matches by web time and web order id instead, and only when
                // openTime is positive. A null billId throws, and the catch leaves the result
                // null.
                if ((openTime == pr.getOpenTime() && billId.contains(pr.getBillId())) ||
                        (openTime > 0 && openTime == pr.getWebTime() &&
                        StringUtils.isNotEmpty(pr.getWebOrderId()) && billId.contains(pr.getWebOrderId()))) {
                    result = pr;
                    break;
                }
            }
        } catch (Throwable e) {
            AppLog.error("WaitPayManager", e);
        }
        unLockWrite();
        return result;
    }
}
