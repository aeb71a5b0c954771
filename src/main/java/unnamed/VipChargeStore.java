package unnamed;

/**
 * Local store of member card recharges (the ledger VipManager writes a recharge into). Records
 * synced from the cloud replace or add by id and move the sync time, which is kept in the set
 * store under "VipChargeSyncTime".
 */
public class VipChargeStore extends BaseDataManager<VipChargeRecord> {
    public final PreferenceStore prefs;
    public long syncTime = 0;

    public VipChargeStore(ModuleRegistry context, String profile, String table) {
        init(context, profile, table, VipChargeRecord.PROTOTYPE);
        this.prefs = context.getSetModule().getMenu();
        syncTime = NumericUtils.parseLeadingLong(prefs.getString("VipChargeSyncTime", "0"));
    }

    public final void saveSyncTime() {
        prefs.putString("VipChargeSyncTime", String.valueOf(syncTime));
    }

    public long getSyncTime() {
        return syncTime;
    }

    /**
     * A new id is added, a known id is overwritten.
     */
    public void removeLine(VipChargeRecord record) {
        lockWrite();
        try {
            if (db.findById(record.getId()) == null) {
                db.add(record);
            } else {
                db.save(record);
            }
        } finally {
            unLockWrite();
        }
    }

    /**
     * Applies a synced batch; a failing record is logged and skipped. The sync time moves only for
     * a non-empty batch.
     */
    public void replaceLines(long time, VipChargeRecord[] records) {
        if (records != null && records.length > 0) {
            for (int i = 0; i < records.length; i++) {
                try {
                    removeLine(records[i]);
                } catch (Throwable e) {
                    AppLog.error("VipChargeStore", e);
                }
            }
            syncTime = time;
            saveSyncTime();
        }
    }

    /**
     * Adds a local recharge under the next id.
     */
    public void record(VipChargeRecord record) {
        lockWrite();
        try {
            record.setId(db.nextId());
            db.add(record);
        } finally {
            unLockWrite();
        }
    }

    /**
     * Adds a CRM recharge under the next id. isCash decided in the older form whether the cash box
     * opens on the recharge print, which the print module here does not offer.
     */
    public void record(VipChargeRecord record, boolean isCash) {
        record(record);
    }

    @Override
    public void endDBclear() {
        syncTime = 0;
        saveSyncTime();
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public long getId(VipChargeRecord record) {
        return record == null ? 0 : record.getId();
    }
}
