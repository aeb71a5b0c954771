/*
 * Fills the eight dependency fields of a SessionService, each from its own Provider. The
 * constructor or create stores the providers once, and every injectMembers call then asks each
 * provider for a value and assigns it to its field in a fixed order. The field names on
 * SessionService do not follow the provider names: controllerProvider feeds userRepository and
 * printProvider feeds bindChecker.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ControllerMembersInjector implements MembersInjector<SessionService> {
  public final Provider<ItemStore> controllerProvider;
  public final Provider<ModuleInterface> orderProvider;
  public final Provider<RestaurantInfo2> payProvider;
  public final Provider<ItemRegistry> refundProvider;
  public final Provider<ExtendedModule> foodProvider;
  public final Provider<TableManager> tableProvider;
  public final Provider<AppModule> cartProvider;
  public final Provider<ModuleService> printProvider;

  public ControllerMembersInjector(Provider<ItemStore> controllerProvider, Provider<ModuleInterface> orderProvider, Provider<RestaurantInfo2> payProvider, Provider<ItemRegistry> refundProvider, Provider<ExtendedModule> foodProvider, Provider<TableManager> tableProvider, Provider<AppModule> cartProvider, Provider<ModuleService> printProvider) {
    this.controllerProvider = controllerProvider;
    this.orderProvider = orderProvider;
    this.payProvider = payProvider;
    this.refundProvider = refundProvider;
    this.foodProvider = foodProvider;
    this.tableProvider = tableProvider;
    this.cartProvider = cartProvider;
    this.printProvider = printProvider;
  }

  public static MembersInjector<SessionService> create(Provider<ItemStore> controllerProvider, Provider<ModuleInterface> orderProvider, Provider<RestaurantInfo2> payProvider, Provider<ItemRegistry> refundProvider, Provider<ExtendedModule> foodProvider, Provider<TableManager> tableProvider, Provider<AppModule> cartProvider, Provider<ModuleService> printProvider) {
    return new ControllerMembersInjector(controllerProvider, orderProvider, payProvider, refundProvider, foodProvider, tableProvider, cartProvider, printProvider);
  }

  @Override
  public void injectMembers(SessionService instance) {
    // The null check comes before any provider is asked, so a null instance costs no get() call
    // and leaves every provider untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() anew on all eight providers; whether two injections end up
    // sharing a value depends on how each Provider was bound.
    instance.userRepository = controllerProvider.get();
    instance.accountManager = orderProvider.get();
    instance.configStore = payProvider.get();
    instance.devUserService = refundProvider.get();
    instance.operationLog = foodProvider.get();
    instance.syncService = tableProvider.get();
    instance.listenerRegistry = cartProvider.get();
    instance.bindChecker = printProvider.get();
  }
}
