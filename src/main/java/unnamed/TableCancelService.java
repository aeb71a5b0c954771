/*
 * Cancels an open table by name under the table module's write lock and inside a database
 * transaction. It validates the table and session, then closes the table, updates any linked web
 * order, records a deposit refund, clears the table and publishes the change. Each rejection
 * returns a non-zero code; success returns 0.
 */
package unnamed;

import com.px.db.WebOrderErrEnum;

public class TableCancelService {
    public static int cancelTable(ModuleRegistry registry, PrintContext2 session, String tableName) {
        OrderInfo6 wrapper;
        ServerOrder table;
        TableManager tableModule = registry.getTableModule();
        ExtendedModule wrapModule = registry.getOpModule();
        SqliteDbManager dbManager = registry.getDbManager();
        // The lock is taken before the try, and the finally releases it and commits the
        // transaction on every return, so early error returns still commit the already-recorded
        // detail event.
        tableModule.lockWrite();
        try {
            dbManager.beginTransaction("撤台");
            wrapModule.recordDetail(session, 2, "撤台", tableName);
            wrapper = tableModule.getItemByName(tableName);
            // Requires a non-null session with a root node, since its name is read before any
            // check.
            AppLog.verboseFormat("ServiceCancelTable", "%s cancelTable %s", session.getRootNode().getName(), tableName);
            if (wrapper == null) {
                return 10080;
            }
            if (wrapper.getType() == 9999) {
                return 10132;
            }
            if (!wrapper.matchesFilter(session)) {
                return 10182;
            }
            int state = wrapper.getState();
            // Only state 1 can be cancelled: 0 returns 10089 and any other state 10092.
            if (state != 1) {
                return state == 0 ? 10089 : 10092;
            }
            table = wrapper.getTable();
            float depositMoney = table.getDepositMoney();
            String dutyName = registry.getDutyModule().formatCode(session.getRootNode());
            // a deposit can only be refunded while a duty is open
            if (Float.compare(depositMoney, 0.0f) != 0 && !TextUtils2.isNotEmpty(dutyName)) {
                return 10094;
            }
            wrapper.setState(0);
            if (!registry.getSetModule().getSet().getSnack()) {
                registry.getOrderModule().getCallback().hide("撤台", table);
            }
            registry.getOrderModule().setOrderLock(table, true);
            if (TextUtils2.isNotEmpty(table.getWebOrderId())) {
                WebOrderStatusUtil.changeOrderStatusByIdWithError(registry, table.getWebOrderId(), 5, WebOrderErrEnum.TABLE_CANCEL);
            }
            JoinTableService.onTableBilled(registry, session, wrapper);
            // Only deposits above 0.001 write a refund record, stored as a negative deposit with
            // the card taken from the table's open id.
            if ((double)depositMoney > 0.001) {
                VipRecord temp = TableOpenService.createDutyRecord(5, session.getRootNode(), dutyName);
                temp.setVipDeposit(-depositMoney);
                temp.setCard(NumericUtils.parseLeadingLong(table.getOpenId()));
                registry.getVipModule().register(temp);
            }
            wrapper.setStartTime(0L);
            wrapper.setTable(null);
            tableModule.markSave();
            registry.getEventModule().setPayData(5, wrapper);
            registry.getCloudUploadModule().upload(10, wrapper);
        }
        finally {
            tableModule.unLockWrite();
            dbManager.commitTransaction("撤台");
        }
        return 0;
    }

}
