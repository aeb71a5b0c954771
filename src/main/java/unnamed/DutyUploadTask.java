package unnamed;

/**
 * 交班信息上传: duties waiting for the cloud, kept in their own store (upload type 2).
 */
public class DutyUploadTask extends BaseHandler {
	public final GoodsCache dutyStore;

	public DutyUploadTask(ModuleRegistry registry) {
		super(registry);
		SqliteDbManager dbm = registry.getDbManager();
		dutyStore = new GoodsCache(registry, dbm.resolvePath("cloudDuty.db"), "cloudDuty");
		dbm.addObserver(new DbTable("cloudDuty", dutyStore.getDB()));
	}

	@Override
	public int getUploadType() {
		return 2;
	}

	@Override
	public RecordStore3<?> getStore() {
		return dutyStore.getDB();
	}

	@Override
	public void handle(Saveable2 data) {
		if (data != null) {
			dutyStore.addGoods((Duty) data);
		}
	}

	@Override
	public void handleAll(Saveable2[] items) {
		if (items != null) {
			Duty[] duties = new Duty[items.length];
			System.arraycopy(items, 0, duties, 0, items.length);
			dutyStore.addAllGoods(duties);
		}
	}
}
