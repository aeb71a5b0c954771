/*
 * Uploads history orders as cloud bills and throttles reopt orders by bill id. An order that was
 * already tried is skipped until 60000 Clock.now units have passed since its last try. uploadBills
 * converts each eligible order, uploads any that converted, and then forgets the ids the upload
 * returned. Orders that fail conversion are logged to the record store and removed from the data
 * source.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class HistoryUploadTask extends CloudBillUploadTask {
    /**
     * Attempt bookkeeping for reopt orders only, keyed by bill id.
     */
    public Map<String, UploadRecord> records = new HashMap<String, UploadRecord>();

    public class UploadRecord {
        public long timestamp;
        public int retryCount;

        public UploadRecord(String jobId) {
            this.timestamp = Clock.now();
            // Counts the first attempt.
            retryCount = 1;
        }

        public boolean isExpired() {
            return (Clock.now() - timestamp) > 60000;
        }

        public void refresh() {
            this.timestamp = Clock.now();
            // Moves the window forward and counts one more attempt.
            retryCount++;
        }
    }

    public HistoryUploadTask(ModuleRegistry ctx, RecordDatabase dataSource, int threshold, RecordStore3<?> store) {
        super(ctx, dataSource, threshold, store);
    }

    @Override
    public String[] uploadBills(CardService en, ServerOrder[] records) {
        final int count = records.length;
        PayCalculator yi = context.getSetModule().getSet().getRealCalc();
        // Bills keep the index of their order, so a skipped or failed order leaves a null slot at
        // that position.
        Bill[] bills = new Bill[count];
        int filtered = 0;
        // Runs before the loop, so a map over 30 entries is emptied and every reopt order in this
        // batch counts as new.
        trimRecords();
        for (int i = 0; i < count; i++) {
            ServerOrder jojaba = records[i];
            if (jojaba == null) continue;
            if (!shouldUpload(jojaba)) continue;
            try {
                bills[i] = new Bill(jojaba, false, yi);
                filtered++;
            } catch (Throwable ex) {
                AppLog.error("UploadHistoryOrderTask", ex);
                String raw = jojaba.toBase64WithVersion(24301);
                AppLog.debugFormat("UploadHistoryOrderTask", "fail history jobId=%s order=%s", jojaba.getBillId(), raw);
                // The failing order is saved in Base64 to the record store and then dropped from
                // the data source, so later batches do not retry it.
                store.addRecordLocked(buildRecord("\u8f6c\u6362\u4e3a\u4e91\u8d26\u5355\u5931\u8d25", raw));
                dataSource.removeAll(new ServerOrder[]{jojaba});
            }
        }
        String[] uploaded = null;

        if (filtered > 0) {
            // No upload is made when nothing converted. For example, three orders that are all
            // null, throttled or failing leave uploaded as null, and the method returns null.
            uploaded = en.getUpdateService().upload(type, bills, "");
        }
        // Clears the throttle entries for returned ids, so those bills can be tried again at once
        // if they appear later.
        removeRecords(uploaded);
        return uploaded;
    }

    public final void trimRecords() {
        if (records.size() > 30) {
            records.clear();
        }
    }

    public final boolean shouldUpload(ServerOrder record) {
        // Orders that are not reopt bypass the throttle and always upload.
        if (!record.isReopt()) return true;
        String jobId = record.getBillId();
        UploadRecord ur = records.get(jobId);
        if (ur == null) {
            ur = new UploadRecord(jobId);
            records.put(jobId, ur);
        } else {
            // When a second try comes within the window it is refused. A try after the window
            // refreshes the record and goes ahead.
            if (ur.isExpired()) ur.refresh();
            else return false;
        }
        return true;
    }

    public final void removeRecords(String[] uploaded) {
        if (uploaded == null) return;
        for (String id : uploaded) {
            records.remove(id);
        }
    }
}
