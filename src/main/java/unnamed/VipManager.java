/*
 * Keeps member cards in the inherited db next to three hash indexes and a sync timestamp kept in
 * prefs. initMap rebuilds the indexes from db rows. Lookups by card number or phone go through the
 * maps, while lookups by pid and the usable, total and pending queries scan db rows in order. Most
 * operations take lockRead or lockWrite and return an int code, 0 on success and other fixed
 * values for the check that failed. loadAll imports cards in bulk and records the given update
 * time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps MemberCard4 rows in db with three indexes: byId by card number, byNumber by phone, byRefId
 * by ID card. Every mutator updates all four together.
 */
public class VipManager extends BaseDataManager<MemberCard4> {
    /**
     * Update time from the last loadAll, reset to 0 by endDBclear.
     */
    public long syncTime = 0L;
    /**
     * Several cards may share an empty card number; only one of them stays in this map.
     */
    public HashMap<String, MemberCard4> byId;
    public HashMap<String, MemberCard4> byRefId;
    public HashMap<String, MemberCard4> byNumber;
    /**
     * Receives the charge records from recharge and addBill.
     */
    public final VipChargeStore ledger;
    public final PreferenceStore prefs;

    /**
     * Stored as a decimal string through putString(key, value); the constructor reads it back
     * through getString(key, default) and parseLeadingLong.
     */
    public final void saveSyncTime() {
        prefs.putString("VipSyncTime", String.valueOf(syncTime));
    }

    @Override
    public int getVersion() {
        return 83;
    }

    public VipManager(ModuleRegistry context, String profile, String table, VipChargeStore ledger) {
        init(context, profile, table, MemberCard4.prototype);
        this.ledger = ledger;
        this.prefs = context.getSetModule().getMenu();
        // A stored "1700" becomes 1700; with no stored value the default "0" gives 0.
        syncTime = NumericUtils.parseLeadingLong(prefs.getString("VipSyncTime", "0"));
        // Must follow init, as it builds the indexes from the rows db holds at that point.
        initMap();
    }

    /**
     * Takes no lock; putLocked wraps it. Replaces any card that has the same pid, removing its
     * index entries under the old card's own keys before the new ones are added.
     */
    public final void put(MemberCard4 v) {
        MemberCard4 virtualPreviousValue = findByRawId(v.getPid());
        if (virtualPreviousValue != null) { // 有一个和自己的pid相同的vip，将其移除
            AppLog.debugFormat("VipManager", "samePidVip \n%s\n%s", virtualPreviousValue, v);
            byId.remove(virtualPreviousValue.getCardNum());
            byNumber.remove(virtualPreviousValue.getPhone());
            byRefId.remove(virtualPreviousValue.getIdCard());
            db.remove(virtualPreviousValue);
        }
        byId.put(v.getCardNum(), v);
        byNumber.put(v.getPhone(), v);
        byRefId.put(v.getIdCard(), v);
        db.add(v);
    }

    public MemberCard4 findByNumber(String number) {
        // A null or empty number returns null without taking the lock.
        if (number != null && !number.isEmpty()) {
            lockRead();
            try {
                return byNumber.get(number);
            } finally {
                unLockRead();
            }
        }
        return null;
    }

    @Override
    public void endDBclear() {
        // Written at once, so the next start also reads a sync time of 0.
        syncTime = 0L;
        saveSyncTime();
    }

    @Override
    public final void initMap() {
        List<MemberCard4> datas = db.getDatas();
        // Twice the row count plus 16, so the maps do not need to grow while the indexes are
        // built.
        int size = datas.size() << 1;
        byId = new HashMap<>(size + 16);
        byNumber = new HashMap<>(size + 16);
        byRefId = new HashMap<>(size + 16);
        // Goes from last row to first, so when rows share a key the earliest row is put last and
        // wins.
        for (int i = datas.size() - 1; i >= 0; --i) {
            MemberCard4 v = datas.get(i);
            MemberCard4 previousValue = byId.put(v.getCardNum(), v);
            // Only duplicated non-empty card numbers are logged; clashes of phone or ID card
            // overwrite without a log.
            if (previousValue != null && !previousValue.getCardNum().isEmpty()) {
                AppLog.error("VipManager", "vip duoble id '" + previousValue.getCardNum() + "'");
            }
            previousValue = byRefId.put(v.getIdCard(), v);
            previousValue = byNumber.put(v.getPhone(), v);
        }
    }

    public MemberCard4 findById(String id) {
        if (id != null && !id.isEmpty()) {
            lockRead();
            try {
                return byId.get(id);
            } finally {
                unLockRead();
            }
        }
        return null;
    }

    /**
     * Rejects a member only when its non-empty card number is already indexed, with 10134. Unlike
     * put, it does not check the pid.
     */
    public int add(MemberCard4 member) {
        lockWrite();
        try {
            String cardNum = member.getCardNum();
            if (cardNum != null && !cardNum.isEmpty() && byId.get(cardNum) != null) {
                return 10134;
            }
            // Overwrites any registration time the caller set.
            member.setRegTime(Clock.now());
            byId.put(member.getCardNum(), member);
            byNumber.put(member.getPhone(), member);
            byRefId.put(member.getIdCard(), member);
            db.add(member);
            return 0;
        } finally {
            unLockWrite();
        }
    }

