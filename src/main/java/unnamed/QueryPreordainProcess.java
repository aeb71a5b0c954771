/*
 * Handles each clearTable call by sending one fixed card order and logging the caller's name, id
 * and table, then always answering with a failure response.
 */
package unnamed;

public class QueryPreordainProcess extends ClearTableProcess {
    public QueryPreordainProcess(PosApi store) {
        super(store, 2);
    }

    @Override
    public OpResponseArgument clearTable(DeviceSession dishTerminal, String tableNumber) {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard18);
        AppLog.verboseFormat("QueryPreordainProcess", "teSearchPreTable %s %d %s", dishTerminal.getUser().getDisplayName(), dishTerminal.getId(), tableNumber);
        String message = ServiceProcess.toTableName(tableNumber) + "查预订台失败," + ErrorMessages.getErrorMessage(10020);
        // The table number only changes the message text; success is false for every input.
        return new OpResponseArgument(false, message);
    }
}
