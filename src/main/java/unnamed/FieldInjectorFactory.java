/*
 * Dagger members injector that fills the orderCache and orderService fields of an OrderProcessor2.
 * create and the constructor only keep the two providers. Each injectMembers call then asks each
 * provider for a value and assigns it.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FieldInjectorFactory implements MembersInjector<OrderProcessor2>{
  public final Provider<ItemStore> primaryProvider;
  public final Provider<ConnectionFactory> secondaryProvider;

  public FieldInjectorFactory(Provider<ItemStore> primaryProvider, Provider<ConnectionFactory> secondaryProvider) {
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
  }

  public static MembersInjector<OrderProcessor2> create(Provider<ItemStore> primaryProvider, Provider<ConnectionFactory> secondaryProvider) {
    return new FieldInjectorFactory(primaryProvider, secondaryProvider);
  }

  @Override
  public void injectMembers(OrderProcessor2 instance) {
    // A null instance fails at once with NullPointerException, before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.orderCache = primaryProvider.get();
    instance.orderService = secondaryProvider.get();
  }
}
