package unnamed;

/**
 * Fills eight fields of PayServiceImpl from providers.
 */
public final class CartMembersInjector implements MembersInjector<PayServiceImpl> {
  public final Provider2<FileTableModule> orderStoreProvider;
  public final Provider2<BillStore> cloudOrderClientProvider;
  public final Provider2<DataSource3> payTypeConfigProvider;
  public final Provider2<RestaurantInfo2> shopContextProvider;
  public final Provider2<OrderModule2> tableNotifierProvider;
  public final Provider2<PxCloudPayClient> cloudPayClientProvider;
  public final Provider2<ModuleInterface> storeStatusProvider;
  public final Provider2<TableStore> tableManagerProvider;

  public CartMembersInjector(
      Provider2<FileTableModule> orderStoreProvider, 
      Provider2<BillStore> cloudOrderClientProvider, 
      Provider2<DataSource3> payTypeConfigProvider, 
      Provider2<RestaurantInfo2> shopContextProvider, 
      Provider2<OrderModule2> tableNotifierProvider, 
      Provider2<PxCloudPayClient> cloudPayClientProvider, 
      Provider2<ModuleInterface> storeStatusProvider, 
      Provider2<TableStore> tableManagerProvider) {  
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
      Provider2<FileTableModule> orderStoreProvider, 
      Provider2<BillStore> cloudOrderClientProvider, 
      Provider2<DataSource3> payTypeConfigProvider, 
      Provider2<RestaurantInfo2> shopContextProvider, 
      Provider2<OrderModule2> tableNotifierProvider, 
      Provider2<PxCloudPayClient> cloudPayClientProvider, 
      Provider2<ModuleInterface> storeStatusProvider, 
      Provider2<TableStore> tableManagerProvider) {  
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
    instance.tableNotifier = tableNotifierProvider.get();
    instance.cloudPayClient = cloudPayClientProvider.get();
    instance.storeStatus = storeStatusProvider.get();
    instance.tableManager = tableManagerProvider.get();
  }
}
