/*
 * Connects the member feature to the module registry. init builds four record stores on files in
 * the data directory, registers a DbTable observer for each, and installs a VipHandler channel on
 * the server module; destroy removes those observers. Member lookups go either to the local
 * VipManager or to a cloud CardService, while order records, charge lines and pay bills each go to
 * their own store. Member changes are pushed to the event-module listener after updates and
 * consumption. When the stored data version is old, onAllModuleAdded reloads all members from the
 * cloud on a worker thread.
 */
package unnamed;

import java.util.ArrayList;

public class VipModuleImpl implements ModuleApi {

    /**
     * Set by init; every later method that reaches other modules goes through it, so none of them
     * may run before init.
     */
    public ModuleRegistry moduleContext;

    /**
     * Holds one observer per store, in the order charge, member, order, pay; destroy walks all
     * four slots.
     */
    public final DbTable[] dbTables = new DbTable[4];

    public OrderModule2 vipChangeListener;

    public VipManager vipStore;
    public VipChargeStore chargeStore;
    public VipOrderManager orderStore;
    public VipPayManager payStore;
    /**
     * Set by init only when the recorded version is nonzero and older than 83; read once, in
     * onAllModuleAdded.
     */
    public boolean needsUpgrade = false;

    @Override
    public int init(final ModuleContext context) {
        moduleContext = (ModuleRegistry) context;
        // Returns 1 without creating any store when no set module exists; the 0 at the end signals
        // success.
        if (moduleContext.getSetModule() == null)
            return 1;

        vipChangeListener = moduleContext.getEventModule();

        final DataDirectory dataDirectory = context.getDataDirectory();
        // The charge store is built first because the member store takes it as a constructor
        // argument.
        chargeStore = new VipChargeStore(moduleContext, dataDirectory.resolvePath("vipCharge.db"),
                "vipCharge");
        vipStore = new VipManager(moduleContext, dataDirectory.resolvePath("vip.db"), "vip",
                chargeStore);
        orderStore = new VipOrderManager(moduleContext, dataDirectory.resolvePath("vipOrder.db"),
                "vipOrder");
        payStore = new VipPayManager(moduleContext, "vipPay");
        dataDirectory.addObserver(dbTables[0] = new DbTable("VipCharge", chargeStore.getDB()));
        dataDirectory.addObserver(dbTables[1] = new DbTable("Vip", vipStore.getDB()));
        dataDirectory.addObserver(dbTables[2] = new DbTable("VipOrder", orderStore.getDB()));
        dataDirectory.addObserver(dbTables[3] = new DbTable("vipPay", payStore.getDB()));
        moduleContext.getServerModule().setChannel(new VipHandler(moduleContext));
        AppLog.info("VipModuleImpl", "比对版本信息PREV_VERSION=" + MemberCard4.readVersion);
        // A zero version counts as no prior data, so no upgrade is flagged. For example, 82 sets
        // the flag, while 0 and 83 do not.
        if (MemberCard4.readVersion != 0 && MemberCard4.readVersion < 83)
            needsUpgrade = true;

        return 0;
    }

    @Override
    public void setWrapModule(PluginModule manager) {
    }


    @Override
    public void destroy(ModuleContext context) {
        final DataDirectory dataDirectory = context.getDataDirectory();
        for (int i = 0; i < dbTables.length; ++i)
            dataDirectory.removeObserver(dbTables[i]);
    }

