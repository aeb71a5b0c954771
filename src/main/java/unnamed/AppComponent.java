/*
 * Builds one object graph from a single ProvidesModule. The Builder collects the module, build()
 * checks it and calls the constructor, and the constructor runs initialize, which stores every
 * provider and members injector in a public field. Fields assigned early are passed as inputs to
 * factories assigned later, so the fields are the state shared across the whole graph. The five
 * getters each pull a fresh get() from one of those fields. Four providers are wrapped in
 * DoubleCheck; the rest return whatever their factories produce.
 */
package unnamed;

import dagger.MembersInjector;
import unnamed.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Component over one ProvidesModule module; every provider is wired in initialize before any
 * getter can run.
 */
public final class AppComponent implements ServiceComponent {
    /**
     * Providers hand out instances on demand, and members injectors fill fields of objects that
     * already exist. Both kinds are kept as fields so later lines of initialize can pass them to
     * other factories.
     */
    public Provider<PayController> payControllerProvider;
    public Provider<ModuleExtension> extensionManagerProvider;
    public Provider<StorageModule> productRegistryProvider;
    public Provider<TableModule> menuCategoryProvider;
    public Provider<RecordModule> moduleExtensionProvider;
    public Provider<PayMethodHandler> payMethodHandlerProvider;
    public MembersInjector<UserManager> userManagerMembersInjector;
    public Provider<RestaurantInfo2> restaurantInfoProvider;
    public MembersInjector<PayServiceImpl> payServiceImplMembersInjector;
    public Provider<ExtendedModule> operateLogProvider;
    public MembersInjector<SessionService> sessionServiceMembersInjector;
    public Provider<DataDirectory> sqliteDbManagerProvider;
    public MembersInjector<OrderProcessor2> orderProcessorMembersInjector;
    public Provider<UserRepository> userRepositoryProvider;
    public MembersInjector<RemoteCommandHandler> remoteCommandHandlerMembersInjector;
    public Provider<ItemRepository2> moduleServiceExtInfoProvider;
    public MembersInjector<PayController> payControllerMembersInjector;
    public Provider<ItemList3> itemListProvider;
    public MembersInjector<PayMethodHandler> payMethodHandlerMembersInjector;
    public Provider<UserManager> userManagerProvider;
    public Provider<ItemStore> itemStoreProvider;
    public Provider<FileTableModule> fileTableModuleProvider;
    public Provider<BillStore> billStoreProvider;
    public Provider<PayModule> itemRepositoryProvider;
    public Provider<OrderModule2> orderModuleProvider;
    public Provider<PxCloudPayClient> pxCloudPayClientProvider;
    public Provider<ModuleInterface> moduleInterfaceProvider;
    public Provider<TableManager> tableStoreProvider;
    public Provider<AppModule> contextModuleProvider;
    public Provider<PayServiceImpl> payServiceImplProvider;
    public Provider<RecordStore6> recordStoreProvider;
    public Provider<NetworkSession> networkSessionProvider;
    public Provider<ItemRegistry> itemRegistryProvider;
    public Provider<ModuleService> moduleServiceProvider;
    public Provider<SessionService> sessionServiceProvider;
    public Provider<ConnectionFactory> connectionFactoryProvider;
    public Provider<OrderProcessor2> orderProcessorProvider;
    public Provider<WrappedModule> wrappedModuleProvider;
    public Provider<RemoteCommandHandler> remoteCommandHandlerProvider;

    /**
     * build() fails without a module and setModule rejects null, so initialize always gets a
     * non-null module.
     */
    public static final class Builder {
        public ProvidesModule module;

        public Builder() {}

        /**
         * Checking here makes a missing module fail at build time, with a message naming
         * ProvidesModule, rather than inside some factory later on.
         */
        public ServiceComponent build() {
            if (module == null) {
                throw new IllegalStateException(ProvidesModule.class.getCanonicalName() + " must be set");
            }
            return new AppComponent(this);
        }

        public Builder setModule(ProvidesModule setModule) {
            // checkNotNull throws NullPointerException on null and returns its argument otherwise,
            // so the check and the assignment happen in one step; returning this allows chained
            // calls.
            this.module = Preconditions.checkNotNull(setModule);
            return this;
        }
    }

