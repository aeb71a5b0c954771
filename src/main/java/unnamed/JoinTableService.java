package unnamed;

import com.px.print.PrintType;
import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.OrderTemplate;

import java.util.ArrayList;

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

    /**
     * Joins tables into one joined order (the older ServiceJoinTable.joinTable). The people and
     * deposits of the occupied tables are summed onto it; a bill id is made only when one of their
     * orders already has foods. 10237 while the disk is full, 10182 when a table is locked by
     * another client, 10080 for an unknown table, 10180 for an unknown commission, else the order
     * module's answer.
     */
    public static int joinTable(ModuleRegistry context, PrintContext2 session, String[] tableNames, String commissionId) {
        if (context.getRuntimeModule().isActive()) {
            return 10237;
        }
        int err = 0;
        User user = session.getRootNode();
        TableManager tableModule = context.getTableModule();
        SqliteDbManager dbManager = context.getDbManager();
        int peopleNum = 0;
        float deposit = 0;
        String action = "联台";
        tableModule.lockWrite();
        OrderInfo6[] tables = new OrderInfo6[tableNames.length];
        String[] openIds = new String[tableNames.length];
        java.util.ArrayList<ServerOrder> tableOrders = new java.util.ArrayList<>();
        int i = 0;
        try {
            dbManager.beginTransaction(action);
            for (String tableName : tableNames) {
                OrderInfo6 table = tableModule.findItem(tableName);
                if (table != null) {
                    tables[i] = table;
                    // Type 9999 tables take a slot but add no lock check, people or deposit.
                    if (table.getType() == 9999) {
                        i++;
                        continue;
                    }
                    if (!table.matchesFilter(session)) {
                        err = 10182;
                        return err;
                    }
                    if (table.getState() != 0) {
                        ServerOrder tableOrder = table.getTable();
                        peopleNum += tableOrder.getPeople();
                        deposit += tableOrder.getDeposit() == null ? 0 : tableOrder.getDeposit().getMoney();
                        tableOrders.add(tableOrder);
                        openIds[i] = tableOrder.getOpenId();
                    }
                } else {
                    err = 10080;
                    return err;
                }
                // Every named table advances the slot, so each slot matches that name's position.
                i++;
            }
            User commission;
            if (TextUtils2.isNotEmpty(commissionId)) {
                commission = context.getEventFilter().findByKey(commissionId);
                if (commission == null) {
                    err = 10180;
                    return err;
                }
            } else {
                commission = user;
            }
            FileTableModule orderModule = context.getOrderModule();
            ServerOrder order = newJoinedOrder(context, tables, user, commission, peopleNum, deposit, "", "");
            for (ServerOrder tableOrder : tableOrders) {
                if ((tableOrder.getFoods() != null && tableOrder.getFoods().length > 0)
                        || (tableOrder.getComboFoods() != null && tableOrder.getComboFoods().length > 0)) {
                    orderModule.closeOrder(order);
                    break;
                }
            }
            ProductInfo2 joinTableInfo = new ProductInfo2();
            joinTableInfo.setTableNames(tableNames);
            joinTableInfo.setOrders(tableOrders);
            joinTableInfo.setOpenIds(openIds);
            joinTableInfo.setMainTableName(tables[0].getName());
            order.setJoinTableInfo(joinTableInfo);
            order.setOption(512);
            err = orderModule.getOrderIndex(order);
            if (err == 0) {
                context.getEventModule().onItemRemoved(302, 1, order.getJoinTableInfo());
            }
        } finally {
            tableModule.unLockWrite();
            dbManager.commitTransaction(action);
        }
        return err;
    }

    /**
     * A new joined order opened now by user for the given tables, with at least one person. A
     * deposit above 0.001 is kept on the order and recorded as a vip deposit under its open id.
     */
    public static ServerOrder newJoinedOrder(ModuleRegistry context, OrderInfo6[] tables, User user, User commission, int peopleNum,
                                             float deposit, String depositMemo, String dutyId) {
        ServerOrder order = new ServerOrder();
        long time = Clock.now();
        OrderRecord6 baseOrder = order.getBaseOrder();
        baseOrder.setStartAndFirstTime(time);
        for (OrderInfo6 table : tables) {
            table.setStartTime(time);
        }
        baseOrder.setOpenerId(user.getNumberId());
        baseOrder.setOpenerName(user.getDisplayName());
        baseOrder.setCommissionId(commission.getNumberId());
        baseOrder.setCommissionName(commission.getDisplayName());
        order.setPeople(peopleNum < 1 ? 1 : peopleNum);
        if (deposit > 0.001) {
            order.setDeposit(new Deposit(deposit, depositMemo, order.getOpenTime()));
        }
        order.setDutyId(dutyId);
        if (deposit > 0.001) {
            VipRecord vipOrder = TableOpenService.createDutyRecord(5, user, dutyId);
            vipOrder.setVipDeposit(deposit);
            vipOrder.setCard(NumericUtils.parseLeadingLong(order.getOpenId()));
            context.getVipModule().register(vipOrder);
        }
        return order;
    }

    /**
     * Opens the free tables and joins them (the older ServiceJoinTable.openAndJoinTable). The
     * people are spread over the tables, the first (people % tables) getting one more; only the
     * first table takes the deposit, whose slip is printed once the join is stored. A problem with
     * one table (unknown commission 10180, type 9999 10132, occupied 10088, not found 10080, a
     * failed open) stops the later tables from opening and is returned with no joined order made;
     * else the result is the order module's answer for the joined order. 10237 while the disk is
     * full, 10182 for a table locked by another client, 10094 for a deposit without an open duty.
     */
    public static int openJoinTable(ModuleRegistry context, PrintContext2 session, String[] tableNames, int peopleNum,
                                    String commissionId, float deposit, String depositMemo) {
        if (context.getRuntimeModule().isActive()) {
            return 10237;
        }
        int err = 0;
        User user = session.getRootNode();
        TableManager tableModule = context.getTableModule();
        SqliteDbManager dbManager = context.getDbManager();
        String action = "批量开台并联台";
        tableModule.lockWrite();
        OrderInfo6[] tables = new OrderInfo6[tableNames.length];
        String[] openIds = new String[tableNames.length];
        java.util.ArrayList<ServerOrder> tableOrders = new java.util.ArrayList<>();
        try {
            int errRet = 0;
            int i = 0;
            dbManager.beginTransaction(action);
            int extraPeople = peopleNum % tableNames.length;
            int evenPeople = peopleNum / tableNames.length;

            User commission;
            if (TextUtils2.isNotEmpty(commissionId)) {
                commission = context.getEventFilter().findByKey(commissionId);
                if (commission == null) {
                    errRet = 10180;
                }
            } else {
                commission = user;
            }

            int k = 0;
            for (String tableName : tableNames) {
                k++;
                boolean isMain = k == 1;
                OrderInfo6 table = tableModule.findItem(tableName);
                if (table != null) {
                    tables[i] = table;
                    if (table.getType() == 9999) {
                        errRet = 10132;
                    } else {
                        if (!table.matchesFilter(session)) {
                            err = 10182;
                            return err;
                        }
                        if (table.getState() == 0) {
                            String dutyId = context.getDutyModule().formatCode(user);
                            if (deposit != 0 && !TextUtils2.isNotEmpty(dutyId)) {
                                return 10094;
                            }
                            if (errRet == 0) {
                                JsonInt openErr = new JsonInt(0);
                                ServerOrder order = TableOpenService.createOpenOrderByCount(context, table, user, commission,
                                        evenPeople + (i < extraPeople ? 1 : 0), isMain ? deposit : 0, isMain ? depositMemo : "", dutyId, openErr);
                                if (openErr.getValue() == 0) {
                                    if (order != null) {
                                        openIds[i] = order.getOpenId();
                                        tableOrders.add(order);
                                    }
                                    tableModule.markSave();
                                    context.getEventModule().setPayData(5, table);
                                } else {
                                    errRet = openErr.getValue();
                                }
                            }
                        } else {
                            errRet = 10088;
                        }
                    }
                } else {
                    errRet = 10080;
                }
                i++;
            }

            if (errRet != 0) {
                return errRet;
            }
            ServerOrder order = newJoinedOrder(context, tables, user, commission, peopleNum, 0, "", "");
            FileTableModule orderModule = context.getOrderModule();
            ProductInfo2 joinTableInfo = new ProductInfo2();
            joinTableInfo.setTableNames(tableNames);
            joinTableInfo.setOrders(tableOrders);
            joinTableInfo.setOpenIds(openIds);
            joinTableInfo.setMainTableName(tables[0].getName());
            order.setJoinTableInfo(joinTableInfo);
            order.setOption(512);
            err = orderModule.getOrderIndex(order);
            if (err == 0) {
                context.getEventModule().onItemRemoved(302, 1, order.getJoinTableInfo());
            }
            if (err == 0 && deposit > 0) {
                OrderInfo6 mainTable = tables[0].copy();
                TableOpenService.printDeposit(context, new Deposit(deposit, depositMemo, tables[0].getStartTime()), mainTable, peopleNum, session);
            }
            return err;
        } finally {
            tableModule.unLockWrite();
            dbManager.commitTransaction(action);
        }
    }

    /**
     * Changes the people (spread over the joined tables, the remainder to the first ones) and,
     * when a number id is given, the opener of a joined order (the older ServiceJoinTable.modifyTable).
     * The first argument is the join-table id. 10180 for an unknown opener, 10264 when there is no
     * such joined order.
     */
    public static int modifyOpenTable(ModuleRegistry context, PrintContext2 session, String tableName, int peopleNum, String numberId) {
        User user = null;
        if (TextUtils2.isNotEmpty(numberId)) {
            user = context.getEventFilter().findByKey(numberId);
            if (user == null) {
                return 10180;
            }
        }
        TableManager tableModule = context.getTableModule();
        FileTableModule orderModule = context.getOrderModule();
        ServerOrder serverOrder = orderModule.findById(Long.valueOf(tableName));
        AppLog.verboseFormat("ServiceJoinTable", "%s modifyOpenTable %s %d %s", session.getRootNode().getName(), tableName, peopleNum, numberId);
        if (serverOrder != null) {
            SqliteDbManager dbManager = context.getDbManager();
            String action = "修改抬头";
            try {
                dbManager.beginTransaction(action);
                ServerOrder old = serverOrder.copy();
                context.getOpModule().recordFullDetail(session, 59, "修改抬头", tableName, serverOrder.getBillId());
                if (peopleNum < 1) {
                    peopleNum = 1;
                }
                String[] tableNames = serverOrder.getJoinTableInfo().getTableNames();
                int extraPeople = peopleNum % tableNames.length;
                int evenPeople = peopleNum / tableNames.length;
                int i = 0;
                for (String name : tableNames) {
                    OrderInfo6 table = tableModule.findItem(name);
                    ServerOrder tableOrder = table.getTable();
                    ServerOrder oldTable = tableOrder.copy();
                    tableOrder.setPeople(evenPeople + (i++ < extraPeople ? 1 : 0));
                    orderModule.saveOrder(tableOrder);
                    orderModule.getCallback().displayWithExtra("修改抬头", oldTable, tableOrder);
                    context.getEventModule().setPayData(5, table);
                    context.getCxtModule().addItems(tableOrder, java.util.Arrays.asList(orderModule.getActiveOrders()));
                }
                serverOrder.setPeople(peopleNum);
                if (user != null) {
                    OrderRecord6 baseOrder = serverOrder.getBaseOrder();
                    baseOrder.setOpenerId(user.getNumberId());
                    baseOrder.setOpenerName(user.getDisplayName());
                }
                orderModule.getCallback().displayWithExtra("修改抬头", old, serverOrder);
                orderModule.saveOrder(serverOrder);
                context.getEventModule().onItemRemoved(302, 5, serverOrder.getJoinTableInfo());
                return 0;
            } finally {
                dbManager.commitTransaction(action);
            }
        }
        return 10264;
    }

    /**
     * Marks every food of a joined table's order as urged and tells the kitchen display (the older
     * ServiceJoinTable.urgeFoodByTableName). 10080 for an unknown table, 10089 when it has no
     * order, else 10006, the older form's success code here.
     */
    public static int urgeFoodByTable(ModuleRegistry context, PrintContext2 session, int type, String tableName, String urgeId) {
        int err = 10006;
        User user = session.getRootNode();
        AppLog.verboseFormat("ServiceJoinTable", "%s urgeFoodByTable %s %d %s", user.getName(), tableName, type, urgeId);
        SqliteDbManager dbManager = context.getDbManager();
        String action = "催菜";
        context.getTableModule().lockWrite();
        context.getOrderModule().lockWrite();
        try {
            dbManager.beginTransaction(action);
            OrderInfo6 table = context.getTableModule().findItem(tableName);
            if (table == null) {
                err = 10080;
            } else {
                ServerOrder order = table.getTable();
                if (order == null) {
                    err = 10089;
                } else {
                    OrderDetail2[] allFoods = order.getAllFoods();
                    for (OrderDetail2 food : allFoods) {
                        food.setOption(food.getOption() | 0x1000);
                        context.getOrderModule().saveOrder(order);
                    }
                    context.getEventModule().setPayData(5, table);
                    if (err == 0 || err == 10006) {
                        context.getCxtModule().addItemDetailed(order, 3, urgeId, type);
                    }
                }
            }
            return err;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dbManager.commitTransaction(action);
        }
    }

    /**
     * Marks one food of a joined table's bill as urged (the older ServiceJoinTable.urgeFoodByBillId).
     * An id starting with "combo" marks the details of every combo of the order, without saving.
     * 10097 when the bill or its table is not found.
     */
    public static int urgeWholeTable(ModuleRegistry context, PrintContext2 session, int type, String billId, String urgeId) {
        int ret = 0;
        User user = session.getRootNode();
        AppLog.verboseFormat("ServiceJoinTable", "%s urgeFoodByBillId %s %d %s", user.getName(), billId, type, urgeId);
        SqliteDbManager dbManager = context.getDbManager();
        String action = "联台整桌催菜";
        context.getTableModule().lockWrite();
        context.getOrderModule().lockWrite();
        try {
            dbManager.beginTransaction(action);
            ServerOrder order = context.getOrderModule().findByBillId(billId);
            if (order == null) {
                ret = 10097;
                return ret;
            }
            OrderInfo6 table = order.getTable();
            if (table == null) {
                table = context.getTableModule().getItem(order.getTableId());
            }
            if (table == null) {
                ret = 10097;
                return ret;
            }
            if (TextUtils2.isNotEmpty(urgeId) && urgeId.startsWith("combo")) {
                ComboFood[] combos = order.getComboFoods();
                int size = combos == null ? 0 : combos.length;
                for (int i = 0; i < size; i++) {
                    OrderDetail2[] details = combos[i].getSubFoods();
                    if (details != null) {
                        for (OrderDetail2 detail : details) {
                            if (detail != null) {
                                detail.setOption(detail.getOption() | 0x1000);
                            }
                        }
                    }
                }
            } else {
                OrderDetail2 food = order.findSingleOrderDetail(urgeId);
                if (food != null) {
                    food.setOption(food.getOption() | 0x1000);
                }
                context.getOrderModule().saveOrder(order);
                context.getEventModule().setPayData(5, table);
            }
            if (ret == 0) {
                context.getCxtModule().addItemDetailed(order, 3, urgeId, type);
            }
            return ret;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dbManager.commitTransaction(action);
        }
    }

    /**
     * Urges the food of an order on its table (the older ServiceJoinTable.urgeFood): type 1 the
     * whole table, 2 a food type, 3 one food, 4 one detail, 5 one merged item of a joined order,
     * each through its urge slip printer. 10132 for a type 9999 table unless reopened bills are
     * printed, 10182 for a table locked by another client, 10090 for an order that is neither
     * joined nor ordered, 10098 for a billed one, 10008 for another type.
     */
    public static int checkTableAction(ModuleRegistry context, PrintContext2 session, ServerOrder order, OrderInfo6 table, int type, String urgeId) {
        if (table.getType() == 9999 && !context.getSetModule().getSet().getReoptPrint()) {
            return 10132;
        }
        if (!table.matchesFilter(session)) {
            return 10182;
        }
        if (order.isJoinTable() || order.isOrdered()) {
            if (order.getFinishTime() > 0) {
                return 10098;
            }
        } else {
            return 10090;
        }
        FoodApplier traveler;
        switch (type) {
            case 1:
                traveler = new UrgeFoodAllTask(session, table, order, context);
                break;
            case 2:
                traveler = new UrgeSplitOrderTask(session, urgeId, table, order, context);
                break;
            case 3:
                traveler = new UrgeSplitPrinter(session, urgeId, table, order, context);
                break;
            case 4:
                traveler = new SingleDishUrgeTask(session, urgeId, table, order, context);
                break;
            case 5:
                traveler = new SingleDishUrgeHandler(session, urgeId, table, order, context);
                break;
            default:
                return 10008;
        }
        traveler.applyItemFoods();
        return traveler.getSlotCount();
    }

    /**
     * Urges one merged item of a joined order (the older ServiceJoinTable.urgeSingeFoodByBillId):
     * on every joined table the foods and combos carrying the merge id (kept in their remark) are
     * flagged, passed to the kitchen display module and saved, then the slip is printed. 10097 when
     * the bill is not found.
     */
    public static int urgeSingleFoodByBillId(ModuleRegistry context, PrintContext2 session, String billId, String mergeId) {
        int ret;
        User user = session.getRootNode();
        AppLog.verboseFormat("ServiceJoinTable", "%s urgeSingeFoodByBillId %s %s", user.getName(), billId, mergeId);
        SqliteDbManager dbManager = context.getDbManager();
        String action = "联台菜品催菜";
        ServerOrder order = context.getOrderModule().findByBillId(billId);
        context.getTableModule().lockWrite();
        context.getOrderModule().lockWrite();
        try {
            dbManager.beginTransaction(action);
            if (order == null) {
                ret = 10097;
                return ret;
            }
            if (TextUtils2.isNotEmpty(mergeId)) {
                String[] tableNames = order.getJoinTableInfo().getTableNames();
                for (String tableName : tableNames) {
                    OrderInfo6 table = context.getTableModule().findItem(tableName);
                    ServerOrder tableOrder = table.getTable();
                    OrderDetail2[] foods = tableOrder.getFoods();
                    if (foods != null) {
                        for (OrderDetail2 food : foods) {
                            if (!food.getRemark().isEmpty() && food.getRemark().equals(mergeId)) {
                                food.setOption(food.getOption() | 0x1000);
                                context.getCxtModule().addItemDetailed(tableOrder.copy(), 3, food.getDetailId(), 4);
                            }
                        }
                    }
                    ComboFood[] combos = tableOrder.getComboFoods();
                    if (combos != null) {
                        for (ComboFood combo : combos) {
                            if (!combo.getRemark().isEmpty() && combo.getRemark().equals(mergeId)) {
                                OrderDetail2[] details = combo.getSubFoods();
                                if (details != null) {
                                    for (OrderDetail2 detail : details) {
                                        if (detail != null) {
                                            detail.setOption(detail.getOption() | 0x1000);
                                        }
                                    }
                                }
                                context.getCxtModule().addItemDetailed(tableOrder.copy(), 3, "combo" + combo.getDetailId(), 4);
                            }
                        }
                    }
                    context.getOrderModule().saveOrder(tableOrder);
                    context.getEventModule().setPayData(5, table);
                }
            }
            OrderInfo6 table = new OrderInfo6();
            table.setDisplayName(order.getTableInfo().getDisplayName());
            ret = checkTableAction(context, session, order, table, 5, mergeId);
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dbManager.commitTransaction(action);
        }
        return ret;
    }

    /**
     * Cancels the meal-slot price of one merged item of a joined order (the older
     * ServiceJoinTable.cancelFoodActivity): the bill is checked as for a single table, then on every
     * joined table the food or combo carrying the merge id (kept in its remark) drops its slot
     * price, and the table's order is rerouted, its pre-print cancelled, saved and announced. Once a
     * table fails, the remaining tables are left untouched; a bill that is not a joined order
     * returns the check's answer.
     */
    public static int cancelTimePrice(ModuleRegistry context, PrintContext2 session, String billId, String mergeId) {
        int err;
        ResultPair pair = new ResultPair();
        TableManager tableModule = context.getTableModule();
        SqliteDbManager dm = context.getDbManager();
        String action = "取消时段价";

        tableModule.lockWrite();
        try {
            dm.beginTransaction(action);
            err = TableOpenChecks.openOrder(context, session, billId, pair);
            ServerOrder joinTableOrder = context.getOrderModule().findByBillId(billId);
            if (joinTableOrder == null || !joinTableOrder.isJoinTable() || joinTableOrder.getJoinTableInfo() == null) {
                return err;
            }

            String[] tableNames = joinTableOrder.getJoinTableInfo().getTableNames();
            context.getOpModule().recordFullDetail(session, 61, action, joinTableOrder.getTableDisplayName(), joinTableOrder.getBillId());
            for (int i = 0; i < (tableNames == null ? 0 : tableNames.length); i++) {
                OrderInfo6 table = tableModule.findItem(tableNames[i]);
                if (err == 0) {
                    ServerOrder tableOrder = table.getTable();
                    OrderDetail2[] foods = tableOrder.getFoods();
                    boolean isSingle = false;
                    for (int x = 0; x < (foods == null ? 0 : foods.length); x++) {
                        if (foods[x].getRemark().equals(mergeId)) {
                            err = OrderCancelHelper.cancelSingle(foods[x]);
                            isSingle = true;
                            break;
                        }
                    }

                    if (!isSingle) {
                        ComboFood[] combos = tableOrder.getComboFoods();
                        for (int x = 0; x < (combos == null ? 0 : combos.length); x++) {
                            if (combos[x].getRemark().equals(mergeId)) {
                                err = OrderCancelHelper.cancelCombo(combos[x]);
                                break;
                            }
                        }
                    }

                    if (err == 0) {
                        RouteHelper.route(context, tableOrder);
                        OrderUtils2.notifyPrePrintCancel(context, tableOrder);
                        context.getOrderModule().saveOrder(tableOrder);
                        context.getEventModule().setPayData(5, table);
                    }
                }
            }
            if (err == 0) {
                context.getEventModule().onItemRemoved(302, 5, joinTableOrder.getJoinTableInfo());
            }
            return err;
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
    }

    /**
     * Join-table request 45, the cashier's bill of a joined order (the older ServiceJoinTable.bill):
     * permission 702, the bill argument read from its gzip text (10008 when unreadable), a free bill
     * without service charge; the reply list is the bill's answer.
     */
    public static int billOrderRequest(ModuleRegistry context, PrintContext2 session, DataChannel message, StringList list) {
        if (!SubCommandHandler.checkPermissionNoClear(session, message, 702, list, 2)) {
            return session.getLineCount();
        }
        String orderId = list.get(1);
        String billData = list.get(2);
        ServerBillArg billArg = new ServerBillArg();
        ByteBuffer2 buf = IoUtils.decodeGzip(billData);
        try {
            if (!billArg.read(buf, session.getVersion())) {
                return message.sendMsg(10008);
            }
        } finally {
            IoUtils.closeQuietly(buf);
        }
        if (billArg.isFree()) {
            billArg.setScInfo(null);
        }
        AppLog.debugFormat("JoinTableService", "BillOrder %s %d %s", orderId, session.getVersion(), billData);
        clientBill(context, session, orderId, billArg, list);
        return message.sendStringList(list);
    }

    /**
     * Bills a joined order (the older ServiceJoinTable.clientBill): the duty, the bill argument, the
     * order (rebuilt from its tables), its merged single discounts, pre-pays, the price, the pays and
     * the member (cloud and CRM) checks as for a single table; then every joined table is billed and
     * cleared. Answers 46, the bill id, need, discount, real, received, change and member discount.
     */
    public static int clientBill(ModuleRegistry context, PrintContext2 session, String orderId, ServerBillArg billArg, StringList ret) {
        ret.clear();
        if (context.getRuntimeModule().isActive()) {
            ret.add(10237);
            return 10237;
        }
        AppLog.debugFormat("JoinTableService", "bill session=\n%s", session);
        Duty duty;
        // The phone food device bills under the current duty; other devices need the user's own.
        if ("androidPhoneFoodPos".equals(session.getLayout().getDevType())) {
            duty = context.getDutyModule().getCurrentEntry();
            if (duty == null) {
                ret.add(10263);
                return 10263;
            }
        } else {
            duty = context.getDutyModule().findEntryFor(session.getRootNode());
            if (duty == null) {
                ret.add(10094);
                return 10094;
            }
        }

        int err = BillSettlement.checkBillArg(context, session, billArg, ret);
        if (err != 0) {
            return err;
        }
        FileTableModule orderModule = context.getOrderModule();
        DataDirectory dataDir = context.getDataDirectory();
        String action = "收银端结账";
        context.getTableModule().lockWrite();
        orderModule.lockWrite();
        try {
            dataDir.beginTransaction(action);
            ServerOrder order = orderModule.findByBillId(orderId);
            if (order == null) {
                ret.add(10097);
                return 10097;
            }
            orderModule.reopenOrder(order);
            err = BillCalculator.checkOrder(order);
            if (err != 0) {
                ret.add(err);
                return err;
            }
            if (!BillSettlement.isTableAllowed(order, session)) {
                ret.add(10182);
                return 10182;
            }

            ServerOrder old = order.copy();
            if (billArg.isFree()) {
                order.setOption((order.getOption() & ~2) | 1);
            } else {
                order.setOption(order.getOption() & ~1 & ~2);
            }
            order.setFreeReason(billArg.getFreeReason());
            order.setOption(billArg.isPrintInvoice() ? order.getOption() | 0x400 : order.getOption());

            String id = checkSingleDiscountByMergeId(order, billArg.getSingleDiscounts());
            if (id != null) {
                ret.add(10122);
                ret.add(id);
                return 10122;
            }

            // Pre-paid amounts are merged into the pays before pricing, so the totals count them.
            billArg.setPays(PayOrderItem.EMPTY.mergeArray(billArg.getPays(), BillSettlement.buildPrePayPays(context, order, billArg.getPays())));
            BillCalcResult prices = BillSettlement.calcBill(order, billArg, context);

            err = BillSettlement.settleBillInternalNoList(context, billArg, order, prices, ret, false);
            if (err != 0) {
                return err;
            }
            double receive = billArg.getReceive();

            // The cloud (or CRM) member step runs before the local member deduction; offlineVip
            // tells that step whether it ran offline.
            BooleanValue2 offlineVip = new BooleanValue2(false);
            TradeResult2 tradeResult = new TradeResult2();
            err = BillSettlement.settleVipChecks(context, session, order, billArg, ret, prices, offlineVip, tradeResult);
            if (err != 0) {
                return err;
            }
            BillSettlement.recordVipConsume(context, billArg, order, session, offlineVip.getValue());

            PrintType.PRINT_LABEL_BILL = context.getSetModule().getSet().getSnack();
            PayCalculator realCalc = context.getSetModule().getSet().getRealCalc();
            ServerOrder billOrder = order.copy();
            billOrder.setPays(billArg.getPays());
            // The bill settles whenever no invoice is asked for; with an invoice only when it is not
            // free, something is left after the wipe and real money is above zero.
            if (!billArg.isFree() && prices.getWipeAsFloat() > 0 && billOrder.getBillRealMoney(realCalc) > 0 || !billArg.isPrintInvoice()) {
                billJoinTable(context, session, order, prices.getNeed(), prices.getDiscount(), prices.getWipeAsFloat(),
                        prices.getGift(), receive, billArg, duty, tradeResult);
            } else {
                ret.add(10272);
                return 10272;
            }

            BillSettlement.printVipConsume(context, billArg, session, tradeResult);
            session.setCurrentNode(null);
            ret.add(46);
            ret.add(orderId);
            ret.add(prices.getNeed());
            ret.add(prices.getDiscount());
            ret.add(prices.getWipeAsFloat());
            ret.add(receive);
            ret.add(receive - prices.getWipeAsFloat());
            ret.add(prices.getVipDiscount());
            orderModule.getCallback().displayWithExtra(action, old, order);
            return 46;
        } catch (Throwable e) {
            AppLog.error("JoinTableService", e);
            ret.add(10004);
            return 10004;
        } finally {
            dataDir.commitTransaction(action);
            orderModule.unLockWrite();
            context.getTableModule().unLockWrite();
        }
    }

    /**
     * The single discounts of a joined order name its merged items by merge id (kept in the
     * remark): the first one out of 0..100 or matching no food or combo detail is returned.
     */
    public static String checkSingleDiscountByMergeId(ServerOrder order, DiscountDetail[] sds) {
        if (sds == null) {
            return null;
        }
        OrderDetail2[] foods = order.getFoods();
        ComboFood[] cos = order.getComboFoods();
        if (foods == null && cos == null) {
            if (sds.length > 0) {
                return sds[0].getMergerId();
            }
            return null;
        }
        for (int i = 0; i < sds.length; i++) {
            String mergerId = sds[i].getMergerId();
            int discount = sds[i].getDiscount();
            if (discount < 0 || discount > 100) {
                return mergerId;
            }
            boolean ok = false;
            if (foods != null) {
                for (int j = 0; j < foods.length; j++) {
                    if (foods[j].getRemark().equals(mergerId)) {
                        ok = true;
                        break;
                    }
                }
            }
            if (!ok && cos != null) {
                single:
                for (int j = 0; j < cos.length; j++) {
                    OrderDetail2[] mfoods = cos[j].getSubFoods();
                    if (mfoods != null) {
                        for (int k = 0; k < mfoods.length; k++) {
                            if (mfoods[k].getRemark().equals(mergerId)) {
                                ok = true;
                                break single;
                            }
                        }
                    }
                }
            }
            if (!ok) {
                return mergerId;
            }
        }
        return null;
    }

    /**
     * Settles a joined order (the older ServiceJoinTable.bill): every joined table is closed (state
     * 4), saved with its finish time and cleared, the joined order leaves the open orders with its
     * money, pays and table orders, goes to the history, the cloud and the bill printer.
     */
    public static void billJoinTable(ModuleRegistry context, PrintContext2 session, ServerOrder order,
                                     double need, double discount, double wipe, double gift, double receive,
                                     ServerBillArg billArg, Duty duty, TradeResult2 tradeResult) {
        PayOrderItem[] pays = billArg.getPays();
        boolean printBill = billArg.isAllowCoupon(); // option bit 4 clear: a bill is printed
        User user = session.getRootNode();
        AppLog.verboseFormat("JoinTableService", "%s %s bill order %s placeNames='%s'", user.getName(), session.getTitle(), order.getBillId(), NumericUtils.joinWithPipe(session.getPrintPlaceNames()));
        long time = Clock.now();
        String tid = order.getTableId();
        String[] tableNames = order.getJoinTableInfo().getTableNames();
        // Fast food prints the order at settlement unless it is take-out.
        if (context.getSetModule().getSet().getSnack() && !order.isOut()) {
            OrderHelper.printOrderReceipts(context, order, session, false, true, null, null);
        }

        ArrayList<ServerOrder> serverOrders = new ArrayList<ServerOrder>();
        for (String tableName : tableNames) {
            OrderInfo6 table = context.getTableModule().findItem(tableName);
            if (table != null) {
                ServerOrder tableOrder = table.getTable();
                serverOrders.add(tableOrder);
                // The joined bill is the table order's parent: the clearing keeps it out of the history.
                tableOrder.setParentBillId(order.getBillId());
                // State 4 has to be set before the table is cleared, which refuses states 0 to 3.
                table.setState(4);
                if (table.isEnabled()) {
                    context.getEventModule().setPayData(5, table);
                }
                if (tableOrder.getFirstBillTime() < 1000) {
                    tableOrder.setFinishTime(time);
                    tableOrder.setFirstBillTime(time);
                } else {
                    tableOrder.setFinishTime(order.getFirstBillTime());
                }
                if (!order.isReopt()) {
                    order.setDutyId((duty != null) && (duty.getEndTime() <= 0L) ? duty.getDutyId() : context.getDutyModule().formatName(user));
                }
                context.getOrderModule().saveOrder(tableOrder);
                context.getTableModule().markSave();
                TableCleaner.clearTableOrder(context, session, table);
                context.getCloudUploadModule().upload(3, tableOrder);
                context.getShoutModule().onBilled(table, user);
            } else {
                AppLog.errorFormat("JoinTableService", "bill ServerOrder %s not found Table %s", order.getBillId(), tid);
            }
        }
        // The joined order leaves the open orders before the history, upload and print steps.
        context.getOrderModule().setOrderLock(order, false);
        context.getEventModule().onItemRemoved(302, 3, order.getJoinTableInfo());
        context.getOpModule().recordFullDetail(session, 13, order.isFree() ? "免单结账" : "结账", order.getTableDisplayName(), order.getBillId());

        DutyRecord cashier = order.getCashierInfo();
        cashier.setTime(time);
        cashier.setNumberId(user.getNumberId());
        cashier.setName(user.getDisplayName());

        order.setNeedMony((float) need);
        order.setDiscountMony((float) discount);
        order.setRecieveMony(receive);
        order.setGiftMony((float) gift);
        order.setPays(pays);
        order.checkVipName();
        order.getJoinTableInfo().setOrderList(serverOrders);
        order.getJoinTableInfo().setOrders(serverOrders);
        if (order.getFirstBillTime() < 1000) {
            order.setFinishTime(time);
            order.setFirstBillTime(time);
        } else {
            order.setFinishTime(order.getFirstBillTime());
        }

        BillSettlement.saveBillArgsWithVip(session, order, billArg, time, tradeResult, context.getSetModule().getSet().getVipCrm());

        order.setClearTime(Clock.now());

        if (!order.isReopt()) {
            order.setDutyId((duty != null) && (duty.getEndTime() <= 0L) ? duty.getDutyId() : context.getDutyModule().formatName(user));
        } else {
            context.getHistoryDataModule().addReoptOrder(order);
        }

        context.getOrderModule().saveOrder(order);
        AppLog.debug("JoinTableService", order.toString());

        context.getHistoryDataModule().addHistoryOrder(order);

        context.getCloudUploadModule().upload(1, order);
        context.getCloudUploadModule().flush();

        context.getOrderServiceModule().getOrderPrinter().print(session, order);

        if (order.isPreOrdain()) {
            context.getPreOrderModule().setNamedFlag(session, order.getWebOrderId(), true);
        }

        if (printBill) {
            // A print failure is only logged, so the bill stays settled.
            try {
                if (order.needOpenBox() && SubCommandHandler.checkPemission(user, 1022)) {
                    PrintOrderBuilder.openMoneyBoxIfNeeded(context, session);
                }
                PrintOrderBuilder.printBill(context, order, session, false);
            } catch (Throwable e) {
                AppLog.error("JoinTableService", e);
            }
        }
    }

    /**
     * Finishes (or un-finishes) one merged item of a joined order in the kitchen (the older
     * ServiceJoinTable.finishFood, join-table request 41): on every joined table each food or combo
     * carrying the merge id (kept in its remark) is finished as on a single table, all under one new
     * finish number. The answer is that of the last item finished, 10006 when none matched.
     */
    public static int changeFoodPrice(ModuleRegistry context, PrintContext2 session, String billId, boolean finished, String mergeId, float num) {
        FileTableModule orderModule = context.getOrderModule();
        TableManager tableModule = context.getTableModule();
        int err = 10006;
        try {
            ServerOrder fullOrder = orderModule.findByBillId(billId);
            String[] tableNames = fullOrder.getJoinTableInfo().getTableNames();
            int finishId = orderModule.nextId();

            for (String tableName : tableNames) {
                OrderInfo6 table = tableModule.findItem(tableName);
                OrderDetail2[] foods = table.getTable().getFoods();
                for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                    OrderDetail2 food = foods[i];
                    if (food != null && food.getRemark().equals(mergeId)) {
                        err = KitchenFinishService.finishFoodItem(context, session, tableName, finished, food.getDetailId(), food.getNum(), finishId);
                    }
                }
                ComboFood[] combos = table.getTable().getComboFoods();
                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                    ComboFood combo = combos[i];
                    if (combo != null && combo.getRemark().equals(mergeId)) {
                        err = KitchenFinishService.finishFoodItem(context, session, tableName, finished, "combo" + combo.getDetailId(), combo.getNum(), finishId);
                    }
                }
            }
        } finally {
            ServerOrder order = orderModule.findByBillId(billId);
            if (err == 0 && order != null) {
                context.getEventModule().onItemRemoved(302, 5, order.getJoinTableInfo());
            }
        }
        return err;
    }

    /**
     * Holds back (等叫) or calls up (叫起) merged items of a joined order (the older
     * ServiceJoinTable.waitFood, join-table request 37). The ids are merge ids (kept in the remark),
     * or "all" alone for the whole order. Calling up gives each held merged item a new merge id on
     * every joined table, the old one kept in the print name, by which each table finds its rows;
     * each table is checked, logged and held or called up through ComboPrintFilter (by detail id),
     * saved, announced and the kitchen display told (1 held, 2 called up). Called-up items print
     * the call-up slips: the whole-order slip for "all", else the split slip. 10008 without ids;
     * else the last table's answer.
     */
    public static int callTable(ModuleRegistry context, PrintContext2 session, String billId, boolean wait, String[] detailIds) {
        int err;
        if (detailIds == null || detailIds.length < 1) {
            return 10008;
        }
        SqliteDbManager dm = context.getDbManager();
        String action = wait ? "联台等叫" : "联台叫起";
        TableManager tableModule = context.getTableModule();
        FileTableModule orderModule = context.getOrderModule();
        ArrayList<OrderDetail2> foodList = new ArrayList<>();
        ArrayList<ComboFood> comboList = new ArrayList<>();
        boolean all = detailIds.length == 1 && detailIds[0].equals("all");
        try {
            dm.beginTransaction(action);
            err = 0;
            ServerOrder fullOrder = orderModule.findByBillId(billId);
            String[] tableNames = fullOrder.getJoinTableInfo().getTableNames();
            if (all) {
                OrderDetail2[] foods = fullOrder.getFoods();
                for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                    // Only calling up collects rows, so holding prints no per-item slips.
                    if (!wait && foods[i].isConfirmed()) {
                        int i1 = orderModule.nextId();
                        for (String tableName : tableNames) {
                            OrderDetail2[] tempFoods = tableModule.findItem(tableName).getTable().getFoods();
                            for (int j = 0; j < (tempFoods == null ? 0 : tempFoods.length); j++) {
                                if (!foods[i].getRemark().isEmpty() && tempFoods[j].getRemark().equals(foods[i].getRemark())) {
                                    tempFoods[j].setPrintName(tempFoods[j].getRemark());
                                    tempFoods[j].setRemark(i1 + "");
                                }
                            }
                        }
                        foods[i].setRemark(String.valueOf(i1));
                        foodList.add(foods[i]);
                    }
                }
                ComboFood[] combos = fullOrder.getComboFoods();
                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                    if (!wait && combos[i].isConfirmed()) {
                        int i1 = orderModule.nextId();
                        for (String tableName : tableNames) {
                            ComboFood[] tempCombos = tableModule.findItem(tableName).getTable().getComboFoods();
                            for (int j = 0; j < (tempCombos == null ? 0 : tempCombos.length); j++) {
                                if (!combos[i].getRemark().isEmpty() && tempCombos[j].getRemark().equals(combos[i].getRemark())) {
                                    tempCombos[j].setPrintName(tempCombos[j].getRemark());
                                    tempCombos[j].setRemark(i1 + "");
                                }
                            }
                        }
                        combos[i].setRemark(String.valueOf(i1));
                        comboList.add(combos[i]);
                    }
                }
                printCallUp(context, session, fullOrder, ReceiptType.ORDER_SERVING_MERGE, fullOrder.getFoods(), fullOrder.getComboFoods());
            } else {
                for (String detailId : detailIds) {
                    OrderDetail2[] foods = fullOrder.getFoods();
                    for (int x = 0; x < (foods == null ? 0 : foods.length); x++) {
                        if (!wait && foods[x].isConfirmed() && detailId.equals(foods[x].getRemark())) {
                            foodList.add(foods[x]);
                        }
                    }
                    ComboFood[] combos = fullOrder.getComboFoods();
                    for (int x = 0; x < (combos == null ? 0 : combos.length); x++) {
                        if (!wait && combos[x].isConfirmed() && detailId.equals(combos[x].getRemark())) {
                            comboList.add(combos[x]);
                        }
                    }
                    // Each requested id gets one new merge id shared by all tables and the
                    // collected rows.
                    int i2 = orderModule.nextId();
                    for (String tableName : tableNames) {
                        ServerOrder tempOrder = tableModule.findItem(tableName).getTable();
                        OrderDetail2[] tempFoods = tempOrder.getFoods();
                        for (int j = 0; j < (tempFoods == null ? 0 : tempFoods.length); j++) {
                            if (!detailId.isEmpty() && tempFoods[j].getRemark().equals(detailId)) {
                                tempFoods[j].setPrintName(tempFoods[j].getRemark());
                                tempFoods[j].setRemark(i2 + "");
                                for (OrderDetail2 item : foodList) {
                                    if (item.getRemark().equals(detailId)) {
                                        item.setPrintName(tempFoods[j].getPrintName());
                                        item.setRemark(tempFoods[j].getRemark());
                                    }
                                }
                            }
                        }
                        ComboFood[] tempCombos = tempOrder.getComboFoods();
                        for (int j = 0; j < (tempCombos == null ? 0 : tempCombos.length); j++) {
                            if (!detailId.isEmpty() && tempCombos[j].getRemark().equals(detailId)) {
                                tempCombos[j].setPrintName(tempCombos[j].getRemark());
                                tempCombos[j].setRemark(i2 + "");
                                for (ComboFood item : comboList) {
                                    if (item.getRemark().equals(detailId)) {
                                        item.setPrintName(tempCombos[j].getPrintName());
                                        item.setRemark(i2 + "");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            for (String tableName : tableNames) {
                ArrayList<String> detailIdList = new ArrayList<>();
                // Each table is locked on its own; err ends as the last table's answer.
                tableModule.lockWrite();
                try {
                    ResultPair pair = new ResultPair();
                    err = TableOpenChecks.openTableByName(context, session, tableName, pair);
                    if (err != 0) {
                        continue;
                    }
                    ServerOrder sorder = pair.getPrimary();
                    context.getOpModule().recordFullDetail(session, 46, action, tableName, sorder.getBillId());
                    if (all) {
                        waitAllFoods(context, sorder, sorder.getFoods(), wait);
                        ComboFood[] cbs = sorder.getComboFoods();
                        if (cbs != null) {
                            for (ComboFood cb : cbs) {
                                if (cb != null) {
                                    waitAllFoods(context, sorder, cb.getSubFoods(), wait);
                                }
                            }
                        }
                        orderModule.saveOrder(sorder);
                        context.getEventModule().setPayData(5, pair.getSecondary());
                    } else {
                        OrderDetail2[] tempFoods = sorder.getFoods();
                        if (tempFoods != null) {
                            for (OrderDetail2 food : tempFoods) {
                                for (String detailId : detailIds) {
                                    // Rows are found by the old merge id the renumbering left.
                                    if (detailId.equals(food.getPrintName())) {
                                        detailIdList.add(food.getDetailId());
                                    }
                                }
                            }
                        }
                        ComboFood[] tempCombos = sorder.getComboFoods();
                        if (tempCombos != null) {
                            for (ComboFood combo : tempCombos) {
                                for (String detailId : detailIds) {
                                    if (detailId.equals(combo.getPrintName())) {
                                        detailIdList.add("combo" + combo.getDetailId());
                                    }
                                }
                            }
                        }
                        if (detailIdList.size() > 0) {
                            String[] ids = detailIdList.toArray(new String[detailIdList.size()]);
                            ComboPrintFilter wfd = new ComboPrintFilter(ids, sorder, wait, session, context);
                            wfd.applyItemFoods();
                            err = wfd.getSlotCount();
                            if (err == 0) {
                                orderModule.saveOrder(sorder);
                                context.getEventModule().setPayData(5, pair.getSecondary());
                                context.getCxtModule().addItemTags(sorder, ids, wait ? 1 : 2);
                            }
                        }
                    }
                } finally {
                    tableModule.unLockWrite();
                }
            }
            if (err == 0) {
                OrderDetail2[] foods = foodList.toArray(new OrderDetail2[foodList.size()]);
                ComboFood[] combos = comboList.toArray(new ComboFood[comboList.size()]);
                ServerOrder joinTableOrder = orderModule.findByBillId(billId);
                for (OrderDetail2 food : foods) {
                    food.clearConfirmed();
                }
                for (ComboFood combo : combos) {
                    combo.clearConfirmed();
                    OrderDetail2[] items = combo.getSubFoods();
                    for (int j = 0; j < (items == null ? 0 : items.length); j++) {
                        items[j].clearConfirmed();
                    }
                }
                // "all" was printed on the whole-order slip above.
                if (!all && (foods.length > 0 || combos.length > 0)) {
                    printCallUp(context, session, joinTableOrder, ReceiptType.ORDER_SERVING_SPLIT, foods, combos);
                }
                context.getEventModule().onItemRemoved(302, 5, joinTableOrder.getJoinTableInfo());
            }
        } finally {
            dm.commitTransaction(action);
        }
        return err;
    }

    /** Prints the called-up items of a joined order on a call-up slip (叫起整单 or 叫起分单). */
    public static void printCallUp(ModuleRegistry context, PrintContext2 session, ServerOrder order, ReceiptType type,
                                   OrderDetail2[] foods, ComboFood[] combos) {
        DevUser dev = session.getSettings();
        PrintContext printContext = new PrintContext(PrintOrderBuilder.getDevType(session, order), dev != null ? dev.getDevId() : "0",
                com.px.print.common.constant.PrintType.OREDER, order.getBillId());
        OrderTemplate template = type == ReceiptType.ORDER_SERVING_MERGE
                ? PrintOrderBuilder.convertKitchenWholeOrder(context, order, true, foods, combos)
                : PrintOrderBuilder.convertKitchenSplitOrder(context, order, true, foods, combos);
        context.getPrintServerModule().print(printContext, new ReceiptType[]{type}, template);
    }

    /** Holds every food back, or calls the held ones up and tells the kitchen display (state 2). */
    public static void waitAllFoods(ModuleRegistry context, ServerOrder sorder, OrderDetail2[] foods, boolean wait) {
        for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
            OrderDetail2 f = foods[i];
            if (wait) {
                f.markConfirmed();
            } else if (f.isConfirmed()) {
                f.clearConfirmed();
                context.getCxtModule().addItemTags(sorder, new String[]{f.getDetailId()}, 2);
            }
        }
    }

    /**
     * Gives (option 4) or refunds (8) food of a joined order (the older ServiceJoinTable.opFood,
     * join-table request 39). The food id is a merge id (kept in the remark) or "all". For "all"
     * every merged item gets a new merge id on every joined table (the first old one kept in the
     * print name); for one item the asked number is operated on its rows, table by table, and the
     * operated share moves under one new merge id, its old one in the print name. Each table is checked, logged, operated, repriced, saved,
     * announced and uploaded; the slips print once on the joined order. 10115 below 0.001; else
     * the last table's answer.
     */
    public static int refundFoods(ModuleRegistry context, PrintContext2 session, OpFoodArg opFoodArg) {
        int err;
        if (opFoodArg.getNum() < 0.001) {
            return 10115;
        }
        User user = session.getRootNode();
        User privilege = session.getSelectedNode();
        int option = opFoodArg.getOption();
        String reason = opFoodArg.getReason();

        FileTableModule orderModule = context.getOrderModule();
        TableManager tableModule = context.getTableModule();
        ServerOrder joinTableOrder = orderModule.findById(Long.valueOf(opFoodArg.getBillId()));
        joinTableOrder = orderModule.findByBillId(joinTableOrder.getBillId());
        String[] tableNames = joinTableOrder.getJoinTableInfo().getTableNames();
        int mergeId = 0;
        err = 0;
        boolean isGift = option == 4;
        String action = isGift ? "联台赠菜" : "联台退菜";

        SqliteDbManager dm = context.getDbManager();
        String foodId = opFoodArg.getFoodId();

        dm.beginTransaction(action);
        try {
            if (foodId.equals("all")) {
                ServerOrder fullOrder = orderModule.findByBillId(joinTableOrder.getBillId());
                OrderDetail2[] foods = fullOrder.getFoods();
                for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                    // The old merge id is kept only the first time, so repeated operations keep
                    // the first link.
                    int i1 = orderModule.nextId();
                    mergeId = i1;
                    for (String tableName : tableNames) {
                        OrderDetail2[] tempFoods = tableModule.findItem(tableName).getTable().getFoods();
                        for (int j = 0; j < (tempFoods == null ? 0 : tempFoods.length); j++) {
                            if (!foods[i].getRemark().isEmpty() && tempFoods[j].getRemark().equals(foods[i].getRemark())) {
                                if (TextUtils2.isNullOrBlank(tempFoods[j].getPrintName())) {
                                    tempFoods[j].setPrintName(tempFoods[j].getRemark());
                                }
                                tempFoods[j].setRemark(i1 + "");
                            }
                        }
                    }
                }
                ComboFood[] combos = fullOrder.getComboFoods();
                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                    int i1 = orderModule.nextId();
                    mergeId = i1;
                    for (String tableName : tableNames) {
                        ComboFood[] tempCombos = tableModule.findItem(tableName).getTable().getComboFoods();
                        for (int j = 0; j < (tempCombos == null ? 0 : tempCombos.length); j++) {
                            if (!combos[i].getRemark().isEmpty() && tempCombos[j].getRemark().equals(combos[i].getRemark())) {
                                if (TextUtils2.isNullOrBlank(tempCombos[j].getPrintName())) {
                                    tempCombos[j].setPrintName(tempCombos[j].getRemark());
                                }
                                tempCombos[j].setRemark(i1 + "");
                            }
                        }
                    }
                }
            } else {
                mergeId = orderModule.nextId();
            }
            joinTableOrder = orderModule.findByBillId(joinTableOrder.getBillId()).copy();
            // the number still to give (or refund) of one item, over its rows on the tables
            float left = opFoodArg.getNum();
            for (String tableName : tableNames) {
                AppLog.verboseFormat("JoinTableService", "%s %s %s", user.getName(), action, opFoodArg);
                ResultPair pair = new ResultPair();
                // Each table is locked on its own; a table failing its check is skipped and err
                // ends as the last table's answer.
                tableModule.lockWrite();
                try {
                    err = TableOpenChecks.tryOpenTable(context, session, tableName, pair, opFoodArg.isByTable());
                    if (err != 0) {
                        continue;
                    }
                    ServerOrder order = pair.getPrimary();
                    ServerOrder old = order.copy();
                    OrderInfo6 table = pair.getSecondary();

                    context.getOpModule().recordFullDetail(session, isGift ? 8 : 7, action, table.getName(), order.getBillId());

                    if (foodId.equals("all")) {
                        opAllFoods(context, order, table, reason, option, user, privilege, session, false);
                        if (!isGift) {
                            context.getCxtModule().addItemWithCount(order, 0);
                        }
                    } else {
                        OrderDetail2[] foods = order.getFoods();
                        for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                            OrderDetail2 food = foods[i];
                            if (food != null && food.getRemark().equals(foodId) && left > 0.001) {
                                // Each row gives what is left of the asked number, at most its own.
                                float num = Math.min(left, food.getNum());
                                // A row short of the asked number is skipped.
                                err = FoodOpService.checkNum(order, food.getFoodId(), num);
                                if (err != 0) {
                                    continue;
                                }
                                ServerOrder tuiOrder = order.copy();
                                err = new MergeFoodOperation(context, option, table, num, reason, user, privilege, session, mergeId)
                                        .apply(order, food.getDetailId());
                                if (err == 0) {
                                    left -= num;
                                }
                                if (err == 0 && !isGift) {
                                    context.getCxtModule().addItemFlagged(tuiOrder, true, food.getDetailId(), num);
                                }
                            }
                        }
                        ComboFood[] combos = order.getComboFoods();
                        for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                            ComboFood combo = combos[i];
                            if (combo.getRemark().equals(foodId) && left > 0.001) {
                                float num = Math.min(left, combo.getNum());
                                ServerOrder tuiOrder = order.copy();
                                err = new MergeFoodOperation(context, option, table, num, reason, user, privilege, session, mergeId)
                                        .apply(order, "combo" + combo.getDetailId());
                                if (err == 0) {
                                    left -= num;
                                }
                                if (err == 0 && !isGift) {
                                    context.getCxtModule().addItemFlagged(tuiOrder, true, "combo" + combo.getDetailId(), num);
                                }
                            }
                        }
                    }
                    if (err == 0) {
                        RouteHelper.route(context, order);
                        OrderUtils2.notifyPrePrintCancel(context, order);
                        orderModule.saveOrder(order);
                        orderModule.getCallback().displayWithExtra(action, old, order);
                        TableOpenChecks.markTableChanged(context, order);
                        context.getCloudUploadModule().upload(3, order);
                    }
                } finally {
                    tableModule.unLockWrite();
                }
            }

            if (foodId.equals("all")) {
                // The joined order is operated once more on a blank table, and only this pass
                // prints.
                opAllFoods(context, joinTableOrder, new OrderInfo6(), reason, option, user, privilege, session, true);
            } else {
                joinTableOrder = orderModule.findById(joinTableOrder.getJoinTableInfo().getId());
                OperationLogEntry op = newOpInfo(user, privilege, reason);
                OrderDetail2[] foods = joinTableOrder.getFoods();
                for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                    // Single rows match by the old merge id; combos by either id.
                    if (foods[i] == null || !foods[i].getPrintName().equals(foodId)) {
                        continue;
                    }
                    foods[i].setOpInfo(op);
                    printOpFood(context, session, joinTableOrder, null, foods[i], option, user);
                }
                ComboFood[] combos = joinTableOrder.getComboFoods();
                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                    if (combos[i] == null || (!combos[i].getRemark().equals(foodId) && !combos[i].getPrintName().equals(foodId))) {
                        continue;
                    }
                    combos[i].setOpInfo(op);
                    OrderDetail2[] details = combos[i].getSubFoods();
                    for (int x = 0; x < (details == null ? 0 : details.length); x++) {
                        printOpFood(context, session, joinTableOrder, combos[i], details[x], option, user);
                    }
                }
            }
            if (err == 0) {
                joinTableOrder = orderModule.findById(Long.valueOf(opFoodArg.getBillId()));
                context.getEventModule().onItemRemoved(302, 5, joinTableOrder.getJoinTableInfo());
            }
            return err;
        } finally {
            dm.commitTransaction(action);
        }
    }

    /** The operation record of a gift or refund: now, the user, the reason and the privilege user. */
    public static OperationLogEntry newOpInfo(User user, User privilege, String reason) {
        OperationLogEntry op = new OperationLogEntry(Clock.now(), user.getNumberId(), user.getDisplayName(), reason);
        if (privilege != null) {
            op.setPrivilegeId(privilege.getNumberId());
            op.setPrivilegeName(privilege.getDisplayName());
        }
        return op;
    }

    /** A refund (option 8) prints the refund slip of the food, any other option its gift slip. */
    public static void printOpFood(ModuleRegistry context, PrintContext2 session, ServerOrder order, ComboFood combo,
                                   OrderDetail2 food, int option, User user) {
        if (option == 8) {
            DevUser dev = session.getSettings();
            PrintContext printContext = new PrintContext(PrintOrderBuilder.getDevType(session, order), dev == null ? "0" : dev.getDevId(),
                    com.px.print.common.constant.PrintType.OREDER, order.getBillId());
            context.getPrintServerModule().print(printContext, new ReceiptType[]{ReceiptType.ORDER_REFUND_SPLIT},
                    PrintOrderBuilder.convertDishOrder(context, order, combo == null ? null : new ComboFood[]{combo},
                            combo == null ? new OrderDetail2[]{food} : null, user.getDisplayName()));
        } else {
            context.getPrintModule().printOne(order, combo, food, user, session);
        }
    }

    /**
     * Operates every food and combo not yet given or refunded (bits 0xc clear); refunds are
     * collected and, when print is set, printed on one refund slip.
     */
    public static void opAllFoods(ModuleRegistry context, ServerOrder order, OrderInfo6 table, String reason, int option,
                                  User user, User privilege, PrintContext2 session, boolean print) {
        OrderDetail2[] fs = order.getFoods();
        java.util.List<OrderDetail2> fsList = new ArrayList<>();
        if (fs != null) {
            for (OrderDetail2 so : fs) {
                if ((so.getOption() & 0xc) == 0) {
                    FoodPrintOperation.applyFoodWithList(context, option, reason, table, order, null, so, user, privilege, session, fsList);
                }
            }
        }
        ComboFood[] combos = order.getComboFoods();
        java.util.List<ComboFood> combosList = new ArrayList<>();
        if (combos != null) {
            for (ComboFood combo : combos) {
                if ((combo.getOption() & 0xc) == 0) {
                    FoodPrintOperation.applyComboToList(context, option, reason, table, order, combo, user, privilege, session, combosList);
                }
            }
        }
        if (print && (fsList.size() > 0 || combosList.size() > 0)) {
            FoodOpService.printRefundMerge(context, order, fsList, combosList, session);
        }
    }

    /**
     * Gives or refunds the given number of one line of a joined table's order and moves the
     * operated share under the given merge id, its old one kept in the print name (the older
     * OpFoodByMerge). A food of a combo on its own is refused (10122), a line already given or
     * refunded or short of the number 10116. Nothing is printed here.
     */
    public static class MergeFoodOperation extends FoodPrintOperation {
        public final int mergeId;

        public MergeFoodOperation(ModuleRegistry context, int option, OrderInfo6 table, float num, String reason, User user,
                                  User privilege, PrintContext2 session, int mergeId) {
            super(context, option, table, num, reason, user, privilege, session);
            this.mergeId = mergeId;
        }

        @Override
        public int applyToItem(ServerOrder order, OrderDetail2 item) {
            if (!canApply(item, amount)) {
                return 10116;
            }
            OrderDetail2 target = item;
            if (!item.isNumEqual(amount)) {
                target = OrderUtils2.splitItem(item, amount);
            }
            markFood(services, option, newOpInfo(source, extra, tag), orderType, target);
            if (target != item) {
                order.addFood(target);
                services.getOrderModule().addDetail(target);
            }
            target.setPrintName(target.getRemark());
            target.setRemark(String.valueOf(mergeId));
            return 0;
        }

        @Override
        public int applyToCombo(ServerOrder order, ComboFood combo) {
            if (!canApply(combo, amount)) {
                return 10116;
            }
            // Every food of the combo is checked at the same rate before anything changes.
            float rate = amount / combo.getNum();
            OrderDetail2[] details = combo.getSubFoods();
            if (details != null) {
                for (OrderDetail2 so : details) {
                    if (so != null && !canApply(so, rate * so.getNum())) {
                        return 10116;
                    }
                }
            }
            ComboFood target = combo;
            if (!combo.isNumEqual(amount)) {
                target = OrderUtils2.splitGroup(combo, amount);
                OrderDetail2[] foods = target.getSubFoods();
                if (foods != null && foods.length > 0) {
                    services.getOrderModule().addDetails(foods);
                    target.setDetailId(foods[0].getDetailId());
                }
                order.addCombo(target);
            }
            // The old merge id is the one of the combo it was split from.
            target.setPrintName(combo.getRemark());
            target.setRemark(String.valueOf(mergeId));
            OperationLogEntry op = newOpInfo(source, extra, tag);
            target.setOption(target.getOption() | option);
            target.setOpInfo(op);
            OrderDetail2[] foods = target.getSubFoods();
            if (foods != null) {
                for (OrderDetail2 so : foods) {
                    if (so != null) {
                        markFood(services, option, op, orderType, so);
                    }
                }
            }
            return 0;
        }

        /**
         * Marks the food with the option and its record, without single discount; a refunded food
         * that is no print-detail food goes back to the stock (on a type 9999 table only when
         * reopened bills are printed).
         */
        public static void markFood(ModuleRegistry context, int option, OperationLogEntry op, OrderInfo6 table, OrderDetail2 food) {
            food.setOption(food.getOption() | option);
            food.setOrderSingleDiscount(100);
            food.setOpInfo(op);
            if (table.getType() == 9999 && !context.getSetModule().getSet().getReoptPrint()) {
                return;
            }
            if (option == 8 && !food.isPrintDetail()) {
                Dish dish = context.getFoodModule().getItemByName(food.getFoodId());
                context.getFoodModule().advanceItem(dish, -food.getNum(), food);
            }
        }
    }

    /**
     * Orders food for a joined order (the older ServiceJoinTable.joinTableOrderFood, join-table
     * request 31). The foods are checked on the whole quantities; each line gets a new merge id
     * (kept in the remark, the joined order's line under the same id) and is shared out over the
     * joined tables (counted foods and combos by whole units, the first tables taking the rest;
     * weighed and temporary foods by hundredths), and each table's share is ordered on that table
     * as a single-table order (its stock taken there). The joined order then takes the single
     * discounts by merge id, the kitchen and customer slips of the whole quantities, its order count
     * and the event. The reply is ok with the joined order (ok 56) or its bill id.
     */
    public static int settleJoinTable(ModuleRegistry context, PrintContext2 session, StringList ret, ServerOrder order,
                                      int ok, long joinTableId, boolean isKitchenPrint) {
        if (context.getRuntimeModule().isActive()) {
            return ret.add(10237);
        }
        // oldPrint keeps the whole quantities for the check, the discounts and the kitchen print;
        // old goes whole onto the joined order. Both are taken before the shares change order.
        ServerOrder oldPrint = order.copy();
        int err;
        ServerOrder old = order.copy();
        FileTableModule om = context.getOrderModule();
        StorageModule foodModule = context.getFoodModule();
        ServerOrder serverOrder = om.findById(joinTableId);
        // The memo moves to the joined order, so the tables' orders carry none.
        serverOrder.setMemo(order.getMemo());
        order.setMemo("");
        ArrayList<ComboFood> scos = null;
        // The joined order keeps its bill id over the ordering rounds; the first round makes it.
        if (serverOrder.getBillId() == null || serverOrder.getBillId().isEmpty()) {
            om.closeOrder(serverOrder);
            // findById built a copy: the stored joined order takes its new bill id too.
            om.saveOrder(serverOrder.copy());
        }
        ProductInfo2 joinTableInfo = serverOrder.getJoinTableInfo();
        long now = Clock.now();
        if (old.getFoods() != null) {
            for (OrderDetail2 singleOrder : old.getFoods()) {
                Dish food = foodModule.findItem(singleOrder.getFoodId());
                if (food != null) {
                    OrderUtils2.applyOrderData(context, singleOrder.getFoodInfo(), food);
                }
                serverOrder.addFood(singleOrder);
            }
        }
        if (old.getComboFoods() != null) {
            for (ComboFood combo : old.getComboFoods()) {
                serverOrder.addCombo(combo);
            }
            // The checked combos serve the food check only, which reads no price, so they are
            // not priced here.
            scos = OrderFoodTool.convertComboFoods(context, old.getComboFoods(), now, false);
        }

        IntValueHolder checkErr = new IntValueHolder();
        // The check runs on the whole quantities: the code and the food id on failure.
        String errFoodId = OrderFoodTool.validateFoods(context, oldPrint.getFoods(), scos, checkErr, false);
        if (errFoodId != null) {
            ret.add(checkErr.value);
            ret.add(errFoodId);
            return checkErr.value;
        }
        int tableNums = joinTableInfo.getTableNames().length;
        OrderDetail2[] oldfoods = order.getFoods();
        float[] foodNums = null;
        int index = 0;
        if (oldfoods != null) {
            foodNums = new float[oldfoods.length];
            for (OrderDetail2 food : oldfoods) {
                // The whole number is kept before the share below; the tables' shares come from it.
                foodNums[index] = food.getNum();
                om.updateDetail(food);
                if (food.isGift()) {
                    om.updateDetail(food);
                }
                // The print copy takes the same merge id, so every share and the slip name one item.
                oldPrint.getFoods()[index++].setRemark(food.getRemark());
                if (food.isByWeight() || food.isPrintDetail()) {
                    food.getFoodInfo().setPrice(NumericUtils.scaleDoubleToInt(food.getNeed() / food.getNum()));
                    food.setNum(ok);
                } else {
                    food.setNum(food.getNum() / tableNums);
                    food.setNeed(food.getNeed() / tableNums);
                }
            }
        }

        float[] comboNums = null;
        ComboFood[] combos = order.getComboFoods();
        int comboIndex = 0;
        if (combos != null) {
            comboNums = new float[combos.length];
            for (ComboFood combo : combos) {
                comboNums[comboIndex] = combo.getNum();
                om.updateDetail(combo);
                if (combo.isGift()) {
                    om.updateDetail(combo);
                }
                oldPrint.getComboFoods()[comboIndex++].setRemark(combo.getRemark());
                combo.setNum(combo.getNum() / tableNums);
                combo.setNeed(combo.getNeed() / tableNums);
                for (OrderDetail2 food : combo.getSubFoods()) {
                    food.setNum(food.getNum() * combo.getNum());
                    food.setNeed(food.getNeed() * combo.getNum());
                }
            }
        }

        AppLog.debugFormat("JoinTableService", "clientOrder %s|%s order %d %s", session.getRootNode().getName(),
                session.getRootNode().getDisplayName(), session.getVersion(), order.toBase64(session.getVersion()));

        err = 0;
        SqliteDbManager dm = context.getDbManager();
        ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
        int tableIndex = 0;
        for (String tableName : joinTableInfo.getTableNames()) {
            ArrayList<OrderDetail2> all = new ArrayList<>();
            ArrayList<OrderDetail2> foodShares = new ArrayList<>();
            for (int j = 0; j < (oldfoods == null ? 0 : oldfoods.length); j++) {
                OrderDetail2 share = oldfoods[j].copy();
                if (share.isByWeight() || share.isPrintDetail()) {
                    // Weighed and temporary foods share out in hundredths, the first
                    // (total % tables) tables taking one more: 2.5 over 3 gives 0.84, 0.83, 0.83.
                    int cents = NumericUtils.scaleDoubleToInt(foodNums[j]);
                    share.setNum(NumericUtils.parseLeadingFloat((cents / tableNums + (tableIndex < cents % tableNums ? 1 : 0)) / 100F + ""));
                } else {
                    share.setNum(NumericUtils.parseLeadingInt((foodNums[j] / tableNums + (tableIndex < foodNums[j] % tableNums ? 1 : 0)) + ""));
                }
                share.setNeed(share.getNum() * share.getPriceRatio());
                // A table whose share is nothing gets no line of this food.
                if (share.getNum() > 0) {
                    foodShares.add(share);
                    all.add(share);
                }
            }
            OrderDetail2[] foods = foodShares.toArray(new OrderDetail2[foodShares.size()]);
            ArrayList<ComboFood> comboShares = new ArrayList<>();
            ComboFood[] baseCombos = oldPrint.getComboFoods();
            for (int j = 0; j < (combos == null ? 0 : combos.length); j++) {
                ComboFood share = (ComboFood) combos[j].copy();
                share.setNum(NumericUtils.parseLeadingInt((comboNums[j] / tableNums + (tableIndex < comboNums[j] % tableNums ? 1 : 0)) + ""));
                share.setNeed(share.getNum() * share.getPriceRatio());
                OrderDetail2[] details = share.getSubFoods();
                OrderDetail2[] baseDetails = baseCombos[j].getSubFoods();
                for (int x = 0; x < (details == null ? 0 : details.length); x++) {
                    // A food keeps its number per combo: 4 in a combo of 2 gives 2 per combo share.
                    details[x].setNum(NumericUtils.parseLeadingFloat(baseDetails[x].getNum() / baseCombos[j].getNum() * share.getNum() + ""));
                    details[x].setNeed(baseDetails[x].getNeed() * (details[x].getNum() / baseDetails[x].getNum()));
                }
                if (share.getNum() > 0) {
                    comboShares.add(share);
                }
            }
            tableIndex++;

            ArrayList<ComboFood> cos = null;
            if (combos != null) {
                // Each table runs its own lock and transaction, so a failure here leaves the
                // earlier tables' orders placed.
                cos = OrderFoodTool.convertComboFoods(context, comboShares.toArray(new ComboFood[comboShares.size()]), now, false);
                if (cos == null) {
                    return ret.add(10166);
                }
                for (ComboFood temp : cos) {
                    for (OrderDetail2 food : temp.getSubFoods()) {
                        all.add(food);
                    }
                }
            }

            String action = "收银端点菜";
            // A table whose share holds nothing is left out.
            if (foods.length > 0 || (cos != null && cos.size() > 0)) {
                context.getTableModule().lockWrite();
                foodModule.lockWrite();
                boolean failed = false;
                try {
                    dm.beginTransaction(action);
                    IntValueHolder err2 = new IntValueHolder();
                    OrderInfo6 t = OrderFoodTool.findOrderTable(context, tableName, err2, session, true);
                    if (err2.value != 0) {
                        err = err2.value;
                        ret.add(err);
                        return err;
                    }
                    ArrayList<OrderDetail2> singleOrders = new ArrayList<OrderDetail2>();
                    OrderRequest request = new OrderRequest(now, t, singleOrders, order.getPeople());
                    request.setWebOrderId(order.getWebOrderId());
                    request.setWebTime(order.getWebTime());
                    request.setFastFood(28 == ok);
                    OrderFoodTool.applyComboFoodPrices(context, session, foodModule, now, cos, false);
                    // The stock is taken once per table, for its share only.
                    err = OrderFoodTool.collectFoodsForOrder(context, session, foodModule, now, foods, singleOrders, ret, false, true);
                    if (err != 0) {
                        return err;
                    }
                    if (singleOrders.size() < 1 && (cos == null || cos.size() < 1)) {
                        err = 10096;
                        ret.add(err);
                        return err;
                    }
                    if (t == null) {
                        err = 10080;
                        ret.add(err);
                        return err;
                    }
                    request.setComboFoods(cos);
                    request.setMemo(order.getMemo());
                    request.setCardId(order.getCardId());
                    request.setOption(order.getOption());
                    request.setSerialId(order.getSerialId());
                    request.setInvoiceTitle(order.getInvoiceTitle());
                    request.setClearFood(context.getSetModule().getSet().getSnack());
                    order = context.getOrderServiceModule().openOrderFlags(session, request, isKitchenPrint, false);
                    orders.add(order.copy());
                } catch (Throwable e) {
                    AppLog.error("JoinTableService", e);
                    failed = true;
                } finally {
                    foodModule.unLockWrite();
                    context.getTableModule().unLockWrite();
                    dm.commitTransaction(action);
                }
                // After a failure the code is kept and the listeners still get this table's share.
                if (failed) {
                    err = 10006;
                    ret.add(err);
                    context.getOrderServiceModule().getOrderPrinter().print(session, order, order.getFoods(), order.getComboFoods(),
                            all.toArray(new OrderDetail2[all.size()]), serverOrder.isOrdered(), 0);
                }
            }
        }

        // The tables' orders changed the joined order: it is read again.
        serverOrder = om.findById(serverOrder.getJoinTableInfo().getId());
        // The discounts come from the whole quantities, by merge id.
        updateSingleDiscount(session, serverOrder, oldPrint.getFoods(), oldPrint.getComboFoods());
        Settings2 set = context.getSetModule().getSet();
        PrintType.PRINT_LABEL_BILL = set.getSnack();
        if ((!set.getSnack() || order.isOut()) && set.getReoptPrint()) {
            oldPrint.setBillId(serverOrder.getBillId());
            oldPrint.setFirstBillTime(serverOrder.getFirstBillTime());
            oldPrint.getBaseOrder().setOpenerName(serverOrder.getBaseOrder().getOpenerName());
            oldPrint.getBaseOrder().setOpenerId(serverOrder.getBaseOrder().getOpenerId());
            oldPrint.getBaseOrder().setStartTime(serverOrder.getBaseOrder().getStartTime());
            oldPrint.getBaseOrder().setFirstStartTime(serverOrder.getBaseOrder().getFirstStartTime());
            oldPrint.setPeople(serverOrder.getPeople());
            ServerOrder currOrder = om.findByBillId(serverOrder.getBillId());
            ProductInfo tableInfo = currOrder.getTableInfo();
            oldPrint.getTableInfo().setAreaName(tableInfo.getAreaName());
            oldPrint.getTableInfo().setCommission(tableInfo.getCommission());
            oldPrint.getTableInfo().setDisplayName(tableInfo.getDisplayName());
            oldPrint.getTableInfo().setRecordId(tableInfo.getRecordId());
            oldPrint.getTableInfo().setName(tableInfo.getName());
            serverOrder.setJoinTableInfo(currOrder.getJoinTableInfo());
            serverOrder.getJoinTableInfo().setOrders(orders);
            serverOrder.setOrderTime(now);
            serverOrder.getBaseOrder().setWaiterName(session.getRootNode().getDisplayName());
            ArrayList<ComboFood> cos = null;
            if (combos != null) {
                cos = OrderFoodTool.convertComboFoods(context, oldPrint.getComboFoods(), now, false);
                if (cos == null) {
                    return ret.add(10166);
                }
            }
            OrderFoodTool.applyComboFoodPrices(context, session, foodModule, now, cos, false);
            OrderDetail2[] printFoods = oldPrint.getFoods();
            for (int i = 0; i < (printFoods == null ? 0 : printFoods.length); i++) {
                OrderDetail2 food = printFoods[i];
                food.setStartTime(Clock.now());
                Dish dish = food.isPrintDetail() ? null : foodModule.findItem(food.getFoodId());
                ProductItem commodity = dish == null ? food.getFoodInfo() : dish.getCommodity();
                // A weighed food is priced on one table's share, then takes its whole number back.
                float num = food.getNum();
                if (food.isByWeight()) {
                    food.setNum(num / tableNums);
                }
                OrderFoodTool.resetFoodPricing(context, food, dish, session.getRootNode(), context.getEventFilter(), now, false);
                food.setNum(num);
                if (!commodity.isFlagOne()) {
                    food.setNeed(food.getNum() * food.getRealPrice() / 100F);
                }
            }
            OrderHelper.printOrderReceipts(context, om.findByBillId(serverOrder.getBillId()), session, serverOrder.isOrdered(), isKitchenPrint,
                    printFoods, cos == null ? null : cos.toArray(new ComboFood[cos.size()]));
        }
        serverOrder.addOrderCount();
        ret.add(ok);
        om.saveOrder(serverOrder);
        context.getEventModule().setOrderData(9, serverOrder);
        if (ok == 56) {
            CustomerRecord co = new CustomerRecord();
            co.setOrder(serverOrder);
            ret.add(co.toBase64(session.getVersion()));
        } else {
            ret.add(serverOrder.getBillId());
            ret.add("");
            ret.add("");
        }
        return err;
    }

    /**
     * Writes the joined order's single discounts (by detail and merge id) into its bill argument
     * when one of the ordered lines carries a discount or its reason; given lines are left out.
     */
    public static void updateSingleDiscount(PrintContext2 session, ServerOrder order, OrderDetail2[] foods, ComboFood[] combos) {
        boolean subDiscount = false;
        for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
            subDiscount |= combos[i] != null && hasSingleDiscount(combos[i].getSubFoods());
        }
        if (hasSingleDiscount(foods) || hasSingleDiscount(combos) || subDiscount) {
            OrderParams billArg = order.getCalcBillArg();
            if (billArg == null) {
                billArg = new OrderParams();
            }
            ArrayList<DiscountDetail> singleDiscounts = new ArrayList<>();
            addSingleDiscounts(singleDiscounts, order.getFoods());
            ComboFood[] orderCombos = order.getComboFoods();
            for (int i = 0; i < (orderCombos == null ? 0 : orderCombos.length); i++) {
                addSingleDiscounts(singleDiscounts, orderCombos[i].getSubFoods());
            }
            billArg.setSingleDiscounts(singleDiscounts.toArray(new DiscountDetail[singleDiscounts.size()]));
            order.setBillArgVersion(session.getVersion());
            order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
        }
    }

    public static void addSingleDiscounts(ArrayList<DiscountDetail> singleDiscounts, OrderDetail2[] foods) {
        for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
            OrderDetail2 food = foods[i];
            if (food != null && !food.isGift() && (food.getOrderSingleDiscount() != 100 || TextUtils2.isNotEmpty(food.getSubtitle()))) {
                singleDiscounts.add(new DiscountDetail(food.getDetailId(), food.getOrderSingleDiscount(), food.getSubtitle(), food.getRemark()));
            }
        }
    }

    public static boolean hasSingleDiscount(OrderDetail2[] foods) {
        for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
            if (foods[i] != null && (foods[i].getOrderSingleDiscount() != 100 || TextUtils2.isNotEmpty(foods[i].getSubtitle()))) {
                return true;
            }
        }
        return false;
    }
}
