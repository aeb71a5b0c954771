/*
 * Handler backed by its own SQLite file, cloudFoodSoldOut.db, that stores incoming messages
 * through a CloudFoodSoldOutManager and adds its table to the database manager's observers.
 */
package unnamed;

public class CloudSoldOutModule extends BaseHandler {

	public final CloudFoodSoldOutManager soldOutManager;

	public CloudSoldOutModule(ModuleRegistry context) {
		super(context);
		final SqliteDbManager dbManager = context.getDbManager();
		soldOutManager = new CloudFoodSoldOutManager(context, dbManager.resolvePath("cloudFoodSoldOut.db"),
				"cloudFoodSoldOut");
		dbManager.addObserver(new DbTable("CloudFoodSoldOut", soldOutManager.getDB()));
	}

	@Override
	public RecordStore3<?> getStore() {
		return soldOutManager.getDB();
	}

	@Override
	public void handle(Saveable2 message) {
		if (message != null) {
			// Null messages are ignored; any other message must be a SoldOutState, or the cast
			// throws.
			soldOutManager.saveSoldOut((SoldOutState) message);
		}
	}

	@Override
	public int getUploadType() {
		return 5;
	}

}
