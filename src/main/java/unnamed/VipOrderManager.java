/*
 * Stores VIP records in a VipOrderTable when the database is open and turns them into card
 * statistics or into PayInfo totals per pay method. addOrder takes the write lock; duty queries
 * take the read lock and keep only records with the given duty id inside an inclusive time window.
 * buildPayRecords folds each qualifying record into the first PayInfo whose method matches, or
 * appends a new one, and mergePayInfo then collapses entries that share a pay method. The VIP CRM
 * setting, read from the settings module on each call, changes how records match and how amounts
 * are added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VipOrderManager extends BaseDataManager<VipRecord> {
    private final ModuleRegistry context;
    public VipOrderManager(ModuleRegistry context, String ip, String ip2) {
        this.context = context;
        SqliteDbManager dataManager = context.getDbManager();
        // When the database is not open, db is never set here, so the queries below depend on it
        // having been open.
        setSql(dataManager.isOpened());
        if (isSql()) {
            this.db = new VipOrderTable(dataManager.getDb(), ip2);
            // Called once at construction, before any addOrder can call nextId.
            this.db.initCurrentId();
        }
    }

    public void addOrder(VipRecord vipOrder) {
        this.lockWrite();
        try {
            // Id assignment and insert share one write lock, so no other locked write runs between
            // them.
            vipOrder.setId(this.db.nextId());
            this.db.add(vipOrder);
        } finally {
            this.unLockWrite();
        }
    }

    @Override
    public boolean isCheckTime(VipRecord obj, long start, long end) {
        long id = obj.getTime();
        // Both ends are inclusive, so a record at exactly end is counted.
        return id >= start && id <= end;
    }

    public void processDutyOrders(String id, long start, SourcedValue listener) {
        // The window runs from one day before start to one day after the current time, not to a
        // given end time; records are then kept only by duty id.
        CardStatsCalculator.computeStats(getOrdersByDutyInRange(id, start - 86400000L, Clock.now() + 86400000L).iterator(), listener, context.getSetModule().getSet().getVipCrm());
    }

    public PayInfo[] mergeDutyOrders(String dutyId, long time, PayInfo[] payInfos, ModuleRegistry moduleRegistry) {
        return mergePayInfo(buildPayRecords(getOrdersByDutyInRange(dutyId, time - 86400000L, Clock.now() + 86400000L).iterator(), payInfos, moduleRegistry));
    }

    public final PayInfo[] mergePayInfo(PayInfo[] array) {
        int i;
        try {
            if (ArrayUtils3.sizeOfObjects(array) == 0) {
                return new PayInfo[0];
            }
            java.util.Map<PayItem2, PayInfo> hashMap = new HashMap<>(16);
            for (i = 0; i < array.length; i++) {
                PayItem2 paymethod = array[i].getPayMethod();
                // Entries without a pay method are dropped from the result.
                if (paymethod != null) {
                    int rtype = paymethod.getRtype();
                    // For rtype 2 or 3 a later entry replaces the stored one; any other rtype adds
                    // into the first entry seen for that method.
                    boolean z = rtype != 3 && rtype != 2;
                    if (!z || hashMap.get(paymethod) == null) {
                        hashMap.put(paymethod, array[i]);
                    } else {
                        AppLog.debugFormat("VipOrderManager", "duty pays have same payInfo merged,payInfo = %s", array[i].toString());
                        PayInfo paymethod2 = hashMap.get(paymethod);
                        paymethod2.accumulate(array[i]);

                    }
                }
            }
            // The order comes from the HashMap, so the result need not keep the input order.
            List<PayInfo> values = new ArrayList<>(hashMap.values());
            return values.toArray(new PayInfo[values.size()]);
        } catch (Exception e) {
            AppLog.error("VipOrderManager", e);
            // On any exception the input comes back unmerged.
            return array;
        }
    }

    public static PayInfo[] buildPayRecords(Iterator<VipRecord> it, PayInfo[] array, ModuleRegistry moduleRegistry) {
        boolean z2;
        long vipDeposit;
        long vipDeposit2;
        double vipWithdrawal;
        // The list holds the caller's PayInfo objects, so matched entries are also updated in
        // place in the input array.
        List<PayInfo> arrayList = new ArrayList<>(Arrays.asList(array));
        while (it.hasNext()) {
            boolean isEnabled = moduleRegistry.getSetModule().getSet().getVipCrm();
            VipRecord obj = it.next();
            int type = obj.getType();
            // Types 4 and 5 are skipped, as is type 1 with a zero recharge count and a zero
            // deposit.
            if (type != 5 && type != 4 && (type != 1 || !(obj.getVipRechargeCount() == 0.0d && obj.getVipDeposit() == 0.0d))) {
                boolean z3 = false;
                if (type == 3 || type == 7) {
                    // Types 3 and 7 count only with a positive deposit or withdrawal, and they
                    // then match on method type alone.
                    if (!(obj.getVipDeposit() > 0.0d) && !(obj.getVipWithdrawal() > 0.0d)) {
                        continue;
                    }
                    z2 = true;
                } else {
                    z2 = false;
                }
                if (obj.getType() == 6) {
                    // Type 6 matches on method type alone when CRM is off or the record has no
                    // recharge pay method id.
                    z2 = (!isEnabled || !TextUtils2.isNotBlank(obj.getRechargePayMethod())) ;
                }
                int vipRechargePayMethod = obj.getVipRechargePayMethod();
                PayItem2 methodByType = moduleRegistry.getPayModule().findPayMethodByType(vipRechargePayMethod);
                long roundToCent = MoneyUtils.toRoundedUnits(obj.getVipDeposit());
                int i = 0;
                while (true) {
                    if (i >= arrayList.size()) {
                        break;
                    }
                    PayInfo paymethod = arrayList.get(i);
                    // A match needs the record's method type to equal the entry's type shifted
                    // right by one (entry type 6 matches 3). It also needs one of these: CRM on
                    // with a blank or equal method id, the type-only flag, or CRM off with the
                    // method found by type having the entry's name.
                    if (vipRechargePayMethod == (paymethod.getPayMethod().getType() >> 1)  && ((isEnabled && (TextUtils2.isNullOrBlank(obj.getRechargePayMethod()) || obj.getRechargePayMethod().equals(paymethod.getPayMethod().getId()))) || z2 || !(isEnabled || methodByType == null || !methodByType.getName().equals(paymethod.getPayMethod().getName())))) {
                        paymethod.setCount(paymethod.getCount() + 1);
                        paymethod.setVipCount(paymethod.getVipCount() + 1);
                        paymethod.setVipRechargeCount(paymethod.getVipRechargeCount() + MoneyUtils.toRoundedUnits(obj.getVipRechargeCount()));
                        // Type 3 subtracts the rounded deposit, type 2 leaves the deposit as it
                        // is, and any other type adds it.
                        if (obj.getType() == 3) {
                            vipDeposit = paymethod.getVipDeposit() - roundToCent;
                        } else {
                            if (obj.getType() == 2) {
                                vipDeposit2 = paymethod.getVipDeposit();
                            } else {
                                vipDeposit2 = paymethod.getVipDeposit() + roundToCent;
                            }
                            vipDeposit = vipDeposit2;
                        }
                        paymethod.setVipDeposit(vipDeposit);
                        // With CRM on, a type 3 withdrawal is reduced by the deposit: withdrawal
                        // 50.0 with deposit 20.0 adds 30.0 in rounded units.
                        if (!isEnabled || obj.getType() != 3) {
                            vipWithdrawal = obj.getVipWithdrawal();
                        } else {
                            vipWithdrawal = obj.getVipWithdrawal() - MoneyUtils.toDouble(roundToCent);
                        }
                        paymethod.setVipWithdrawal(paymethod.getVipWithdrawal() + MoneyUtils.toRoundedUnits(vipWithdrawal));
                        arrayList.set(i, paymethod);
                        z3 = true;
                        break;
                    } else {
                        i++;
                    }
                }
                // When no entry matched, a new one is built; its method is looked up by id, then
                // by type, and may end up null.
                if (!z3) {
                    PayItem2 paymethod2 = moduleRegistry.getPayModule().findPayMethodById(obj.getRechargePayMethod());
                    if (paymethod2 == null) {
                        paymethod2 = moduleRegistry.getPayModule().findPayMethodByType(vipRechargePayMethod);
                    }
                    PayItem2 paymethod3 = paymethod2;
                    if (paymethod3 != null && TextUtils2.isNullOrEmpty(paymethod3.getId())) {
                        paymethod3.setId(obj.getRechargePayMethod());
                    }
                    PayInfo paymethod4 = new PayInfo();
                    paymethod4.setPayMethod(paymethod3);
                    paymethod4.setCount(1);
                    paymethod4.setVipCount(1);
                    paymethod4.setVipRechargeCount(MoneyUtils.toRoundedUnits(obj.getVipRechargeCount()));
                    // A new entry's deposit is 0 for type 3 with CRM on or for type 2 with CRM
                    // off; otherwise it is the rounded deposit.
                    if (isEnabled && obj.getType() == 3) {
                        paymethod4.setVipWithdrawal(MoneyUtils.toRoundedUnits(obj.getVipWithdrawal()));
                        paymethod4.setVipDeposit(0L);
                    } else {
                        paymethod4.setVipWithdrawal(MoneyUtils.toRoundedUnits(obj.getVipWithdrawal()));
                        if (isEnabled || obj.getType() != 2) {
                            paymethod4.setVipDeposit(roundToCent);
                        } else {
                            paymethod4.setVipDeposit(0L);
                        }
                    }
                    arrayList.add(paymethod4);
                }
            }
        }
        return arrayList.toArray(new PayInfo[arrayList.size()]);
    }

    public void processOrdersInRange(long start, long end, SourcedValue listener) {
        VipRecord[] allOrders = getOrdersInRange(start, end);
        CardStatsCalculator.computeStats(new ArrayIterator(allOrders), listener, context.getSetModule().getSet().getVipCrm());
    }

    public void processFilteredOrders(long start, long end, SourcedValue listener, String... cardIds) {
        List arrayList = new ArrayList();
        VipRecord[] items = db.list(start, end);
        // Null cardIds uses every record; otherwise only records whose number id is listed are
        // used, so an empty list yields none.
        if (ArrayUtils3.sizeOfObjects(items) > 0 && cardIds != null) {
            List intCode = Arrays.asList(cardIds);
            for (VipRecord vipOrder : items) {
                if (intCode.contains(vipOrder.getNumberId())) {
                    arrayList.add(vipOrder);
                }
            }
        }
        CardStatsCalculator.computeStats(new ArrayIterator((VipRecord[]) (cardIds != null ? arrayList.toArray(new VipRecord[arrayList.size()]) : items)), listener, context.getSetModule().getSet().getVipCrm());
    }

    public VipRecord[] getOrdersInRange(long start, long end) {
        return this.db.list(start, end);
    }

    public final ArrayList<VipRecord> getOrdersByDutyInRange(String id, long start, long end) {
        ArrayList<VipRecord> arrayList = new ArrayList<>(16);
        // A null or empty duty id returns an empty list without touching the table.
        if (id == null || id.length() <= 0) {
            return arrayList;
        }
        lockRead();
        try {
            VipRecord[] list = this.db.list(start, end);
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    // The time is checked again, inclusive on both ends. A record with a null duty
                    // id does not match and is skipped.
                    if (list[i] != null && id.equals(list[i].getDutyId()) && list[i].getTime() >= start && list[i].getTime() <= end) {
                        arrayList.add(list[i]);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged, and whatever was collected so far is returned.
            AppLog.error("VipOrderManager", e);
        } finally {
            unLockRead();
        }
        return arrayList;
    }

    public void forEachOrder(OrderListener<VipRecord> listener) {
        VipRecord[] allOrders;
        this.lockRead();
        try {
            // Only the fetch holds the read lock; the listener runs after the lock is released.
            allOrders = this.getAllOrders();
        } finally {
            this.unLockRead();
        }

        if (allOrders != null) {
            for (VipRecord vipOrder : allOrders) {
                // Null records are skipped. processOrder returning false stops early, and end() is
                // called on either exit.
                if (vipOrder != null && !listener.processOrder(vipOrder)) {
                    listener.end();
                    return;
                }
            }

        }
        listener.end();
    }

    @Override
    public long getId(VipRecord vipOrder) {
        // A null record maps to id 0.
        return vipOrder == null ? 0L : vipOrder.getId();
    }

    @Override
    public int getVersion() {
        return 24307;
    }

    public VipRecord[] getAllOrders() {
        // The cast holds because the constructor only ever assigns a VipOrderTable to db.
        return ((VipOrderTable) this.db).listAutoDuty();
    }

    public VipRecord[] getOrdersByDutyId(String id) {
        return ((VipOrderTable) this.db).listByTxNo(id);
    }
}
