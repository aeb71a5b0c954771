/*
 * Builds wrapper objects once, while the registry is constructed, and hands them out through typed
 * getters, so callers can hold a module reference before any module has been registered. The
 * constructor runs after the field initializers and fills moduleMap with those same wrapper
 * instances, keyed by type string. Later calls to addModule defer to the base class first, and
 * only on success look up the wrapper by module.getType() and give it the module through
 * setWrapModule. Session and context are plain fields that start as null, and the event filter is
 * swapped inside a builder whose identity never changes.
 */
package unnamed;

import android.content.Context;

import com.px.print.module.PrintServerModule;

import java.util.HashMap;

/**
 * Holds one wrapper per module type. The getters return the same wrapper object before and after
 * the real module is registered, and addModule attaches that module to the wrapper whose key
 * equals its type.
 */
public class ModuleRegistry extends ModuleContext {

    /**
     * Keys must equal PluginModule.getType() exactly, including irregular ones such as
     * "LocalSetModule", "ManageModule" and "ExceptionReportInit". A mismatched key leaves its
     * wrapper never attached. The capacity of 128 covers the 44 entries.
     */
    private final HashMap<String, PluginModule> moduleMap = new HashMap<String, PluginModule>(128);

    /**
     * Returns null until setSession has been called, because the field has no initializer and the
     * constructor never assigns it.
     */
    public RecordStore6 getSession() {
        return session;
    }

    /**
     * Replaces the stored session outright, so a null argument makes getSession return null again.
     */
    public void setSession(RecordStore6 session) {
        this.session = session;
    }

    public void setEventFilter(ItemStore filter) {
        // This sets the single delegate of the builder, so a later call replaces the earlier
        // filter instead of adding to it.
        eventFilterBuilder.setDelegate(filter);
    }

    public ItemStore getEventFilter() {
        // This returns the builder, not the filter that was passed in, so holders keep seeing
        // whichever delegate was set last.
        return eventFilterBuilder;
    }

    /**
     * Registers the specified module.
     */
    @Override
    public boolean addModule(PluginModule module) {
        // Only a module that the base class accepts is attached to a wrapper.
        boolean added = super.addModule(module);
        // When the base class rejects the module, moduleMap is not consulted at all, so the
        // wrapper keeps whatever module it was given earlier, if any.
        if (added) {
            // The type string is the lookup key. For example, a module whose getType() returns
            // "Pay" reaches the same object that getPayModule returns, while one returning
            // "PayModule" finds no entry.
            String moduleName = module.getType();
            PluginModule wrapper = moduleMap.get(moduleName);
            // A type with no entry is still registered by the base class but has no getter here. A
            // repeated successful registration calls setWrapModule again on the same wrapper.
            if (wrapper != null) {
                // The module is attached to the existing wrapper rather than stored in its place,
                // so references obtained earlier from the getters still point at the object that
                // receives it.
                wrapper.setWrapModule(module);
            }
        }

        // The caller gets the base class result unchanged, whether or not a wrapper matched the
        // type.
        return added;
    }

    /**
     * @return The context.
     */
    public Context getContext() {
        // Returns null until setContext is called, because the constructor never assigns this
        // field.
        return context;
    }

    /**
     * Sets the context.
     *
     * @param context The context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Like every module getter below, this returns a final field set during construction, so the
     * result is never null, even before a module of type "CloudEvent" is registered.
     */
    public ModuleExtension getCloudEventModule() {
        return cloudEventModule;
    }

    /**
     * Backed by the "UploadDataToMt" map entry, so only a module reporting that exact type is
     * attached here.
     */
    public CreditDataSource getUploadDataToMtModule() {
        return uploadDataToMtModule;
    }

    public ModuleInterface getCloudModule() {
        return cloudModule;
    }

    public RecordModule getCloudPayModule() {
        return cloudPayModule;
    }

    public ModuleService getCloudUploadModule() {
        return cloudUploadModule;
    }

    public AccountModule getCreditModule() {
        return creditModule;
    }

    public ForwardingModule2 getCxtModule() {
        return cxtModule;
    }

    public ItemRegistry getDevUserModule() {
        return devUserModule;
    }

    public TableModule getDicModule() {
        return dicModule;
    }

    public BillQueryModule getDutyModule() {
        return dutyModule;
    }

    public OrderModule2 getEventModule() {
        return eventModule;
    }

    public ModuleWrapperApi getFinishFoodModule() {
        return finishFoodModule;
    }

    public StorageModule getFoodModule() {
        return foodModule;
    }

    public QueryModule getGroupTakeMealModule() {
        return groupTakeMealModule;
    }

    public BillStore getHistoryDataModule() {
        return historyDataModule;
    }

    /**
     * The map key for this wrapper is "LocalSetModule", not "LocalSet".
     */
    public ResourcePlugin getLocalSetModule() {
        return localSetModule;
    }

    public ExtendedModule getOpModule() {
        return opModule;
    }

    public FileTableModule getOrderModule() {
        return orderModule;
    }

    public OrderServiceContract getOrderServiceModule() {
        return orderServiceModule;
    }

