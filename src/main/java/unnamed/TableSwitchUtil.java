/*
 * Moves an open order from one table to an empty one and reports the outcome as an int, 0 on
 * success or a code otherwise. switchTable works under the table store's write lock and a database
 * transaction: it resolves both tables, checks their states, moves the order, clears the source,
 * drops a service charge that no longer applies, then saves, uploads, prints a switch receipt and
 * reprints any deposit. A reversed order goes to a generated copy of the destination in a
 * dedicated area, and updateParentOrder rewrites the parent order's table names from source to
 * destination.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.module.PrintServerModule;
import com.px.print.template.OrderTemplate;
import com.px.print.template.bo.Table;

public class TableSwitchUtil {

    /**
     * 判断换台后是否需要更新服务费
     *
     * @return 是否重算账单
     */
    public static boolean updateBillArg(OrderInfo6 srcInfo, OrderInfo6 destInfo, ServerOrder table) {
        if (srcInfo.getServiceChargeId() == destInfo.getServiceChargeId()) {
            // 服务费相同 不用处理
            return false;
        }

        // When the charges differ but there is no calculated bill arg, or it carries no service
        // charge, nothing changes and false tells the caller to skip routing.
        OrderParams billArg = table.getCalcBillArg();
        if (billArg == null || billArg.getScInfo() == null) {
            return false;
        } else {
            // 改服务费
            billArg.setScInfo((DiscountRule) null);
            // 重算账单
            table.setBillArg(billArg.toBase64(table.getBillArgVersion()));
            return true;
        }
    }

    public static int switchTable(ModuleRegistry storePublic, PrintContext2 disp, String srcTableId, String destTableId) {
        User myInfo = disp.getRootNode();
        AppLog.verboseFormat("ServiceSwitchTable", "%s switchTable %s %s",
                myInfo.getName(), srcTableId, destTableId);
        TableManager tableStore = storePublic.getTableModule();
        ExtendedModule opStore = storePublic.getOpModule();
        // Identical arguments are rejected before the lock or transaction is taken; arguments that
        // differ but resolve to the same table get the same code further down.
        if (srcTableId.equals(destTableId)) {
            return 10146;
        }
        SqliteDbManager dbManager = storePublic.getDbManager();
        // Taken before the try so the finally only unlocks a lock that is held; that finally also
        // commits the transaction on every return, error codes included.
        tableStore.lockWrite();
        int err;
        try {
            dbManager.beginTransaction("换台");
            // Recorded before any check, so attempts that later fail are logged as well.
            opStore.recordDetail(disp, 5, "换台", srcTableId);

            OrderInfo6 srcInfo = tableStore.lookup(srcTableId);
            // On devices whose type starts with androidPhone the argument is always treated as a
            // table name; elsewhere the name is only a fallback when the id lookup fails.
            if (srcInfo == null || disp.getLayout().getDevType().startsWith("androidPhone")) {
                srcInfo = tableStore.getItemByName(srcTableId);
            }
            if (srcInfo == null) {
                return 10080;
            }

            OrderInfo6 destInfo = tableStore.lookup(destTableId);
            if (destInfo == null || disp.getLayout().getDevType().startsWith("androidPhone")) {
                destInfo = tableStore.getItemByName(destTableId);
            }
            if (destInfo == null) {
                return 10080;
            }

            // Both tables must pass the caller's filter, otherwise the result is 10182.
            if (!srcInfo.matchesFilter(disp) || !destInfo.matchesFilter(disp)) {
                return 10182;
            }

            // A first-pay phone order on either table blocks the switch with 10294.
            if ((destInfo.getTable() != null && destInfo.getTable().isFirstPayPhoneOrder()) ||
                    (srcInfo.getTable() != null && srcInfo.getTable().isFirstPayPhoneOrder())) {
                return 10294;
            }

            if (srcInfo != destInfo) {
                int srcState = srcInfo.getState();
                int destState = destInfo.getState();

                // Only a source in state 1, 2 or 3 can move, and only to a destination in state 0.
                if ((srcState == 1 || srcState == 2 || srcState == 3) && (destState == 0)) {
                    OrderInfo6 realDestInfo = destInfo;
                    ServerOrder table = srcInfo.getTable();
                    // For a reversed order the destination used is a copy prepared by
                    // prepareReverseTable, and any nonzero code it returns aborts the switch.
                    if (table.isReopt()) {
                        realDestInfo = destInfo.copy();
                        // 原单为反结单
                        err = prepareReverseTable(tableStore, realDestInfo, table);
                        if (err != 0) {
                            return err;
                        }
                    }

                    // 复制原单
                    ServerOrder oldTable = table.copy();

                    // oldTable was taken before these edits, so the swap, display and uploads
                    // below can compare the pre-switch and post-switch order.
                    realDestInfo.setTable(table);
                    realDestInfo.setState(srcInfo.getState());
                    realDestInfo.setStartTime(srcInfo.getStartTime());
                    // Table info comes from destInfo, the table the caller chose, while the
                    // order's table id uses realDestInfo, which differs for a reversed order.
                    TableOpenService.copyTableInfo(destInfo, table);
                    table.setTableId(realDestInfo.getSortId());

                    // 换台后 服务费不一样 重算账单
                    if (updateBillArg(srcInfo, realDestInfo, table)) {
                        RouteHelper.route(storePublic, table);
                    }

                    // The source goes back to state 0 with no start time and no order attached.
                    srcInfo.setState(0);
                    srcInfo.setStartTime(0);
                    srcInfo.setTable(null);

                    storePublic.getCxtModule().swapItem(oldTable.copy(), table.copy());
                    storePublic.getOrderModule().getCallback().displayWithExtra("换台", oldTable, table);
                    // The snapshot is stripped of foods and combo foods and stamped with the
                    // current time before its three uploads.
                    oldTable.setFoods(null);
                    oldTable.setComboFoods(null);
                    oldTable.setFinishTime(Clock.now());
                    storePublic.getCloudUploadModule().upload(6, oldTable);
                    storePublic.getCloudUploadModule().upload(3, oldTable);
                    storePublic.getCloudUploadModule().upload(10, oldTable);
                    storePublic.getOrderModule().saveOrder(table);

                    // The parent order is only updated for a reversed order that names a parent
                    // bill id, and it receives destInfo rather than realDestInfo.
                    if (!TextUtils2.isNullOrEmpty(table.getParentBillId()) &&
                            table.isReopt()) {
                        updateParentOrder(storePublic, table.getParentBillId(), srcInfo, destInfo);
                    }

                    tableStore.markSave();
                    OrderModule2 billStore = storePublic.getEventModule();
                    // The source's pay data is only set when tryUpdate reports false, while the
                    // destination's is always set.
                    if (!tableStore.tryUpdate(srcInfo, false)) {
                        billStore.setPayData(5, srcInfo);
                    }
                    billStore.setPayData(5, realDestInfo);

                    printSwitchReceipt(storePublic, srcInfo, realDestInfo, myInfo, table, disp);
                    // 原桌位 目前桌位 差异更新
                    storePublic.getCloudUploadModule().upload(3, srcInfo);
                    storePublic.getCloudUploadModule().upload(3, realDestInfo);
                    storePublic.getCloudUploadModule().upload(10, srcInfo);
                    storePublic.getCloudUploadModule().upload(10, realDestInfo);

                    // 如果有订金, 订金换台
                    Deposit deposit = table.getDeposit();
                    if (deposit != null) {
                        // A new deposit with the same money and memo, stamped now, is printed for
                        // the destination; the order's own deposit object is left as it is.
                        Deposit deposit1 = new Deposit(deposit.getMoney(), deposit.getMemo(), Clock.now());
                        TableOpenService.printDeposit(storePublic, deposit1, realDestInfo, table.getPeople(), disp);
                    }
                    return 0;
                } else {
                    // Codes are chosen by source state first: 0 gives 10099 and 4 gives 10100,
                    // otherwise the destination decides, so source 2 with destination 3 gives
                    // 10103, and source 5 with destination 0 falls through to 10080.
                    if (srcState == 0) {
                        return 10099;
                    } else if (srcState == 4) {
                        return 10100;
                    } else {
                        if (destState == 1) {
                            return 10222;
                        } else if (destState == 2 || destState == 3) {
                            return 10103;
                        } else if (destState == 4) {
                            return 10102;
                        } else {
                            return 10080;
                        }
                    }
                }
            } else {
                // Reached when the id or name lookups land on the same table object even though
                // the two arguments differed.
                return 10146;
            }
        } finally {
            tableStore.unLockWrite();
            dbManager.commitTransaction("换台");
        }
    }

    /**
     * 准备反结单台位
     */
    public static int prepareReverseTable(TableManager tableStore, OrderInfo6 destInfo, ServerOrder table) {
        // The reversed copy is named after the destination plus -反结, and an existing table with
        // that name stops the switch with 10130; for example destination A1 with sort id 12
        // becomes A1-反结 with sort id 12-反结.
        String le = destInfo.getName() + "-反结";
        OrderInfo6 leTable = tableStore.findItem(le);
        if (leTable != null) {
            return 10130;
        }
        // The reverse area is created on first use, and its id is set to 反结 right after creation.
        Area reverseArea = tableStore.findRecord("反结区", false);
        if (reverseArea == null) {
            tableStore.insertRecord("反结区", "0", "", 0, false);
            reverseArea = tableStore.findRecord("反结区", false);
            reverseArea.setId("反结");
        }
        String id = destInfo.getSortId() + "-反结";
        destInfo.setName(le);
        destInfo.setSortId(id);
        destInfo.setType(9999);
        destInfo.setUseState(0);
        tableStore.putItem(reverseArea.getId(), destInfo, false);
        destInfo.setTable(table);
        OrderRecord6 baseOrder = table.getBaseOrder();
        // Start time comes from the base order and the state is 3 when pre-printed, 2 otherwise,
        // though switchTable then overwrites both with the source's values.
        destInfo.setStartTime(baseOrder.getStartTime());
        destInfo.setState(table.isPrePrint() ? 3 : 2);
        table.setTableId(id);
        return 0;
    }


    public static void updateParentOrder(ModuleRegistry registry, String parentBillId, OrderInfo6 srcInfo, OrderInfo6 destInfo) {
        String srcId = srcInfo.getPlainSortId();
        String destId = destInfo.getPlainSortId();
        // Only the source names lose the -反结 suffix; the destination names are used as given.
        String srcTableName = srcInfo.getName().replace("-反结", "");
        String destTableName = destInfo.getName();
        String srcTableDisplayName = srcInfo.getDisplayName().replace("-反结", "");
        String destTableDisplayName = destInfo.getDisplayName();

        // Any empty value aborts with a log entry and leaves the parent order untouched.
        if (TextUtils2.isNullOrEmpty(parentBillId) || TextUtils2.isNullOrEmpty(srcId) ||
                TextUtils2.isNullOrEmpty(destId) || TextUtils2.isNullOrEmpty(srcTableName) ||
                TextUtils2.isNullOrEmpty(destTableName) || TextUtils2.isNullOrEmpty(srcTableDisplayName)
                || TextUtils2.isNullOrEmpty(destTableDisplayName)) {

            AppLog.error("ServiceSwitchTable", "switch table error, update parent order param is error: " +
                    "parentBillId=%s, srcId=%s, dstId=%s, srcTableName=%s, dstTableName=%s, " +
                    "srcTableDisplayName=%s, dstTableDisplayName=%s", parentBillId, srcId, destId, srcTableName,
                    destTableName, srcTableDisplayName, destTableDisplayName);
            return;
        }

        ServerOrder parentServerOrder = registry.getOrderModule().findByBillId(parentBillId);
        if (parentServerOrder == null) {
            AppLog.error("ServiceSwitchTable", "switch table error, update parent order patentServerOrder is null.");
            return;
        }

        ProductInfo tableInfo = parentServerOrder.getTableInfo();
        if (tableInfo == null || TextUtils2.isNullOrEmpty(tableInfo.getDisplayName())
                || TextUtils2.isNullOrEmpty(tableInfo.getRecordId())
                || TextUtils2.isNullOrEmpty(tableInfo.getName())) {

            AppLog.error("ServiceSwitchTable", "switch table error, update parent order tableInfo is null.");
            return;
        }

        // 主单台位属性表
        tableInfo.setDisplayName(tableInfo.getDisplayName().replace(srcTableDisplayName, destTableDisplayName));
        tableInfo.setRecordId(tableInfo.getRecordId().replace(srcId, destId));
        tableInfo.setName(tableInfo.getName().replace(srcTableName, destTableName));

        FileTableModule orderStore = registry.getOrderModule();
        // 主单并台属性表
        parentServerOrder = replaceJoinTableName(parentServerOrder, srcTableName, destTableName);
        // Saved even when replaceJoinTableName found no join info, since that method then returns
        // the order unchanged.
        orderStore.saveOrder(parentServerOrder);
    }

    /**
     * Edits the base order's join info in place and returns the same order object, unchanged when
     * the base order, the join info or its table names are missing.
     */
    public static ServerOrder replaceJoinTableName(ServerOrder table, String srcTableName, String destTableName) {
        OrderRecord6 baseOrder = table.getBaseOrder();
        if (baseOrder == null) {
            AppLog.error("ServiceSwitchTable", "switch table error, update parent order baseOrder is null.");
            return table;
        }

        ProductInfo2 joinTableInfo = baseOrder.getJoinTableInfo();
        if (joinTableInfo == null || joinTableInfo.getTableNames() == null) {
            AppLog.error("ServiceSwitchTable", "switch table error, update parent order joinTableInfo is null.");
            return table;
        }

        joinTableInfo.setMainTableName(joinTableInfo.getMainTableName().replace(srcTableName, destTableName));
        // 并台属性表的 台位属性表
        String[] tableNames = joinTableInfo.getTableNames();
        // A new array receives the replaced names, and the join info is then set back onto the
        // base order.
        String[] replaceTableName = new String[tableNames.length];
        for (int i = 0; i < tableNames.length; i++) {
            String replace = tableNames[i].replace(srcTableName, destTableName);
            replaceTableName[i] = replace;
        }
        joinTableInfo.setTableNames(replaceTableName);

        baseOrder.setJoinTableInfo(joinTableInfo);
        return table;
    }

    public static void printSwitchReceipt(ModuleRegistry register, OrderInfo6 srcInfo, OrderInfo6 destInfo, User myInfo,
                                          ServerOrder table, PrintContext2 disp) {
        // Without device settings the print context gets 0 and "0"; with them the device type
        // fills the first slot and the device id the second.
        int devId;
        String devName;
        DevUser dev = disp.getSettings();
        if (dev != null) {
            devId = dev.getType();
            devName = dev.getDevId();
        } else {
            devId = 0;
            devName = "0";
        }

        PrintServerModule accessor = register.getPrintServerModule();
        int err = accessor.print(new PrintContext(devId, devName, PrintType.OREDER, String.valueOf(table.getBillId())),
                new ReceiptType[]{ReceiptType.ORDER_TABLE_TURN},
                buildSwitchTemplate(register, srcInfo, destInfo, myInfo, table));
        // The print result is only logged, so a print failure does not change the switch result.
        AppLog.debugFormat("ServiceSwitchTable", "table switch print over, err = %d", err);
    }

    public static OrderTemplate buildSwitchTemplate(ModuleRegistry store, OrderInfo6 srcTableBill, OrderInfo6 destTableBill, User user, ServerOrder table) {
        OrderTemplate rc = PrintOrderBuilder.convertCustomerOrder(store, table, store.getSetModule().getSet().getSnack(), false, null, null);
        TableManager tableStore = store.getTableModule();
        String srcTableName = srcTableBill.getName();
        // Both names lose the -反结 suffix, so the receipt shows the base tables rather than a
        // reversed copy.
        OrderInfo6 srcTable = tableStore.findItem(srcTableName.replace("-反结", ""));
        OrderInfo6 destTable = store.getTableModule().findItem(destTableBill.getName().replace("-反结", ""));

        // If either base table is missing, the template is returned without old or new table set.
        if (srcTable == null || destTable == null) {
            AppLog.error("ServiceSwitchTable", "table switch print , table is null, src = %s, dst = %s", srcTableBill, destTableBill);
            return rc;
        }

        String areaId = "0";
        String areaName = "";
        // A table without an area is shown with area id 0 and an empty area name.
        rc.setOldTable(new Table(String.valueOf(srcTable.getId()), srcTable.getDisplayName(), (srcTable.getArea() == null ? "0" : srcTable.getArea().getId()),
                (srcTable.getArea() == null ? "" : srcTable.getArea().getName())));

        if (destTable.getArea() != null) {
            areaId = destTable.getArea().getId();
        }
        if (destTable.getArea() != null) {
            areaName = destTable.getArea().getName();
        }
        rc.setTable(new Table(String.valueOf(destTable.getId()), destTable.getDisplayName(), areaId, areaName));

        AppLog.debugFormat("ServiceSwitchTable", "table switch print start, data = %d", rc);
        return rc;
    }
}