    @Override
    public void onAllModuleAdded() {
        // Runs the sync on a worker thread, so module startup does not wait on cloud calls and
        // sleeps.
        if (needsUpgrade) {
            AppLog.info("VipModuleImpl-excute", "onAllModuleAdded");
            ThreadTool.executeRunnable(new Runnable() {

                @Override
                public void run() {
                    final CardService en = moduleContext.getCloudModule().getDefault();
                    if (en == null) {
                        AppLog.error("VipModuleImpl", "newPxCloudClient fail");
                        return;
                    }
                    // Makes at most ten attempts and stops early once the runtime module reports
                    // ready or a sync succeeds. An empty name list waits ten seconds before the
                    // next try, while a failed sync retries at once.
                    for (int i = 0; i < 10; ++i) {
                        if (moduleContext.getRuntimeModule().isReady())
                            break;
                        final String[] session = moduleContext.getCloudModule().listNames(en);
                        if (session == null || session.length <= 0) {
                            AppLog.warn("VipModuleImpl", "%d loginCloud fail");
                            IoUtils.sleepQuietly(10000L);
                        } else {
                            if (syncVipsFromCloud(en))
                                break;
                        }
                    }
                    // The client is closed after the loop, whatever the outcome.
                    en.close();
                }
            });
        }
    }

    @Override
    public void flush() {
        // Empties the local member store; syncVipsFromCloud relies on this before it reloads.
        vipStore.clear();
    }

    /**
     * Fetches every member from the cloud starting at 0, clears the local store, then loads the
     * fetched list. Returns true only when all three steps finish; any throwable is logged and
     * gives false. Because the fetch comes first, a failed fetch leaves local data untouched.
     */
    public boolean syncVipsFromCloud(CardService en) {
        try {
            final MemberCard4[] vips = en.getVipApi().getMembers(0);
            flush();
            vipStore.loadAll(0, vips);
            return true;
        } catch (Throwable e) {
            AppLog.error("VipModuleImpl", e);
        }
        return false;
    }

    /**
     * Takes the selected cloud client and asks queryVipFromCloud a second time when the first
     * answer is null. The finally block hands the client back through setSelected in every case.
     * Returns null when no client is selected or anything throws.
     */
    @Override
    public MemberCard4 getItem(long id) {
        try {
            CardService en = moduleContext.getCloudModule().getSelected();
            if (en == null)
                en = moduleContext.getCloudModule().getSelected();
            if (en == null)
                return null;
            try {
                MemberCard4 vip = queryVipFromCloud(id, en);
                if (vip == null)
                    vip = queryVipFromCloud(id, en);
                return vip;
            } finally {
                moduleContext.getCloudModule().setSelected(en);
            }
        } catch (Throwable e) {
            AppLog.error("VipModuleImpl", e);
        }
        return null;
    }

    @Override
    public RecordStore3<MemberCard4> listItems() {
        return vipStore.getDB();
    }

    /**
     * Resolves the member id to an account, then searches members by that account's card number
     * (filter option 9, state 0, one result). Returns only a result whose pid equals the id.
     * Returns null when the account is missing, its card number is empty, or no returned entry
     * matches.
     */
    public final MemberCard4 queryVipFromCloud(long id, final CardService en) {
        final CardAccount account = en.getVipApi().getVipInfo(id);
        if (account == null || !TextUtils2.isNotEmpty(account.getCardNum()))
            return null;
        final CardQueryRequest param = new CardQueryRequest();
        param.setFilterOption(9);
        param.setState(0);
        param.setFilter(account.getCardNum());
        param.setSize(1);
        final MemberCard4[] vips = en.getVipApi().queryVips(param).getVips();
        if (vips == null || vips.length <= 0)
            return null;
        for (int i = 0; i < vips.length; ++i) {
            if (vips[i] == null || vips[i].getPid() != id)
                continue;
            return vips[i];
        }
        return null;
    }

    /**
     * Looks the member up by id and by the hotel id from the set module, and converts it to a
     * record only when the card is enabled. Disabled or missing members give null, as does any
     * exception. The client is handed back through setSelected even when the query throws.
     */
    @Override
    public MemberCard4 itemById(long id) {
        try {
            CardService en = moduleContext.getCloudModule().getSelected();
            if (en == null)
                en = moduleContext.getCloudModule().getSelected();
            if (en == null)
                return null;
            try {
                final Long shopId = moduleContext.getSetModule().getSet().getHotelId();
                final MemberCard2 vip = en.getCardApi().queryMember(String.valueOf(id), shopId);
                if (vip != null && vip.isEnabled())
                    return vip.toRecord();
            } finally {
                moduleContext.getCloudModule().setSelected(en);
            }
        } catch (Exception e) {
            AppLog.error("VipModuleImpl", e);
        }
        return null;
    }

