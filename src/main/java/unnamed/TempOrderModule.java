/*
 * Adapts a TempOrderManager, stored in a tempOrder.db file resolved by the context's database
 * manager, to the RecordStore5 interface. Each record call is forwarded to a manager method with a
 * different name. `init` must run before any other call: it builds the manager and a DbTable on
 * its database, and registers that table as an observer, which `destroy` later closes and
 * unregisters.
 */
package unnamed;

public class TempOrderModule implements RecordStore5 {
	public TempOrderManager tempOrderStore = null;
	public ModuleRegistry module = null;
	public DbTable orderTable = null;

	@Override
	public void onAllModuleAdded() {}

	@Override
	public void setWrapModule(final PluginModule wrapped) {}

	@Override
	public String getType() {
		return "TempOrder";
	}

	@Override
	public String getName() {
		return "暂存账单";
	}

	@Override
	public void destroy(final ModuleContext ctx) {
		if (orderTable != null) {
			orderTable.close();
		}
		// Unregisters the table that `init` added as an observer.
		ctx.getDbManager().removeObserver(orderTable);
	}

	@Override
	public int init(final ModuleContext ctx) {
		// Throws ClassCastException unless the context is also a ModuleRegistry. The registry is
		// kept for `indexOfRecord`.
		module = (ModuleRegistry) ctx;
		final SqliteDbManager dbm = ctx.getDbManager();
		tempOrderStore = new TempOrderManager(module, dbm.resolvePath("tempOrder.db"), "tempOrder");
		orderTable = new DbTable("TempOrder", tempOrderStore.getDB());

		dbm.addObserver(orderTable);
		return 0;
	}

	@Override
	public int size() {
		return tempOrderStore.size();
	}

	@Override
	public ServerOrder[] getRecords(final int start, final int end) {
		return tempOrderStore.list(start, end);
	}

	@Override
	public String lookupValue(final String Id) {
		return tempOrderStore.genSerial(Id);
	}

	@Override
	public int indexOfRecord(final ServerOrder SO) {
		// Passes the order and the registry saved in `init` to `addTempOrder`, and returns its int
		// result.
		return tempOrderStore.addTempOrder(SO, module);
	}

	@Override
	public void moveRecord(final int nIndex, final int nTo) {
		tempOrderStore.saveUserCustomSerialId(nIndex, nTo);
	}

	@Override
	public int getSlotState(final int nIndex) {
		return tempOrderStore.removeTempOrder(nIndex);
	}

	@Override
	public String getDescription() {
		return tempOrderStore.generateSerialId();
	}

	@Override
	public void setTimestamp(final long mTimestamp) {
		tempOrderStore.checkDayReset(mTimestamp);
	}

	@Override
	public void setReadOnly(final boolean readonly) {
		tempOrderStore.updateTempSerialId(readonly);
	}

	@Override
	public void setRecord(final String uid, final int occupied) {
		tempOrderStore.useSerial(uid, occupied);
	}

}// 暂存账单管理
