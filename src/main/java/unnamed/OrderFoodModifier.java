package unnamed;

import java.math.BigDecimal;

public class OrderFoodModifier {
    public static int modifyDetailQuantity(ModuleRegistry moduleRegistry, ServerOrder serverOrder, OrderDetail2 orderDetail2, float newNum) {
        // only a weighed dish (flag two) has its quantity changed (改重)
        if (!orderDetail2.getFoodInfo().isFlagTwo()) {
            return 10147;
        }
        float num = orderDetail2.getNum();
        float roundFloatUnits = MoneyUtil.roundFloatUnits(newNum);
        float variance = roundFloatUnits - num;
        if (!orderDetail2.isPrintDetail()) {
            Dish foodItem = moduleRegistry.getFoodModule().getItemByName(orderDetail2.getFoodId());
            if (foodItem != null && foodItem.isSoldOut() && NumericUtils.HUNDRED.multiply(new BigDecimal(String.valueOf(variance))).intValue() > foodItem.getSoldOutRemain()) {
                return 10116;
            }
            if (foodItem != null && !moduleRegistry.getFoodModule().advanceItem(foodItem, variance, orderDetail2)) {
                return 10116;
            }
        }
        ServerOrder copy = serverOrder.copy();
        orderDetail2.setNum(roundFloatUnits);
        if (orderDetail2.getFoodInfo().isFlagOne() || !(ArrayUtils3.sizeOfObjects(orderDetail2.getPractices()) > 0 || orderDetail2.hasFoodAdditions()) || orderDetail2.getFoodActivity() != null) {
            float realPrice = (roundFloatUnits * ((float) orderDetail2.getRealPrice())) / 100.0f;
            orderDetail2.setNeed(realPrice);
        } else {
            orderDetail2.setRealPrice(orderDetail2.calcAmountFromFood(orderDetail2.getFoodInfo()));
            PriceOption specification = orderDetail2.getSpecification();
            orderDetail2.setNeed(OrderDetail2.calcFloatTotal(orderDetail2.getPractices(), specification == null ? orderDetail2.getFoodInfo().getPrice() : specification.getPrice(), orderDetail2.isByWeight(), roundFloatUnits, orderDetail2.getFoodAdditions()));
        }
        RouteHelper.route(moduleRegistry, serverOrder);
        moduleRegistry.getOrderModule().getCallback().displayWithExtra("修改数量", copy, serverOrder);
        OrderUtils2.notifyPrePrintCancel(moduleRegistry, serverOrder);
        moduleRegistry.getOrderModule().saveOrder(serverOrder);
        moduleRegistry.getEventModule().setPayData(5, serverOrder.getTable());
        return 0;
    }

    public static void recalcTableOrder(ModuleRegistry moduleRegistry, ServerOrder serverOrder) {
        OrderInfo6 table = serverOrder.getTable();
        if (table != null) {
            syncJoinTable(moduleRegistry, moduleRegistry.getOrderModule().findByTable(table.getName()));
        }
    }

    public static int modifyFoodNum(ModuleRegistry moduleRegistry, PrintContext2 printContext2, String tableName, String detailKey, float num, boolean singleDetail) {
        int result;
        if (num < 0.001d) {
            return 10115;
        }
        TableManager tableStore = moduleRegistry.getTableModule();
        ResultPair resultPair = new ResultPair();
        SqliteDbManager dbManager = moduleRegistry.getDbManager();
        tableStore.lockWrite();
        try {
            dbManager.beginTransaction("修改菜数量");
            AppLog.debugFormat("ServiceModifyFood", "%s modifyFoodNum %s %s %f %s", new Object[]{printContext2.getRootNode().getName(), tableName, detailKey, Float.valueOf(num), String.valueOf(singleDetail)});
            result = TableOpenChecks.openTableByName(moduleRegistry, printContext2, tableName, resultPair);
            if (result == 0) {
                int code;
                ServerOrder primary = resultPair.getPrimary();
                moduleRegistry.getOpModule().recordFullDetail(printContext2, 19, "修改菜数量", tableName, primary.getBillId());
                OrderDetail2 findSingleOrderDetail = singleDetail ? primary.findSingleOrderDetail(detailKey) : primary.findFood(detailKey);
                if (findSingleOrderDetail == null) {
                    code = singleDetail ? 10122 : 10087;
                    result = code;
                } else {
                    code = modifyDetailQuantity(moduleRegistry, primary, findSingleOrderDetail, num);
                    result = code;
                    if (code == 0) {
                        moduleRegistry.getCxtModule().setScale(findSingleOrderDetail.getDetailId(), num);
                        recalcTableOrder(moduleRegistry, primary);
                    }
                }
            }
            return result;
        } finally {
            tableStore.unLockWrite();
            dbManager.commitTransaction("修改菜数量");
        }
    }

