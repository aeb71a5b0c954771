/*
 * Fills ten fields of a PayMethodHandler from ten dagger Providers, calling each provider's get
 * once per injection. The constructor and create only store the providers; nothing is fetched
 * until injectMembers runs. Handler field names differ from provider names, so only the
 * assignments below define the pairing.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceInjector implements MembersInjector<PayMethodHandler> {
  public final Provider<PayController> payControllerProvider;
  public final Provider<FileTableModule> fileTableModuleProvider;
  public final Provider<ModuleInterface> moduleInterfaceProvider;
  public final Provider<RestaurantInfo2> restaurantInfoProvider;
  public final Provider<OrderModule2> orderModuleProvider;
  public final Provider<ExtendedModule> extendedModuleProvider;
  public final Provider<ModuleExtension> moduleExtensionProvider;
  public final Provider<StorageModule> storageModuleProvider;
  public final Provider<TableModule> tableModuleProvider;
  public final Provider<AppModule> appModuleProvider;

  public ServiceInjector(Provider<PayController> payControllerProvider,
      Provider<FileTableModule> fileTableModuleProvider,
      Provider<ModuleInterface> moduleInterfaceProvider,
      Provider<RestaurantInfo2> restaurantInfoProvider,
      Provider<OrderModule2> orderModuleProvider,
      Provider<ExtendedModule> extendedModuleProvider,
      Provider<ModuleExtension> moduleExtensionProvider,
      Provider<StorageModule> storageModuleProvider,
      Provider<TableModule> tableModuleProvider,
      Provider<AppModule> appModuleProvider) {
    this.payControllerProvider = payControllerProvider;
    this.fileTableModuleProvider = fileTableModuleProvider;
    this.moduleInterfaceProvider = moduleInterfaceProvider;
    this.restaurantInfoProvider = restaurantInfoProvider;
    this.orderModuleProvider = orderModuleProvider;
    this.extendedModuleProvider = extendedModuleProvider;
    this.moduleExtensionProvider = moduleExtensionProvider;
    this.storageModuleProvider = storageModuleProvider;
    this.tableModuleProvider = tableModuleProvider;
    this.appModuleProvider = appModuleProvider;
  }

  /**
   * Forwards its ten providers unchanged, in the same order, to the constructor.
   */
  public static MembersInjector<PayMethodHandler> create(Provider<PayController> payControllerProvider,
      Provider<FileTableModule> fileTableModuleProvider,
      Provider<ModuleInterface> moduleInterfaceProvider,
      Provider<RestaurantInfo2> restaurantInfoProvider,
      Provider<OrderModule2> orderModuleProvider,
      Provider<ExtendedModule> extendedModuleProvider,
      Provider<ModuleExtension> moduleExtensionProvider,
      Provider<StorageModule> storageModuleProvider,
      Provider<TableModule> tableModuleProvider,
      Provider<AppModule> appModuleProvider) {
    return new ServiceInjector(payControllerProvider, fileTableModuleProvider,
        moduleInterfaceProvider, restaurantInfoProvider, orderModuleProvider,
        extendedModuleProvider, moduleExtensionProvider, storageModuleProvider, tableModuleProvider,
        appModuleProvider);
  }

  @Override public void injectMembers(PayMethodHandler instance) {
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Pairs in order: PayController to orderService, FileTableModule to billStore, ModuleInterface
    // to sessionPool, RestaurantInfo2 to posContext, OrderModule2 to tableSync, ExtendedModule to
    // tableLogService, ModuleExtension to stockService, StorageModule to foodCatalog, TableModule
    // to foodTypeService, AppModule to configProvider. If one get throws, earlier fields stay set.
    instance.orderService = payControllerProvider.get();
    instance.billStore = fileTableModuleProvider.get();
    instance.sessionPool = moduleInterfaceProvider.get();
    instance.posContext = restaurantInfoProvider.get();
    instance.tableSync = orderModuleProvider.get();
    instance.tableLogService = extendedModuleProvider.get();
    instance.stockService = moduleExtensionProvider.get();
    instance.foodCatalog = storageModuleProvider.get();
    instance.foodTypeService = tableModuleProvider.get();
    instance.configProvider = appModuleProvider.get();
  }
}
