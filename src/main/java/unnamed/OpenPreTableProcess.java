/*
 * Opens a table as a pre-booked table for a terminal and builds the reply text from the result.
 */
package unnamed;

public class OpenPreTableProcess extends OpenTableProcess {

    public OpenPreTableProcess(PosApi value_store) {
        super(value_store);
    }

    public OpResponseArgument openTable(DeviceSession terminal, String table, int persons, String customer) {
        AppLog.verboseFormat("OpenPreTableProcess", "teOpenPreTable %s %d %s %d %s", terminal.getRootNode().getName(), terminal.getId(), table, persons, customer);
        boolean success = true;
        // Zero from openTable means success. Any other value is an error code, which is turned
        // into text for the reply. The customer is only logged.
        int code = this.stats.openTable(terminal, table, persons);
        if (code != 0) {
            success = false;
        }
        return new OpResponseArgument(success, ServiceProcess.toTableName(table) + (success ? ("开预订台成功,人数为" + persons) : ("开预订台失败," + ErrorMessages.getErrorMessage(code))));
    }
}
