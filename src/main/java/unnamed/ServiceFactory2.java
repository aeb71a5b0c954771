/*
 * Supplies a RecordStore6 by taking a PayServiceImpl from the provider, handing it to the module's
 * adapt, null-checking it and returning that same object cast to RecordStore6; create builds a
 * factory holding both dependencies.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory2 implements Factory<RecordStore6> {
  public final ProvidesModule module;
  public final Provider<PayServiceImpl> provider;

  public ServiceFactory2(ProvidesModule module, Provider<PayServiceImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public RecordStore6 get() {
    ProvidesModule instance = module;
    PayServiceImpl service = provider.get();
    instance.adapt(service);
    // The check runs after adapt, so a null service reaches adapt before this error is raised.
    NullChecks.checkNotNullWithMessage(service, "Cannot return null from a non-@Nullable @Provides method");
    return (RecordStore6) service;
  }

  public static Factory<RecordStore6> create(ProvidesModule module, Provider<PayServiceImpl> provider) {
    return new ServiceFactory2(module, provider);
  }

}
