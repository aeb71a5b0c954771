/*
 * Module that owns the group meal pickup store: init must run first, since it assigns host,
 * messenger and store, opens groupTakeMeal.db and registers its DbTable with the data directory,
 * which destroy later unregisters. Lookups go straight to the store, indexOf also broadcasts the
 * added record as event 167, and onAllModuleAdded installs a GroupTakeMealHandler as the server
 * channel.
 */
package unnamed;

import java.util.List;

public class GroupTakeMealModule2 implements QueryModule {
    public ModuleRegistry host;
    public GroupTakeMealManager store;
    public OrderModule2 messenger;
    public final DbTable[] databases = new DbTable[1];

    @Override
    public int indexOf(GroupTakeMeal record) {
        int index = store.add(record);
        messenger.onItemUpdated(167, record);
        return index;
    }

    @Override
    public List<GroupTakeMeal> findByName(String key) {
        return store.findByCode(key);
    }

    @Override
    public void destroy(ModuleContext ctx) {
        DataDirectory directory = ctx.getDataDirectory();
        int i = 0;
        for (DbTable table : databases) {
            directory.removeObserver(databases[i]);
            i++;
        }
    }

    @Override
    public List<GroupTakeMeal> findByKey(String key) {
        return store.findByGroup(key);
    }

    @Override
    public void setWrapModule(PluginModule wrapModule) {
    }

    @Override
    public String getName() {
        return "团餐取餐";
    }

    @Override
    public RecordStore3<GroupTakeMeal> getAll() {
        return store.getDB();
    }

    @Override
    public String getType() {
        return "GroupTakeMeal";
    }

    @Override
    public int init(ModuleContext moduleContext) {
        host = (ModuleRegistry) moduleContext;
        RestaurantInfo2 set = host.getSetModule();
        // Returns 1 without creating the store or observer when no set module exists; 0 signals a
        // completed init.
        if (set == null) {
            return 1;
        }
        messenger = host.getEventModule();
        DataDirectory dataDirectory = host.getDataDirectory();
        store = new GroupTakeMealManager(host, dataDirectory.resolvePath("groupTakeMeal.db"), "groupTakeMeal");
        // The table is kept in databases[0] so destroy can remove the same observer instance.
        dataDirectory.addObserver(databases[0] = new DbTable("GroupTakeMeal", store.getDB()));
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        NetworkSession server = host.getServerModule();
        server.setChannel(new GroupTakeMealHandler(host));
    }
}
