package unnamed;

/**
 * One table of the table map and of the join-table choose page: its order state and its table
 * record, with what its tile does when pressed. Pages sort by the table's sort id, then by the
 * table name.
 */
public class PageData2 implements Comparable<PageData2> {
    public final TablePageView helper;
    public final TableOrderInfo tableOrder;
    public final OrderInfo6 table;

    public PageData2(TablePageView helper, TableOrderInfo tableOrder, OrderInfo6 table) {
        this.helper = helper;
        this.tableOrder = tableOrder;
        this.table = table;
    }

    /** Set while the pointer is over the table's tile (highlight/unhighlight). */
    public boolean highlighted;

    public TableOrderInfo getTableOrder() {
        return tableOrder;
    }

    public TableOrderInfo getTableInfo() {
        return tableOrder;
    }

    public TableOrderInfo getOrderInfo() {
        return tableOrder;
    }

    public TableOrderInfo getInfo() {
        return tableOrder;
    }

    /**
     * The join table (ProductInfo2) that lists this table among its table names, or null when the
     * table is not joined.
     */
    public ProductInfo2 getProductInfo(TableOrderInfo order) {
        if (order == null || helper == null) {
            return null;
        }
        ProductInfo2[] joinTables = helper.getContext().getTable().getAllNodes();
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(joinTables); i++) {
            ProductInfo2 joinTable = joinTables[i];
            if (joinTable == null) {
                continue;
            }
            String[] tableNames = joinTable.getTableNames();
            for (int j = 0; j < ArrayUtils3.sizeOfObjects(tableNames); j++) {
                if (TextUtils2.equalsNullSafe(order.getName(), tableNames[j])) {
                    return joinTable;
                }
            }
        }
        return null;
    }

    public boolean isJoined() {
        return getProductInfo(tableOrder) != null;
    }

    /** A real table, with a name; the per-area entries of the joined page carry only a state. */
    public boolean isVisible() {
        return tableOrder != null && TextUtils2.isNotEmpty(tableOrder.getName());
    }

    /** The table holds a running order (opened, ordered or pre-billed) with its first start time. */
    public boolean isReady() {
        if (tableOrder == null) {
            return false;
        }
        int state = tableOrder.getState();
        return state >= 1 && state <= 3 && tableOrder.getFirstStartTime() > 0;
    }

    /** Its tile shows a running minute count, which the page updates (releaseTables). */
    public boolean isActive() {
        return isReady();
    }

    public void highlight() {
        highlighted = true;
        repaint();
    }

    public void unhighlight() {
        highlighted = false;
        repaint();
    }

    public final void repaint() {
        if (helper != null && helper.table != null) {
            helper.table.repaint();
        }
    }

    /** Makes this the page's selected table (the one the QR code is asked for). */
    public void select() {
        if (helper == null) {
            return;
        }
        PageData2 old = helper.selectedTable;
        if (old != null && old != this && old.tableOrder != null) {
            old.tableOrder.setSelected(false);
        }
        if (tableOrder != null) {
            tableOrder.setSelected(true);
        }
        helper.setSelectedTable(this);
        repaint();
    }

    /**
     * Selects the table and goes to it: a table with dishes ordered or pre-billed (states 2 and 3)
     * to its bill, a joined table to its join table, any other to ordering (a billed one cleaned).
     */
    public void onShortClick() {
        select();
        if (tableOrder == null || helper == null) {
            return;
        }
        final ModuleRegistry2 context = helper.getContext();
        AppLog.debugFormat("TableData", "点击 桌台 name=%s state=%d", tableOrder.getName(), tableOrder.getState());
        ProductInfo2 joinTable = getProductInfo(tableOrder);
        if (joinTable != null) {
            int joinState = context.getTable().getCountById(joinTable.getId());
            if (joinState == 1) {
                context.getOrderFoodView().openOrder(joinTable);
                return;
            } else if (joinState == 2 || joinState == 3) {
                context.getBillOrderView().showProduct(joinTable);
                return;
            }
        }
        final int state = tableOrder.getState();
        if (state == 2 || state == 3) {
            context.getBillOrderView().showTable(tableOrder);
            return;
        }
        final String tableName = tableOrder.getName();
        if ((state == 0 || state == 4) && !context.getSet().getShopConfig().getAutoOpen()) {
            // unless the shop opens a table with its first order (autoOpen), a free table is opened
            // (SERVICE.OPEN_TABLE, its seats as the guests) and then ordered on, a billed one
            // cleaned first: the server takes no order on a table that is not open (10089)
            openTable(context, tableName, tableOrder.getNum(), state == 4, new Runnable() {
                @Override
                public void run() {
                    context.getOrderFoodView().openOrder(tableOrder);
                }
            });
            return;
        }
        if (state == 4) {
            // a billed table is cleaned (SERVICE.CLEAN_TABLE) before it is ordered on, as MainLeftView does
            context.getClientTask().addListener(new TaskHandler() {
                @Override
                public void doTask(ElementFactory factory) {
                    factory.getReaderDevice().closeOrder(tableName);
                }
            });
        }
        context.getOrderFoodView().openOrder(tableOrder);
    }

    /**
     * Opens the free table (SERVICE.OPEN_TABLE, the guests given), a billed one cleaned first, and
     * runs then on the main thread once it is open; a failure shows its toast.
     */
    public static void openTable(final ModuleRegistry2 context, final String tableName, final int guests, final boolean clean, final Runnable then) {
        context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int attempt) {
                if (clean) {
                    factory.getReaderDevice().closeOrder(tableName);
                }
                int code = factory.getReaderDevice().buildKey(tableName, guests, "", 0f, "") == null ? factory.getCount() : 0;
                if (factory.isSupportedCode(code)) {
                    return code;
                }
                if (code != 0) {
                    context.getMainView().showToast(ErrorMessages.getErrorMessage(code));
                } else {
                    context.getHost().post(then);
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int code) {
            }
        });
    }

    /** A long press selects the table and shows its QR code. */
    public void onLongClick() {
        select();
        if (helper != null) {
            helper.showQrCode();
        }
    }

    /** Opens the table's deposit dialog (the deposit label of its tile). */
    public void open() {
        if (helper != null && tableOrder != null) {
            new DepositDialog(helper.getContext(), this).show();
        }
    }

    @Override
    public int compareTo(PageData2 other) {
        int c = sortIdOf(this).compareTo(sortIdOf(other));
        if (c != 0) {
            return c;
        }
        return nameOf(this).compareTo(nameOf(other));
    }

    private static String sortIdOf(PageData2 data) {
        String sortId = data.table == null ? null : data.table.getSortId();
        return sortId == null ? "" : sortId;
    }

    private static String nameOf(PageData2 data) {
        String name = data.tableOrder == null ? null : data.tableOrder.getName();
        return name == null ? "" : name;
    }
}
