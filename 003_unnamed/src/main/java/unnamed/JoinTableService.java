package unnamed;

/**
 * The server's join-table service: tables billed together under one joined order.
 */
public class JoinTableService {

    /**
     * A billed table leaves the joined order it belonged to: 10237 while the disk is full, else the
     * order module's answer; any failure there reports 10265.
     */
    public static int onTableBilled(ModuleRegistry registry, PrintContext2 printContext2, OrderInfo6 table) {
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        int err = 10265;
        try {
            err = registry.getOrderModule().insertInfo(table);
        } catch (Throwable e) {
            AppLog.error("JoinTableService", e);
        }
        return err;
    }

    /**
     * Sends a joined order (found by its join-table id) with its cloud pays and, for a pre-ordain
     * order, the pre-ordain record: 10089 when there is none, 10098 when it is already billed. The
     * joined order already carries the single discounts of its tables (OrderManager merges them).
     */
    public static int getJoinTableOrder(ModuleRegistry context, PrintContext2 session, DataChannel message, StringList list) {
        if (!SubCommandHandler.checkPermission(session, message, 900, list, 1)) {
            return session.getLineCount();
        }
        list.setReadIndex(1);
        long joinTableId = list.readLong();
        ServerOrder order = context.getOrderModule().findById(joinTableId);
        if (order == null) {
            return message.sendMsg(10089);
        }
        if (order.getFinishTime() > 0) {
            return message.sendMsg(10098);
        }
        CustomerRecord record = new CustomerRecord();
        record.setOrder(order);
        record.setCloudPays(getCloudPays(context, order));
        if (order.isPreOrdain()) {
            record.setPreordain(context.getPreOrderModule().findItem(order.getWebTime(), order.getWebOrderId()));
        }
        return message.sendSaveable(48, record, session.getVersion());
    }

    /**
     * The order's cloud pays. A pay of type 9 whose draw list is longer than the order's people
     * count is shown with the sum of the first people draws only (on a copy).
     */
    public static CloudPayResult[] getCloudPays(ModuleRegistry context, ServerOrder order) {
        CloudPayResult[] pays = null;
        try {
            pays = context.getCloudPayModule().queryRecords(order.getBillId());
        } catch (Throwable e) {
            AppLog.error("JoinTableService", e);
        }
        if (pays == null || pays.length <= 0) {
            return pays;
        }
        int peopleNum = order.getPeople();
        for (int i = 0; i < pays.length; i++) {
            CloudPayResult pay = pays[i];
            if (pay.getPayType() != 9) {
                continue;
            }
            JsonObject2 json = JsonObject2.parse(pay.getPayInfoJson());
            if (json == null) {
                continue;
            }
            JsonArray2 array = json.getArray("drawArray");
            if (array == null || array.size() <= peopleNum) {
                continue;
            }
            CloudPayResult adjusted = pay.copy();
            long money = 0;
            java.util.ArrayList<JsonValue> moneys = array.getItems();
            for (int j = 0; j < peopleNum; j++) {
                money += moneys.get(j).longValue();
            }
            adjusted.setMoney(money);
            pays[i] = adjusted;
        }
        return pays;
    }

    /**
     * Adds tables to a joined order (the older ServiceJoinTable.addJoinTable): 10237 while the disk
     * is full, 10267 when one of them is already in it, else the order module's answer.
     */
    public static int addJoinTableFoods(ModuleRegistry context, PrintContext2 session, long joinTableId, String[] tableNames, String commissionId) {
        if (context.getRuntimeModule().isActive()) {
            return 10237;
        }
        FileTableModule orderModule = context.getOrderModule();
        TableManager tableModule = context.getTableModule();
        ServerOrder joined = orderModule.findById(joinTableId);
        String[] joinedNames = joined.getJoinTableInfo().getTableNames();
        OrderInfo6[] tables = new OrderInfo6[tableNames.length];
        for (int i = 0; i < tables.length; i++) {
            for (String name : joinedNames) {
                if (tableNames[i].equals(name)) {
                    return 10267;
                }
            }
            tables[i] = tableModule.findItem(tableNames[i]);
        }
        return orderModule.saveWithItems(joinTableId, tables, commissionId);
    }

    /**
     * Takes tables out of a joined order (the older ServiceJoinTable.removeJoinTable): 10237 while
     * the disk is full, 10268 when one of them is not in it, else the order module's answer.
     */
    public static int updateJoinTableFoods(ModuleRegistry context, PrintContext2 session, long joinTableId, String[] tableNames, String commissionId) {
        if (context.getRuntimeModule().isActive()) {
            return 10237;
        }
        FileTableModule orderModule = context.getOrderModule();
        TableManager tableModule = context.getTableModule();
        ServerOrder joined = orderModule.findById(joinTableId);
        String[] joinedNames = joined.getJoinTableInfo().getTableNames();
        OrderInfo6[] tables = new OrderInfo6[tableNames.length];
        for (int i = 0; i < tables.length; i++) {
            boolean member = false;
            for (String name : joinedNames) {
                if (tableNames[i].equals(name)) {
                    member = true;
                    break;
                }
            }
            if (!member) {
                return 10268;
            }
            tables[i] = tableModule.findItem(tableNames[i]);
        }
        return orderModule.countWithItems(joinTableId, tables, commissionId);
    }
}