    /**
     * Matches by pid only, so the argument needs no card number or phone; the stored card's own
     * keys are removed.
     */
    public int remove2(MemberCard4 member) {
        lockWrite();
        try {
            MemberCard4 v = findByRawId(member.getPid());
            if (v == null) {
                return 10137;
            }
            db.remove(v);
            byId.remove(v.getCardNum());
            byNumber.remove(v.getPhone());
            byRefId.remove(v.getIdCard());
            return 0;
        } finally {
            unLockWrite();
        }
    }

    public int removeById(String id) {
        // findById takes and releases the read lock, and the write lock is taken afterwards; a
        // null or empty id gives 10137.
        MemberCard4 virtualPreviousValue = findById(id);
        if (virtualPreviousValue == null) {
            return 10137;
        }
        lockWrite();
        try {
            db.remove(virtualPreviousValue);
            byId.remove(id);
            byNumber.remove(virtualPreviousValue.getPhone());
            byRefId.remove(virtualPreviousValue.getIdCard());
            return 0;
        } finally {
            unLockWrite();
        }
    }

    @Override
    public MemberCard4 findByIdNoLock(String id) {
        // Parses id as a numeric pid and scans db rows without locking; byId is not used.
        return findByRawId(NumericUtils.parseLeadingLong(id));
    }

    /**
     * The stored card keeps its identity, and the fields of updated are copied into it. Renaming
     * "A1" to "B2" fails with 10134 if another card already holds "B2"; otherwise the entries are
     * keyed again under "B2".
     */
    public int update(String oldId, MemberCard4 updated) {
        lockWrite();
        try {
            String newId = updated.getCardNum();
            MemberCard4 existing = byId.get(oldId);
            if (existing == null) {
                return 10137;
            }

            if (!newId.equals(oldId)) {
                MemberCard4 duplicate = byId.get(newId);
                if (duplicate != null) {
                    return 10134;
                }
            }

            // Must run before read overwrites the fields, because afterwards existing would report
            // the new keys and the old entries would stay in the maps.
            byId.remove(existing.getCardNum());
            byNumber.remove(existing.getPhone());
            byRefId.remove(existing.getIdCard());
            String originalPassword = existing.getPwd();
            existing.read(updated.toAo());

            if (!StringUtils.isNotEmpty(updated.getPwd()))
                existing.setPwd(originalPassword);
            db.save(existing);
            byId.put(newId, existing);
            byNumber.put(existing.getPhone(), existing);
            byRefId.put(existing.getIdCard(), existing);
            return 0;
        } finally {
            unLockWrite();
        }
    }

    public int recharge(String id, String password, double amount) {
        lockWrite();
        try {
            MemberCard4 existing = byId.get(id);
            if (existing == null) {
                return 10137;
            }
            // Compared exactly; a wrong password changes nothing and returns 10138.
            if (!password.equals(existing.getPwd())) {
                return 10138;
            }
            existing.topUp(amount);
            VipChargeRecord record = new VipChargeRecord();
            record.setName(existing.getName());
            // The record holds the card number for state 1 cards and the phone for all others.
            record.setCard(existing.getState() == 1 ? existing.getCardNum() : existing.getPhone());
            record.setChargeMethod("现金");
            record.setMoney(amount);
            // Taken after topUp, so it is the balance including this amount.
            record.setRemain(existing.getRemain());
            record.setTime(Clock.now());
            record.setUid(existing.getPid());
            record.setPayType(0);
            ledger.record(record);
            db.save(existing);
            return 0;
        } finally {
            unLockWrite();
        }
    }

    public void addBill(VipChargeRecord record, boolean saveChange) {
        // Takes no lock; saveChange is passed through to the ledger.
        ledger.record(record, saveChange);
    }

    public void putLocked(MemberCard4 member) {
        lockWrite();
        try {
            put(member);
        } finally {
            unLockWrite();
        }
    }

    @Override
    public long getId(MemberCard4 vip) {
        // A null card gives 0.
        return vip == null ? 0L : vip.getPid();
    }

    public void loadAll(long updateTime, MemberCard4[] cards) {
        // A null or empty array changes nothing, syncTime included.
        if (cards != null && cards.length > 0) {
            lockWrite();
            try {
                db.add(cards);
                // Runs after the bulk add and before initMap, so the id counter and indexes
                // reflect the imported rows.
                db.initCurrentId();
                initMap();
            } finally {
                unLockWrite();
            }
            // Set outside the lock and written to prefs only when isSql() holds.
            syncTime = updateTime;
            if (isSql()) {
                saveSyncTime();
            }
        }
    }

    public MemberCard4 findByRawId(long rawId) {
        // Scans linearly and returns the first card with that pid, or null if there is none. It
        // takes no lock; put, remove2 and update callers use it under the write lock.
        List<MemberCard4> datas = db.getDatas();
        for (int i = 0; i < datas.size(); ++i) {
            if (datas.get(i).getPid() == rawId) {
                return datas.get(i);
            }
        }
        return null;
    }

