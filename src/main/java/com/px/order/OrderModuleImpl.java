/*
 * Wires up the order store and serves order queries, with nearly every method forwarding to one
 * OrderManager. init must run first: it builds the change listener, opens the OrderManager over
 * the order and open-table database files, registers its database with the DBManager, and adds two
 * request handlers to the server module. onAllModuleAdded then sets the next bill number above
 * both the current and history maximums, runs checkBilled, and queues a background recalculation
 * of amounts for unfinished orders. destroy saves the database and unregisters it. The forwarding
 * methods dereference orderManager, so calling them before init throws NullPointerException.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.DataTravoler;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.module.ServerModule;
import com.px.service.table.BillService;
import com.px.table.Table;

import java.util.List;

public class OrderModuleImpl implements OrderModule {

    private static final String TAG = "OrderModuleImpl";
    /**
     * Holds the ModuleManager passed to init, cast to PxModuleManager; it stays null until init
     * runs, and onAllModuleAdded uses that null to skip its work.
     */
    private PxModuleManager context = null;
    private OrderManager orderManager = null;
    /**
     * Kept from init so destroy can save and unregister the same registration; null means init
     * never ran.
     */
    private ManagerInfo managerInfo = null;
    /**
     * Only this handler is kept in a field; the HistoryOrderHandler added beside it is not
     * referenced again.
     */
    private OrderHandler orderHandler = null;
    private OrderChangeListener orderChangeListener;

    private void dinit() {
        DebugTool.MDELETE(orderHandler);
        DebugTool.MDELETE(orderManager);
        DebugTool.MDELETE(managerInfo);
    }

    @Override
    public int init(ModuleManager mm) {
        // The cast throws ClassCastException unless the module manager is a PxModuleManager, and
        // later calls rely on its getters.
        this.context = (PxModuleManager) mm;
        // The listener is built before the manager, from the cloud upload module, and
        // getOrderChangeListener returns this same instance.
        orderChangeListener = new OrderChangeLoger("OrderLoger", context.getCloudUploadModule());
        DBManager dm = mm.getDbManager();
        // Both database file names are resolved to paths through the DBManager; the remaining
        // arguments go to the OrderManager unchanged.
        orderManager = new OrderManager(context, dm.getDBFilePath("order.db"), "serverOrder",
                dm.getDBFilePath("openTable.db"), false, 1000000000);
        // Registers the manager's database under the name "Order" and keeps the ManagerInfo for
        // destroy in one step.
        dm.add(this.managerInfo = new ManagerInfo("Order", this.orderManager.getDB()));

        ServerModule serverModule = context.getServerModule();
        serverModule.addHandler(this.orderHandler = new OrderHandler(this.context));
        serverModule.addHandler(new HistoryOrderHandler(this.context));
        // init always reports 0; no step here returns a failure code.
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        // The database is saved before it is removed from the DBManager, so pending data is
        // written while it is still registered.
        if (this.managerInfo != null) {
            this.managerInfo.saveDB();
            DBManager dm = mm.getDbManager();
            dm.remove(managerInfo);
        }
    }

    @Override
    public String getType() {
        return "Order";
    }

    @Override
    public String getName() {
        return "账单";
    }

    @Override
    public OrderChangeListener getOrderChangeListener() {
        return orderChangeListener;
    }

    @Override
    public void bindTable() {
        // Needs both init (for orderManager) and a table module available from the context.
        this.orderManager.bindTable(this.context.getTableModule());
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {

    }

    @Override
    public ServerOrder[] listOrder(long startTime, long endTime) {
        return this.orderManager.list(startTime, endTime);
    }

    @Override
    public ServerOrder[] listOrder(long startTime, long endTime, int start, int size) {
        return this.orderManager.list(startTime, endTime, start, size);
    }

    @Override
    public ServerOrder[] listOrder(int start, int size) {
        return this.orderManager.list(start, size);
    }

    @Override
    public int countOrder(long startTime, long endTime) {
        return this.orderManager.count(startTime, endTime);
    }

    @Override
    public int countOrder() {
        return this.orderManager.count();
    }

    @Override
    public void travelOrder(long startTime, long endTime, DataTravoler<ServerOrder> dst) {
        this.orderManager.travelOrder(startTime, endTime, dst);
    }

    @Override
    public ServerOrder findOrderByBillId(String billId) {
        return this.orderManager.findByBillId(billId);
    }

    @Override
    public void save(ServerOrder serverOrder) {
        // Saves the given order, unlike save() below, which calls markSave on the manager.
        this.orderManager.save(serverOrder);
    }

    @Override
    public void addNotChange(ServerOrder order, boolean lock) {
        this.orderManager.addNotChange(order, lock);
    }

    @Override
    public int notBillSize(String dutyId) {
        return this.orderManager.notBillSize(dutyId);
    }

    @Override
    public double notBillMoney(String dutyId) {
        return this.orderManager.notBillMoney(dutyId);
    }

    @Override
    public double notBillDeposit(String dutyId) {
        return this.orderManager.notBillDeposit(dutyId);
    }

    @Override
    public ServerOrder[] listOrder() {
        return this.orderManager.list();
    }

    @Override
    public ServerOrder[] listOrderNoLock() {
        return this.orderManager.listNoLock();
    }

    @Override
    public void checkDayID(long time) {
        this.orderManager.checkDayID(time);
    }

    @Override
    public ServerOrder findOrderByTable(String tableName) {
        return this.orderManager.findByTable(tableName);
    }

    @Override
    public Manager<ServerOrder> getOrderManager() {
        return this.orderManager.getDB();
    }

    @Override
    public void addFoods(SingleOrder[] foods) {
        this.orderManager.addFoods(foods);
    }

    @Override
    public void unLockWrite() {
        this.orderManager.unLockWrite();
    }

    /**
     * lockWrite and unLockWrite only forward to the manager; this class keeps no lock state, so
     * pairing the calls is up to the caller.
     */
    @Override
    public void lockWrite() {
        this.orderManager.lockWrite();
    }

    @Override
    public ServerOrder findOrderByBillIdNoLock(String billId) {
        return this.orderManager.findByBillIdNoLock(billId);
    }

    @Override
    public void removeOrder(ServerOrder sot, boolean lock) {
        this.orderManager.del(sot, lock);
    }

    @Override
    public void genBillId(ServerOrder order) {
        this.orderManager.genBillId(order);
    }

    @Override
    public int addOrder(ServerOrder order) {
        return this.orderManager.add(order);
    }

    @Override
    public int getMaxBillId() {
        return this.orderManager.getMaxBillId();
    }

    @Override
    public void setCurrentID(int currentId) {
        this.orderManager.setCurrentID(currentId);
    }

    @Override
    public void addFood(SingleOrder food) {
        this.orderManager.addFood(food);
    }

    /**
     * Runs after every module is registered, so the history data module can be queried. Example:
     * current max bill id 120 and history max 150 give a next id of 151, so new bills do not reuse
     * numbers already in history.
     */
    @Override
    public void onAllModuleAdded() {
        if (this.context != null) {
            int maxCurrent = this.getMaxBillId();
            int maxHistory = this.context.getHistoryDataModule().getMaxHistoryBillId();
            this.setCurrentID(Math.max(maxCurrent, maxHistory) + 1);
            // checkBilled runs before the snapshot below is taken, so the recalculation works on
            // orders as checkBilled leaves them.
            this.orderManager.checkBilled();
            this.updateOrderMoney(this.context, this.orderManager.list());
        }
    }

    @Override
    public List<ServerOrder> listOrderBybeginTime(long begintime) {
        return orderManager.listOrderBybeginTime(begintime);
    }

    @Override
    public List<ServerOrder> listOrderByWebTime(long webTime) {
        return orderManager.listOrderByWebTime(webTime);
    }

    /**
     * Does nothing when the array has length 0; otherwise schedules a single task on the runtime
     * module that walks the array in order.
     */
    private void updateOrderMoney(final PxModuleManager context, final ServerOrder[] orders) {
        if (ArrayTool.arrayLength(orders) > 0) {
            context.getRuntimeModule().excute(new BaseRunTask() {
                @Override
                protected void subRun() {
                    for (int i = 0; i < orders.length; i++) {
                        ServerOrder order = orders[i];
                        // Skips null entries, orders for which isOut is true, and orders with a
                        // non-zero finish time; only open, unfinished orders get their real money
                        // recomputed.
                        if (order != null && !order.isOut() && order.getFinishTime() == 0) {
                            try {
                                BillService.updateServerRealMoney(context.getOrderServiceModule().getOrderCalcContext(), order);
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }
                    }
                }

                @Override
                public String getThreadName() {
                    return "账单金额重新计算线程";
                }
            });
        }
    }

    @Override
    public void saveUserCustomSerialIdToDB(String userCustomBeginSerialId, String userCustomEndSerialId) {
        this.orderManager.saveUserCustomSerialIdToDB(userCustomBeginSerialId, userCustomEndSerialId);
    }

    @Override
    public void saveIsMergePrintToDB(boolean isMergePrint) {
        this.orderManager.saveIsMergePrintToDB(isMergePrint);
    }

    @Override
    public JoinTableInfo[] listJoinTable(int start, int size) {
        return this.orderManager.listJointable(start, size);
    }

    @Override
    public int removeJoinTable(long joinTableId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int addJoinTable(ServerOrder order) {
        return this.orderManager.addJoinTable(order);
    }

    @Override
    public ServerOrder findByJoinTableId(long joinTableId) {
        return this.orderManager.findByJoinTableId(joinTableId);
    }

    @Override
    public ServerOrder findMergeByJoinTableId(long joinTableId) {
        return this.orderManager.findMergeByJoinTableId(joinTableId);
    }

    @Override
    public int addJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
        return this.orderManager.addJoinTableByJoinTableId(joinTableId, tables, commissionId);
    }

    @Override
    public int removeJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
        return this.orderManager.removeJoinTableByJoinTableId(joinTableId, tables, commissionId);
    }

    @Override
    public int removeJoinTable(Table table) {
        return this.orderManager.removeTableFromJoinTable(table);
    }

    @Override
    public void save() {
        // Forwards to markSave, not to a save of a specific order.
        this.orderManager.markSave();
    }

    @Override
    public void genMergeId(SingleOrder order) {
        this.orderManager.genMergeId(order);
    }

    @Override
    public void backMergeId(SingleOrder order) {
        this.orderManager.backMergeId(order);
    }

    @Override
    public void genDetailId(SingleOrder order) {
        this.orderManager.genDetailId(order);
    }

    @Override
    public ServerOrder findJoinTableByTableName(String tableName) {
        return this.orderManager.findJoinTableByTableName(tableName);
    }

    @Override
    public int joinTableAddTable(ServerOrder order, Table table) {
        return this.orderManager.joinTableAddTable(order, table);
    }

    @Override
    public int getNextMergeId() {
        return this.orderManager.getNextMergeId();
    }

    @Override
    public void mergeJoinTableOrder(ServerOrder order) {
        this.orderManager.mergeJoinTableOrder(order);
    }

    @Override
    public SingleOrder[] mergeOrderByArea(ServerOrder order, SingleOrder[] foods, String... area) {
        // The manager takes area before foods, so the last two arguments are swapped when
        // forwarded.
        return this.orderManager.mergeOrderByArea(order, area, foods);
    }

    @Override
    public ServerOrder findJoinTableByBillIdNoLock(String billId) {
        return this.orderManager.findJoinTableByBillIdNoLock(billId);
    }

    @Override
    public void updateJoinTableOrders(JoinTableInfo info) {
        this.orderManager.updateJoinTableOrders(info);
    }

    @Override
    public ServerOrder findOrderByOpenIdNoLock(String openId) {
        return this.orderManager.findOrderByOpenIdNoLock(openId);
    }

    @Override
    public List<ServerOrder> listOrderByOrderTime(long beginTime) {
        return orderManager.listOrderByOrderTime(beginTime);
    }

    @Override
    public CloudOpRet updateWctOrderState(PxModuleManager context, int state) {
        // Uses the context passed in, not this module's own fields, and returns WebOrderTool's
        // result unchanged.
        return WebOrderTool.updateWctOrderState(context, state);
    }
}
