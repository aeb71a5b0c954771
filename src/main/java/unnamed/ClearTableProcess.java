/*
 * Handles a terminal's clear-table request. It sends an order, clears the table named in the
 * message through stats.cancelTable, and replies through the router with a success flag and a
 * message that names the table.
 */
package unnamed;

public class ClearTableProcess extends ServiceProcess {
	public ClearTableProcess(PosApi store){
		super(store, 4);
	}
	
	@Override
	public final void handle(MessageData message, MessageRouter router, DeviceSession terminal) {
		// The order is sent before the table is cleared, whatever the outcome of clearTable.
		OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard10);
		OpResponseArgument result = this.clearTable(terminal, this.getString(message.getData(), 0, 4));
		router.sendNamed(message, result.getMessage(), result.isSuccess());
	}

	public ClearTableProcess(PosApi store, int type) {
		super(store, type);
	}
	
	public OpResponseArgument clearTable(DeviceSession terminal, String table) {
		User user = terminal.getUser();
		Object[] args = new Object[3];
		String address = user.getDisplayName();
		boolean success = false;
		args[0] = address;
		args[1] = terminal.getId();
		args[2] = table;
		AppLog.verboseFormat("ClearTableProcess", "teClearTable %s %d %s", args);
		// a result code of 0 means the table was cleared
		int code = this.stats.cancelTable(terminal, table);
		if(code == 0)
			success = true;
		
		return new OpResponseArgument(success,
				ServiceProcess.toTableName(table) + (success ? "清台成功" : "清台失败," + ErrorMessages.getErrorMessage(code)));
	}
}
