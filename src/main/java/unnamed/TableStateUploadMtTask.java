/*
 * Stores table state derived from orders in its own database file, registered with the database
 * manager under mtTableState. handle routes each item to TableInfoManager, and getUploadType
 * reports 10.
 */
package unnamed;

public class TableStateUploadMtTask extends BaseHandler{
	public final TableInfoManager tableStateSync;  

	@Override
	public RecordStore3<?> getStore() {
		return tableStateSync.getDB();
	}

	@Override
	public void handle(Saveable2 item) {
		// Null items are ignored silently; non-null items of other types are only logged.
		if (item != null) 
		{
			if(item instanceof ServerOrder)
			{
				ServerOrder order=(ServerOrder) item;
				// The last flag is true only when the order has a positive finish time.
				tableStateSync.saveTableInfo(order, super.owner.getSetModule(), order.getFinishTime()>0);
			}else if(item instanceof OrderInfo6)
			{
				OrderInfo6 order=(OrderInfo6) item;
				tableStateSync.saveFromOrder(order, super.owner.getSetModule());
			}
			else 
			{
				AppLog.error("TableStateUploadMtTask", "invalid argument %s", item);
			}
		}
	}

	public TableStateUploadMtTask(ModuleRegistry sync) {
		super(sync);
		SqliteDbManager dbm = sync.getDbManager();
		tableStateSync = new TableInfoManager(sync,dbm.resolvePath("mtTableState.db"), "cloudTableState");
		dbm.addObserver(new DbTable("mtTableState", tableStateSync.getDB()));
	}

	@Override
	public int getUploadType() {
		return 10;
	}

}
