/*
 * Keeps DeviceSettings records in a BaseDataManager table for a table name and hotel id, with
 * DeviceSettings.INSTANCE as prototype. add and addAll hand records straight to the base store.
 */
package unnamed;

public class RecordTable extends BaseDataManager<DeviceSettings> {

    public RecordTable(ModuleRegistry helperImpl, String tableName, String hotelId) {
        super.init(helperImpl, tableName, hotelId, DeviceSettings.INSTANCE);
        this.initMap();
    }

    @Override
    public final void initMap() {
    }

    public void add(DeviceSettings record) {
        db.add(record);
    }

    public void addAll(DeviceSettings[] settings) {
        db.add(settings);
    }

    @Override
    public int getVersion() {
        return 24200;
    }

    @Override
    public long getId(DeviceSettings item) {
        return 0L;
    }
}
