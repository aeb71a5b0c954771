/*
 * Record module that keeps two databases in the module data directory: waitPay.db through
 * WaitPayManager for pending PayRecords, and cloudPay.db through BillSyncHandler for
 * CloudPayResults. Each database is also exposed as a DbTable that observes that directory. init
 * must run first, because it sets host and both DAOs that the other methods use; destroy closes
 * the tables and detaches them. Once all modules are added, it registers payment event handlers
 * and, if any pending records survive expiry, fills pay URLs for every current server order.
 */
package unnamed;

public class CloudPayModule implements RecordModule {
    public ModuleRegistry host;
    public BillSyncHandler cloudPayDao;
    public WaitPayManager waitPayDao;

    public DbTable cloudPayResultTable;
    public DbTable waitPayTable;

    @Override
    public void setWrapModule(PluginModule module) {

    }

    @Override
    public int getCount() {
        return cloudPayDao.size();
    }

    @Override
    public void addRecord(PayRecord record) {
        this.getWaitPayDao().save2(record);
    }

    public WaitPayManager getWaitPayDao() {
        return this.waitPayDao;
    }

    @Override
    public CloudPayResult[] queryRecords(String billId) {
        return cloudPayDao.queryBills(billId);
    }

    @Override
    public CloudPayResult[] listRecords(int startIndex, int count) {
        return this.cloudPayDao.list(startIndex, count);
    }

    /**
     * releaseTable skips null tables, so destroy tolerates tables that init never created.
     */
    @Override
    public void destroy(ModuleContext context) {
        DataDirectory vdir = context.getDataDirectory();
        releaseTable(vdir, this.cloudPayResultTable);
        releaseTable(vdir, this.waitPayTable);
    }

    /**
     * Casts context to ModuleRegistry, so a context of any other type fails here with
     * ClassCastException; returns 0 on success.
     */
    @Override
    public int init(ModuleContext context) {
        this.host = (ModuleRegistry) context;
        DataDirectory vdir = context.getDataDirectory();
        this.waitPayDao = new WaitPayManager(this.host, vdir.resolvePath("waitPay.db"), "waitPay");
        this.cloudPayDao = new BillSyncHandler(this.host, vdir.resolvePath("cloudPay.db"), "cloudPay");

        this.cloudPayResultTable = new DbTable("CloudPayResult", this.cloudPayDao.getDB());
        vdir.addObserver(this.cloudPayResultTable);

        this.waitPayTable = new DbTable("WaitPay", this.waitPayDao.getDB());
        vdir.addObserver(this.waitPayTable);
        return 0;
    }

    @Override
    public PayRecord findRecord(long intervalTimeout, String webTable, int payType) {
        return this.waitPayDao.findRecord(intervalTimeout, webTable, payType);
    }

    public final void releaseTable(DataDirectory vdir, DbTable dbTable) {
        if (dbTable != null) {
            dbTable.close();
            vdir.removeObserver(dbTable);
        }
    }

    /**
     * Looks up results filed under billId plus the "_web" suffix and walks them from last to
     * first. Each one whose bill id matches exactly is saved again with billId set to payOrderId,
     * tableName to billSubid and beginTime to tableId. Example: for [A type 9, B type 9, C type 1]
     * the loop visits C, B, A; it saves C and B and skips A as a second type-9 entry.
     */
    @Override
    public void saveRecord(String billId, long begintime, String payOrderId, long tableId, String billSubid) {
        String webBillId = billId + "_web";
        CloudPayResult[] payInfos = this.cloudPayDao.queryBills(webBillId);
        if (payInfos == null) {
            return;
        }
        boolean insertPayId = false; //是否已经保存过payType为9的记录
        for (int i = payInfos.length - 1; i >= 0; i--) {
            CloudPayResult payResult = payInfos[i];
            if (payResult == null || !webBillId.equals(payResult.getBillId())) {
                continue;
            }
            boolean isSaveCloudPayResult = true;
            //同一个订单多个payType为9的记录只保存第一个
            if (payResult.getPayType() == 9) {
                if (insertPayId) {
                    isSaveCloudPayResult = false;
                } else {
                    insertPayId = true;
                }
            }
            if (isSaveCloudPayResult) {
                // A begin-time mismatch is only logged, and the record is still saved.
                if (payResult.getBeginTime() != begintime) {
                    AppLog.warnFormat("CloudPayModuleImpl", "pay begingtime missmatch getBegintime=%d webTime=%d",
                            payResult.getBeginTime(), begintime);
                }
                payResult.setBillId(payOrderId);
                payResult.setTableName(billSubid);
                payResult.setBeginTime(tableId);
                this.cloudPayDao.save(payResult);
            }
        }
    }

    @Override
    public String getName() {
        return "云支付";
    }

    @Override
    public String getType() {
        return "CloudPay";
    }

    public BillSyncHandler getCloudPayDao() {
        return cloudPayDao;
    }

    /**
     * Does nothing until init has set host. removeExpired runs before the size check, so only
     * surviving pending records trigger the pass over all orders. Events 30002 and 30010 are
     * registered directly, in addition to the keys added by registerEventHandlers.
     */
    @Override
    public void onAllModuleAdded() {
        if (this.host != null) {
            registerEventHandlers();
            this.host.getCloudEventModule().register(30002, new RedPayEventHandler(this));
            this.host.getCloudEventModule().register(30010, new PrePayEventHandler(this));
            this.waitPayDao.removeExpired();
            if (this.waitPayDao.size() > 0) {
                ServerOrder[] orders = this.host.getOrderModule().getAllOrders();
                if (orders != null && orders.length > 0) {
                    for (ServerOrder order : orders) {
                        if (order != null) {
                            this.waitPayDao.fillPayUrl(order);
                        }
                    }
                }
            }

        }
    }

    /**
     * Registers each of the three handlers twice, under getName5() and under getType(), so each
     * one is reachable under both keys.
     */
    public final void registerEventHandlers() {
        ModuleExtension service = this.host.getCloudEventModule();
        AbstractCloudPayProcess[] processes = {new MobilePaymentHandler(this), new RedPayEventHandler(this), new PrePayEventHandler(this)};
        for (AbstractCloudPayProcess process : processes) {
            service.register(process.getName5(), process);
            service.register(process.getType(), process);
        }
    }

    public ModuleRegistry getHost() {
        return host;
    }
}
