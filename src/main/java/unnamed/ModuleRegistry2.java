/*
 * Extends ModuleContext with a fixed set of wrapper objects, one per module type, created up front
 * and stored both in named public fields and in the modules map under their type string. When a
 * real module is later registered through registerModule and the base class accepts it, the
 * wrapper stored under that module's getType() receives it through setWrapModule. The typed
 * getters and the alias getters hand out these wrappers, so callers can fetch and keep a module
 * reference before the module itself is registered. The ViewFactory passed in is kept as host and
 * reached through several alias getters.
 */
package unnamed;

import java.util.HashMap;

public class ModuleRegistry2 extends ModuleContext {

    public final ViewFactory host;

    /**
     * Builds every wrapper before any real module can be registered; modules is already
     * initialized here because field initializers run right after super(path) returns and before
     * the rest of this body.
     */
    public ModuleRegistry2(ViewFactory adapter, String path) {
        super(path);
        this.host = adapter;

        // Each wrapper is keyed by the type of the module it will wrap
        billOrderView = new DelegatingModule8();
        // The map key must equal the getType() string of the module meant for this wrapper, since
        // registerModule looks the wrapper up by that string; a mismatched key leaves the real
        // module without a wrapper.
        modules.put("BillOrderView", billOrderView);

        dic = new DelegatingModule9();
        modules.put("Dic", dic);

        duty = new DutyImpl();
        modules.put("Duty", duty);

        event = new WrapperModule4();
        modules.put("Event", event);

        food = new ModuleWrapper6();
        modules.put("Food", food);

        groupTakeMeal = new ModuleWrapper7();
        modules.put("GroupTakeMeal", groupTakeMeal);

        pay = new DelegatingModule();
        modules.put("Pay", pay);

        phoneOrder = new ModuleWrapper();
        modules.put("PhoneOrder", phoneOrder);

        print = new PrinterModuleDelegate();
        modules.put("Print", print);

        runtime = new ModuleController.Delegate();
        modules.put("Runtime", runtime);

        server = new DelegatingModule3();
        modules.put("Server", server);

        set = new SettingsStore.SettingsStoreWrapper();
        modules.put("Set", set);

        table = new ModuleWrapper2();
        modules.put("Table", table);

        clientTask = new ModuleWrapper3();
        modules.put("ClientTask", clientTask);

        update = new CacheModule.DelegatingCacheModule();
        modules.put("Update", update);

        user = new DelegatingModule4();
        modules.put("User", user);

        vip = new VipImpl();
        modules.put("Vip", vip);

        device = new ChainedModule.Delegate();
        modules.put("Device", device);

        loginView = new DelegatingModule5();
        modules.put("LoginView", loginView);

        mainView = new ForwardingModule();
        modules.put("MainView", mainView);

        moreView = new MoreViewModule2.MoreViewImpl();
        modules.put("MoreView", moreView);

        orderFoodView = new OrderFoodViewImpl();
        modules.put("OrderFoodView", orderFoodView);

        tableView = new DelegatingModuleWrapper();
        modules.put("TableView", tableView);

        webOrderView = new DelegatingModule6();
        modules.put("WebOrderView", webOrderView);

        clientManageModule = new WrapperModule();
        modules.put("ClientManageModule", clientManageModule);

        check = new WrapperModule3();
        modules.put("Check", check);

        clientFoodCategory = new WrapModuleDelegate();
        modules.put("ClientFoodCategory", clientFoodCategory);

        porsche = new DelegatingModule2();
        modules.put("Porsche", porsche);
    }

    /**
     * host is set once in the constructor; getViewFactory, getUiFactory and getScreen all return
     * this same object.
     */
    public ViewFactory getHost() {
        return host;
    }

    /**
     * Returns the base class's addModule result unchanged, and only on success hands the module to
     * the wrapper stored under its type: a module whose getType() is "Pay" goes to the pay
     * wrapper. A type with no entry in modules, such as "Order", is still added to the base but
     * reaches no wrapper. Each accepted module of the same type is passed to that wrapper again.
     */
    public boolean registerModule(PluginModule x) {
        boolean ok = super.addModule(x);
        if (ok) {
            String key = x.getType();
            PluginModule y = modules.get(key);
            if (y != null) {
                y.setWrapModule(x);
            }
        }
        return ok;
    }

    /**
     * Holds 28 wrappers keyed by module type; with a capacity of 128 and the default load factor
     * the map does not rehash at this size. The map is public and mutable, so entries added or
     * replaced elsewhere change which wrapper registerModule feeds.
     */
    public final HashMap<String, PluginModule> modules = new HashMap<>(128);

    public final DelegatingModule8 billOrderView;

    public final DelegatingModule9 dic;

    public final DutyImpl duty;

    public final WrapperModule4 event;

    public final ModuleWrapper6 food;

    public final ModuleWrapper7 groupTakeMeal;

    public final DelegatingModule pay;

    public final ModuleWrapper phoneOrder;

    public final PrinterModuleDelegate print;

    /**
     * Declared as ModuleController while the object is the nested ModuleController.Delegate; set,
     * update, device and moreView are likewise typed by the outer type of their nested wrapper
     * class.
     */
    public final ModuleController runtime;

    public final DelegatingModule3 server;

    public final SettingsStore set;

    public final ModuleWrapper2 table;

    public final ModuleWrapper3 clientTask;

    public final CacheModule update;