    @Override
    public MemberCard4 lookupByName(String account) {
        return vipStore.findByNumber(account);
    }

    @Override
    public void register(VipRecord record) {
        orderStore.addOrder(record);
    }

    /**
     * Stores the member under the store's lock first and then notifies the listener, so listeners
     * see the stored state.
     */
    @Override
    public void updateItem(MemberCard4 item) {
        vipStore.putLocked(item);
        vipChangeListener.setDishInfo(item);
    }

    /**
     * Synchronized, so the lookup in syncVipId and the save or add that follows act as one step
     * for concurrent callers. A record whose transaction number already exists updates that stored
     * order; otherwise it is added as new.
     */
    @Override
    public synchronized void unregister(VipRecord record) {
        if (syncVipId(record)) {
            orderStore.save(record);
        } else {
            orderStore.addOrder(record);
        }
    }

    @Override
    public int size() {
        return vipStore.countPending();
    }

    @Override
    public MemberCard4 itemByName(String account) {
        return vipStore.findById(account);
    }

    @Override
    public MemberCard4 lookupById(long id) {
        return vipStore.findByRawId(id);
    }

    @Override
    public void replaceItems(long beginId, MemberCard4[] vips) {
        vipStore.loadAll(beginId, vips);
    }

    @Override
    public void replaceLines(long beginId, VipChargeRecord[] lines) {
        chargeStore.replaceLines(beginId, lines);
    }

    @Override
    public void open(ServerOrder order) {
        // The vip id arrives as a string; a missing one becomes 0.
        final long vipId = order.getVipId() != null ? Long.parseLong(order.getVipId()) : 0L;
        // Only one of the two times is kept. Reopened orders use the reopt time with open time 0;
        // other orders use the open time with reopt time 0.
        final long openTime = order.isReopt() ? 0L : order.getOpenTime();
        final long reoptTime = order.isReopt() ? order.getReoptTime() : 0l;
        VipPayBill bill;
        // When the kept time is 0, the lookup is skipped and a new bill is always created.
        if (openTime != 0L) {
            bill = openBill(order.getBillId(), vipId, openTime);
        } else if (reoptTime != 0L) {
            bill = openReoptBill(order.getBillId(), vipId, reoptTime);
        } else {
            bill = null;
        }
        // Either way the bill ends in pay status 4. An existing bill is updated in place;
        // otherwise a new bill is saved with the same key fields.
        if (bill != null) {
            payStore.updateStatus(bill.getId(), 4);
        } else {
            bill = new VipPayBill();
            bill.setBillId(order.getBillId());
            bill.setStartTime(vipId);
            bill.setOpenTime(openTime);
            bill.setReoptTime(reoptTime);
            bill.setPayStatus(4);
            saveBill(bill);
        }
    }

    @Override
    public RecordStore3<VipChargeRecord> listLines() {
        return chargeStore.getDB();
    }

    @Override
    public int insertItem(MemberCard4 item) {
        return vipStore.add(item);
    }

    /**
     * Only changes the pay record's status to 2; nothing is deleted.
     */
    @Override
    public void removeById(long id) {
        payStore.updateStatus(id, 2);
    }

    @Override
    public int removeItem(MemberCard4 vip) {
        return vipStore.remove2(vip);
    }

    @Override
    public void removeLine(VipChargeRecord accountDetail) {
        chargeStore.removeLine(accountDetail);
    }

