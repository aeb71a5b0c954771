package unnamed;

/**
 * The history data module: settled, table-freed and reversed orders, table-code payments and member
 * orders (the older form is com.px.module.HistoryDataModule).
 */
public interface BillStore extends PluginModule {
    ServerOrder[] getHistoryOrdersWithTableFree();

    void addHistoryOrder(ServerOrder order);

    void addHistoryOrderWithTableFree(String billId, ServerOrder order);

    void updateHistoryOrder(ServerOrder order);

    HistoryOrderManager getHistoryOrderManager();

    int delSameHistoryOrder();

    HistoryOrderManager getReoptOrderManager();

    void addReoptOrder(ServerOrder order);

    BillTable getTableCodePayManager();

    VipOrderManager getVipOrderStore();

    ServerOrder getHistoryOrderWithTableFreeByTableName(String billId);

    int getMaxHistoryBillId();

    int delHistoryOrder(int state, String tableName);

    ServerOrder findByBillId(String billId);

    boolean delHistoryOrderByBillId(String billId);

    CallNumberResult callSnackPhoneOrder(ModuleRegistry context, ServerOrder order);

    void delHistoryOrder(String billId);

    /**
     * Forwards every call to the wrapped module; until one is set, lookups return null, counts 0
     * and false, and the other calls do nothing.
     */
    class Wrapper extends BaseModule implements BillStore {
        public BillStore delegate = null;

        @Override
        public ServerOrder[] getHistoryOrdersWithTableFree() {
            if (delegate != null) {
                return delegate.getHistoryOrdersWithTableFree();
            }
            return null;
        }

        @Override
        public void addHistoryOrder(ServerOrder order) {
            if (delegate != null) {
                delegate.addHistoryOrder(order);
            }
        }

        @Override
        public void addHistoryOrderWithTableFree(String billId, ServerOrder order) {
            if (delegate != null) {
                delegate.addHistoryOrderWithTableFree(billId, order);
            }
        }

        @Override
        public void updateHistoryOrder(ServerOrder order) {
            if (delegate != null) {
                delegate.updateHistoryOrder(order);
            }
        }

        @Override
        public HistoryOrderManager getHistoryOrderManager() {
            if (delegate != null) {
                return delegate.getHistoryOrderManager();
            }
            return null;
        }

        @Override
        public int delSameHistoryOrder() {
            if (delegate != null) {
                return delegate.delSameHistoryOrder();
            }
            return 0;
        }

        @Override
        public HistoryOrderManager getReoptOrderManager() {
            if (delegate != null) {
                return delegate.getReoptOrderManager();
            }
            return null;
        }

        @Override
        public void addReoptOrder(ServerOrder order) {
            if (delegate != null) {
                delegate.addReoptOrder(order);
            }
        }

        @Override
        public BillTable getTableCodePayManager() {
            if (delegate != null) {
                return delegate.getTableCodePayManager();
            }
            return null;
        }

        @Override
        public VipOrderManager getVipOrderStore() {
            if (delegate != null) {
                return delegate.getVipOrderStore();
            }
            return null;
        }

        @Override
        public ServerOrder getHistoryOrderWithTableFreeByTableName(String billId) {
            if (delegate != null) {
                return delegate.getHistoryOrderWithTableFreeByTableName(billId);
            }
            return null;
        }

        @Override
        public int getMaxHistoryBillId() {
            if (delegate != null) {
                return delegate.getMaxHistoryBillId();
            }
            return 0;
        }

        @Override
        public int delHistoryOrder(int state, String tableName) {
            if (delegate != null) {
                return delegate.delHistoryOrder(state, tableName);
            }
            return 0;
        }

        @Override
        public ServerOrder findByBillId(String billId) {
            if (delegate != null) {
                return delegate.findByBillId(billId);
            }
            return null;
        }

        @Override
        public boolean delHistoryOrderByBillId(String billId) {
            if (delegate != null) {
                return delegate.delHistoryOrderByBillId(billId);
            }
            return false;
        }

        @Override
        public CallNumberResult callSnackPhoneOrder(ModuleRegistry context, ServerOrder order) {
            if (delegate != null) {
                return delegate.callSnackPhoneOrder(context, order);
            }
            return null;
        }

        @Override
        public void delHistoryOrder(String billId) {
            if (delegate != null) {
                delegate.delHistoryOrder(billId);
            }
        }

        @Override
        public String getName() {
            if (delegate != null) {
                return delegate.getName();
            }
            return null;
        }

        @Override
        public String getType() {
            if (delegate != null) {
                return delegate.getType();
            }
            return null;
        }

        @Override
        public int init(ModuleContext context) {
            if (delegate != null) {
                return delegate.init(context);
            }
            return 0;
        }

        @Override
        public void destroy(ModuleContext context) {
            if (delegate != null) {
                delegate.destroy(context);
            }
        }

        @Override
        public void onAllModuleAdded() {
            if (delegate != null) {
                delegate.onAllModuleAdded();
            }
        }

        @Override
        public void setWrapModule(PluginModule module) {
            delegate = (BillStore) module;
        }
    }
}
