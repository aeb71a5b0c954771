/*
 * Stores cloud terminal device records: the constructor opens a RecordTable on cloudDevice.db,
 * resolved by the database manager, and registers its store as an observed table. The handle
 * methods then add single or batched DeviceSettings records to it.
 */
package unnamed;

//云终端设备记录的存储处理
public class CloudDeviceHandler extends BaseHandler
{

    public final RecordTable cloudDevice;

    public CloudDeviceHandler(ModuleRegistry registry)
    {
        super(registry);
        SqliteDbManager dbManager=registry.getDbManager();
        cloudDevice=new RecordTable(registry,dbManager.resolvePath("cloudDevice.db"),"cloudDevice");
        dbManager.addObserver(new DbTable("cloudDevice",cloudDevice.getDB()));
    }

    @Override
    public RecordStore3<?> getStore()
    {
        return cloudDevice.getDB();
    }

    @Override
    public void handle(Saveable2 xu)
    {
        if(xu==null)
        {
            // Null records are ignored rather than added.
            return;
        }
        // Throws ClassCastException if the record is not DeviceSettings.
        cloudDevice.add((DeviceSettings) xu);
    }
    @Override
    public void handleAll(Saveable2[] array)
    {
        // The array's runtime type must be DeviceSettings[]; a Saveable2[] holding DeviceSettings
        // still fails the cast.
        cloudDevice.addAll((DeviceSettings[]) array);
    }
    @Override
    public int getUploadType()
    {
        return 7;
    }
}