    /**
     * A null member is only logged. Otherwise cash and points are deducted through consume and
     * useMoney is added to the running total. The member is saved only when autoSave is set, and
     * the listener is notified either way.
     */
    @Override
    public void applyItem(MemberCard4 vip, double cash, float useMoney, int integral, boolean autoSave) {
        if (vip == null) {
            AppLog.infoFormat("VipModuleImpl", "vipUseMoney %f %f %d vip==null", cash, useMoney, integral);
        } else {
            AppLog.error("VipModuleImpl", "Vip %d %s useMoney %f %f %d", vip.getPid(), vip.getCardNum(),
                    cash, useMoney, integral);
            vip.consume(cash, integral);
            vip.addTotalSpend(useMoney);
            if (autoSave)
                vipStore.save(vip);
            vipChangeListener.setDishInfo(vip);
        }
    }

    @Override
    public int countByName(String keyWord) {
        return vipStore.getTotal(keyWord);
    }

    @Override
    public VipChargeRecord[] getLinesRange(int offset, int limit) {
        return chargeStore.list(offset, limit);
    }

    @Override
    public MemberCard4[] getItemsRange(int offset, int limit) {
        return vipStore.getPage(offset, limit);
    }

    @Override
    public int storeItem(String vipNumber, MemberCard4 vip) {
        return vipStore.update(vipNumber, vip);
    }

    @Override
    public int saveAmount(String vipNumber, String keyWord, double amount) {
        return vipStore.recharge(vipNumber, keyWord, amount);
    }

    @Override
    public int saveItems(String vipNumber, String keyWord, ArrayList<MemberCard4> vips) {
        return vipStore.collectUsable(vipNumber, keyWord, vips);
    }

    @Override
    public int storeItems(String number, ArrayList<MemberCard4> vips) {
        return vipStore.collectUsableByKey(number, vips);
    }

    /**
     * Looks up stored orders by the record's transaction number. When any exist, copies the first
     * one's id and duty id into the record, so a later save overwrites that order. Returns whether
     * a match was found.
     */
    public final boolean syncVipId(VipRecord vipRecord) {
        VipRecord[] orders = orderStore.getOrdersByDutyId(vipRecord.getTxNo());
        if (orders != null && orders.length > 0) {
            VipRecord order = orders[0];
            vipRecord.setId(order.getId());
            vipRecord.setDutyId(order.getDutyId());
            // Differing types where either side is 1 are stored as type 1.
            final boolean changed = vipRecord.getType() != order.getType()
                    && (vipRecord.getType() == 1 || order.getType() == 1);
            // For example, types 2 and 1 give 1, types 2 and 3 keep 2, and equal types stay
            // unchanged.
            if (changed)
                vipRecord.setType(1);
            return true;
        }
        return false;
    }

    @Override
    public void sendTo(String operator, long minTime, SourcedValue target) {
        orderStore.processDutyOrders(operator, minTime, target);

    }

    @Override
    public PayInfo[] process(String operator, long openTime, PayInfo[] fields) {
        return orderStore.mergeDutyOrders(operator, openTime, fields, moduleContext);
    }

    @Override
    public void dispatch(long minTime, long maxTime, SourcedValue target) {
        orderStore.processOrdersInRange(minTime, maxTime, target);
    }

    @Override
    public void dispatchWithArgs(long minTime, long maxTime, SourcedValue target, String... args) {
        orderStore.processFilteredOrders(minTime, maxTime, target, args);
    }

    public final VipPayBill openBill(String billId, long vipId, long time) {
        return payStore.queryPayRecord(billId, vipId, time);
    }

    public final VipPayBill openReoptBill(String billId, long vipId, long time) {
        // Unlike openBill, returns null when the pay store has not been created.
        return payStore != null ? payStore.findPayRecord(billId, vipId, time) : null;
    }