    public static void syncJoinTable(ModuleRegistry moduleRegistry, ServerOrder serverOrder) {
        if (serverOrder != null) {
            ProductInfo2 joinTableInfo = serverOrder.getJoinTableInfo();
            if (joinTableInfo != null) {
                moduleRegistry.getEventModule().onItemRemoved(302, 5, joinTableInfo);
            }
        }
    }

    public static int modifyFoodPrice(ModuleRegistry moduleRegistry, PrintContext2 printContext2, String tableName, String detailId, float price) {
        ResultPair resultPair = new ResultPair();
        SqliteDbManager dbManager = moduleRegistry.getDbManager();
        TableManager tableStore = moduleRegistry.getTableModule();
        tableStore.lockWrite();
        try {
            dbManager.beginTransaction("修改菜品价格");
            int openTableByName = TableOpenChecks.openTableByName(moduleRegistry, printContext2, tableName, resultPair);
            if (openTableByName == 0) {
                ServerOrder primary = resultPair.getPrimary();
                moduleRegistry.getOpModule().recordFullDetail(printContext2, 44, "修改菜品价格", tableName, primary.getBillId());
                OrderDetail2 findSingleOrderDetail = primary.findSingleOrderDetail(detailId);
                if (findSingleOrderDetail == null) {
                    return 10122;
                }
                openTableByName = applyFoodPrice(moduleRegistry, printContext2, "修改菜品价格", resultPair, findSingleOrderDetail, price);
            }
            return openTableByName;
        } finally {
            tableStore.unLockWrite();
            dbManager.commitTransaction("修改菜品价格");
        }
    }

    public static int applyFoodPrice(ModuleRegistry moduleRegistry, PrintContext2 printContext2, String operationName, ResultPair resultPair, OrderDetail2 orderDetail2, float price) {
        // only a real-time price dish (flag one) takes a new price
        if (!orderDetail2.getFoodInfo().isFlagOne()) {
            return 10165;
        }
        ServerOrder primary = resultPair.getPrimary();
        ServerOrder copy = primary.copy();
        orderDetail2.setNeed(orderDetail2.getNum() * price);
        orderDetail2.setRealPrice(NumericUtils.parseCents(NumericUtils.formatDoubleTwoDecimals((double) price)));
        orderDetail2.setPriceChangeInfo(fillSaleInfo(orderDetail2.getPriceChangeInfo(), printContext2, NumericUtils.parseCents(NumericUtils.formatDoubleTwoDecimals((double) price))));
        RouteHelper.route(moduleRegistry, primary);
        moduleRegistry.getOrderModule().getCallback().displayWithExtra(operationName, copy, primary);
        OrderUtils2.notifyPrePrintCancel(moduleRegistry, primary);
        moduleRegistry.getOrderModule().saveOrder(primary);
        moduleRegistry.getEventModule().setPayData(5, resultPair.getSecondary());
        return 0;
    }

    public static OperationLogEntry fillSaleInfo(OperationLogEntry operationLogEntry, PrintContext2 printContext2, int price) {
        if (operationLogEntry == null) {
            operationLogEntry = new OperationLogEntry();
        }
        User rootNode = printContext2.getRootNode();
        User selectedNode = printContext2.getSelectedNode();
        // the changed price is kept in the op-time slot, where the receipts read it
        operationLogEntry.setOpTime(price);
        operationLogEntry.setOpId(rootNode.getNumberId());
        operationLogEntry.setOpName(rootNode.getDisplayName());
        if (selectedNode != null) {
            operationLogEntry.setPrivilegeId(selectedNode.getNumberId());
            operationLogEntry.setPrivilegeName(selectedNode.getDisplayName());
        }
        return operationLogEntry;
    }
}
