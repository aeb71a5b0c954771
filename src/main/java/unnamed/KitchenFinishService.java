/*
 * Marks kitchen dishes finished or unfinished on table orders and moves quick-finish node chains
 * forward. The per-table methods take the table write lock, open a database transaction, check the
 * table by name, apply the change through EdgeScroller, update or remove the matching detail, save
 * the order and send pay and join-table events. The quick-finish methods get the node chain for a
 * quick id and finish its nodes from the tail with finishNode. They then reset the chain tail,
 * print in mode 1, and save each touched order after the lock is released. When a chain, node or
 * order is missing, most paths fall back to quickFinishSingle, which edits the table-free history
 * order by table name, and results are int codes with 0 for success.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Holds no state: every method is static and reaches its modules through the registry argument, so
 * callers share whatever state those modules keep.
 */
public class KitchenFinishService {

    /**
     * Returns 0 on success, the table-check code when the table is not usable, 10087 when a
     * non-combo foodId matches no food, or EdgeScroller's nonzero code. With isCombo true the food
     * lookup is skipped, so foodId and finishQty reach EdgeScroller exactly as passed in.
     */
    public static int finishFoodOrder(ModuleRegistry registry, PrintContext2 pc, String tableName, boolean isFinish, String foodId, boolean isCombo, float finishQty) {
        TableManager tableModule = registry.getTableModule();
        ResultPair pair = new ResultPair();
        SqliteDbManager sqliteDbManager = registry.getDbManager();
        // One label names the transaction on begin and on commit and is written to the op log, so
        // all three stay paired.
        String logFormat = isFinish ? "划菜" : "取消划菜";
        // The write lock is taken before the transaction begins and released in finally before the
        // commit.
        tableModule.lockWrite();
        int result;
        try {
            sqliteDbManager.beginTransaction(logFormat);

            // On 0 the pair holds the order as primary and a secondary value whose name is used
            // below as a table name for the join-table lookup.
            result = TableOpenChecks.checkTableByName(registry, pc, tableName, pair);
            if (result == 0) {
                ServerOrder order = pair.getPrimary();
                // Op code 45 is logged before any change, so the entry is written even when a
                // later step fails.
                registry.getOpModule().recordFullDetail(pc, 45, logFormat, tableName, order.getBillId());
                if (!isCombo) {
                    OrderDetail2 orderInfo = order.findFood(foodId);
                    if (orderInfo != null) {
                        // Caps the quantity at one: a line with count 3 gives 1.0, count 0.5 gives
                        // 0.5. foodId is replaced by the matched line's food id for every call
                        // below.
                        finishQty = Math.min(1.0f, orderInfo.getCount());
                        foodId = orderInfo.getFoodId();
                    } else {
                        result = 10087;
                    }
                }

                if (result == 0) {
                    // A nonzero code from EdgeScroller skips the detail update, the save and both
                    // events.
                    result = new EdgeScroller(registry, pc, isFinish, finishQty).apply(order, foodId);
                    if (result == 0) {
                        OrderDetail2 singleOrderDetail;
                        // The "combo" prefix is five characters, so substring(5) turns "combo12"
                        // into the combo key "12".
                        if (!foodId.startsWith("combo")) {
                            singleOrderDetail = order.findSingleOrderDetail(foodId);
                        } else {
                            singleOrderDetail = order.findComboOrderDetail(foodId.substring(5));
                        }
                        // Finishing updates the detail record, cancelling removes it; a missing
                        // detail is skipped, but the order is still saved.
                        if (singleOrderDetail != null) {
                            if (isFinish) {
                                registry.getOrderModule().updateDetail(singleOrderDetail);
                            } else {
                                registry.getOrderModule().removeDetail(singleOrderDetail);
                            }
                        }
                        // 保存修改
                        registry.getOrderModule().saveOrder(order);

                        // Pay data and the join-table event go out only after the save.
                        registry.getEventModule().setPayData(5, pair.getSecondary());
                        ServerOrder tableOrder = registry.getOrderModule().findByTable(pair.getSecondary().getName());
                        // Event 302 is sent only for a join table that has join info.
                        if (tableOrder != null && tableOrder.isJoinTable() && tableOrder.getJoinTableInfo() != null) {
                            registry.getEventModule().onItemRemoved(302, 5, tableOrder.getJoinTableInfo());
                        }
                    }
                }
            }
        } finally {
            // Runs on every exit, exceptions included, so the lock is freed and the transaction
            // committed whatever result was reached.
            tableModule.unLockWrite();
            sqliteDbManager.commitTransaction(logFormat);
        }
        return result;
    }

