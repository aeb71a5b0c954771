/*
 * Handles an open-table request against a table that is already open. openTable records a
 * MODIFY_TABLE order, asks stats.modifyOpenTable for a result code and treats 0 as success.
 */
package unnamed;

public class ModifyTableProcess extends OpenTableProcess {

    public ModifyTableProcess(PosApi valueStore) {
        super(valueStore);
    }

    @Override
	public OpResponseArgument openTable(DeviceSession terminal, String billId, int peopleCount, String tableId) {
        OrderRequestHelper.sendOrder(OperationType.MODIFY_TABLE);
        AppLog.verboseFormat("ModifyTableProcess", "teModifyTable %s %d %s %d %s", terminal.getUser().getDisplayName(), terminal.getId(), billId, peopleCount, tableId);
        int result = this.stats.modifyOpenTable(terminal, billId, peopleCount, tableId);
        boolean success = result == 0;
        // The reply starts with the bill's table name. On success the new people count is added;
        // on failure the code is turned into text by ErrorMessages.
        String message = ServiceProcess.toTableName(billId) + (success ? "改台头成功,人数为" + peopleCount : "改台头失败," + ErrorMessages.getErrorMessage(result));
        return new OpResponseArgument(success, message);
    }
}
