/*
 * Plugs a dictionary store into the module framework. init opens a SQLite-backed DictionaryStore,
 * wraps its database in a DbTable that the database manager observes, and installs a
 * DictionaryHandler as the server module's channel. Most other methods forward straight to
 * dictionaryStore, so they need init to have run first. destroy flushes, closes and unregisters
 * the table. getType reports "Dic".
 */
package unnamed;

import java.util.List;

public class DictionaryModule implements TableModule {

    /**
     * Created in init and null until then.
     */
    public DictionaryStore dictionaryStore;
    /**
     * The DbTable named "Dic" over the store's database. The database manager observes it, so
     * destroy must remove this same instance.
     */
    public DbTable dictionaryModule;

    @Override
    public int countSince(long timestamp) {
        // The store's count is discarded, and callers always receive 0.
        dictionaryStore.countSince(timestamp);
        return 0;
    }

    @Override
    public void addEntry(Dish item) {
        dictionaryStore.addEntry(item);
    }

    @Override
    public void addEntries(List<Dish> items) {
        dictionaryStore.addEntries(items);
    }

    @Override
    public RecordStore3<PrintRecord> getSnapshots() {
        return dictionaryStore.getDB();
    }

    @Override
    public Category2[] queryItems(int userId, int page, int pageSize) {
        return dictionaryStore.queryItems(userId, page, pageSize);
    }

    @Override
    public int countByDetail(int userId, String category, String name, String unit, String code, int status) {
        return dictionaryStore.countByDetail(userId, category, name, unit, code, status);
    }

    @Override
    public int countByName(int userId, String name) {
        return dictionaryStore.countByName(userId, name);
    }

    @Override
    public List<Category2> listItems(int detailIndex) {
        return dictionaryStore.listItems(detailIndex);
    }

    @Override
    public int countByFilters(int userId, String typeLabel, String keyword, String titlePrefix, int flag, long limit) {
        return dictionaryStore.countByFilters(userId, typeLabel, keyword, titlePrefix, flag, limit);
    }

    @Override
    public void updateItems(Category2[] items, boolean refreshCache) {
        dictionaryStore.updateItems(items, refreshCache);
    }

    @Override
    public int countByTime(int timeFilter, long timestamp) {
        return dictionaryStore.countByTime(timeFilter, timestamp);
    }

    @Override
    public void addItem(Category2 item) {
        dictionaryStore.addItem(item);
    }

    @Override
    public PrintRecord getSnapshot() {
        return dictionaryStore.getSnapshot();
    }

    @Override
    public Category2 findItem(int userId, String itemId) {
        return dictionaryStore.findItem(userId, itemId);
    }

    @Override
    public void saveSnapshots(PrintRecord[] snapshots) {
        dictionaryStore.saveSnapshots(snapshots);
    }

    @Override
    public int init(ModuleContext context) {
        // The context must also be a ModuleRegistry; any other implementation fails this cast with
        // ClassCastException.
        ModuleRegistry registry = (ModuleRegistry) context;
        SqliteDbManager dbManager = context.getDbManager();
        // The manager resolves the store's file path from the name "dic.db", and "dic" is passed
        // to the store as a second name.
        dictionaryStore = new DictionaryStore(registry, dbManager.resolvePath("dic.db"), "dic");
        // Built only after the store exists, because it wraps the store's database.
        dictionaryModule = new DbTable("Dic", dictionaryStore.getDB());
        // Registering the table as an observer is what destroy later undoes with removeObserver.
        dbManager.addObserver(dictionaryModule);
        // Replaces the server module's channel with a handler bound to this registry.
        registry.getServerModule().setChannel(new DictionaryHandler(registry));
        return 0;
    }

    /**
     * Flushes and closes the table before removing it as an observer. removeObserver is called
     * even when init never ran and the table is null.
     */
    @Override
    public void destroy(ModuleContext context) {
        SqliteDbManager dbManager = context.getDbManager();
        if (dictionaryModule != null) {
            dictionaryModule.flush();
            dictionaryModule.close();
        }
        dbManager.removeObserver(dictionaryModule);
    }

    @Override
    public void setWrapModule(PluginModule pluginModule) {

    }

    @Override
    public String getType() {
        return "Dic";
    }

    @Override
    public String getLabel(int userId, String keyword) {
        return dictionaryStore.getLabel(userId, keyword);
    }

    @Override
    public String getDisplayName(int userId, String keyword) {
        return dictionaryStore.getDisplayName(userId, keyword);
    }

    @Override
    public String getTitle(int userId, String keyword) {
        return dictionaryStore.getTitle(userId, keyword);
    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public String getName() {
        return "字典";
    }
}