    /**
     * Unlike finishFoodOrder, the food lookup runs when the print context's status code is 32768,
     * not on a flag. When the table check passes, the in-order result is returned from inside the
     * try; otherwise the history order fallback below decides the result.
     */
    public static int cancelKitchenFinish(ModuleRegistry registry, PrintContext2 pc, String tableName, boolean isFinish, String foodId, float finishQty, int quickId) {
        int result;
        TableManager tableModule = registry.getTableModule();
        ResultPair pair = new ResultPair();
        SqliteDbManager sqliteDbManager = registry.getDbManager();
        tableModule.lockWrite();
        try {
            sqliteDbManager.beginTransaction("厨房端单台取消划菜");

            // error keeps the table-check code, and the fallback returns it when quickFinishSingle
            // also fails.
            int error = TableOpenChecks.checkTableByName(registry, pc, tableName, pair);
            if (error == 0) {
                ServerOrder order = pair.getPrimary();
                registry.getOpModule().recordFullDetail(pc, 45, "厨房端单台取消划菜", tableName, order.getBillId());

                if (pc.getStatusCode() == 32768) {
                    OrderDetail2 orderInfo = order.findFood(foodId);
                    if (orderInfo != null) {
                        finishQty = Math.min(1.0f, orderInfo.getCount());
                        foodId = orderInfo.getFoodId();
                    } else {
                        error = 10087;
                    }
                }

                if (error == 0) {
                    error = new EdgeScroller(registry, pc, isFinish, finishQty).apply(order, foodId);
                    if (error == 0) {
                        OrderDetail2 singleOrderDetail;
                        if (!foodId.startsWith("combo")) {
                            singleOrderDetail = order.findSingleOrderDetail(foodId);
                        } else {
                            singleOrderDetail = order.findComboOrderDetail(foodId.substring(5));
                        }
                        if (singleOrderDetail != null) {
                            if (isFinish) {
                                registry.getOrderModule().updateDetail(singleOrderDetail);
                            } else {
                                registry.getOrderModule().removeDetail(singleOrderDetail);
                            }
                        }

                        // 保存修改
                        registry.getOrderModule().saveOrder(order);

                        registry.getEventModule().setPayData(5, pair.getSecondary());
                        ServerOrder tableOrder = registry.getOrderModule().findByTable(pair.getSecondary().getName());
                        if (tableOrder != null && tableOrder.isJoinTable() && tableOrder.getJoinTableInfo() != null) {
                            registry.getEventModule().onItemRemoved(302, 5, tableOrder.getJoinTableInfo());
                        }
                    }
                }
                // Returning here still runs the finally block, so unlock and commit happen.
                return error;
            }
            // 桌台不可用时按本地订单回退划菜数量
            result = quickFinishSingle(registry, pc, quickId, finishQty * -1.0f, 0, "", tableName);
            // The quantity is negated, so quickFinishSingle takes its non-positive branch:
            // finishQty 1 lowers the finished count by 1, and mode 0 skips printing. On failure
            // (-1) the caller gets the table-check error instead.
            if (result != 0) {
                return error;
            }
        } finally {
            tableModule.unLockWrite();
            sqliteDbManager.commitTransaction("厨房端单台取消划菜");
        }
        // Reached only after a successful fallback, so the value here is 0.
        return result;
    }

    /**
     * Each entry is "table,food": the first part goes to cancelKitchenFinish as its table name and
     * the second as foodId, with isFinish false. Stops at the first nonzero code; an empty array
     * returns 0.
     */
    public static int finishFoodBatch(ModuleRegistry registry, PrintContext2 pc, float finishQty, int quickId, String[] billIds) {
        int result = 0;
        for (int i = 0; i < billIds.length; i++) {
            // "A3,2001" gives table "A3" and food "2001"; parts after a second comma are ignored,
            // and an entry without a comma throws ArrayIndexOutOfBoundsException on the next line.
            String billId = billIds[i].split(",")[0];
            String foodId = billIds[i].split(",")[1];
            result = cancelKitchenFinish(registry, pc, billId, false, foodId, finishQty, quickId);
            if (result != 0) {
                return result;
            }
        }
        return result;
    }

