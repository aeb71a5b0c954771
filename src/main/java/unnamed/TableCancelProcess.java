/*
 * Cancels a table for the terminal's user, logs the request, and turns the cancel result into a
 * response. A result of 0 counts as success; any other code adds its error message.
 */
package unnamed;

public class TableCancelProcess extends ClearTableProcess {
   public TableCancelProcess(PosApi store) {
      super(store);
   }

   @Override
   public OpResponseArgument clearTable(DeviceSession terminal, String tableCode) {
      OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard27);
      User user = terminal.getUser();
      AppLog.verboseFormat("CancelTableProcess", "teCancelTable %s %d %s", new Object[]{user.getDisplayName(), terminal.getId(), tableCode});
      int result = this.stats.cancelTable(terminal, tableCode);
      boolean success;
      if (result == 0) {
         success = true;
      } else {
         success = false;
      }

      // The message is the table's name followed by a success or failure text, with the failure
      // text adding the message for the result code.
      return new OpResponseArgument(success, ServiceProcess.toTableName(tableCode) + (success ? "撤台成功" : "撤台失败," + ErrorMessages.getErrorMessage(result)));
   }
}
