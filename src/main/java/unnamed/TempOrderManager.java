package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 暂存账单: the orders a till puts aside, kept in their own store, and the serial numbers (流水号)
 * handed to the operators for them. A serial runs from 1 to 9999, or over the range the user set
 * once the custom range is switched on, and starts again at the beginning of the range each day.
 */
public class TempOrderManager extends BaseDataManager<ServerOrder> {
    public static final int MIN_SERIAL = 1;
    public static final int MAX_SERIAL = 9999;

    public final ModuleRegistry context;
    public final PreferenceStore preferenceStore;
    public final String serialKey;
    public final String fromKey;
    public final String toKey;
    public final String customKey;
    public final String timeKey;
    /**
     * The serial each operator was given and has not used yet.
     */
    public final Map<String, Integer> userSerials = new HashMap<>();
    public int serialSeq;
    public int customFrom;
    public int customTo;
    public boolean customSerial;
    public long lastSaveTime;

    public TempOrderManager(ModuleRegistry context, String fileName, String tableName) {
        super.init(context, fileName, tableName, ServerOrder.READER);
        this.context = context;
        this.preferenceStore = context.getSetModule().getConfig();
        this.serialKey = tableName + "_serialKey";
        this.fromKey = tableName + "_serialFromKey";
        this.toKey = tableName + "_serialToKey";
        this.customKey = tableName + "_customSerialKey";
        this.timeKey = tableName + "_timeKey";
        this.customFrom = this.preferenceStore.getInt(this.fromKey, MIN_SERIAL);
        this.customTo = this.preferenceStore.getInt(this.toKey, MAX_SERIAL);
        this.customSerial = this.preferenceStore.getInt(this.customKey, 0) == 1;
        this.serialSeq = this.preferenceStore.getInt(this.serialKey, firstSerial());
        String savedTime = this.preferenceStore.getString(this.timeKey, null);
        this.lastSaveTime = savedTime == null ? Clock.now() : NumericUtils.parseLeadingLong(savedTime);
    }

    @Override
    public long getId(ServerOrder order) {
        return order == null ? 0L : order.getId();
    }

    @Override
    public int getVersion() {
        return 24301;
    }

    public final int firstSerial() {
        return this.customSerial ? this.customFrom : MIN_SERIAL;
    }

    public final int lastSerial() {
        return this.customSerial ? this.customTo : MAX_SERIAL;
    }

    /**
     * Stores the order aside under a new id; 0 on success, else the error code of the insert.
     */
    public int addTempOrder(ServerOrder order, ModuleRegistry module) {
        this.lockWrite();
        try {
            order.setId(this.db.nextId());
            int result = ErrorMapper.mapErrorCode(this.db.add(order));
            if (result != 0) {
                this.db.setCurrentID(order.getId());
            }
            return result;
        } finally {
            this.unLockWrite();
        }
    }

    /**
     * Removes the order put aside under the given serial; 0 on success, 10097 when there is none.
     */
    public int removeTempOrder(int serialId) {
        this.lockWrite();
        try {
            List<ServerOrder> datas = this.db.getDatas();
            for (int i = 0; i < datas.size(); i++) {
                ServerOrder order = datas.get(i);
                if (order.getSerialId() == serialId) {
                    return ErrorMapper.mapErrorCode(this.db.remove(order));
                }
            }
            return 10097;
        } finally {
            this.unLockWrite();
        }
    }

    /**
     * Hands out the next serial of the range, skipping those that orders put aside still hold.
     */
    public String generateSerialId() {
        this.lockWrite();
        try {
            int first = firstSerial();
            int last = lastSerial();
            int span = last - first + 1;
            int serial = this.serialSeq;
            for (int i = 0; i < span; i++) {
                if (serial < first || serial > last) {
                    serial = first;
                }
                if (!isHeld(serial)) {
                    break;
                }
                serial++;
            }
            if (serial < first || serial > last) {
                serial = first;
            }
            this.serialSeq = serial + 1;
            this.preferenceStore.putInt(this.serialKey, this.serialSeq);
            return String.valueOf(serial);
        } finally {
            this.unLockWrite();
        }
    }

    public final boolean isHeld(int serial) {
        List<ServerOrder> datas = this.db.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getSerialId() == serial) {
                return true;
            }
        }
        return false;
    }

    /**
     * The serial the operator was given and has not used yet, else a new one.
     */
    public synchronized String genSerial(String operatorId) {
        Integer serial = this.userSerials.get(operatorId);
        if (serial != null) {
            return String.valueOf(serial);
        }
        String next = generateSerialId();
        this.userSerials.put(operatorId, NumericUtils.parseLeadingInt(next));
        return next;
    }

    /**
     * The operator has used the serial: the next genSerial hands out a new one.
     */
    public synchronized void useSerial(String operatorId, int serial) {
        Integer given = this.userSerials.get(operatorId);
        if (given != null && given.intValue() == serial) {
            this.userSerials.remove(operatorId);
        }
    }

    /**
     * Sets the user's serial range, from and to included.
     */
    public synchronized void saveUserCustomSerialId(int from, int to) {
        this.customFrom = from;
        this.customTo = to;
        this.preferenceStore.putInt(this.fromKey, from);
        this.preferenceStore.putInt(this.toKey, to);
        if (this.customSerial) {
            this.serialSeq = from;
            this.preferenceStore.putInt(this.serialKey, from);
            this.userSerials.clear();
        }
    }

    /**
     * Switches the user's serial range on or off; the serials start again at its beginning.
     */
    public synchronized void updateTempSerialId(boolean enable) {
        this.customSerial = enable;
        this.preferenceStore.putInt(this.customKey, enable ? 1 : 0);
        this.serialSeq = firstSerial();
        this.preferenceStore.putInt(this.serialKey, this.serialSeq);
        this.userSerials.clear();
    }

    /**
     * Starts the serials again when a new business day has begun (as OrderManager does for the
     * day ids).
     */
    public synchronized void checkDayReset(long time) {
        long resetTime = this.context.getSetModule().getSet().getDayResetTime();
        if (Clock.toDays(time - resetTime) != Clock.toDays(this.lastSaveTime - resetTime)
                || Math.abs(time - this.lastSaveTime) >= 86400000L) {
            this.serialSeq = firstSerial();
            this.preferenceStore.putInt(this.serialKey, this.serialSeq);
            this.userSerials.clear();
            this.lastSaveTime = Clock.now();
            this.preferenceStore.putString(this.timeKey, String.valueOf(this.lastSaveTime));
        }
    }
}
