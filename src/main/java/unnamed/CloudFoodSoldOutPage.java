/*
 * Handler for sold-out cloud food additions: the constructor opens a SoldOutManager on its own
 * database file and registers that table with the database manager, and every non-null record
 * handed in is saved or updated there.
 */
package unnamed;

public class CloudFoodSoldOutPage extends BaseHandler {
    public final SoldOutManager soldOutManager;

    public CloudFoodSoldOutPage(ModuleRegistry app) {
        super(app);
        SqliteDbManager dmgr = app.getDbManager();
        soldOutManager = new SoldOutManager(app, dmgr.resolvePath("cloudFoodAdditionSoldOut.db"), "cloudFoodAdditionSoldOut");
        dmgr.addObserver(new DbTable("CloudFoodAdditionSoldOut", soldOutManager.getDB()));
    }

    @Override
    public RecordStore3<?> getStore() {
        return soldOutManager.getDB();
    }

    @Override
    public void handle(Saveable2 record) {
        if (record != null) {
            // A record of any other type fails this cast with ClassCastException.
            soldOutManager.saveOrUpdate((SoldOutItem) record);
        }
    }

    @Override
    public int getUploadType() {
        return 8;
    }
}
