/*
 * Defines the order store contract a plugin module exposes: saving and finding orders, counts,
 * paging, detail edits and write locking. It pairs that contract with ForwardingModule, which
 * holds one FileTableModule in its target field. ForwardingModule passes each call to that target
 * with the same arguments, including lifecycle calls such as init and destroy. The target field is
 * the only state, and setWrapModule or direct assignment replaces it, so the wrapper can exist
 * before the real store and be connected later. Each forwarding method reads the field again on
 * every call, so a swap takes effect on the next call.
 */
package unnamed;

/**
 * Order store operations: save, lookup, counting, detail editing, locking and paging.
 */
public interface FileTableModule extends PluginModule {

    /**
     * ForwardingModule below implements every one of these declarations with the same pattern:
     * test target, then delegate or return a fixed default.
     */
    ItemCallback getCallback();

    RecordStore3<ServerOrder> getStore();

    int getSize();

    void saveOrder(ServerOrder order);

    void deleteById(long id);

    void lockWrite();

    void unLockWrite();

    void flushFile();

    void setReadOnly(boolean readOnly);

    int nextId();

    ServerOrder findById(long id);

    ServerOrder findByTable(String tableId);

    ServerOrder findByName(String name);

    ServerOrder findBySerial(String code);

    ServerOrder findByOpenId(String openId);

    ServerOrder findByCustomer(String custNo);

    ServerOrder findByAlias(String custName);

    ServerOrder findByPhone(String phone);

    ServerOrder findByTag(String accountId);

    ServerOrder findByOrderNo(String orderNo);

    double sumByName(String orderNo);

    ServerOrder findByCode(String sign);

    ServerOrder findByNumber(long orderNumber);

    ServerOrder findByBillId(String billId);

    void setOrderLock(ServerOrder order, boolean locked);

    void setOrderFlag(ServerOrder order, boolean flag);

    void reopenOrder(ServerOrder order);

    void closeOrder(ServerOrder order);

    int removeOrder(ServerOrder order);

    int getOrderIndex(ServerOrder order);

    ServerOrder[] listOrders(long startDay, long endDay);

    ServerOrder[] getActiveOrders();

    ServerOrder[] listOrdersPage(int first, int pageSize);

    /**
     * ForwardingModule passes these four arguments through unchanged and in this order, so any
     * meaning given to sign and startDay is decided by the target.
     */
    ServerOrder[] queryOrders(long first, long pageSize, int sign,  int startDay);

    ServerOrder[] getAllOrders();

    void forEachOrder(long startDay, long endDay, OrderListener<ServerOrder> listener);

    int countById(long tableId);

    int countByTable(String key);

    int countByKey(String key);

    int countInRange(long startDay, long endDay);

    int countWithItems(long startDay, OrderInfo6[] itemTests, String filter);

    int saveWithItems(long startDay, OrderInfo6[] items, String oldItemIds);

    int insertInfo(OrderInfo6 item);

    int bindOrderInfo(ServerOrder order, OrderInfo6 item);

    void addDetail(OrderDetail2 detail);

    void removeDetail(OrderDetail2 detail);

    void updateDetail(OrderDetail2 detail);

    void addDetails(OrderDetail2[] details);

    CallNumberResult getCallNumber(ModuleRegistry registry, int nDirect);

    ProductInfo2[] getProductInfos(int offset, int pageSize);

    /**
     * Delegates every call to target. With no target, void calls do nothing, lookups and arrays
     * return null, and counts and sums return 0.
     */
    class ForwardingModule extends  BaseModule implements FileTableModule{

         /**
          * Set by setWrapModule; being public, it can also be assigned directly.
          */
         public FileTableModule target = null;

        /**
         * Each forwarding method reads target twice, once for the null test and once for the call.
         * It therefore assumes the field is not cleared by another thread between the two reads.
         */
        @Override
        public ItemCallback getCallback() {
            return (target != null ? target.getCallback() : null );
        }

        @Override
        public RecordStore3<ServerOrder> getStore() {
            // A null store here means there is no target, so callers that chain calls on the
            // returned store must check for null first.
            return (target != null ? target.getStore() : null );
        }

        @Override
        public int getSize() {
            // Without a target the size is 0, indistinguishable from an empty store.
            return (target != null ? target.getSize() : 0 );
        }

        /**
         * With no target the order is dropped without any exception or return value, so the caller
         * cannot tell that nothing was saved.
         */
        @Override
        public void saveOrder(ServerOrder order) {
            if (target != null) {
                target.saveOrder(order);
            }
        }

        /**
         * As with saveOrder, a delete without a target leaves no trace and reports nothing.
         */
        @Override
        public void deleteById(long id) {
            if (target != null) {
                target.deleteById(id);
            }
        }

