/*
 * Upload handler backed by a cloudTableState database, which it registers with the DB manager as
 * an observed table. It writes table state from ServerOrder and OrderInfo6 records, logs other
 * record types and ignores null.
 */
package unnamed;

/**
 * 写入台位状态
 */
public class TableStateUploadTask extends BaseHandler {
	public final TableInfoManager tableState;

	public TableStateUploadTask(ModuleRegistry registry) {
		super(registry);
		SqliteDbManager dbm = registry.getDbManager();
		tableState = new TableInfoManager(registry,
				dbm.resolvePath("cloudTableState.db"),
				"cloudTableState");
		dbm.addObserver(new DbTable("cloudTableState", tableState.getDB()));
	}

	@Override
	public RecordStore3<?> getStore() {
		return tableState.getDB();
	}

	@Override
	public void handle(Saveable2 vo) {
		if (vo != null) {
			if (vo instanceof ServerOrder) {
				ServerOrder order = (ServerOrder) vo;
				// An order with a finish time above 0 is saved with off true; a finish time of 0
				// gives false.
				boolean off = order.getFinishTime() > 0L;
				tableState.saveTableInfo(order, super.owner.getSetModule(), off);

			} else if (vo instanceof OrderInfo6) {
				OrderInfo6 order = (OrderInfo6) vo;
				tableState.saveFromOrder(order, super.owner.getSetModule());
			} else {
				AppLog.error("TableStateUploadTask", "invalid argument %s", vo);
			}
		}
	}

	@Override
	public int getUploadType() {
		return 3;
	}
}