    public TakeoutModule2 getOutOrderModule() {
        return outOrderModule;
    }

    public PayModule getPayModule() {
        return payModule;
    }

    public FileModuleApi getPhoneOrderModule() {
        return phoneOrderModule;
    }

    public ItemModule getPreOrderModule() {
        return preOrderModule;
    }

    /**
     * This wrapper is still under the "Print" key, so addModule attaches a module of that type
     * here even though the getter is deprecated. "PrintServer" has its own wrapper.
     */
    @Deprecated
    public PrintModule getPrintModule() {
        return printModule;
    }

    public PrintServerModule getPrintServerModule() {
        return printServerModule;
    }

    public AppModule getRuntimeModule() {
        return runtimeModule;
    }

    public NetworkSession getServerModule() {
        return serverModule;
    }

    /**
     * "SetBackUp" and "Set" are separate keys with separate wrappers, so a module of type "Set"
     * never reaches this one.
     */
    public WrapperModule2 getSetBackUpModule() {
        return setBackUpModule;
    }

    public RestaurantInfo2 getSetModule() {
        return setModule;
    }

    public TableManager getTableModule() {
        return tableModule;
    }

    public RecordStore5 getTempOrderModule() {
        return tempOrderModule;
    }

    public FileStorageModule getUpdateModule() {
        return updateModule;
    }

    public ItemList3 getUserGroupModule() {
        return userGroupModule;
    }

    public ModuleApi getVipModule() {
        return vipModule;
    }

    public ChannelModule getWxModule() {
        return wxModule;
    }

    public DataModule getShoutModule() {
        return shoutModule;
    }

    public DelegatingModule7 getCloudPayNoPreModule() {
        return cloudPayNoPreModule;
    }

    /**
     * The map key for this wrapper is "ManageModule", not "Manage".
     */
    public InfoChangeListener getManageModule() {
        return manageModule;
    }

    public ListenerModule getCheckModule() {
        return checkModule;
    }

    /**
     * The map key is "ExceptionReportInit", so a module reporting "ExceptionReport" finds no
     * wrapper and is only registered by the base class.
     */
    public WrappedModule getExceptionReportModule() {
        return exceptionReportModule;
    }

    public ModuleProvider getInvoiceModule() {
        return invoiceModule;
    }

    public ModuleWrapper5 getConfigModule() {
        return configModule;
    }

    /**
     * The fields below are initialized after super(typeId) returns but before the constructor body
     * runs, so every map entry is non-null. The base constructor must not call addModule, because
     * moduleMap does not exist yet at that point.
     */
    private final ItemStore.DelegatingItemStore eventFilterBuilder = new ItemStore.DelegatingItemStore();

    /**
     * Each wrapper below is created once per registry, and the constructor stores that same
     * instance in moduleMap. That is why a getter and addModule act on one object.
     */
    private final ModuleExtension cloudEventModule = new ModuleExtension.Delegate();

    private final CreditDataSource uploadDataToMtModule = new CreditDataSource.DataSourceForwarder();

    private final ModuleInterface cloudModule =
            new ModuleInterface.ForwardingModule();

    private final RecordModule cloudPayModule =
            new RecordModule.RecordModuleWrapper();

    private final DelegatingModule7 cloudPayNoPreModule =
            new DelegatingModule7.Delegate();

    private final ModuleService cloudUploadModule =
            new ModuleService.DelegatingModule();

    private final AccountModule creditModule =
            new AccountModule.ModuleWrapper();

    private final ForwardingModule2 cxtModule =
            new ForwardingModule2.ForwardingModuleWrapper();

    private final ItemRegistry devUserModule =
            new ItemRegistry.ItemRegistryWrapper();

    private final TableModule dicModule =
            new TableModule.DelegatingModule();

    private final BillQueryModule dutyModule =
            new BillQueryModule.BillQueryModuleWrapper();

    private final OrderModule2 eventModule =
            new OrderModule2.ModuleWrapper();

    private final ModuleWrapperApi finishFoodModule =
            new ModuleWrapperApi.ModuleWrapper();

    private final StorageModule foodModule =
            new StorageModule.StorageModuleWrapper();

    private final QueryModule groupTakeMealModule =
            new QueryModule.ForwardingQuery();

    private final BillStore historyDataModule =
            new BillStore.Wrapper();

    private final ResourcePlugin localSetModule =
            new ResourcePlugin.ResourcePluginWrapper();

    private final ExtendedModule opModule =
            new ExtendedModule.DelegatingModule();

    private final FileTableModule orderModule =
            new FileTableModule.ForwardingModule();

    private final OrderServiceContract orderServiceModule =
            new OrderServiceContract.Delegate();

    private final TakeoutModule2 outOrderModule =
            new TakeoutModule2.TakeoutModuleWrapper();

    private final PayModule payModule =
            new PayModule.Delegate();

    private final FileModuleApi phoneOrderModule =
            new FileModuleApi.DelegatingFileModule();

    private final ItemModule preOrderModule =
            new ItemModule.ForwardingItemModule();

    private final PrintModule printModule =
            new PrintModule.PrintModuleWrapper();

    private final AppModule runtimeModule =
            new AppModule.AppModuleDelegate();

