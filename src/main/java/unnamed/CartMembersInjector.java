/*
 * Holds eight providers given at construction and, on each injectMembers call, copies one value
 * from each into the matching field of a PayServiceImpl. create and the constructor take the
 * providers in the same order, and injection assigns the fields in that order too.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills eight fields of PayServiceImpl from providers.
 */
public final class CartMembersInjector implements MembersInjector<PayServiceImpl> {
  /**
   * These fields are public and final, so they are fixed once the constructor runs. Each provider
   * feeds the instance field with the same stem, so this one fills orderStore with a
   * FileTableModule.
   */
  public final Provider<FileTableModule> orderStoreProvider;
  /**
   * This provider yields a BillStore, which is stored in the instance's cloudOrderClient field.
   */
  public final Provider<BillStore> cloudOrderClientProvider;
  public final Provider<PayModule> payTypeConfigProvider;
  public final Provider<RestaurantInfo2> shopContextProvider;
  public final Provider<OrderModule2> tableNotifierProvider;
  public final Provider<PxCloudPayClient> cloudPayClientProvider;
  public final Provider<ModuleInterface> storeStatusProvider;
  public final Provider<TableManager> tableManagerProvider;

  /**
   * No provider is called or checked for null here. A null provider only fails, with a
   * NullPointerException, when injectMembers calls get() on it.
   */
  public CartMembersInjector(
      Provider<FileTableModule> orderStoreProvider, 
      Provider<BillStore> cloudOrderClientProvider, 
      Provider<PayModule> payTypeConfigProvider, 
      Provider<RestaurantInfo2> shopContextProvider, 
      Provider<OrderModule2> tableNotifierProvider, 
      Provider<PxCloudPayClient> cloudPayClientProvider, 
      Provider<ModuleInterface> storeStatusProvider, 
      Provider<TableManager> tableManagerProvider) {  
    this.orderStoreProvider = orderStoreProvider;
    this.cloudOrderClientProvider = cloudOrderClientProvider;
    this.payTypeConfigProvider = payTypeConfigProvider;
    this.shopContextProvider = shopContextProvider;
    this.tableNotifierProvider = tableNotifierProvider;
    this.cloudPayClientProvider = cloudPayClientProvider;
    this.storeStatusProvider = storeStatusProvider;
    this.tableManagerProvider = tableManagerProvider;
  }

  /**
   * This only wraps the constructor. All eight provider types differ, so a swapped argument fails
   * to compile.
   */
  public static MembersInjector<PayServiceImpl> create(
      Provider<FileTableModule> orderStoreProvider, 
      Provider<BillStore> cloudOrderClientProvider, 
      Provider<PayModule> payTypeConfigProvider, 
      Provider<RestaurantInfo2> shopContextProvider, 
      Provider<OrderModule2> tableNotifierProvider, 
      Provider<PxCloudPayClient> cloudPayClientProvider, 
      Provider<ModuleInterface> storeStatusProvider, 
      Provider<TableManager> tableManagerProvider) {  
    // Each call returns a new injector. The providers are passed on as given, not wrapped.
    return new CartMembersInjector(
        orderStoreProvider, 
        cloudOrderClientProvider, 
        payTypeConfigProvider, 
        shopContextProvider, 
        tableNotifierProvider, 
        cloudPayClientProvider, 
        storeStatusProvider, 
        tableManagerProvider);
  }

  @Override
  public void injectMembers(PayServiceImpl instance) {
    // A null instance throws before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so each provider decides whether instances are shared. If a
    // provider throws, the fields assigned before it stay set.
    instance.orderStore = orderStoreProvider.get();
    instance.cloudOrderClient = cloudOrderClientProvider.get();
    instance.payTypeConfig = payTypeConfigProvider.get();
    instance.shopContext = shopContextProvider.get();
    // tableNotifier receives an OrderModule2 and storeStatus receives a ModuleInterface, following
    // the types of their providers.
    instance.tableNotifier = tableNotifierProvider.get();
    instance.cloudPayClient = cloudPayClientProvider.get();
    instance.storeStatus = storeStatusProvider.get();
    instance.tableManager = tableManagerProvider.get();
  }
}