    /**
     * Each call returns a new Builder, so two components never share a builder or its module
     * field.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is assigned before it is passed to a later factory. Moving a
     * line above its inputs would pass a still-null field.
     */
    public final void initialize(Builder builder) {
        ProviderFactory.create(builder.module);
        restaurantInfoProvider = RestaurantInfo3Factory.create(builder.module);
        operateLogProvider = OperateLogFactory.create(builder.module);
        // Needs restaurantInfoProvider and operateLogProvider, which are assigned on the two lines
        // above.
        userManagerMembersInjector = ServiceMembersInjector.create(restaurantInfoProvider, operateLogProvider);
        sqliteDbManagerProvider = ProviderFactory.create(builder.module);
        // This starts a chain of inputs: the db manager feeds the user repository, then the ext
        // info provider, then the user manager, then the cached item store.
        userRepositoryProvider = UserRepositoryFactory.create(sqliteDbManagerProvider);
        moduleServiceExtInfoProvider = ProvidedFactory.create(builder.module, userRepositoryProvider);
        itemListProvider = ItemList3Factory.create(builder.module);
        // Takes the injector built above plus two providers, so all three must already be assigned
        // here.
        userManagerProvider = UserManagerFactory.create(
                userManagerMembersInjector, moduleServiceExtInfoProvider, itemListProvider);
        // DoubleCheck caches the first instance, so every getItemStore() returns the same object.
        itemStoreProvider = DoubleCheck.of(ProvidesFactory5.create(builder.module, userManagerProvider));
        fileTableModuleProvider = DelegateFactory.create(builder.module);
        billStoreProvider = BillStoreFactory.create(builder.module);
        itemRepositoryProvider = ItemRepositoryFactory.create(builder.module);
        orderModuleProvider = ModuleProvidesFactory.create(builder.module);
        // Cached, so the PayServiceImpl and PayMethodHandler wiring both receive the same pay
        // client.
        pxCloudPayClientProvider = DoubleCheck.of(PxCloudPayClientFactory.create(builder.module));
        moduleInterfaceProvider = ProvidesFactory6.create(builder.module);
        tableStoreProvider = NonNullProviderFactory.create(builder.module);
        // All eight inputs are assigned earlier: seven on the lines just above and
        // restaurantInfoProvider at the top of this method.
        payServiceImplMembersInjector =
                CartMembersInjector.create(
                        fileTableModuleProvider,
                        billStoreProvider,
                        itemRepositoryProvider,
                        restaurantInfoProvider,
                        orderModuleProvider,
                        pxCloudPayClientProvider,
                        moduleInterfaceProvider,
                        tableStoreProvider);
        contextModuleProvider = ProvidesFactory4.create(builder.module);
        // Combines the pay service injector with contextModuleProvider, which is why the context
        // module line comes directly before it.
        payServiceImplProvider = InstanceProvider.create(payServiceImplMembersInjector, contextModuleProvider);
        // Cached. It depends on payServiceImplProvider, which needs contextModuleProvider, so both
        // are built first.
        recordStoreProvider = DoubleCheck.of(ServiceFactory2.create(builder.module, payServiceImplProvider));
        networkSessionProvider = ComponentFactory3.create(builder.module);
        itemRegistryProvider = ProvidedValueFactory.create(builder.module);
        moduleServiceProvider = ProvidesFactory.create(builder.module);
        // Gets the same DoubleCheck-wrapped itemStoreProvider as the OrderProcessor2 injector, so
        // both are handed one cached ItemStore.
        sessionServiceMembersInjector =
                ControllerMembersInjector.create(
                        itemStoreProvider,
                        moduleInterfaceProvider,
                        restaurantInfoProvider,
                        itemRegistryProvider,
                        operateLogProvider,
                        tableStoreProvider,
                        contextModuleProvider,
                        moduleServiceProvider);
        sessionServiceProvider = SessionServiceFactory.create(sessionServiceMembersInjector);
        // Cached. It wraps sessionServiceProvider and must exist before the OrderProcessor2
        // injector below.
        connectionFactoryProvider = DoubleCheck.of(
                ModuleProvidesFactory2.create(builder.module, sessionServiceProvider));
        // Both inputs are cached providers: the item store and the connection factory just built.
        orderProcessorMembersInjector = FieldInjectorFactory.create(itemStoreProvider, connectionFactoryProvider);
        orderProcessorProvider = OrderProcessor2Provider.create(orderProcessorMembersInjector);
        wrappedModuleProvider = ProvidesFactory2.create(builder.module);
        // Depends on orderProcessorProvider, so the OrderProcessor2 wiring must come first.
        remoteCommandHandlerMembersInjector =
                RemoteCommandHandler_MembersInjector.create(orderProcessorProvider, wrappedModuleProvider);
        remoteCommandHandlerProvider = RemoteCommandProviderFactory.create(remoteCommandHandlerMembersInjector);
        // PayController gets only recordStoreProvider, and its provider must exist before the
        // PayMethodHandler injector.
        payControllerMembersInjector = ConfigMembersInjector.create(recordStoreProvider);
        payControllerProvider = PayControllerFactory.create(payControllerMembersInjector);
        extensionManagerProvider = ModuleProvidesFactory4.create(builder.module);
        productRegistryProvider = ProvidedValueFactory3.create(builder.module);
        menuCategoryProvider = ProvidedValueFactory2.create(builder.module);
        // Takes ten providers. payControllerProvider and the three ModuleProvides/ProvidedValue
        // providers are assigned just above; the rest come from earlier in this method.
        payMethodHandlerMembersInjector =
                ServiceInjector.create(
                        payControllerProvider,
                        fileTableModuleProvider,
                        moduleInterfaceProvider,
                        restaurantInfoProvider,
                        orderModuleProvider,
                        operateLogProvider,
                        extensionManagerProvider,
                        productRegistryProvider,
                        menuCategoryProvider,
                        contextModuleProvider);
        moduleExtensionProvider = ModuleProvidesFactory7.create(builder.module);
        // Gets the cached pxCloudPayClientProvider, the same instance the PayServiceImpl injector
        // received.
        payMethodHandlerProvider = ServiceFactory4.create(
                payMethodHandlerMembersInjector,
                itemRepositoryProvider,
                moduleExtensionProvider,
                pxCloudPayClientProvider);
    }

    /**
     * Each getter calls get() again. Only item store and record store are cached here; the rest
     * depend on their factories.
     */
    @Override
    public ItemStore getItemStore() {
        return itemStoreProvider.get();
    }

    @Override
    public RecordStore6 getButtonBindingProvider() {
        return recordStoreProvider.get();
    }

    @Override
    public NetworkSession getSubscriber() {
        return networkSessionProvider.get();
    }

    @Override
    public RemoteCommandHandler getField() {
        return remoteCommandHandlerProvider.get();
    }

    @Override
    public PayMethodHandler getPayMethodHandler() {
        return payMethodHandlerProvider.get();
    }

    /**
     * The fields are public and not final, so an assignment elsewhere replaces this wiring.
     */
    public AppComponent(Builder builder) {
        // The builder's module is already non-null here, because build() checked it before calling
        // this constructor.
        initialize(builder);
    }

}
