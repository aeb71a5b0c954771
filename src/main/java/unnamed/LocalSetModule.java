/*
 * Plugin that serves picture data from a FoodPicCache kept in localSet.db under the host's data
 * directory. init must run first, because it sets host and localSet, which the lookup and storage
 * methods dereference. init also registers the cache's database with the directory as a table
 * observer and installs a LocalSetHandler as the server channel. onAllModuleAdded installs a new
 * handler again once all modules are present.
 */
package unnamed;

public class LocalSetModule implements ResourcePlugin {
    public ModuleRegistry host;
    public FoodPicCache localSet;

    @Override
    public byte[] readBytes(String id) {
        return localSet.getPicBytes(id);
    }

    @Override
    public int lookupId(String url) {
        // lookupId delegates to removePic, so its result is whatever removePic returns for the
        // url.
        return localSet.removePic(url);
    }

    @Override
    public int init(ModuleContext mc) {
        // mc must be an ModuleRegistry, otherwise the cast throws ClassCastException.
        host = (ModuleRegistry) mc;
        DataDirectory serverDataDir = mc.getDataDirectory();
        localSet = new FoodPicCache(host, serverDataDir.resolvePath("localSet.db"), "localSet");
        serverDataDir.addObserver(new DbTable("localSet", localSet.getDB()));
        host.getServerModule().setChannel(new LocalSetHandler(host));
        // Returns 0 on every path that reaches this point.
        return 0;
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }

    @Override
    public void onAllModuleAdded() {
        host.getServerModule().setChannel(new LocalSetHandler(host));
    }

    @Override
    public CacheEntry2 find(String foodID) {
        return this.localSet.findByFoodId(foodID);
    }

    @Override
    public int process(CacheEntry2 cacheEntry1) {
        return this.localSet.addPic(cacheEntry1);
    }

    @Override
    public void destroy(ModuleContext moduleContext) {

    }

    @Override
    public String getName() {
        return "本地设置";
    }

    @Override
    public String getType() {
        return "LocalSetModule";
    }
}