    private final NetworkSession serverModule =
            new NetworkSession.Wrapper();

    private final WrapperModule2 setBackUpModule =
            new WrapperModule2.Wrapper();

    private final RestaurantInfo2 setModule =
            new RestaurantInfo2.RestaurantInfoDelegate();

    private final TableManager tableModule =
            new TableManager.DelegatingTable();

    private final RecordStore5 tempOrderModule =
            new RecordStore5.RecordStoreWrapper();

    private final FileStorageModule updateModule =
            new FileStorageModule.FileStorageModuleWrapper();

    private final ItemList3 userGroupModule =
            new ItemList3.DelegatingItemList();

    private final ModuleApi vipModule =
            new ModuleApi.ModuleWrapper();

    private final ChannelModule wxModule =
            new ChannelModule.ChannelModuleWrapper();

    private final DataModule shoutModule =
            new DataModule.ForwardingDataModuleWrapper();

    /**
     * Besides context, session is the only mutable field, and it is replaced only through
     * setSession.
     */
    private RecordStore6 session;

    /**
     * Unlike the neighbouring fields, this uses the top-level WrapperModule class rather than a
     * type nested in the declared interface.
     */
    private final InfoChangeListener manageModule =
            new WrapperModule();

    private final ListenerModule checkModule =
            new ListenerModule.Wrapper();

    private final ModuleProvider invoiceModule =
            new ModuleProvider.DelegatingProvider();

    private final PrintServerModule printServerModule =
            new PrintServerModule.Wrapper();

    private final WrappedModule exceptionReportModule =
            new WrappedModule.Wrapper();

    private final WrapModule certificateModule =
            new WrapModule.DelegatingWrapModule();

    private final ModuleWrapper5 configModule =
            new ModuleWrapper5.Wrapper();

    /**
     * Set only through setContext and read through getContext. Nothing else in this class reads or
     * writes it.
     */
    private Context context;

    /**
     * The map is filled only after super(typeId) returns and the field initializers have run, so
     * every put below stores an already created wrapper.
     */
    public ModuleRegistry(String typeId) {
        super(typeId);
        // The Activity wrapper is held only by the map, and the Certificate field has no getter.
        // Both still receive their modules through addModule.
        moduleMap.put("Activity", new ActivityModule.Wrapper());
        // Each put reuses the wrapper held in the matching field. With 44 keys, the default load
        // factor of 0.75 and an initial capacity of 128, the resize threshold is 96, so filling
        // the map never triggers a resize.
        moduleMap.put("CloudEvent", cloudEventModule);
        moduleMap.put("UploadDataToMt", uploadDataToMtModule);
        moduleMap.put("Cloud", cloudModule);
        moduleMap.put("CloudPay", cloudPayModule);
        moduleMap.put("CloudPayNoPre", cloudPayNoPreModule);
        moduleMap.put("CloudUpload", cloudUploadModule);
        moduleMap.put("Credit", creditModule);
        moduleMap.put("Cxt", cxtModule);
        moduleMap.put("DevUser", devUserModule);
        moduleMap.put("Dic", dicModule);
        moduleMap.put("Duty", dutyModule);
        moduleMap.put("Event", eventModule);
        moduleMap.put("FinishFood", finishFoodModule);
        moduleMap.put("Food", foodModule);
        moduleMap.put("GroupTakeMeal", groupTakeMealModule);
        moduleMap.put("HistoryData", historyDataModule);
        moduleMap.put("LocalSetModule", localSetModule);
        moduleMap.put("Op", opModule);
        moduleMap.put("Order", orderModule);
        moduleMap.put("OrderService", orderServiceModule);
        moduleMap.put("OutOrder", outOrderModule);
        moduleMap.put("Pay", payModule);
        moduleMap.put("PhoneOrder", phoneOrderModule);
        moduleMap.put("PreOrder", preOrderModule);
        moduleMap.put("Print", printModule);
        moduleMap.put("Runtime", runtimeModule);
        moduleMap.put("Server", serverModule);
        moduleMap.put("SetBackUp", setBackUpModule);
        // Order of the puts does not matter for lookups because every key is distinct. A repeated
        // key would silently replace the earlier wrapper, leaving that wrapper's getter detached
        // from addModule.
        moduleMap.put("Set", setModule);
        moduleMap.put("Shout", shoutModule);
        moduleMap.put("Table", tableModule);
        moduleMap.put("TempOrder", tempOrderModule);
        moduleMap.put("Update", updateModule);
        moduleMap.put("UserGroup", userGroupModule);
        moduleMap.put("Vip", vipModule);
        moduleMap.put("Wx", wxModule);
        moduleMap.put("ManageModule", manageModule);
        moduleMap.put("Check", checkModule);
        moduleMap.put("Invoice", invoiceModule);
        moduleMap.put("PrintServer", printServerModule);
        moduleMap.put("ExceptionReportInit", exceptionReportModule);
        moduleMap.put("Certificate", certificateModule);
        // A registered module of type "Config" reaches the same wrapper that getConfigModule
        // returns.
        moduleMap.put("Config", configModule);
    }
}
