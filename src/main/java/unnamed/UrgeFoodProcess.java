/*
 * Replaces the clear-table step with a whole-table urge: it sends an order, logs the operator,
 * calls transferTable in mode 1 and reports the outcome.
 */
package unnamed;

/**
 * 整桌催菜流程
 * 
 */
public class UrgeFoodProcess extends ClearTableProcess {

	public UrgeFoodProcess(final PosApi valueStore) {
		super(valueStore);
	}

	
	/**
	 * 整桌催菜
	 * 
	 * @param en
	 * @param table
	 * @return
	 */
	@Override
	public OpResponseArgument clearTable(DeviceSession en, String table) {
		OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard03);
		User operator = en.getUser();
		AppLog.verboseFormat("UrgeTableProcess",
				"teUrgeFoodAll %s %d %s", operator.getDisplayName(), en.getId(), table);
		int result = this.stats.transferTable(en, 1, table, "");
		// Only 0 counts as success; other codes are appended as error messages.
		boolean b = (result == 0);
		return  new OpResponseArgument(b,ServiceProcess.toTableName(table)+(b?"整桌催菜成功":"整桌催菜失败,"+ErrorMessages.getErrorMessage(result)));
	}
}
