/*
 * An account module for credit records that keeps them in a CreditCache and notifies an event
 * listener after changes. init must run first: it builds the cache and its table, registers that
 * table with the data directory and installs a CreditHandler on the server channel, and destroy
 * later unregisters that same table. Most methods delegate to the cache; removals, positive
 * balance changes and successful updates or adds then pass the record to
 * balanceListener.bindCallback.
 */
package unnamed;

public class CreditModule implements AccountModule {
    public DbTable creditStore;
    public ModuleRegistry context;
    public CreditCache creditDataManager;
    public OrderModule2 balanceListener;

    @Override
    public void onReload() {
        // Empties the cache; the registered table and the listener stay in place.
        this.creditDataManager.clear();
    }

    @Override
    public void replaceAll(long therationId, Credit[] accounts) {
        this.creditDataManager.loadCredits(therationId, accounts);
    }

    @Override
    public void removeAccount(Credit name) {
        // The record is removed from the cache before the listener gets it, so listeners see the
        // cache without it.
        this.creditDataManager.removeCredit(name);
        this.balanceListener.bindCallback(name);
    }

    @Override
    public Credit findByName(String name) {
        // Looks the name up through the cache's phone lookup.
        return this.creditDataManager.findByPhone(name);
    }

    @Override
    public Credit findById(String theId) {
        return this.creditDataManager.findById(theId);
    }

    @Override
    public int countByType(String defType) {
        // Returns whatever the cache's removeById gives for the type string.
        return this.creditDataManager.removeById(defType);
    }

    @Override
    public void destroy(ModuleContext context) {
        DataDirectory dir = context.getDataDirectory();
        // Unregisters the table that init registered; the cache itself is not cleared here.
        dir.removeObserver(this.creditStore);
    }

    @Override
    public int init(ModuleContext context) {
        this.context = (ModuleRegistry) context;
        RestaurantInfo2 module = this.context.getSetModule();
        // Without the set module nothing is built and 1 is returned, so creditDataManager and the
        // other fields stay null.
        if (module == null) {
            return 1;
        }
        DataDirectory dir = context.getDataDirectory();
        // The cache has to exist before the table, because the table wraps the cache's database.
        this.creditDataManager = new CreditCache(this.context, dir.resolvePath("credit.db"), "credit");
        this.creditStore = new DbTable("Credit", this.creditDataManager.getDB());
        dir.addObserver(this.creditStore);
        NetworkSession wrapper = this.context.getServerModule();
        wrapper.setChannel(new CreditHandler(this.context));
        // The listener is fetched last, so every later notification depends on init having
        // returned 0.
        this.balanceListener = this.context.getEventModule();
        return 0;
    }

    @Override
    public RecordStore3<Credit> getAccountList() {
        return this.creditDataManager.getDB();
    }

    @Override
    public void addAccount(Credit newAccount) {
        this.creditDataManager.putCredit(newAccount);
    }

    @Override
    public void updateBalance(Credit key2, double deltaBalance) {
        // Zero or negative deltas are ignored entirely: no change, no notification and no save.
        if (deltaBalance > 0.0d) {
            key2.addAmount(deltaBalance);
            this.balanceListener.bindCallback(key2);
            // The record is saved after the listener has been told, with the new amount already
            // applied.
            this.creditDataManager.save(key2);
        }
    }

    @Override
    public int countOf(Credit name) {
        int count = this.creditDataManager.update(name);
        // The listener is notified only when the update succeeded (0).
        if (count == 0) {
            this.balanceListener.bindCallback(name);
        }
        return count;
    }

    @Override
    public int indexOf(Credit type) {
        int idx = this.creditDataManager.addCredit(type);
        // Only a successful add (0) notifies the listener; an error code returns silently.
        if (idx == 0) {
            this.balanceListener.bindCallback(type);
        }
        return idx;
    }

    @Override
    public void setWrapModule(PluginModule wrapModule) {
    }

    @Override
    public void onAllModuleAdded() {
    }

    /**
     * The display name is a fixed string; getType returns the type key "Credit".
     */
    @Override
    public String getName() {
        return "挂账";
    }

    @Override
    public String getType() {
        return "Credit";
    }
}
