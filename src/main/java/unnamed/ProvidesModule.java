/*
 * Exposes the modules of a ModuleRegistry under other getter names; each one forwards to the
 * registry on every call, without caching. adapt overloads return their argument typed as another
 * interface.
 */
package unnamed;

public class ProvidesModule {

    public final ModuleRegistry facade;

    public ProvidesModule(ModuleRegistry facade) {
        this.facade = facade;
    }

    public ModuleRegistry getFacade() {
        return facade;
    }

    /**
     * Getter names do not follow the registry methods: getSessionStore returns getDataDirectory
     * and getAccountStore returns getSetModule. Check the forwarded call before relying on a name.
     */
    public DataDirectory getSessionStore() {
        return facade.getDataDirectory();
    }

    public RestaurantInfo2 getAccountStore() {
        return facade.getSetModule();
    }

    public ItemList3 getTerminalState() {
        return facade.getUserGroupModule();
    }

    public NetworkSession getDeviceInfo() {
        return facade.getServerModule();
    }

    public ModuleInterface getPrintQueue() {
        return facade.getCloudModule();
    }

    public ItemRegistry getMenuCatalog() {
        return facade.getDevUserModule();
    }

    public ExtendedModule getOrderManager() {
        return facade.getOpModule();
    }

    public TableManager getTableStore() {
        return facade.getTableModule();
    }

    public FileTableModule getPaymentRegistry() {
        return facade.getOrderModule();
    }

    public BillStore getDiscountRules() {
        return facade.getHistoryDataModule();
    }

    public PayModule getStaffDirectory() {
        return facade.getPayModule();
    }

    public OrderModule2 getSettingsStore() {
        return facade.getEventModule();
    }

    public ModuleExtension getCategoryStore() {
        return facade.getCloudEventModule();
    }

    public StorageModule getReceiptTemplate() {
        return facade.getFoodModule();
    }

    public TableModule getPrinterConfig() {
        return facade.getDicModule();
    }

    public RecordModule getUserSession() {
        return facade.getCloudPayModule();
    }

    /**
     * Unlike the getters, this builds a new PxCloudPayClient on each call instead of reading the
     * registry.
     */
    public PxCloudPayClient createEventBus() {
        return new PxCloudPayClient();
    }

    public AppModule getTaxRules() {
        return facade.getRuntimeModule();
    }

    public ModuleService getShiftManager() {
        return facade.getCloudUploadModule();
    }

    public WrappedModule getLicenseInfo() {
        return facade.getExceptionReportModule();
    }

    /**
     * Returns the same object, only viewed as ItemRepository2. The other adapt overloads do the
     * same for their own types, and the argument's static type picks the overload at compile time.
     */
    public ItemRepository2 adapt(UserRepository o) {
        return o;
    }

    public RecordStore6 adapt(PayServiceImpl c) {
        return c;
    }

    public ConnectionFactory adapt(SessionService f) {
        return f;
    }

    public ItemStore adapt(UserManager i) {
        return i;
    }
}