        @Override
        public void lockWrite() {
            // Lock and unlock are forwarded separately. If target changes between them, the unlock
            // reaches a different module than the lock.
            if (target != null) {
                target.lockWrite();
            }
        }

        /**
         * With no target both lockWrite and unLockWrite are no-ops, so a caller's lock and unlock
         * pair stays balanced only while target is unchanged.
         */
        @Override
        public void unLockWrite() {
            if (target != null) {
                target.unLockWrite();
            }

        }

        /**
         * The flush reaches only the current target; a target attached later receives no earlier
         * flush requests.
         */
        @Override
        public void flushFile() {
            if (target != null) {
                target.flushFile();
            }
        }

        /**
         * The wrapper keeps no copy of the flag. If setReadOnly(true) is called before a target is
         * set, a target attached later never receives that setting.
         */
        @Override
        public void setReadOnly(boolean readOnly) {
            if (target != null) {
                target.setReadOnly(readOnly);
            }
        }

        /**
         * A 0 here can come either from the target or from the absence of one.
         */
        @Override
        public int nextId() {
            return (target != null ? target.nextId() : 0);
        }

        /**
         * Every find method returns null both when the target finds nothing and when there is no
         * target, so the two cases look the same to callers.
         */
        @Override
        public ServerOrder findById(long id) {
            return (target != null ? target.findById(id) : null);
        }

        @Override
        public ServerOrder findByTable(String tableId) {
            return (target != null ? target.findByTable(tableId) : null);
        }

        @Override
        public ServerOrder findByName(String name) {
            return (target != null ? target.findByName(name) : null);
        }

        @Override
        public ServerOrder findBySerial(String code) {
            return (target != null ? target.findBySerial(code) : null);
        }

        @Override
        public ServerOrder findByOpenId(String openId) {
            return (target != null ? target.findByOpenId(openId) : null);
        }

        @Override
        public ServerOrder findByCustomer(String custNo) {
            return (target != null ? target.findByCustomer(custNo) : null);
        }

        @Override
        public ServerOrder findByAlias(String custName) {
            return (target != null ? target.findByAlias(custName) : null);
        }

        @Override
        public ServerOrder findByPhone(String phone) {
            return (target != null ? target.findByPhone(phone) : null);
        }


        @Override
        public ServerOrder findByTag(String accountId) {
            return (target != null ? target.findByTag(accountId) : null);
        }

        @Override
        public ServerOrder findByOrderNo(String orderNo) {
            return (target != null ? target.findByOrderNo(orderNo) : null);
        }

        /**
         * The int literal 0 in the fallback is widened to the double 0.0 to match the return type.
         */
        @Override
        public double sumByName(String orderNo) {
            // Without a target the sum is 0.
            return (target != null ? target.sumByName(orderNo) : 0);
        }

        @Override
        public ServerOrder findByCode(String sign) {
            return (target != null ? target.findByCode(sign) : null);
        }

        @Override
        public ServerOrder findByNumber(long orderNumber) {
            return (target != null ? target.findByNumber(orderNumber) : null);
        }

        @Override
        public ServerOrder findByBillId(String billId) {
            return (target != null ? target.findByBillId(billId) : null);
        }

        /**
         * Locking an order without a target changes nothing, so a later lookup through a new
         * target does not see the lock.
         */
        @Override
        public void setOrderLock(ServerOrder order, boolean locked) {
            if (target != null) {
                target.setOrderLock(order, locked);
            }
        }

        @Override
        public void setOrderFlag(ServerOrder order, boolean flag) {
            if (target != null) {
                target.setOrderFlag(order, flag);
            }
        }

        /**
         * Reopen and close are forwarded one call at a time; with no target the order's state is
         * left as it was.
         */
        @Override
        public void reopenOrder(ServerOrder order) {
            if (target != null) {
                target.reopenOrder(order);
            }
        }

        @Override
        public void closeOrder(ServerOrder order) {
            if (target != null) {
                target.closeOrder(order);
            }
        }

        /**
         * A 0 result means either the target removed nothing or there was no target.
         */
        @Override
        public int removeOrder(ServerOrder order) {
            return (target != null ? target.removeOrder(order) : 0);
        }

        @Override
        public int getOrderIndex(ServerOrder order) {
            // Without a target this returns 0, which callers cannot tell apart from a target's own
            // 0.
            return (target != null ? target.getOrderIndex(order) : 0);
        }

        @Override
        public ServerOrder[] listOrders(long startDay, long endDay) {
            // Array results are null, not empty, when there is no target, so callers must check
            // for null.
            return (target != null ? target.listOrders(startDay,endDay) : null);
        }

        @Override
        public ServerOrder[] getActiveOrders() {
            return (target != null ? target.getActiveOrders() : null);
        }

