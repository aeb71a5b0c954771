/*
 * Merges one table's open order into another table's order, holding the table store's write lock
 * and a database transaction, and returns 0 on success or a numeric code for the check that
 * rejected the merge. mergeTable first resolves both tables by lookup and then by name and
 * validates them. It prints a merge receipt through printTableMerge and buildPrintTemplate, then
 * folds people, payments, dishes, discounts and deposit from the source order into the target
 * order. Finally it saves the target order, closes and locks the source order, clears the source
 * table and passes both tables to the event, cloud upload and notification modules.
 */
package unnamed;

import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.PrintType;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.OrderTemplate;
import com.px.print.template.bo.Operate;
import com.px.print.template.bo.Table;

import java.util.Collections;

/**
 * 并台
 */
public class TableMerger {

    /**
     * srcTableName must not be null, because equals is called on it first. Example: merging "A1"
     * into "A1" returns 10146 before any lock is taken.
     */
    public static int mergeTable(ModuleRegistry context, PrintContext2 opCtx, String srcTableName, String targetTableName) {
        AppLog.verboseFormat("ServiceMergeTable", "%s mergeTable %s %s", opCtx.getRootNode().getName(), srcTableName, targetTableName);
        if (srcTableName.equals(targetTableName)) {
            return 10146;
        }
        TableManager tableStore = context.getTableModule();
        ExtendedModule opModule = context.getOpModule();
        SqliteDbManager db = context.getDbManager();
        // The finally block releases this lock and commits the transaction on every exit,
        // including each early rejection code returned inside the try.
        tableStore.lockWrite();
        try {
            db.beginTransaction("并台");

            // Falls back to a name lookup when lookup finds nothing; a table with a null name
            // counts as not found.
            OrderInfo6 srcTable = tableStore.lookup(srcTableName);
            if (srcTable == null)
                srcTable = tableStore.getItemByName(srcTableName);
            if (srcTable == null || srcTable.getName() == null) {
                return 10282;
            }
            if (srcTable.getName().equals(targetTableName))
                return 10146;
            // 不允许并线上餐台
            if (srcTable.getTable() != null && srcTable.getTable().isFirstPayPhoneOrder()) {
                return 10291;
            }
            AppLog.debugFormat("ServiceMergeTable", "%s searchSrcTable %s", srcTableName, srcTable.toString());
            OrderInfo6 dstTable = tableStore.lookup(targetTableName);
            // If lookup resolves the target to a table that has the source's name, the name lookup
            // is used instead. The identity check below still rejects the merge when both names
            // end on the same object.
            if (dstTable == null || TextUtils2.equalsNullSafe(srcTable.getName(), dstTable.getName())) {
                dstTable = tableStore.getItemByName(targetTableName);
            }
            if (dstTable == null) {
                return 10080;
            }

            AppLog.debugFormat("ServiceMergeTable", "%s searchDstTable %s", targetTableName, dstTable.toString());
            if (srcTable == dstTable)
                return 10146;
            if (srcTable.getType() == 9999 || dstTable.getType() == 9999)
                return 10132;
            if (!srcTable.matchesFilter(opCtx) || !dstTable.matchesFilter(opCtx)) {
                return 10182;
            }
            // 已经添加为预点单的不允许用于并线
            if (dstTable.getTable() != null && dstTable.getTable().isFirstPayPhoneOrder()) {
                return 10291;
            }

            int srcState = srcTable.getState();
            int dstState = dstTable.getState();
            // The merge runs only when both states are between 1 and 3; any other combination
            // falls through to the state checks after this block.
            if ((srcState == 1 || srcState == 2 || srcState == 3)
                    && (dstState == 1 || dstState == 2 || dstState == 3)) {
                ServerOrder dstOrder = dstTable.getTable();
                ServerOrder srcOrder = srcTable.getTable();
                // At most one of the two orders may carry a pre-ordain. If only the source has
                // one, it moves to the target; if both do, the merge stops with 10236 before
                // anything changes.
                if (srcOrder.isPreOrdain()) {
                    if (dstOrder.isPreOrdain()) {
                        return 10236;
                    } else
                        dstOrder.setPreOrdain(srcOrder.getPreOrdain());
                }
                // The target keeps the earlier first start time, e.g. source 1000 and target 1500
                // give 1000.
                dstOrder.getBaseOrder().setFirstStartTime(Math.min(srcOrder.getBaseOrder().getFirstStartTime(), dstOrder.getBaseOrder().getFirstStartTime()));
                OrderInfo6 finalSrcTable = srcTable;
                OrderInfo6 finalDstTable = dstTable;
                // Snapshot of the target taken before any merge step, later shown next to the
                // merged order by displayWithExtra.
                ServerOrder oldDstOrder = dstOrder.copy();
                // Prints before any field is merged, and passes the source order, so the receipt
                // carries the source order's bill id and people count.
                TableMerger.printTableMerge(context, finalSrcTable, finalDstTable,
                        opCtx.getRootNode(), srcOrder, opCtx);
                // 合并客数
                dstOrder.setPeople(dstOrder.getPeople() + srcOrder.getPeople());
                // Each payment list is combined with mergeArray on its element type's prototype.
                dstOrder.setPrePays(PayOrder3.EMPTY.mergeArray(dstOrder.getPrePays(), srcOrder.getPrePays()));
                dstOrder.setCancelPays(PayOrderItem.EMPTY.mergeArray(dstOrder.getCancelPays(), srcOrder.getCancelPays()));
                dstOrder.setNetPayRecords(PayOrder4.prototype.mergeArray(dstOrder.getNetPayRecords(), srcOrder.getNetPayRecords()));
                // Discounts add up, e.g. 5 on the target and 3 on the source give 8.
                dstOrder.setPreferentialDiscount(dstOrder.getPreferentialDiscount() + srcOrder.getPreferentialDiscount());
                // 合并菜品
                if (srcState == 1) {
                    // With source state 1, no dishes, combos or order count move; the only step is
                    // the operation record, and only if the target is already ordered.
                    if (dstOrder.isOrdered()) {
                        String args = srcTableName + "->" + targetTableName;
                        opModule.recordFullDetail(opCtx, 4, "并台", args, "null->" + dstOrder.getBillId());
                    }
                } else {
                    // Order counts add, and the source's foods and combos are appended to the
                    // target.
                    dstOrder.getBaseOrder().setOrderCount(dstOrder.getOrderCount() + srcOrder.getOrderCount());
                    OrderDetail2[] foods = srcOrder.getFoods();
                    dstOrder.addFoods(foods);
                    ComboFood[] combos = srcOrder.getComboFoods();
                    dstOrder.addCombos(combos);
                    // region折扣处理
                    if (dstState == 1) {
                        // With target state 1, the target takes the source's bill id, bill arg and
                        // version wholesale, so nothing from the target's own bill arg is merged.
                        dstOrder.setBillId(srcOrder.getBillId());
                        dstOrder.setBillArg(srcOrder.getBillArg());
                        dstOrder.setBillArgVersion(srcOrder.getBillArgVersion());
                        TableSwitchUtil.updateBillArg(finalSrcTable, finalDstTable, dstOrder);
                        opModule.recordFullDetail(opCtx, 4, "并台",
                                srcTableName + "->" + targetTableName, srcOrder.getBillId() + "->null");
                    } else {
                        // 合并中的折扣记录及整单折扣
                        OrderParams dstBillArg = dstOrder.getCalcBillArg();
                        OrderParams srcBillArg = srcOrder.getCalcBillArg();
                        // A target without a computed bill arg takes the source's. Source coupons
                        // are cleared and the arg is re-encoded with the target's current version,
                        // and only then is the version switched to the source's.
                        if (dstBillArg == null) {
                            if (srcBillArg != null && srcBillArg.getCoupons() != null) {
                                srcBillArg.setCoupons(null);
                                dstOrder.setBillArg(srcBillArg.toBase64(dstOrder.getBillArgVersion()));
                            } else
                                dstOrder.setBillArg(srcOrder.getBillArg());
                            dstOrder.setBillArgVersion(srcOrder.getBillArgVersion());
                        } else {
                            // A target with its own bill arg gets the single discounts of both
                            // sides merged and re-encoded. Its coupons are dropped when
                            // OrderHelper.hasPositiveAmount reports true for the moved foods and
                            // combos.
                            if (srcBillArg != null && srcBillArg.getSingleDiscounts() != null) {
                                dstBillArg.setSingleDiscounts(DiscountDetail.PROTOTYPE
                                        .mergeArray(dstBillArg.getSingleDiscounts(), srcBillArg.getSingleDiscounts()));
                                dstOrder.setBillArg(dstBillArg.toBase64(dstOrder.getBillArgVersion()));
                            }
                            if (dstBillArg.getCoupons() != null && OrderHelper.hasPositiveAmount(foods, combos)) {
                                dstBillArg.setCoupons(null);
                                dstOrder.setBillArg(dstBillArg.toBase64(dstOrder.getBillArgVersion()));
                            }
                        }
                        // Called once the target's bill arg is settled; the operation record then
                        // logs both bill ids.
                        TableSwitchUtil.updateBillArg(finalSrcTable, finalDstTable, dstOrder);
                        opModule.recordFullDetail(opCtx, 4, "并台",
                                srcTableName + "->" + targetTableName, srcOrder.getBillId() + "->" + dstOrder.getBillId());
                    }
                }// endregion

                // The target's state never goes down: source 3 with target 2 leaves the target at
                // 3, and source 2 with target 3 also leaves it at 3. The source table is then
                // reset to state 0 with start time 0.
                if (dstTable.getState() < finalSrcTable.getState())
                    dstTable.setState(finalSrcTable.getState());
                srcTable.setState(0);
                srcTable.setStartTime(0);
                // 合并定金信息
                Deposit depositSrc = srcOrder.getDeposit();
                Deposit depositDst = dstOrder.getDeposit();
                // A target without a deposit takes the source's as is, possibly null. With both
                // present, the money adds and the memos join with a full-width comma, e.g. 100 and
                // 50 give 150, and memos "A" and "B" give "A，B"; a single non-empty memo is kept.
                if (depositDst == null) {
                    dstOrder.setDeposit(depositSrc);
                } else if (depositSrc != null) {
                    depositDst.setMoney(depositDst.getMoney() + depositSrc.getMoney());
                    if (!TextUtils2.isNullOrEmpty(depositDst.getMemo()) && !TextUtils2.isNullOrEmpty(depositSrc.getMemo())) {
                        depositDst.setMemo(depositDst.getMemo().concat("，").concat(depositSrc.getMemo()));
                    } else if (!TextUtils2.isNullOrEmpty(depositDst.getMemo())) {
                        depositDst.setMemo(depositDst.getMemo());
                    } else if (!TextUtils2.isNullOrEmpty(depositSrc.getMemo())) {
                        depositDst.setMemo(depositSrc.getMemo());
                    }
                }
                // Routing and the pre-print cancel notice run on the fully merged target before it
                // is saved.
                RouteHelper.route(context, dstOrder);
                OrderUtils2.notifyPrePrintCancel(context, dstOrder);
                // 更新订单
                context.getOrderModule().saveOrder(dstOrder);
                // The source order is finished, displayed, locked and then detached from its
                // table, so the source table is empty for the updates below.
                srcOrder.setFinishTime(Clock.now());
                context.getOrderModule().getCallback().display("并台", srcOrder);
                context.getOrderModule().getCallback().displayWithExtra("并台", oldDstOrder, dstOrder);
                context.getOrderModule().setOrderLock(srcOrder, true);
                srcTable.setTable((ServerOrder) null);
                // 更新餐台
                tableStore.markSave();
                // When tryUpdate returns false, the source table is also passed to setPayData. The
                // target table is always passed, and both tables are uploaded with codes 3 and 10.
                if (!tableStore.tryUpdate(srcTable, false)) {
                    context.getEventModule().setPayData(5, srcTable);
                }
                context.getEventModule().setPayData(5, dstTable);
                context.getCloudUploadModule().upload(3, srcTable);
                context.getCloudUploadModule().upload(3, dstTable);
                context.getCloudUploadModule().upload(10, srcTable);
                context.getCloudUploadModule().upload(10, dstTable);
                // 通知消息
                context.getCxtModule().replaceItem(srcOrder, dstOrder);
                context.getCxtModule().addItems(srcOrder, Collections.singletonList(dstOrder));

                // 小票通知
                if (depositSrc != null) {
                    int people = dstOrder.getPeople();
                    TableOpenService.printDeposit(context, dstOrder.getDeposit(), dstTable, people, opCtx);
                }
                return 0;
            }
            // Reached only when a state is outside 1 to 3. The source state is checked before the
            // target, and any other combination returns 10080.
            if (srcState == 0)
                return 10099;
            if (srcState == 4) {
                return 10100;
            }
            if (dstState == 0)
                return 10101;
            if (dstState == 4) {
                return 10102;
            }
            return 10080;
        } finally {
            tableStore.unLockWrite();
            db.commitTransaction("并台");
        }
    }