    public final DelegatingModule4 user;

    public final VipImpl vip;

    public final ChainedModule device;

    public final DelegatingModule5 loginView;

    public final ForwardingModule mainView;

    public final MoreViewModule2 moreView;

    public final OrderFoodViewImpl orderFoodView;

    public final DelegatingModuleWrapper tableView;

    public final DelegatingModule6 webOrderView;

    public final WrapperModule clientManageModule;

    public final WrapperModule3 check;

    public final WrapModuleDelegate clientFoodCategory;

    /**
     * Typed as PreOrderCallback although the object is a DelegatingModule2, so code reading the
     * field sees only PreOrderCallback members.
     */
    public final PreOrderCallback porsche;

    /**
     * Each getter returns the same wrapper object for the life of the registry, widened to the
     * interface callers use, while most fields keep the wrapper's concrete class.
     */
    public BillOrderView getBillOrderView() {
        return this.billOrderView;
    }

    public DutyDataService getDic() {
        return this.dic;
    }

    public DelayedEventHandler getDuty() {
        return this.duty;
    }

    public TaskRegistry getEvent() {
        return this.event;
    }

    public ItemSource getFood() {
        return this.food;
    }

    public OrderEventListener getGroupTakeMeal() {
        return this.groupTakeMeal;
    }

    public PayRepository getPay() {
        return this.pay;
    }

    public ItemSource3 getPhoneOrder() {
        return this.phoneOrder;
    }

    public PrinterService2 getPrint() {
        return this.print;
    }

    public ModuleController getRuntime() {
        return this.runtime;
    }

    public PreOrderService getServer() {
        return this.server;
    }

    public SettingsStore getSet() {
        return this.set;
    }

    public ItemRepository getTable() {
        return this.table;
    }

    public OrderModule getClientTask() {
        return this.clientTask;
    }

    public CacheModule getUpdate() {
        return this.update;
    }

    public UserModule getUser() {
        return this.user;
    }

    public DataRepository getVip() {
        return this.vip;
    }

    public ChainedModule getDevice() {
        return this.device;
    }

    public Lifecycle3 getLoginView() {
        return this.loginView;
    }

    public ActivityHost getMainView() {
        return this.mainView;
    }

    public MoreViewModule2 getMoreView() {
        return this.moreView;
    }

    public OrderFoodView getOrderFoodView() {
        return this.orderFoodView;
    }

    public ViewActions getTableView() {
        return this.tableView;
    }

    public ViewModule getWebOrderView() {
        return this.webOrderView;
    }

    public InfoChangeListener getClientManageModule() {
        return this.clientManageModule;
    }

    public PrintRepository getClientFoodCategory() {
        return this.clientFoodCategory;
    }

    public WrapperModule3 getCheck() {
        return this.check;
    }

    public PreOrderCallback getPorsche() {
        return this.porsche;
    }

    /** The settings module (getSet). */
    public SettingsStore getSettings() {
        return getSet();
    }

    /** The UI factory (getHost). */
    public ViewFactory getViewFactory() {
        return getHost();
    }

    /** The bill module, which pre-settles a table (getBillOrderView). */
    public BillOrderView getPaymentService() {
        return getBillOrderView();
    }

    /** The pay module (getPay). */
    public PayRepository getPayRepository() {
        return getPay();
    }

    /** The client task queue (getClientTask). */
    public OrderModule getTaskRunner() {
        return getClientTask();
    }

    /** The client task queue (getClientTask). */
    public OrderModule getTaskQueue() {
        return getClientTask();
    }

    /** The client task queue (getClientTask). */
    public OrderModule getOrderModule() {
        return getClientTask();
    }

    /** The main view, which shows toasts (getMainView). */
    public ActivityHost getToaster() {
        return getMainView();
    }

    /** The main view, which shows messages (getMainView). */
    public ActivityHost getMessageBox() {
        return getMainView();
    }

    /** The main view, the host of pages and dialogs (getMainView). */
    public ActivityHost getViewHost() {
        return getMainView();
    }

    /** The data directory, under which the client keeps its files (getDataDirectory). */
    public DataDirectory getStorage() {
        // getDataDirectory comes from ModuleContext; getStorage and getPathProvider both return
        // whatever it returns, with no wrapper in between.
        return getDataDirectory();
    }

    /** The data directory (getStorage). */
    public DataDirectory getPathProvider() {
        return getDataDirectory();
    }

    /** The UI factory (getHost). */
    public ViewFactory getUiFactory() {
        return getHost();
    }

    /** The main view, which shows toasts, alerts and dialogs (getMainView). */
    public ActivityHost getUi() {
        return getMainView();
    }

    /** The main view, which shows toasts, alerts and dialogs (getMainView). */
    public ActivityHost getDialogHost() {
        return getMainView();
    }

    /** The UI factory, which knows the screen's shape (getHost). */
    public ViewFactory getScreen() {
        return getHost();
    }

    /** The main view, which shows toasts and messages (getMainView). */
    public ActivityHost getNotifier() {
        return getMainView();
    }

    /** The users module, the operators' accounts (getUser). */
    public UserModule getOperators() {
        return getUser();
    }

    /** The client task queue (getClientTask), on which the order screens push their submit tasks. */
    public OrderModule getPageController() {
        return getClientTask();
    }

    /** The pay module (getPay), which holds the pay methods by type. */
    public PayRepository getDataCache() {
        return getPay();
    }
}