    /**
     * Picks the open or reopt time the same way open does and finds the matching bill. Returns the
     * bill's stored pay channel only when the bill has both a method and a channel and its
     * payments match consumePayments according to isSameDetails; otherwise returns null.
     */
    @Override
    public ConsumeCrmPropertyResult findRecord(ServerOrder order, long vipId, ConsumeCrmPropertyArg consumePayments) {
        long openTime = order.isReopt() ? 0L : order.getOpenTime();
        long reoptTime = order.isReopt() ? order.getReoptTime() : 0L;

        VipPayBill bill = null;
        if (openTime != 0L) {
            bill = openBill(order.getBillId(), vipId, openTime);
        } else if (reoptTime != 0L) {
            bill = openReoptBill(order.getBillId(), vipId, reoptTime);
        }
        return bill != null && bill.getPayMethod() != null && bill.getPayChannel() != null &&
                isSameDetails(consumePayments, bill.getPayMethod()) ? bill.getPayChannel() : null;
    }

    /**
     * Saves a new bill in pay status 1 that carries the payment details and the result. It then
     * commits the transaction on the data directory's attachment path and starts a fresh one, so
     * the bill is committed before this method returns. Returns the new record id, or 0 when any
     * step throws.
     */
    @Override
    public long computeAmount(ServerOrder order, long vipId, ConsumeCrmPropertyArg consumePayments, ConsumeCrmPropertyResult result) {
        long recordId = 0L;
        try {
            DataDirectory dataDirectory = moduleContext.getDataDirectory();
            String dbPath = (String) dataDirectory.getAttachment();

            long openTime = order.isReopt() ? 0L : order.getOpenTime();
            long reoptTime = order.isReopt() ? order.getReoptTime() : 0L;

            VipPayBill bill = new VipPayBill();
            bill.setBillId(order.getBillId());
            bill.setStartTime(vipId);
            bill.setOpenTime(openTime);
            bill.setReoptTime(reoptTime);
            bill.setPayMethod(consumePayments);
            bill.setPayChannel(result);
            bill.setPayStatus(1);
            recordId = saveBill(bill);
            dataDirectory.commitTransaction(dbPath);
            dataDirectory.beginTransaction(dbPath);
        } catch (Exception exc) {
            AppLog.error("VipModuleImpl", exc);
        }
        return recordId;
    }

    /**
     * Returns true only when both arguments and both payment arrays are non-null, the arrays have
     * the same length, and each entry of the first finds an entry in the second with the same pay
     * type and total, in any order. For example, [(1,500),(2,300)] against [(2,300),(1,500)] gives
     * true. Differing lengths or any unmatched entry give false.
     */
    public final boolean isSameDetails(ConsumeCrmPropertyArg usedDetails, ConsumeCrmPropertyArg insertDetails) {
        if (usedDetails != null && insertDetails != null) {
            ConsumePayment[] uditls = usedDetails.getPayments();
            ConsumePayment[] insertUdetails = insertDetails.getPayments();

            if (uditls != null && insertUdetails != null) {
                int udetlsLen = uditls.length;
                int insertUdetailsLen = insertUdetails.length;
                if (udetlsLen != insertUdetailsLen) {
                    return false;
                }

                for (int i = 0; i < udetlsLen; i++) {
                    boolean have = false;

                    int paymentType1 = uditls[i].getPayType();
                    long total1 = uditls[i].getTotal();

                    for (int j = 0; j < insertUdetailsLen; j++) {
                        int paymentType2 = insertUdetails[j].getPayType();
                        long total2 = insertUdetails[j].getTotal();
                        if (paymentType1 == paymentType2 && total1 == total2) {
                            have = true;
                            break;
                        }
                    }

                    if (!have) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id the pay store assigns to the inserted bill.
     */
    public final long saveBill(VipPayBill bill) {
        return payStore.insertPayRecord(bill);
    }

    @Override
    public long getTotal(String keyWord) {
        return payStore.getPayCount(keyWord);
    }

    @Override
    public String getName() {
        return "会员";
    }

    @Override
    public String getType() {
        return "Vip";
    }


    @Override
    public void setLineEnabled(VipChargeRecord accountDetail, boolean enable) {
        vipStore.addBill(accountDetail, enable);
    }

    /**
     * Static accessor for the registry set in init; it is null before init runs.
     */
    public static ModuleRegistry getModuleContext(VipModuleImpl vipModule) {
        return vipModule.moduleContext;
    }
}
