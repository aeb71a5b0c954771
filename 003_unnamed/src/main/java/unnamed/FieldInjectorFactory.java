package unnamed;

public final class FieldInjectorFactory implements MembersInjector<OrderProcessor2>{
  public final Provider2<ItemStore> primaryProvider;
  public final Provider2<ConnectionFactory> secondaryProvider;

  public FieldInjectorFactory(Provider2<ItemStore> primaryProvider, Provider2<ConnectionFactory> secondaryProvider) {
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
  }

  public static MembersInjector<OrderProcessor2> create(Provider2<ItemStore> primaryProvider, Provider2<ConnectionFactory> secondaryProvider) {
    return new FieldInjectorFactory(primaryProvider, secondaryProvider);
  }

  @Override
  public void injectMembers(OrderProcessor2 instance) {
    // A null instance is rejected before either provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // Both fields are filled from the providers on every call; whether instances are shared
    // depends on the providers.
    instance.orderCache = primaryProvider.get();
    instance.orderService = secondaryProvider.get();
  }
}