    /**
     * Same flow as finishFoodOrder with the status-code 32768 lookup. On finish it sets the
     * detail's finish count to its num and stamps quickId on it instead of calling updateDetail,
     * and saveOrder carries that change to storage.
     */
    public static int finishFoodItem(ModuleRegistry registry, PrintContext2 pc, String tableName, boolean isFinish, String foodId, float finishQty, int quickId) {
        TableManager tableModule = registry.getTableModule();
        ResultPair pair = new ResultPair();
        SqliteDbManager sqliteDbManager = registry.getDbManager();
        String logFormat = isFinish ? "划菜" : "取消划菜";
        tableModule.lockWrite();
        int result;
        try {
            sqliteDbManager.beginTransaction(logFormat);

            result = TableOpenChecks.checkTableByName(registry, pc, tableName, pair);
            if (result == 0) {
                ServerOrder order = pair.getPrimary();
                registry.getOpModule().recordFullDetail(pc, 45, logFormat, tableName, order.getBillId());

                if (pc.getStatusCode() == 32768) {
                    OrderDetail2 orderInfo = order.findFood(foodId);
                    if (orderInfo != null) {
                        finishQty = Math.min(1.0f, orderInfo.getCount());
                        foodId = orderInfo.getFoodId();
                    } else {
                        result = 10087;
                    }
                }

                if (result == 0) {
                    result = new EdgeScroller(registry, pc, isFinish, finishQty).apply(order, foodId);
                    if (result == 0) {
                        OrderDetail2 singleOrderDetail;
                        if (!foodId.startsWith("combo")) {
                            singleOrderDetail = order.findSingleOrderDetail(foodId);
                        } else {
                            // replaceAll removes every "combo" in the id, not only the leading
                            // one.
                            singleOrderDetail = order.findComboOrderDetail(foodId.replaceAll("combo", ""));
                        }

                        if (singleOrderDetail != null && isFinish) {
                            singleOrderDetail.setFinishNum(singleOrderDetail.getNum());
                            singleOrderDetail.setQuickFinishId(quickId);
                        } else if (singleOrderDetail != null) {
                            registry.getOrderModule().removeDetail(singleOrderDetail);
                        }

                        // 保存修改
                        registry.getOrderModule().saveOrder(order);

                        registry.getEventModule().setPayData(5, pair.getSecondary());
                        ServerOrder tableOrder = registry.getOrderModule().findByTable(pair.getSecondary().getName());
                        if (tableOrder != null && tableOrder.isJoinTable() && tableOrder.getJoinTableInfo() != null) {
                            registry.getEventModule().onItemRemoved(302, 5, tableOrder.getJoinTableInfo());
                        }
                    }
                }
            }
        } finally {
            tableModule.unLockWrite();
            sqliteDbManager.commitTransaction(logFormat);
        }
        return result;
    }

