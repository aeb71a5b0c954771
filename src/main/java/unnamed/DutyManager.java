/*
 * Opens, closes, restores, looks up and prints operator duty records held in the inherited db
 * store. It keeps two in-memory maps of open duties, one keyed by operator number id and one by
 * duty id. startDuty creates and stores a duty and puts it in both maps. endDuty recomputes the
 * duty's statistics, saves it as closed, removes it from both maps, then uploads it and may print
 * it. restoreOpenDuties rebuilds the maps from stored rows, and changes to the maps in startDuty
 * and endDuty happen under the inherited write lock.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.DutyTemplate;
import com.px.print.template.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DutyManager extends BaseDataManager<Duty> {

    /**
     * rePrintShift returns CODE_OK on success, while startDuty, endDuty and prePrintDuty return 0.
     * endDuty and rePrintShift return CODE_ERROR when they catch an exception.
     */
    public static final Integer CODE_OK = 1;
    public static final Integer CODE_ERROR = -1;
    public final ModuleRegistry registry;
    /**
     * Open duties keyed by operator number id. startDuty and restoreDuty put entries and endDuty
     * removes them, so each operator has at most one entry.
     */
    public final HashMap<String, Duty> dutiesByOperator;
    /**
     * The same open duties keyed by duty id, put and removed together with dutiesByOperator.
     */
    public final HashMap<String, Duty> dutiesById;
    public final BillQueryModule billQueryModule;
    public final ExtendedModule extendedModule;

    public DutyManager(ModuleRegistry registry, String dbName, String packageId, BillQueryModule billQueryModule) {
        this.billQueryModule = billQueryModule;
        // init runs before initMap, so db.initCurrentId below comes before any db.nextId call in
        // createDuty.
        super.init(registry, dbName, packageId, Duty.PROTOTYPE);
        extendedModule = registry.getOpModule();
        this.registry = registry;
        this.dutiesByOperator = new HashMap<String, Duty>(32);
        this.dutiesById = new HashMap<String, Duty>(32);
        // Runs last, after both maps exist; initMap is final because a constructor calls it.
        initMap();
    }

    /**
     * Static accessor, used from the anonymous order listeners to reach the registry of the
     * enclosing instance.
     */
    public static ModuleRegistry contextOf(DutyManager tg) {
        return tg.registry;
    }

    /**
     * Returns the live map rather than a copy, so callers see later changes and bypass the
     * read/write lock.
     */
    public HashMap<String, Duty> getDutiesById() {
        return dutiesById;
    }

    /**
     * A duty is restored only if its user id resolves to a User; otherwise the call does nothing.
     */
    public void restoreDuty(Duty duty) {
        String userId = duty.getUserId();
        User user = registry.getEventFilter().findByKey(userId);
        if (user != null) {
            // autoEndDuty runs the full endDuty path, including the write lock, save, upload and
            // printing with needCashCheck true. The operator's previously mapped duty is therefore
            // closed before a new one replaces it, and a null entry is skipped.
            autoEndDuty(this.dutiesByOperator.get(userId));
            // Only rows with end time 0 count as open and are mapped. A closed row passed in still
            // triggers the auto-end above.
            if (duty.getEndTime() == 0) {
                duty.setUser(user);
                this.dutiesByOperator.put(userId, duty);
                this.dutiesById.put(duty.getDutyId(), duty);
            }
        }
    }

    @Override
    public final void initMap() {
        // Prepares the store's id counter that createDuty later draws from through db.nextId.
        db.initCurrentId();
    }

    @Override
    public void preDBclear() {
        // Empties both maps before the store is cleared, so neither map keeps duties that are no
        // longer stored.
        this.dutiesByOperator.clear();
        this.dutiesById.clear();
    }

    public void restoreOpenDuties() {
        List<Duty> duties = db.getDatas();
        final int size = duties.size();
        if (size > 0) {
            int i = 0;
            // Finds the index of the first row whose end time is 0, and leaves i there for the
            // second loop.
            for (; i < size; i++) {
                if (duties.get(i).getEndTime() == 0) {
                    break;
                }
            }
            // Continues from that index over every later row, open or not. For end times [500, 0,
            // 700, 0], i stops at 1: rows 1, 2 and 3 are passed on, and only rows 1 and 3 get
            // mapped.
            for (; i < size; i++) {
                restoreDuty(duties.get(i));
            }
        }
    }

    /**
     * Gives orders tagged with the duty id "auto" the id of this duty. It does this in three
     * passes: live orders, history orders, and VIP records belonging to this duty's user.
     */
    public final void reassignAutoOrders(Duty duty) {
        final String dutyId = duty.getDutyId();
        final String userId = duty.getUserId();
        final HistoryOrderManager orderManager = this.registry.getHistoryDataModule().getHistoryOrderManager();
        // The window starts 86400000 before the duty's start time and ends 86400000 after the
        // current clock. Each listener returns true for every order.
        registry.getOrderModule().forEachOrder(
                duty.getStartTime() - 86400000L, Clock.now() + 86400000L, new OrderListener<ServerOrder>() {
                    @Override
                    public boolean processOrder(ServerOrder t) {
                        if (null != t) {
                            // Only orders whose duty id equals the literal "auto" are re-tagged
                            // and saved; null duty ids are skipped.
                            if (null != t.getDutyId() && t.getDutyId().equals("auto")) {
                                t.setDutyId(dutyId);
                                contextOf(DutyManager.this).getOrderModule().saveOrder(t);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void end() {
                    }
                });
        orderManager.forEachOrder(
                duty.getStartTime() - 86400000L,
                Clock.now() + 86400000L,
                new OrderListener<ServerOrder>() {
                    @Override
                    public boolean processOrder(ServerOrder t) {
                        if (null != t) {
                            if (null != t.getDutyId() && t.getDutyId().equals("auto")) {
                                t.setDutyId(dutyId);
                                orderManager.save(t);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void end() {
                    }
                });
        //VIP记录
        final VipOrderManager vipOrders = this.registry.getHistoryDataModule().getVipOrderStore();
        // The VIP pass has no time window. A record matches when its number id equals the duty's
        // user id, checked null-safely.
        vipOrders.forEachOrder(new OrderListener<VipRecord>() {
            @Override
            public boolean processOrder(VipRecord t) {
                if (null != t) {
                    if (TextUtils2.equalsNullSafe(userId, t.getNumberId())) {
                        t.setDutyId(dutyId);
                        vipOrders.save(t);
                    }
                }
                return true;
            }

            @Override
            public void end() {
            }
        });
    }

    /**
     * Builds a duty stamped with the current clock and the next store id, and mirrors imprestMoney
     * into a new DutyInfo. The store's add result goes into resultCode. The duty is returned even
     * if adding failed, and it is not put in either map.
     */
    public final Duty createDuty(String cashier, String startDevName, String name, String userId, String dutyTime, double imprestMoney, IntValueHolder resultCode) {
        Duty duty = new Duty();
        duty.setDutyId(String.valueOf(db.nextId()));
        duty.setStartTime(Clock.now());
        duty.setName(name);
        duty.setUserId(userId);
        duty.setCashier(cashier);
        DutyInfo inf = new DutyInfo();
        duty.setImprestMoney(imprestMoney);
        inf.setImprestMoney(imprestMoney);
        inf.setDutyTime(dutyTime);
        inf.setStartDutyDevName(startDevName);
        duty.setDutyInfo(inf);
        int result = db.add(duty);
        resultCode.value = result;
        return duty;
    }

    /**
     * Reads the map under the read lock, like findDutyByUser.
     */
    public Duty findDutyByOperator(String userId) {
        Duty duty = null;
        lockRead();
        try {
            duty = this.dutiesByOperator.get(userId);
        } catch (Exception e) {
            AppLog.error("DutyManager", e);
        } finally {
            unLockRead();
        }
        return duty;
    }

    /**
     * Selects stored duties whose end time lies in [t1, t2], both ends inclusive. Open duties have
     * end time 0, so with t1 = 0 they are included as well.
     */
    public Duty[] getDutiesBetween(long t1, long t2) {
        long duT;
        ArrayList<Duty> rs = new ArrayList<Duty>();
        lockRead();
        try {
            List<Duty> all = db.getDatas();
            for (int i = 0; i < all.size(); i++) {
                Duty des = all.get(i);
                duT = des.getEndTime();
                if (duT <= t2 && duT >= t1) {
                    rs.add(des);
                }
            }
        } finally {
            unLockRead();
        }

        return rs.toArray(new Duty[rs.size()]);
    }

    /**
     * Returns only the first stored duty, in store order, whose end time falls in [t1, t2], or
     * null.
     */
    public Duty findDutyBetween(long t1, long t2) {
        long duT;
        lockRead();
        try {
            List<Duty> all = db.getDatas();
            for (int i = 0; i < all.size(); i++) {
                Duty des = all.get(i);
                duT = des.getEndTime();
                if (duT <= t2 && duT >= t1) {
                    return des;
                }
            }
        } finally {
            unLockRead();
        }
        return null;
    }

    /**
     * Scans the stored list rather than dutiesById, so closed duties are found too.
     */
    public Duty findDutyById(String dutyId) {
        lockRead();
        try {
            List<Duty> all = db.getDatas();
            for (int i = 0; i < all.size(); i++) {
                if (TextUtils2.equalsNullSafe(all.get(i).getDutyId(), dutyId)) {
                    return all.get(i);
                }
            }
        } finally {
            unLockRead();
        }
        return null;
    }

    public int startDuty(PrintContext2 session, String cashier, String dutyTime, double imprestMoney) {
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        User u = session.getRootNode();
        AppLog.verboseFormat("DutyManager", "%s starDuty %s", u.getName(), cashier);

        // This default stays the result when the operator already has an open duty.
        int result = 10093;
        CloudAccount te = registry.getCloudModule().getConfig();
        if (te == null || TextUtils2.isNullOrEmpty(te.getUser())) {
            result = 10094;
        } else {
            lockWrite();
            try {

                // The check and the insert happen under one write lock, so two calls for the same
                // operator cannot both create a duty.
                Duty duty = this.dutiesByOperator.get(u.getNumberId());
                if (duty != null) {
                    extendedModule.recordDetail(session, 14, "\u5f00\u73ed\u5931\u8d25\uff0c\u5df2\u5f00\u73ed", duty.getDutyId());
                } else {
                    IntValueHolder r = new IntValueHolder(0);
                    DevUser ss = session.getSettings();
                    String dsn = ss == null ? "" : ss.getDevName();
                    // The device id, or an empty string, goes into createDuty's cashier argument.
                    // The cashier parameter is only logged.
                    duty = createDuty(
                            ss != null ? ss.getDevId() : "", dsn, u.getDisplayName(), u.getNumberId(), dutyTime, imprestMoney, r);
                    result = r.value;
                    if (result == 0) {
                        duty.setUser(u);
                        dutiesByOperator.put(u.getNumberId(), duty);
                        dutiesById.put(duty.getDutyId(), duty);
                        extendedModule.recordDetail(session, 14, "\u5f00\u73ed\u6210\u529f", duty.getDutyId());
                        // 首个开班时认领自动班次的订单
                        if (dutiesByOperator.size() == 1) {
                            reassignAutoOrders(duty);
                        }

                        // When the cloud module cannot handle the duty, it is queued through the
                        // upload module with type 2.
                        if (!registry.getCloudModule().canHandle(duty)) {
                            AppLog.debug("DutyManager", "\u5b9e\u65f6\u4e0a\u4f20\u5f00\u73ed\u4fe1\u606f\u5931\u8d25, \u8fdb\u884c\u5f02\u5e38\u4e0a\u4f20");
                            registry.getCloudUploadModule().upload(2, duty);
                        }

                        result = 0;

                    } else {
                        result = r.value;
                        String msg = ErrorCodes.getErrorMessage(result);
                        extendedModule.recordDetail(session, 14, "\u5f00\u73ed\u5931\u8d25", msg);
                    }
                }
            } finally {
                unLockWrite();
            }
        }
        return result;
    }

    /**
     * Rebinds the found duty to the passed User object. endDuty compares users by reference, so
     * whichever User object was bound last is the one endDuty accepts.
     */
    public Duty findDutyByUser(User user) {
        lockRead();
        Duty d = null;
        try {
            d = this.dutiesByOperator.get(user.getNumberId());
            if (d != null) {
                d.setUser(user);
            }
        } catch (Exception e) {
            AppLog.error("DutyManager", e);
        } finally {
            unLockRead();
        }
        return d;
    }

    /**
     * Checks the session's root node first and then its selected node. Returns the first one
     * holding the permission code, or null.
     */
    public static User findOperatorWithPermission(PrintContext2 session, int forCode) {
        User u = session.getRootNode();
        if (u != null && SubCommandHandler.checkPemission(u, forCode)) {
            return u;
        }
        u = session.getSelectedNode();
        if (u != null && SubCommandHandler.checkPemission(u, forCode)) {
            return u;
        }
        return null;
    }

    /**
     * 交班：重新统计本班数据并保存，之后上传交班信息并按需打印交班单；checkOnly 时只做校验
     */
    public int endDuty(PrintContext2 session, String dsn, String toName, float realMoney, float imprestMoney, String memo, boolean needCashCheck,
                       Duty duty, boolean checkOnly, int toatlPageCount) {
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        User rootU = session.getRootNode();
        AppLog.verboseFormat("DutyManager", "%s endDuty %s %s %s %s %s", rootU.getName(), dsn, toName, String.valueOf(realMoney), memo, String.valueOf(needCashCheck));
        // Taken before the try, so each return inside the try still releases the lock in finally.
        lockWrite();
        Duty duty2 = duty;
        try {
            // With no duty passed in, the root operator's mapped open duty is used.
            if (duty2 == null) {
                duty2 = this.dutiesByOperator.get(rootU.getNumberId());
            }
            if (duty2 == null) {
                extendedModule.recordEvent(session, 15, "\u4ea4\u73ed\u5931\u8d25\uff0c\u672a\u5f00\u73ed");
                return 10094;
            }
            // Reference comparison: the session's root node must be the very User object bound to
            // the duty.
            if (duty2.getUser() != rootU) {
                extendedModule.recordFullDetail(session, 15, "\u4ea4\u73ed\u5931\u8d25\uff0c\u5176\u4ed6\u7528\u6237\u5f00\u7684\u73ed", duty2.getDutyId(), duty2.getName());
                return 10095;
            }
            DutyInfo oldDInf = duty2.getDutyInfo();
            if (oldDInf != null) {
                double newImpre = imprestMoney;
                // Changing the imprest amount by a significant difference needs an operator with
                // permission 709 in the session.
                if ((NumericUtils.isSignificant(oldDInf.getImprestMoney() - newImpre))
                        && (findOperatorWithPermission(session, 709) == null)) {
                    return 10030;
                }
            }
            String dutyId = duty2.getDutyId();
            // Statistics are reloaded into a copy, so an early return here leaves the stored
            // DutyInfo unchanged.
            DutyInfo dInf = oldDInf == null ? new DutyInfo() : oldDInf.copy();
            this.registry.getHistoryDataModule().getHistoryOrderManager().loadDailyStatistics(dutyId, duty2.getStartTime(), dInf, true);
            if ((dInf != null) && (dInf.getNotBillReoptOrderCount() > 0)) {
                return 10285;
            }
            // With checkOnly, the method returns 0 after validation and the statistics load,
            // without saving or removing anything.
            if (!checkOnly) {

                if (dInf == null) {
                    throw new NullPointerException("DutyInf is null");
                }
                SourcedValue deposit = new SourcedValue(dInf.getVipDuty());
                this.registry.getVipModule().sendTo(dutyId, duty2.getStartTime(), deposit);
                dInf.setRecieveDeposit(deposit.getValue());
                // The end time is stamped before payments are processed, and it is copied into
                // dInf below.
                duty2.setEndTime(Clock.now());
                PayInfo[] pis = dInf.getPays();
                pis = this.registry.getVipModule().process(dutyId, duty2.getStartTime(), pis);
                dInf.setPays(pis);
                dInf.setSysCashMoney(getCashAmount(pis));

                duty2.setNeedMoney(dInf.getNeedMoney());
                // A negative realMoney means "use the computed amount". autoEndDuty passes -1, so
                // an auto-ended duty records its need money as its real money.
                if (realMoney < 0.0F) {
                    realMoney = (float) dInf.getNeedMoney();
                }

                dInf.setName(rootU.getDisplayName());
                dInf.setStartTime(duty2.getStartTime());
                dInf.setEndTime(duty2.getEndTime());
                DevUser ss = session.getSettings();
                dInf.setEndDutyDevName(ss == null ? "" : ss.getDevName());
                // The page count passed in is stored in the info's version field.
                dInf.setVersion(toatlPageCount);

                duty2.setMemo(memo);
                duty2.setRealMoney(realMoney);
                duty2.setImprestMoney(imprestMoney);
                duty2.setToName(toName);
                duty2.setDutyInfo(dInf);
                duty2.setHideDuty(this.registry.getSetModule().getSet().getHideDuty());

                this.db.save(duty2);
                AppLog.debug("DutyManager", duty2.toString());

                // Both maps drop the duty only after db.save returns. If anything before this
                // throws, the exception is logged, the duty stays open, and an error code is
                // returned.
                this.dutiesByOperator.remove(rootU.getNumberId());
                this.dutiesById.remove(duty2.getDutyId());
                this.extendedModule.recordDetail(session, 15, "\u4ea4\u73ed\u6210\u529f", duty2.getDutyId());
            } else {
                return 0;
            }
        } catch (Exception e) {
            AppLog.error("DutyManager", e);
            return CODE_ERROR;
        } finally {
            unLockWrite();
        }

        // Upload and printing run after the write lock is released.
        Duty duty3 = duty2;

        // If the cloud binding is missing or unsuccessful, the closed duty is queued through the
        // upload module with type 2.
        CallNumberResult ret = registry.getCloudModule().findBinding(duty3);
        if ((ret == null) || (!ret.isSuccess())) {
            registry.getCloudUploadModule().upload(2, duty3);
        }
        if (needCashCheck) {
            if (duty3 != null) {
                DutyTemplate dt = new DutyTemplate();
                SwitchDutyTemplateStrategy strategy = new SwitchDutyTemplateStrategy(rootU, duty3, false, dt, this.registry.getSetModule());
                Template tm = strategy.getTemplate();
                int devType = session.getSettings() == null ? 0 : session.getSettings().getType();
                String devId = session.getSettings() == null ? "0" : session.getSettings().getDevId();
                PrintContext printInfo = new PrintContext(devType, devId, PrintType.DUTY, duty3.getDutyId());
                // Device type and id fall back to 0 and "0" when the session has no settings.
                this.registry.getPrintServerModule().print(printInfo, new ReceiptType[]{ReceiptType.DUTY}, tm);

            } else {
                AppLog.error("DutyManager", "endDuty-->duty:%s", duty3);
            }
        }
        return 0;
    }

    public int rePrintShift(PrintContext2 session, DataChannel datechannel, StringList ps) {
        if (this.registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        User u = session.getRootNode();
        AppLog.verboseFormat("DutyManager", "%s rePrintShift %s", u.getName());
        // Element 2 of ps holds the Base64-encoded duty, which is decoded with the session's
        // version.
        String dutyJson = ps.get(2);
        Duty d = Duty.PROTOTYPE.readBase64(dutyJson, session.getVersion());
        if ((d == null) || (d.getDutyId() == null) || (d.getDutyInfo() == null)) {
            AppLog.error("DutyManager", "rePrintShift-->d:%s", d);
            return 10008;
        }
        NumericUtils.parseLeadingFloat(ps.get(3));
        SqliteDbManager dbManager = this.registry.getDbManager();
        try {
            dbManager.beginTransaction("\u8865\u6253\u4ea4\u73ed\u5355");
            // The stored duty supplies the reprint count and must exist; otherwise 10008 is
            // returned.
            Duty dutyNew = findDutyById(d.getDutyId());
            AppLog.debugFormat("DutyManager", "dutyNew:%s", dutyNew);
            if ((dutyNew != null) && (dutyNew.getDutyInfo() != null)) {
                // A stored count above 0 replaces the incoming one before the increment. A stored
                // 2 becomes 3; a stored 0 keeps the incoming count and adds 1.
                if (dutyNew.getDutyInfo().getRePrintCount() > 0) {
                    d.getDutyInfo().setRePrintCount(dutyNew.getDutyInfo().getRePrintCount());
                }
                d.getDutyInfo().incrementRePrintCount();

                d.getDutyInfo().setRePrintTime(Clock.now());
                d.getDutyInfo().setRePrintUserId(u.getNumberId());

                billQueryModule.removeEntry(d);
                billQueryModule.assignLabel(d.getDutyInfo(), d.getDutyId());
                DutyTemplate dt = new DutyTemplate();
                SwitchDutyTemplateStrategy strategy = new SwitchDutyTemplateStrategy(u, d, false, dt, this.registry.getSetModule());
                Template tm = strategy.getTemplate();
                int devType = session.getSettings() == null ? 0 : session.getSettings().getType();
                String devId = session.getSettings() == null ? "0" : session.getSettings().getDevId();
                PrintContext printInfo = new PrintContext(devType, devId, PrintType.DUTY, d.getDutyId());
                this.registry.getPrintServerModule().print(printInfo, new ReceiptType[]{ReceiptType.DUTY}, tm);
            } else {
                AppLog.error("DutyManager", "rePrintShift-->dutyNew:%s", dutyNew);
                return 10008;
            }
        } catch (Exception e) {
            AppLog.debug("DutyManager", e);
            return CODE_ERROR;
        } finally {
            // The commit runs on every exit, including the error returns.
            dbManager.commitTransaction("\u8865\u6253\u4ea4\u73ed\u5355");
        }
        return CODE_OK;
    }

    /**
     * Returns the rounded money of the first payment whose method type is 0, or 0 if none matches.
     * pis must not be null.
     */
    public long getCashAmount(PayInfo[] pis) {
        for (PayInfo pi : pis) {
            if (pi.getPayMethod().getType() == 0) {
                return MoneyUtils.toRoundedUnits(pi.getMoney());
            }
        }
        return 0L;
    }

    public void autoEndDuty(Duty duty) {
        if (duty != null) {
            // Runs as a session for the duty's own user, so endDuty's reference check passes. It
            // passes realMoney -1, imprest 0, printing on, and a page count of 2.
            endDuty(new FakeSession(duty.getUser(), "\u81ea\u52a8\u4ea4\u73ed"), "", "", -1.0F, 0.0F, "", true, duty, false, 2);
        }
    }

    public String findDutyIdFor(User u) {
        Duty d = findDutyByUser(u);

        // Returns an empty string rather than null when the user has no open duty.
        return d != null ? d.getDutyId() : "";
    }

    @Override
    public int getVersion() {
        return 24200;
    }

    public HashMap<String, Duty> getDutiesByOperator() {
        return dutiesByOperator;
    }

    @Override
    public long getId(Duty t) {
        if (t == null) {
            return 0L;
        }
        // Parses the leading digits of the duty id, which createDuty sets from db.nextId. A null
        // duty gives 0.
        return NumericUtils.parseLeadingLong(t.getDutyId());
    }

    /**
     * Previews the shift-end receipt without closing anything, and uses no lock.
     */
    public int prePrintDuty(PrintContext2 session, float imprestMoney) {
        User rootU = session.getRootNode();
        Duty duty = this.dutiesByOperator.get(rootU.getNumberId());
        if (duty == null) {
            extendedModule.recordEvent(session, 15, "\u9884\u6253\u4ea4\u73ed\u5355\u5931\u8d25\uff0c\u672a\u5f00\u73ed");
            return 10094;
        }
        // Works on copies of the duty and its info, so the mapped duty and the store are not
        // changed.
        duty = (Duty) duty.copy();
        Saveable2 srcDutyInf = duty.getDutyInfo();
        DutyInfo dInf = srcDutyInf == null ? new DutyInfo() : (DutyInfo) srcDutyInf.copy();
        String dutyId = duty.getDutyId();
        this.registry.getHistoryDataModule().getHistoryOrderManager().loadDailyStatistics(dutyId, duty.getStartTime(), dInf, true);

        SourcedValue deposit = new SourcedValue(dInf.getVipDuty());
        this.registry.getVipModule().sendTo(dutyId, duty.getStartTime(), deposit);
        dInf.setRecieveDeposit(deposit.getValue());
        duty.setEndTime(Clock.now());

        PayInfo[] pis = dInf.getPays();
        pis = this.registry.getVipModule().process(dutyId, duty.getStartTime(), pis);
        dInf.setPays(pis);
        dInf.setSysCashMoney(getCashAmount(pis));
        duty.setNeedMoney(dInf.getNeedMoney());
        dInf.setName(rootU.getDisplayName());
        dInf.setStartTime(duty.getStartTime());
        dInf.setEndTime(duty.getEndTime());
        DevUser ss = session.getSettings();
        dInf.setEndDutyDevName(ss == null ? "" : ss.getDevName());
        // The preview always uses the computed need money as the real money.
        duty.setRealMoney((float) dInf.getNeedMoney());
        duty.setImprestMoney(imprestMoney);
        duty.setDutyInfo(dInf);
        duty.setHideDuty(this.registry.getSetModule().getSet().getHideDuty());

        DutyTemplate dt = new DutyTemplate();
        // The third argument is true here, whereas endDuty and rePrintShift pass false.
        SwitchDutyTemplateStrategy strategy = new SwitchDutyTemplateStrategy(rootU, duty, true, dt, this.registry.getSetModule());
        Template tm = strategy.getTemplate();
        int devType = session.getSettings() == null ? 0 : session.getSettings().getType();
        String devId = session.getSettings() == null ? "0" : session.getSettings().getDevId();
        PrintContext printInfo = new PrintContext(devType, devId, PrintType.DUTY, duty.getDutyId());
        this.registry.getPrintServerModule().print(printInfo, new ReceiptType[]{ReceiptType.DUTY}, tm);
        return 0;
    }

    public void fillReoptInfo(DutyInfo dInf, String dutyId) {
        // Delegates to the history order manager, which fills the info for the given duty id.
        this.registry.getHistoryDataModule().getHistoryOrderManager().fillReoptInfo(dInf, dutyId);
    }
}
