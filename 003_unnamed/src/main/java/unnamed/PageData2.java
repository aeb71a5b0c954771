package unnamed;

/**
 * One table on the join-table choose page: its order state and its table record. Pages sort by
 * the table's sort id, then by the table name.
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

    public TableOrderInfo getTableOrder() {
        return tableOrder;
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
