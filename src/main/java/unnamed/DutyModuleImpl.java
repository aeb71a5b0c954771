/*
 * Serves duty records by handing nearly every query, print, start and end call to a DutyManager
 * built in init. Until init runs, host and dutyService are null, so init must come first; it also
 * registers a DbTable over the manager's record store as an observer of the SQLite manager, and
 * destroy closes and unregisters it. findCurrentDuty, formatName, getCurrentEntry and
 * getDefaultEntry choose a "current" duty from the operator-keyed map. They prefer duties whose
 * cashier equals the main device user's id, then the latest start time. applyChange turns a cloud
 * VIP recharge into a VipRecord stamped with the operator's duty id and registers it with the VIP
 * module.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DutyModuleImpl implements BillQueryModule {

    /**
     * Set in init by casting the context, so a context that is not a ModuleRegistry fails there
     * with ClassCastException.
     */
    public ModuleRegistry host;
    public DutyManager dutyService = null;
    /**
     * DbTable named "Duty" over the manager's record store, observed by the SQLite manager from
     * init until destroy.
     */
    public DbTable dutyCache = null;

    @Override
    public Duty findEntryFor(User operator) {
        return dutyService.findDutyByUser(operator);
    }

    @Override
    public Map<String, Duty> getEntryMap() {
        return dutyService.getDutiesById();
    }

    @Override
    public Map<String, Duty> getEntriesByName() {
        return dutyService.getDutiesByOperator();
    }

    @Override
    public void destroy(ModuleContext context) {
        // Closes the cache table before detaching it from the database manager, undoing both steps
        // of init.
        SqliteDbManager sqliteDbManager = context.getDbManager();
        if (null != dutyCache) {
            dutyCache.close();
        }
        sqliteDbManager.removeObserver(dutyCache);
    }

    @Override
    public int init(ModuleContext context) {
        host = (ModuleRegistry) context;
        SqliteDbManager sqliteDbManager = context.getDbManager();
        // The record store lives in the file the database manager resolves for "duty.db".
        dutyService = new DutyManager(host, sqliteDbManager.resolvePath("duty.db"), "duty", host.getDutyModule());
        dutyCache = new DbTable("Duty", dutyService.getDB());
        sqliteDbManager.addObserver(dutyCache);
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // Open duties are restored only once every module has been added, not during init.
        dutyService.restoreOpenDuties();
    }

    @Override
    public RecordStore3<Duty> listEntries() {
        return dutyService.getDB();
    }

    @Override
    public Duty[] findEntriesInRange(long start, long end) {
        return dutyService.getDutiesBetween(start, end);
    }

    @Override
    public String formatCode(User operator) {
        return dutyService.findDutyIdFor(operator);
    }

    @Override
    public Duty findEntryByRange(long start, long end) {
        return dutyService.findDutyBetween(start, end);
    }

    @Override
    public Duty findEntryByKey(String keyStr) {
        return dutyService.findDutyByOperator(keyStr);
    }

    @Override
    public int computeAmount(PrintContext2 context, String amountStr, String operator, double a) {
        return dutyService.startDuty(context, amountStr, operator, a);
    }

    /**
     * Lookup order: the duty found directly for the operator, then the main user's latest duty
     * from getCurrentEntry, then a scan of the operator map. A scan match on the main user's id
     * was already tried in getCurrentEntry with the same test, so the scan in effect yields the
     * first non-null duty in the map's iteration order, or null when there is none.
     */
    public final Duty findCurrentDuty(User operator) {
        Duty duty = dutyService.findDutyByUser(operator);
        if (null != duty) {
            return duty;
        }

        duty = getCurrentEntry();
        if (null != duty) {
            return duty;
        }

        Map<String, Duty> dutyMap = dutyService.getDutiesByOperator();
        if (!dutyMap.isEmpty()) {
            Iterator<Map.Entry<String, Duty>> iterator = dutyMap.entrySet().iterator();
            ItemRegistry appContext = host.getDevUserModule();
            DevUser currentUser = appContext.getMainUser();
            while (iterator.hasNext()) {
                Duty item = iterator.next().getValue();
                if (null != item) {
                    if (null != currentUser && item.getCashier().equals(currentUser.getDevId())) {
                        return item;
                    }
                    if (null == duty) duty = item;
                }
            }
        }
        return duty;
    }

    @Override
    public int computeCharge(PrintContext2 context, String timeStr, String millisStr, float f, float f2, String operator, boolean isSurcharge, boolean isSleep, int a) {
        // Passes null to endDuty in the slot between isSurcharge and isSleep.
        return dutyService.endDuty(context, timeStr, millisStr, f, f2, operator, isSurcharge, null, isSleep, a);
    }

    @Override
    public int computeTotal(PrintContext2 context, DataChannel dataChannel, StringList stringList) {
        return dutyService.rePrintShift(context, dataChannel, stringList);
    }

    /**
     * Returns the id of the duty chosen by findCurrentDuty, or "auto" when none is found;
     * buildDutyRecord stores this value on VIP records.
     */
    @Override
    public String formatName(User operator) {
        Duty duty = findCurrentDuty(operator);
        if (null != duty) {
            return duty.getDutyId();
        }
        return "auto";
    }

    /**
     * Of the duties whose cashier equals the main device user's id, keeps the one with the
     * greatest start time. Because the test is a strict greater-than, a tie keeps the first one
     * seen. For example, start times 100 and 250 for that cashier give the 250 duty. Returns null
     * when the map is empty, there is no main user, or nothing matches.
     */
    @Override
    public Duty getCurrentEntry() {
        Duty duty = null;
        Map<String, Duty> dutyMap = dutyService.getDutiesByOperator();
        if (!dutyMap.isEmpty()) {
            Iterator<Map.Entry<String, Duty>> iterator = dutyMap.entrySet().iterator();
            ItemRegistry appContext = host.getDevUserModule();
            DevUser currentUser = appContext.getMainUser();
            if (null != currentUser) {
                while (iterator.hasNext()) {
                    Duty next = iterator.next().getValue();
                    if (null != next && next.getCashier().equals(currentUser.getDevId())) {
                        if (null == duty || next.getStartTime() > duty.getStartTime()) {
                            duty = next;
                        }
                    }
                }
            }
        }
        return duty;
    }

    /**
     * Falls back to the latest-starting duty of any cashier. For example, start times 300, 500 and
     * 400 give the 500 duty.
     */
    @Override
    public Duty getDefaultEntry() {
        Duty duty = getCurrentEntry();
        if (null != duty) {
            return duty;
        }

        Map<String, Duty> dutyMap = dutyService.getDutiesByOperator();
        if (!dutyMap.isEmpty()) {
            Iterator<Map.Entry<String, Duty>> iterator = dutyMap.entrySet().iterator();
            // The first value seeds the result; if it is null, the guard below keeps result null
            // and null is returned.
            Duty result = iterator.next().getValue();
            while (iterator.hasNext()) {
                Duty next = iterator.next().getValue();
                if (null != next && null != result && next.getStartTime() - result.getStartTime() > 0) {
                    result = next;
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Does nothing for a null duty or an empty id.
     */
    @Override
    public void removeEntry(Duty duty) {
        if (null == duty) {
            return;
        }

        final String key = duty.getDutyId();
        if (TextUtils2.isNullOrEmpty(key)) {
            return;
        }

        // When the cached list holds a duty with the same id, the incoming data is copied into
        // that cached object, which is then saved. This keeps the instance already held in the
        // store. Without a match, the passed object itself is saved.
        List<Duty> datas = dutyService.getDB().getDatas();
        if (null != datas) {
            for (int i = 0; i < datas.size(); i++) {
                Duty cacheDuty = datas.get(i);
                if (null != cacheDuty && key.equals(cacheDuty.getDutyId())) {
                    cacheDuty.copyData(duty);
                    duty = cacheDuty;
                    break;
                }
            }
        }

        dutyService.save(duty);
    }

    @Override
    public void applyChange(CloudVipCharge vipCharge) {
        Settings2 basic = host.getSetModule().getSet();
        boolean isDetail = basic.getVipCrm();
        VipRecord vipRecord = buildDutyRecord(vipCharge);
        // An unknown operator id makes buildDutyRecord return null; the charge is only logged and
        // nothing is registered.
        if (null == vipRecord) {
            AppLog.infoFormat("DutyModuleImpl", "vipCharge = %s", vipCharge);
            return;
        }
        vipRecord.setCard(vipCharge.getMemberCardId());
        vipRecord.setCardNo(vipCharge.getCardNum());
        vipRecord.setTxNo(vipCharge.getTxNo());
        // Adding 0.001 before truncating keeps a credit value like 4.9999999 from becoming 4; it
        // becomes 5.
        vipRecord.setVipRechargeGiftScore((long) (vipCharge.getCredits() + 0.001));
        vipRecord.setVipRechargeGiftMoney(vipCharge.getPayFree());
        vipRecord.setVipRechargeCount(vipCharge.getPay());
        vipRecord.setVipDeposit(vipCharge.getDeposit());
        // Detail mode (the CRM version) copies the raw recharge type and the id of the pay method.
        // Otherwise only the recharge type is stored, remapped through mapDutyType.
        if (isDetail) {
            vipRecord.setVipRechargePayMethod(vipCharge.getRechargeType());
            // The numeric pay method id is stored as its decimal string.
            vipRecord.setRechargePayMethod(vipCharge.getPayMethodId() + "");
        } else {
            int vipMoneyType = vipCharge.getRechargeType();
            vipRecord.setVipRechargePayMethod(mapDutyType(vipMoneyType));
        }
        host.getVipModule().register(vipRecord);
    }

    @Override
    public int computeRate(PrintContext2 context, float a) {
        return dutyService.prePrintDuty(context, a);
    }

    @Override
    public void assignLabel(DutyInfo dutyInfo, String label) {
        dutyService.fillReoptInfo(dutyInfo, label);
    }

    @Override
    public Duty findEntry(String id) {
        return dutyService.findDutyById(id);
    }

    /**
     * Resolves the operator by id through the event filter. It stamps the record with the current
     * time, the operator's duty id from formatName, and the number id and display name. A charge
     * type of 1 stays 1, and every other type becomes 2.
     */
    public final VipRecord buildDutyRecord(CloudVipCharge dutyCharge) {
        long operatorId = dutyCharge.getOperatorId();
        User operator = host.getEventFilter().getItemById(operatorId);
        if (null == operator) {
            AppLog.infoFormat("DutyModuleImpl", "查询用户为空，operatorId = %s", operatorId);
            return null;
        }
        VipRecord vipRecord = new VipRecord();
        vipRecord.setTime(Clock.now());
        vipRecord.setDutyId(formatName(operator));
        vipRecord.setNumberId(operator.getNumberId());
        vipRecord.setName(operator.getDisplayName());
        int dutyType = dutyCharge.getType();
        vipRecord.setType(dutyType == 1 ? 1 : 2);
        return vipRecord;
    }

    /**
     * Maps recharge types 1→0, 2→1, 5→6 and 6→7; any other value, such as 3 or 4, maps to 8.
     */
    public final int mapDutyType(int moneyType) {
        switch (moneyType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 5:
                return 6;
            case 6:
                return 7;
        }
        return 8;
    }

    @Override
    public String getName() {
        return "交班";
    }

    @Override
    public String getType() {
        return "Duty";
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }
}