    /**
     * Finishes a quick-id chain for each bill in billIds inside one transaction, handing the chain
     * walk to finishJoinTableChain, which takes the table lock itself. shortFoodIds is read as a
     * list of table names for the quickFinishSingle fallback. The loop result becomes 0 once any
     * bill reaches finishJoinTableChain, because that method returns 0 on every path. Otherwise
     * the call returns 10201 with errMsg filled, or the first nonzero fallback code.
     */
    public static int quickFinishByQuickId(ModuleRegistry registry, PrintContext2 pc, int quickId, int finishMode, String longFoodId, String[] shortFoodIds, String[] billIds, float finishQty, StringBuilder errMsg) {
        FileTableModule orderModule = registry.getOrderModule();
        TimedNodeChain chain = registry.getFinishFoodModule().getItem(quickId);
        // Without a chain the quick id can only be finished in history orders; tables are tried in
        // order and the first failure is returned.
        if (chain == null) {
            if (shortFoodIds != null && shortFoodIds.length > 0) {
                for (String tableName : shortFoodIds) {
                    int result = quickFinishSingle(registry, pc, quickId, finishQty, finishMode, longFoodId, tableName);
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
            errMsg.append(ErrorMessages.getErrorMessage(10201));
            return 10201;
        }
        SqliteDbManager sqliteDbManager = registry.getDbManager();
        try {
            sqliteDbManager.beginTransaction("联台快速划菜");
            int length = billIds.length;
            // Stays 10006 when no bill reaches finishJoinTableChain, for example when billIds is
            // empty.
            int error = 10006;
            // 遍历桌台
            for (int i2 = 0; i2 < length; i2++) {
                String billId = billIds[i2];
                ServerOrder order = orderModule.findByBillId(billId);
                // A missing order with fallback tables ends the whole call here; later bills are
                // not visited.
                if (order == null && shortFoodIds != null && shortFoodIds.length > 0) {
                    for (String tableName : shortFoodIds) {
                        int result = quickFinishSingle(registry, pc, quickId, finishQty, finishMode, longFoodId, tableName);
                        if (result != 0) {
                            return result;
                        }
                    }
                    return 0;
                }
                FinishFoodItem node = chain.getTail();
                FinishFoodItem finishFoodItem;
                // When the tail belongs to another order, nodes after it are scanned first, each
                // getting its previous link set on the way. If none matches, the search walks back
                // from the last node through previous links, and finishFoodItem ends null when no
                // node in either direction belongs to the order.
                if (node != null && order != null && node.getFood().getId() != order.getId()) {
                    // 先向后查找该桌台的节点，找不到再向前查找
                    while (true) {
                        boolean found;
                        if (node.getNext() != null) {
                            finishFoodItem = node.getNext();
                            finishFoodItem.setPrevious(node);
                            if (finishFoodItem.getFood().getId() != order.getId()) {
                                node = finishFoodItem;
                                continue;
                            }
                            found = true;
                        } else {
                            finishFoodItem = node;
                            found = false;
                        }
                        if (!found) {
                            while (finishFoodItem.getPrevious() != null) {
                                finishFoodItem = finishFoodItem.getPrevious();
                                if (finishFoodItem.getFood().getId() == order.getId()) {
                                    break;
                                }
                            }
                            if (finishFoodItem.getFood().getId() != order.getId()) {
                                finishFoodItem = null;
                            }
                        }
                        break;
                    }
                } else {
                    // A null tail, a null order, or a tail already on this order lands here
                    // unchanged.
                    finishFoodItem = node;
                }
                if (finishFoodItem != null && order != null) {
                    // Waived quick items are matched through the order's combos: the first combo
                    // holding a sub food with this quickId becomes the node status, then the chain
                    // is finished from that node.
                    if (finishFoodItem.getQuickItem().isWaived()) {
                        comboLoop:
                        for (ComboFood comboFood : order.getComboFoods()) {
                            OrderDetail2[] details = comboFood.getSubFoods();
                            for (OrderDetail2 orderDetail : details) {
                                if (orderDetail.getQuickFinishId() == quickId) {
                                    finishFoodItem.setStatus(comboFood);
                                    error = finishJoinTableChain(registry, pc, chain, finishFoodItem, quickId, finishQty, finishMode, longFoodId, billId, errMsg);
                                    break comboLoop;
                                }
                            }
                        }
                        // Waived items skip the plain-food scan whether or not a combo matched.
                        continue;
                    }
                    if (order.getFoods() != null) {
                        OrderDetail2[] foods = order.getFoods();
                        for (OrderDetail2 orderDetail : foods) {
                            // Only the first order line with the node's food id starts the chain
                            // walk.
                            if (orderDetail.getFoodId().equals(finishFoodItem.getQuickItem().getFoodId())) {
                                error = finishJoinTableChain(registry, pc, chain, finishFoodItem, quickId, finishQty, finishMode, longFoodId, billId, errMsg);
                                break;
                            }
                        }
                    }
                } else if (finishFoodItem == null) {
                    if (shortFoodIds != null && shortFoodIds.length > 0) {
                        for (String tableName : shortFoodIds) {
                            int result = quickFinishSingle(registry, pc, quickId, finishQty, finishMode, longFoodId, tableName);
                            if (result != 0) {
                                return result;
                            }
                        }
                        return 0;
                    }
                    // The head is used only to explain why the quick id could not be finished, and
                    // a null head gives the plain 10201 message.
                    FinishFoodItem last = chain.getHead();
                    if (last == null) {
                        errMsg.append(ErrorMessages.getErrorMessage(10201));
                        return 10201;
                    }

                    ServerOrder lastOrder = last.getFood();
                    OrderDetail2 lastFood = last.getQuickItem();
                    errMsg.append("桌号：");
                    errMsg.append(lastOrder.getTableName());
                    errMsg.append(", 菜品名称：");
                    errMsg.append(lastFood.getName());
                    errMsg.append("\n");
                    // Finish info on the head's item is logged and reported with its operator and
                    // formatted time. Otherwise return info is appended when present, and each
                    // branch returns 10201.
                    FinishFoodInfo finishFoodInfo = lastFood.getFinishInfo();
                    if (finishFoodInfo != null) {
                        AppLog.infoFormat("ServiceFinishFood", "该菜品已划，quickFinishId = %s , billId = %s", Integer.valueOf(quickId), billId);
                        errMsg.append("该菜品已划,");
                        errMsg.append("划菜服务员：");
                        errMsg.append(finishFoodInfo.getOpName());
                        errMsg.append("\n");
                        errMsg.append("划菜时间：");
                        errMsg.append(Clock.formatTime(finishFoodInfo.getOpTime()));
                        errMsg.append("\n");
                        return 10201;
                    }
                    OperationLogEntry returnInfo = lastFood.getOpInfo();
                    if (returnInfo != null) {
                        errMsg.append("该菜品已退,");
                        errMsg.append("退菜服务员：");
                        errMsg.append(returnInfo.getOpName());
                        errMsg.append("\n");
                        errMsg.append("退菜时间：");
                        errMsg.append(Clock.formatTime(returnInfo.getOpTime()));
                        errMsg.append("\n");
                    }
                    return 10201;
                }
            }
            return error;
        } finally {
            // Commits on every exit after the transaction began, including the early returns
            // inside the loop.
            sqliteDbManager.commitTransaction("联台快速划菜");
        }
    }

    /**
     * Finishes a quick id from the chain's tail for one bill, under the table write lock and a
     * transaction, with history fallbacks when the chain or its tail is missing. Returns 0 or
     * 10201; on success errMsg also holds one table/dish line per node passed to finishNode.
     */
    public static int quickFinishWithSlot(ModuleRegistry registry, PrintContext2 pc, int quickId, float finishQty, int finishMode, String longFoodId, String billId, String tableName, StringBuilder errMsg) {
        TimedNodeChain chain = registry.getFinishFoodModule().getItem(quickId);
        // With no chain, only a successful history finish returns 0, and any other fallback code
        // becomes 10201.
        if (chain == null) {
            int quickFinishSingle = quickFinishSingle(registry, pc, quickId, finishQty, finishMode, longFoodId, tableName);
            if (quickFinishSingle == 0) {
                return quickFinishSingle;
            }
            errMsg.append(ErrorMessages.getErrorMessage(10201));
            return 10201;
        }
        FinishFoodItem finishFoodItem = chain.getTail();
        // A null tail means no pending node; when a table name is given, the history order is
        // tried first.
        if (finishFoodItem == null) {
            if (TextUtils2.isNotEmpty(tableName)) {
                int quickFinishSingle = quickFinishSingle(registry, pc, quickId, finishQty, finishMode, longFoodId, tableName);
                if (quickFinishSingle == 0) {
                    return quickFinishSingle;
                }
            }
            // Unlike quickFinishByQuickId, finish info and return info are reported as
            // alternatives here, and both cases end in 10201.
            FinishFoodItem last = chain.getHead();
            if (last == null) {
                errMsg.append(ErrorMessages.getErrorMessage(10201));
                return 10201;
            }
            ServerOrder lastOrder = last.getFood();
            OrderDetail2 lastFood = last.getQuickItem();
            errMsg.append("桌号：");
            errMsg.append(lastOrder.getTableName());
            errMsg.append(", 菜品名称：");
            errMsg.append(lastFood.getName());
            errMsg.append("\n");
            FinishFoodInfo finishFoodInfo = lastFood.getFinishInfo();
            if (finishFoodInfo != null) {
                AppLog.infoFormat("ServiceFinishFood", "该菜品已划，quickFinishId = %s , billId = %s", Integer.valueOf(quickId), billId);
                errMsg.append("该菜品已划,");
                errMsg.append("划菜服务员：");
                errMsg.append(finishFoodInfo.getOpName());
                errMsg.append("\n");
                errMsg.append("划菜时间：");
                errMsg.append(Clock.formatTime(finishFoodInfo.getOpTime()));
                errMsg.append("\n");
            } else {
                OperationLogEntry returnInfo = lastFood.getOpInfo();
                if (returnInfo != null) {
                    errMsg.append("该菜品已退,");
                    errMsg.append("退菜服务员：");
                    errMsg.append(returnInfo.getOpName());
                    errMsg.append("\n");
                    errMsg.append("退菜时间：");
                    errMsg.append(Clock.formatTime(returnInfo.getOpTime()));
                    errMsg.append("\n");
                }
            }
            return 10201;
        }
        TableManager tableModule = registry.getTableModule();
        ArrayList arrayList = new ArrayList<>(8);
        SqliteDbManager sqliteDbManager = registry.getDbManager();
        tableModule.lockWrite();
        try {
            sqliteDbManager.beginTransaction("快速划菜");
            // One timestamp is shared by every node finished in this call.
            long a = Clock.now();
            ServerOrder order = null;
            // A zero or negative quantity means finish everything: 1E12 exceeds any unfinished
            // amount, so finishNode completes the line.
            float remaining = finishQty <= 0.0f ? 1E12f : finishQty;
            FinishFoodItem next;
            for (FinishFoodItem finishFoodItem3 = finishFoodItem; finishFoodItem3 != null && remaining > 0.0f; finishFoodItem3 = next) {
                // With a bill id, the node is pointed at that bill's order before it is finished.
                if (TextUtils2.isNotEmpty(billId)) {
                    order = registry.getOrderModule().findByBillId(billId);
                    // 未找到订单时
                    if (order == null) {
                        // The remaining quantity goes to the history order. A success returns at
                        // once, and a failure carries on with the chain node and its existing
                        // order.
                        int quickFinishSingle2 = quickFinishSingle(registry, pc, quickId, remaining, finishMode, longFoodId, tableName);
                        // 划菜成功
                        if (quickFinishSingle2 == 0) {
                            return quickFinishSingle2;
                        }
                    } else {
                        finishFoodItem3.setFood(order);
                    }
                }
                // 套餐菜品
                if (finishFoodItem3.getQuickItem().isWaived() && order != null) {
                    // The node's status and quick item become the first combo and sub food in the
                    // order carrying this quickId; with no match both keep their old values.
                    ComboFood[] comboFoods = order.getComboFoods();
                    int length = comboFoods.length;
                    boolean found = false;
                    for (int i3 = 0; i3 < length; i3++) {
                        ComboFood comboFood = comboFoods[i3];
                        for (OrderDetail2 orderDetail : comboFood.getSubFoods()) {
                            if (orderDetail.getQuickFinishId() == quickId) {
                                finishFoodItem3.setStatus(comboFood);
                                finishFoodItem3.setQuickItem(orderDetail);
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                }
                // 实际划菜
                remaining = -finishNode(registry, pc, finishFoodItem3, remaining, a, errMsg, chain);
                ServerOrder itemOrder = finishFoodItem3.getFood();
                next = finishFoodItem3.getNext();
                // Each order is collected once, so it is saved and announced once after the lock
                // is released.
                if (itemOrder != null && !arrayList.contains(itemOrder)) {
                    AppLog.debug("ServiceFinishFood", "quick finish food ok");
                    arrayList.add(itemOrder);
                }
                finishFoodItem = finishFoodItem3;
            }
            // The tail stays on a node that is still open. A finished node passes the tail to its
            // successor, and a finished last node keeps it.
            if (!finishFoodItem.isFinished()) {
                chain.setTail(finishFoodItem);
            } else if (finishFoodItem.getNext() != null) {
                chain.setTail(finishFoodItem.getNext());
            }
            // Mode 1 prints one slip for the last node, carrying the quantity finished on it.
            if (finishMode == 1) {
                registry.getPrintModule().printMany(finishFoodItem.getFood(), finishFoodItem.getStatus(), new OrderDetail2[]{finishFoodItem.getQuickItem()}, pc, longFoodId, Math.abs(remaining));
            }
        } finally {
            tableModule.unLockWrite();
            sqliteDbManager.commitTransaction("快速划菜");
        }
        // Saves and events run after unlock and commit, outside both.
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            registry.getOrderModule().saveOrder((ServerOrder) arrayList.get(i2));
            registry.getEventModule().setPayData(5, ((ServerOrder) arrayList.get(i2)).getTable());
            notifyJoinTable(registry, registry.getOrderModule().findByTable(((ServerOrder) arrayList.get(i2)).getTableInfo().getName()));
        }
        return 0;
    }

    /**
     * Walks the chain from start like quickFinishWithSlot, but without a bill lookup, a combo
     * search or a transaction of its own. It runs inside the transaction of quickFinishByQuickId
     * and returns 0 on every path.
     */
    public static int finishJoinTableChain(ModuleRegistry registry, PrintContext2 pc, TimedNodeChain chain, FinishFoodItem start, int quickId, float finishQty, int finishMode, String longFoodId, String billId, StringBuilder errMsg) {
        TableManager tableModule = registry.getTableModule();
        ArrayList arrayList = new ArrayList<>(8);
        tableModule.lockWrite();
        try {
            long a = Clock.now();
            FinishFoodItem node = start;
            // Same rule as quickFinishWithSlot: a zero or negative quantity becomes 1E12, so the
            // line is finished completely.
            float remaining = finishQty <= 0.0f ? 1E12f : finishQty;
            FinishFoodItem last = node;
            FinishFoodItem next;
            for (; node != null && remaining > 0.0f; node = next) {
                remaining = -finishNode(registry, pc, node, remaining, a, errMsg, chain);
                ServerOrder order = node.getFood();
                next = node.getNext();
                if (order != null && !arrayList.contains(order)) {
                    AppLog.debug("ServiceFinishFood", "join table quick finish food ok");
                    arrayList.add(order);
                }
                last = node;
            }
            // Tail update follows the same rule as in quickFinishWithSlot.
            if (!last.isFinished()) {
                chain.setTail(last);
            } else if (last.getNext() != null) {
                chain.setTail(last.getNext());
            }
            if (finishMode == 1) {
                registry.getPrintModule().printMany(last.getFood(), last.getStatus(), new OrderDetail2[]{last.getQuickItem()}, pc, longFoodId, Math.abs(remaining));
            }
        } finally {
            // Only the loop and the print hold the write lock; the saves below run after release.
            tableModule.unLockWrite();
        }
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            registry.getOrderModule().saveOrder((ServerOrder) arrayList.get(i2));
            registry.getEventModule().setPayData(5, ((ServerOrder) arrayList.get(i2)).getTable());
            notifyJoinTable(registry, registry.getOrderModule().findByTable(((ServerOrder) arrayList.get(i2)).getTableInfo().getName()));
        }
        return 0;
    }

    /**
     * Sends nothing for a null order or an order without join info; otherwise event 302 with code
     * 5 carries the join info.
     */
    public static void notifyJoinTable(ModuleRegistry registry, ServerOrder order) {
        if (order != null) {
            ProductInfo2 joinTableInfo = order.getJoinTableInfo();
            if (joinTableInfo != null) {
                registry.getEventModule().onItemRemoved(302, 5, joinTableInfo);
            }
        }
    }

    /**
     * Applies up to finishQty to the node's line and returns the amount applied. For example,
     * count 3, finished 1 and finishQty 1 give finished 2 and return 1. With finishQty 5 the line
     * is set to 3, insert(node, true, 0L) and removeNode are called, and 2 is returned.
     */
    public static float finishNode(ModuleRegistry registry, PrintContext2 pc, FinishFoodItem node, float finishQty, long time, StringBuilder errMsg, TimedNodeChain chain) {
        ServerOrder order = node.getFood();
        OrderDetail2 food = node.getQuickItem();
        float unfinished = food.getCount() - food.getFinishNum();
        // A line already at or over its count is clamped to the count and has nothing left, so a
        // request applies 0.
        if (unfinished <= 0.0f) {
            food.setFinishNum(food.getCount());
            chain.insert(node, true, 0L);
            chain.removeNode(node);
            unfinished = 0.0f;
        }
        if (finishQty >= unfinished) {
            food.setFinishNum(food.getCount());
            chain.insert(node, true, 0L);
            chain.removeNode(node);
            finishQty = unfinished;
        } else {
            food.setFinishNum(food.getFinishNum() + finishQty);
        }
        ComboFood comboFood = node.getStatus();
        // Every node is printed, before the combo check and the op log.
        registry.getOrderServiceModule().getOrderPrinter().print(pc, order, food, comboFood);
        // A finished sub food may complete its combo; updateComboFinished checks the siblings.
        if (comboFood != null && food.isFinished()) {
            updateComboFinished(comboFood);
        }
        registry.getOpModule().recordFullDetail(pc, 45, "快速划菜", order.getTableName(), order.getBillId());
        // errMsg gets a table/dish line even on success, so callers receive a list of what was
        // finished.
        errMsg.append("桌号：");
        errMsg.append(order.getTableName());
        errMsg.append(", 菜品名称：");
        errMsg.append(food.getName());
        errMsg.append("\n");
        User operator = pc.getRootNode();
        // Finish info is stamped whether the line was completed or only partly finished.
        food.setFinishInfo(new FinishFoodInfo(operator.getNumberId(), operator.getName(), time));
        return finishQty;
    }

    // 套餐内菜品全部划完时，套餐本身也记为已划
    public static void updateComboFinished(ComboFood comboFood) {
        // Any non-null sub food still open leaves the combo unchanged, while null entries and a
        // null array count as finished. An already-finished combo has its count set again.
        if (!comboFood.isFinished()) {
            OrderDetail2[] details = comboFood.getSubFoods();
            if (details != null) {
                for (int i = 0; i < details.length; i++) {
                    OrderDetail2 detail = details[i];
                    if (detail != null && !detail.isFinished()) {
                        return;
                    }
                }
            }
        }
        comboFood.setFinishNum(comboFood.getCount());
    }

    /**
     * Works on the table-freed history order by table name and changes only the first food with this
     * quickId. A positive quantity adds to the finished count, stamps finish info and prints in
     * mode 1. Zero or a negative quantity adjusts the count without printing. Both send order
     * event 173. Returns -1 when there is no order or no match.
     */
    public static int quickFinishSingle(ModuleRegistry registry, PrintContext2 pc, int quickId, float finishQty, int finishMode, String longFoodId, String tableName) {
        ServerOrder order = registry.getHistoryDataModule().getHistoryOrderWithTableFreeByTableName(tableName);
        if (order != null) {
            for (OrderDetail2 food : order.getAllFoods()) {
                if (food.getQuickFinishId() == quickId) {
                    if (finishQty > 0.0f) {
                        // A positive quantity is added with no cap at the line's count.
                        food.setFinishNum(food.getFinishNum() + finishQty);
                        User operator = pc.getRootNode();
                        food.setFinishInfo(new FinishFoodInfo(operator.getNumberId(), operator.getName(), Clock.now()));
                        // The order is stored back under the same table name before printing and
                        // the event.
                        registry.getHistoryDataModule().addHistoryOrderWithTableFree(tableName, order);
                        if (finishMode == 1) {
                            registry.getPrintModule().printMany(order, null, new OrderDetail2[]{food}, pc, longFoodId, finishQty);
                        }
                        registry.getEventModule().onItemUpdated(173, order);
                    } else {
                        food.setFinishNum(food.getFinishNum() + finishQty);
                        // A result under 0.001 counts as zero and clears the finish info: finished
                        // 1 with finishQty -1 gives 0 and no info, while finished 2 gives 1 and
                        // keeps it.
                        if (food.getFinishNum() < 0.001f) {
                            food.setFinishInfo(null);
                        }
                        registry.getHistoryDataModule().addHistoryOrderWithTableFree(tableName, order);
                        registry.getEventModule().onItemUpdated(173, order);
                    }
                    return 0;
                }
            }
        }
        return -1;
    }
}
