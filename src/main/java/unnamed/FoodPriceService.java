package unnamed;

/**
 * Splits one food line of an open table (155/75, 拆菜): splitNum of the line moves into a new line
 * of its own, with its share of the money, placed right after it (OrderUtils2.splitItem, as the
 * partial food operations split a line).
 */
public class FoodPriceService {

    /**
     * 10237 while the disk is full, 10080 for an unknown table, 10182 for a table locked by another
     * client, 10089 without an order, 10090 for an order without foods, 10098 for a billed one,
     * 10008 for an unknown line or a quantity that leaves nothing on either line, else 0.
     */
    public static int modifyPrice(ModuleRegistry context, PrintContext2 session, String tableName, String detailId, float splitNum) {
        if (context.getRuntimeModule().isActive()) {
            return 10237;
        }
        SqliteDbManager dbManager = context.getDbManager();
        String action = "拆菜";
        context.getOrderModule().lockWrite();
        context.getTableModule().lockWrite();
        try {
            dbManager.beginTransaction(action);
            OrderInfo6 table = context.getTableModule().findItem(tableName);
            if (table == null) {
                return 10080;
            }
            if (!table.matchesFilter(session)) {
                return 10182;
            }
            ServerOrder order = table.getTable();
            if (order == null) {
                return 10089;
            }
            if (!order.isOrdered()) {
                return 10090;
            }
            if (order.getFinishTime() > 0) {
                return 10098;
            }
            OrderDetail2[] foods = order.getFoods();
            int position = -1;
            for (int i = 0; foods != null && i < foods.length; i++) {
                if (foods[i].getDetailId().equals(detailId)) {
                    position = i;
                    break;
                }
            }
            if (position < 0 || splitNum < 0.001f || splitNum > foods[position].getNum() - 0.001f) {
                return 10008;
            }
            OrderDetail2 split = OrderUtils2.splitItem(foods[position], splitNum);
            if (split == null) {
                return 10008;
            }
            context.getOrderModule().addDetail(split);
            order.addFood(position + 1, split);
            context.getOrderModule().saveOrder(order);
            context.getOpModule().recordFullDetail(session, 59, action, tableName + ":" + detailId + "x" + splitNum, order.getBillId());
            context.getEventModule().setPayData(5, table);
            return 0;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dbManager.commitTransaction(action);
        }
    }
}
