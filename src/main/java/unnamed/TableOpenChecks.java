/*
 * Static checks that decide whether a table, or the tables behind an order, can be opened. Each
 * returns 0 on success or a numeric error code, and on success fills a ResultPair with the
 * ServerOrder as primary and the table as secondary. The lookups go through the table and order
 * modules and end in checkTableForOpen, except checkTableByName, which uses the lighter
 * checkTableState. markTableChanged raises the table-change event.
 */
package unnamed;

/**
 * 开台前的合法性校验
 */
public class TableOpenChecks
{

    /**
     * 尝试打开一个台位
     *
     * @param pair [out] 校验通过的台位和主单
     * @return 0，校验成功。
     *         !0, 校验失败
     */
    public static int tryOpenTable(ModuleRegistry env, PrintContext2 context, String tableName, ResultPair pair, boolean bOpenFood)
    {
        // bOpenFood decides how tableName is read: true looks it up as a table name, false treats
        // it as an order's bill id.
        int ret;
        if (bOpenFood) {
            ret = openTableByName(env, context, tableName, pair);
        } else {
            ret = openOrder(env, context, tableName, pair);
        }
        return ret;
    }

    /**
     * 按台位名称校验台位能否开台
     * @param pairOut [out]<OrderInfo6, ServerOrder>
     * @return 0，校验成功
     *  !0, 失败的错误代码
     */
    public static int openTableByName(ModuleRegistry env, PrintContext2 context, String tableName, ResultPair pairOut)
    {
        // 1.查找台位名称对应的台位
        OrderInfo6 table = env.getTableModule().getItemByName(tableName);
        // 10080 means no table has this name; the same code is returned by the other name lookups.
        if (table == null) {
            return 10080;
        }
        ServerOrder serverOrder = table.getTable();
        int ret = checkTableForOpen(context, table, serverOrder);
        if (ret != 0) {
            return ret;
        }
        pairOut.setSecondary(table);
        pairOut.setPrimary(serverOrder);
        return 0;
    }

    /**
     * 只是检查台位状态
     */
    public static int checkTableByName(ModuleRegistry env, PrintContext2 context, String tableName, ResultPair pairOut)
    {
        OrderInfo6 table = env.getTableModule().getItemByName(tableName);
        if (table == null) {
            return 10080;    // 台位
        }
        ServerOrder serverOrder = table.getTable();
        int ret = checkTableState(context, table, serverOrder);
        if (ret != 0) {
            return ret;
        }
        pairOut.setSecondary(table);
        pairOut.setPrimary(serverOrder);
        return 0;
    }

    public static int openOrder(ModuleRegistry env, PrintContext2 context, String billId, ResultPair pairOut)
    {
        ServerOrder order = env.getOrderModule().findByBillId(billId);
        if (order == null) {
            return 10097;
        }
        // A non-joined order is checked against its own table, which is then returned as the
        // secondary.
        if (!order.isJoinTable()) {     // 非并台
            if (order.getTable() == null) {         // 台位不能为null
                return 10097;
            }
            OrderInfo6 orderInfo6 = order.getTable();
            int ret = checkTableForOpen(context, orderInfo6, order);
            if (ret != 0) {
                return ret;
            }
            pairOut.setSecondary(orderInfo6);
            pairOut.setPrimary(order);
            return 0;
        }


        // ret starts at -1, so a joined order with an empty name list returns -1 while still
        // setting the primary. Otherwise the loop stops at the first table that fails or is
        // missing.
        int ret = -1;
        TableManager tableStore = env.getTableModule();
        // 并台：逐个校验各台位
        if (order.getJoinTableInfo() == null) {
            return 10097;
        }
        String[] tables = order.getJoinTableInfo().getTableNames();
        for (String tbName : tables) {
            OrderInfo6 tb = tableStore.getItemByName(tbName);
            if (tb != null) {
                ret = checkTableForOpen(context, tb, tb.getTable());
            } else {
                ret = 10080;
            }
            if (ret != 0) {
                return ret;
            }
        }
        // Only the primary is set for a joined order; the secondary keeps whatever it held.
        pairOut.setPrimary(order);
        return ret;
    }

    /**
     * 校验台位状态及其主单
     *
     * @return 0，校验成功
     *  !0, 失败的错误代码
     */
    public static int checkTableState(PrintContext2 context, final OrderInfo6 orderInfo6, final ServerOrder serverOrder)
    {
        // The context filter runs before any state check, so a table outside the context gets
        // 10182 whatever its state.
        if (!orderInfo6.matchesFilter(context)) {
            return 10182;
        }
        // State 0 gives 10089 and state 1 gives 10090; every other state still needs a present,
        // ordered ServerOrder.
        switch (orderInfo6.getState()) {
        case 0:
            return 10089;
        case 1:
            return 10090;
        default:
            if (serverOrder == null) {
                return 10089;
            }
            if (!serverOrder.isOrdered()) {
                return 10090;
            }
            break;
        }
        return 0;

    }

    /**
     * 开台时校验台位状态及其主单
     *
     * @return 0，校验成功
     *  !0, 失败的错误代码
     */
    public static int checkTableForOpen(PrintContext2 context, final OrderInfo6 orderInfo6, final ServerOrder serverOrder)
    {
        if (!orderInfo6.matchesFilter(context)) {
            return 10182;
        }
        // On top of checkTableState, state 4 gives 10098, and so does an order that has a finish
        // time and has not been reopened.
        switch (orderInfo6.getState()) {
        case 0:
            return 10089;
        case 1:
            return 10090;
        case 4:
            return 10098;
            
        default:
            break;
        }

        // Reached for every state other than 0, 1 and 4, and returns the same codes as
        // checkTableState.
        if (serverOrder == null) {
            return 10089;
        }
        if (!serverOrder.isOrdered()) {
            return 10090;
        }
        // 已结束且未重新打开的主单
        if (serverOrder.getFinishTime() > 0 && !serverOrder.isReopt()) {
            return 10098;
        }

        return 0;
    }

    /**
     * 台位状态变化的时候通知事件
     */
    public static void markTableChanged(ModuleRegistry env, ServerOrder serverOrder)
    {
        // An order without a table raises no event; otherwise event 5 carries the table.
        OrderInfo6 orderInfo6 = serverOrder.getTable();
        if (orderInfo6 == null) {
            return;
        }
        env.getEventModule().setPayData(5, orderInfo6);
    }


}