    public static void printTableMerge(ModuleRegistry context, OrderInfo6 srcTable, OrderInfo6 targetTable, User user,
                                       ServerOrder order, PrintContext2 context1) {
        // Without device settings the print goes out with type 0 and device id "0"; the source
        // bill id as a string serves as the print id.
        DevUser devUser = context1.getSettings();
        int pType = 0;
        String devId = "0";
        if (devUser != null) {
            pType = devUser.getType();
            devId = devUser.getDevId();
        }
        String printId = String.valueOf(order.getBillId());
        ReceiptType receiptType = ReceiptType.ORDER_TABLE_MERGE;
        OrderTemplate orderTemplate = buildPrintTemplate(srcTable, targetTable, user, order);
        PrintContext printContext = new PrintContext(pType, devId, PrintType.OREDER, printId);
        // The print result code is only logged; mergeTable goes on whatever it is.
        int err = context.getPrintServerModule().print(printContext, new ReceiptType[]{receiptType}, orderTemplate);
        AppLog.debugFormat("ServiceMergeTable", "table merge print over, err = %d", err);
    }

    public static OrderTemplate buildPrintTemplate(OrderInfo6 srcTable, OrderInfo6 targetTable, User user, ServerOrder order) {
        OrderTemplate orderTemplate = new OrderTemplate();
        // A table without an area prints area id "0" and an empty area name; the operate time is
        // the current wall clock.
        orderTemplate.setOldTable(new Table(String.valueOf(srcTable.getId()), srcTable.getDisplayName(), srcTable.getArea() == null ? "0" : srcTable.getArea().getId(), srcTable.getArea() == null ? "" : srcTable.getArea().getName()));
        orderTemplate.setTable(new Table(String.valueOf(targetTable.getId()), targetTable.getDisplayName(),
                targetTable.getArea() != null ? targetTable.getArea().getId() : "0",
                targetTable.getArea() != null ? targetTable.getArea().getName() : ""));
        orderTemplate.setBillId(order.getBillId());
        orderTemplate.setPeople(order.getPeople());
        orderTemplate.setOperate(new Operate(user.getName(), System.currentTimeMillis()));
        return orderTemplate;
    }
}
