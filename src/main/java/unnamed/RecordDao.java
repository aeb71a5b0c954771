/*
 * Stores cloud event records in a CloudEventTable, but only when the database manager is open. It
 * assigns ids under a write lock, counts records by event id and clears data older than a day.
 */
package unnamed;

/**
 * @Description: 云推送记录
 */
public class RecordDao extends BaseDataManager<CloudEventPo> {
    public RecordDao(ModuleRegistry mainActivity, String tableName, String deviceMac) {
        SqliteDbManager dbMgr = mainActivity.getDbManager();
        setSql(dbMgr.isOpened());
        if (isSql()) {
            db = new CloudEventTable(dbMgr.getDb(), deviceMac);
            db.initCurrentId();
        }
    }

    /**
     * 添加记录
     *
     * @param message
     */

    public void addRecord(CloudEventPo message) {
        lockWrite();
        try {
            // Id assignment and insert share one write lock, so two writers cannot take the same
            // id.
            message.setId(db.nextId());
            db.add(message);
        } finally {
            unLockWrite();
        }
    }


    /**
     * Query id.
     *
     * @param eventId the event id
     */
    public long queryIdBy(String eventId) {
        return ((CloudEventTable) db).countByEventId(eventId);
    }

    @Override
    public int getVersion() {
        return 0;
    }

    public void clearExpired() {
        // The cutoff is now minus one day (86,400,000 ms).
        long beginDate = Clock.nowMillis() - (1000L * 60 * 60 * 24);
        db.clearData(0, beginDate);
    }

    @Override
    public long getId(CloudEventPo record) {
        return record.getId();
    }
}