        @Override
        public ServerOrder[] listOrdersPage(int first, int pageSize) {
            return (target != null ? target.listOrdersPage(first,pageSize) : null);
        }

        @Override
        public ServerOrder[] queryOrders(long first, long pageSize, int sign,int startDay) {
            return (target != null ? target.queryOrders(first,pageSize,sign,startDay) : null);
        }

        @Override
        public ServerOrder[] getAllOrders() {
            return (target != null ? target.getAllOrders() : null);
        }

        /**
         * With no target the listener is never invoked, so code that waits for at least one
         * callback gets none.
         */
        @Override
        public void forEachOrder(long startDay, long endDay, OrderListener<ServerOrder> listener) {
            if (target != null) {
                target.forEachOrder(startDay,endDay,listener);
            }
        }

        /**
         * All count methods fall back to 0, which matches an empty store rather than signalling an
         * error.
         */
        @Override
        public int countById(long tableId) {
            return (target != null ? target.countById(tableId) : 0);
        }

        @Override
        public int countByTable(String key) {
            return (target != null ? target.countByTable(key) : 0);
        }

        @Override
        public int countByKey(String key) {
            return (target != null ? target.countByKey(key) : 0);
        }

        @Override
        public int countInRange(long startDay, long endDay) {
            return (target != null ? target.countInRange(startDay, endDay) : 0);
        }

        @Override
        public int countWithItems(long startDay, OrderInfo6[] itemTests, String filter) {
            return (target != null ? target.countWithItems(startDay, itemTests, filter) : 0);
        }

        /**
         * A 0 here may mean nothing was saved for lack of a target; the items array is not
         * inspected by the wrapper.
         */
        @Override
        public int saveWithItems(long startDay, OrderInfo6[] items, String oldItemIds) {
            return (target != null ? target.saveWithItems(startDay,items,oldItemIds) : 0);
        }

        @Override
        public int insertInfo(OrderInfo6 item) {
            return (target != null ? target.insertInfo(item) : 0);
        }

        @Override
        public int bindOrderInfo(ServerOrder order, OrderInfo6 item) {
            return (target != null ? target.bindOrderInfo(order,item) : 0);
        }

        /**
         * With no target the detail is not stored anywhere; the wrapper keeps no queue to replay
         * later.
         */
        @Override
        public void addDetail(OrderDetail2 detail) {
            if (target != null) {
                target.addDetail(detail);;
            }
        }

        @Override
        public void removeDetail(OrderDetail2 detail) {
            if (target != null) {
                target.removeDetail(detail);
            }
        }

        @Override
        public void updateDetail(OrderDetail2 detail) {
            if (target != null) {
                target.updateDetail(detail);
            }
        }

        /**
         * The details array is handed over as one object; the wrapper does not iterate over or
         * check its elements.
         */
        @Override
        public void addDetails(OrderDetail2[] details) {
            if (target != null) {
                target.addDetails(details);
            }
        }

        @Override
        public CallNumberResult getCallNumber(ModuleRegistry registry, int nDirect) {
            // Without a target no call number result is produced.
            return (target != null ? target.getCallNumber(registry,nDirect) : null);
        }

        @Override
        public ProductInfo2[] getProductInfos(int offset, int pageSize) {
            return (target != null ? target.getProductInfos(offset,pageSize) : null);
        }

        /**
         * Lifecycle calls are forwarded too. Without a target, destroy and onAllModuleAdded do
         * nothing.
         */
        @Override
        public void destroy(ModuleContext context) {
            // After destroy, target still references the same module, so later calls keep
            // forwarding to it unless target is reassigned.
            if (target != null) {
                target.destroy(context);
            }
        }

        /**
         * Name and type come from the target, so they change whenever target is swapped.
         */
        @Override
        public String getName() {
            // Without a target the name and type are null.
            return (target != null ? target.getName() : null);
        }

        @Override
        public String getType() {
            return (target != null ? target.getType() : null);
        }

        /**
         * init is forwarded only to the target present at call time; a target attached afterwards
         * is not initialized by this wrapper.
         */
        @Override
        public int init(ModuleContext context) {
            // Without a target init returns 0 and initializes nothing.
            return (target != null ? target.init(context) : 0);
        }

        /**
         * onAllModuleAdded is skipped without a target, and the wrapper does not call it again
         * when a target is set later.
         */
        @Override
        public void onAllModuleAdded() {
            if (target != null) {
                target.onAllModuleAdded();
            }
        }

        /**
         * The cast runs before the assignment, so when it throws ClassCastException, target keeps
         * its previous value.
         */
        @Override
        public void setWrapModule(PluginModule famous) {
            // A module that is not a FileTableModule throws ClassCastException. Null clears target
            // and restores the no-op behavior.
            target = (FileTableModule) famous;
        }
    }
}