    /**
     * Cards match on card number or phone. Each rejected card overwrites errorCode, so the result
     * is the code of the last rejected card in db order, even when others were added to matches.
     * With two matching cards, one expired and then one accepted, matches holds one card and 10144
     * is returned. With no rejections the result stays 10142.
     */
    public int collectUsable(String query, String password, List<MemberCard4> matches) {
        if (query.isEmpty()) return 10142;

        lockRead();
        try {
            List<MemberCard4> all = db.getDatas();
            int length = all.size();
            int errorCode = 10142;
            for (int i = 0; i < length; ++i) {
                MemberCard4 card = all.get(i);
                if (!query.equals(card.getCardNum()) && !query.equals(card.getPhone())) continue;

                // Checks run in order: state 1, 2 and 3, expiry, password, then a registration
                // time still in the future.
                if (card.getState() == 1) {
                    errorCode = 10143;
                    continue;
                }
                if (card.getState() == 2) {
                    errorCode = 10186;
                    continue;
                }
                if (card.getState() == 3) {
                    errorCode = 10234;
                    continue;
                }
                if (card.getFinishTime() < Clock.now()) {
                    errorCode = 10144;
                    continue;
                }
                if (!password.equals(card.getPwd())) {
                    errorCode = 10138;
                    continue;
                }
                if (card.getRegTime() > Clock.now()) {
                    errorCode = 10273;
                    continue;
                }
                matches.add(card);
            }
            return errorCode;
        } finally {
            unLockRead();
        }
    }

    /**
     * Same scan and error rules as collectUsable, but with no password check, and state 3 cards
     * are not rejected.
     */
    public int collectUsableByKey(String key, List<MemberCard4> matches) {
        if (key.isEmpty()) {
            return 10142;
        }
        lockRead();
        try {
            List<MemberCard4> all = db.getDatas();
            int length = all.size();
            int errorCode = 10142;
            for (int i = 0; i < length; ++i) {
                MemberCard4 member = all.get(i);
                if (key.equals(member.getCardNum()) ||
                        key.equals(member.getPhone())) {

                    if (member.getState() == 1) {
                        errorCode = 10143;
                        continue;
                    }
                    if (member.getState() == 2) {
                        errorCode = 10186;
                        continue;
                    }

                    if (member.getFinishTime() < Clock.now()) {
                        errorCode = 10144;
                        continue;
                    }
                    if (member.getRegTime() > Clock.now()) {
                        errorCode = 10273;
                        continue;
                    }
                    matches.add(member);
                }
            }
            return errorCode;
        } finally {
            unLockRead();
        }
    }

    /**
     * Counts the cards whose card number or phone equals the key, whatever their state.
     */
    public int getTotal(String key) {
        // A null key fails at key.equals.
        lockRead();
        try {
            List<MemberCard4> all = db.getDatas();
            int count = 0;
            for (int i = 0; i < all.size(); ++i) {
                MemberCard4 member = all.get(i);
                if (key.equals(member.getCardNum()) || key.equals(member.getPhone())) {
                    count++;
                }
            }
            return count;
        } finally {
            unLockRead();
        }
    }

    public ArrayList<MemberCard4> getPending() {
        // The row list is fetched before the read lock is taken; only state 0 cards are kept, in
        // db order.
        List<MemberCard4> all = db.getDatas();
        lockRead();
        try {
            int n = all.size();
            ArrayList<MemberCard4> result = new ArrayList<>(all.size() + 1);
            int i = 0;
            while (i < n) {
                MemberCard4 vip = all.get(i);
                if (vip.getState() == 0) {
                    result.add(vip);
                }
                i++;
            }
            return result;
        } finally {
            unLockRead();
        }
    }

    /**
     * Counts the same state 0 cards that getPending returns, without building a list.
     */
    public int countPending() {
        List<MemberCard4> all = db.getDatas();
        lockRead();
        try {
            int n = all.size();
            int count = 0;
            int i = 0;
            while (i < n) {
                if (all.get(i).getState() == 0) {
                    count++;
                }
                i++;
            }
            return count;
        } finally {
            unLockRead();
        }
    }

    /**
     * Pages over getPending's result; null when offset is at or past its end or count is 0 or
     * less. With 5 pending cards, offset 3 and count 10, actualCount is 2 and the cards at 3 and 4
     * are returned.
     */
    public MemberCard4[] getPage(int offset, int count) {
        ArrayList<MemberCard4> lists = getPending();
        if (offset >= lists.size() || count <= 0) {
            return null;
        }
        if (offset >= lists.size() || count <= 0) {
            return null;
        }
        int actualCount = Math.min(count, lists.size() - offset);
        MemberCard4[] result = new MemberCard4[actualCount];
        int limit = offset + actualCount;
        for (int i = offset; i < limit; i++) {
            result[i - offset] = lists.get(i);
        }
        return result;
    }
}
