/*
 * A Dagger factory that makes a ConnectionFactory from the SessionService given by its provider.
 * Each get call fetches a new value from the provider, hands it to the module's adapt method,
 * checks that it is not null and returns it cast to ConnectionFactory.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModuleProvidesFactory2 implements Factory<ConnectionFactory> {
    public final ProvidesModule module;
    public final Provider<SessionService> instanceProvider;

    public ModuleProvidesFactory2(ProvidesModule module2, Provider<SessionService> instanceProvider2) {
        this.module = module2;
        this.instanceProvider = instanceProvider2;
    }

    @Override
    public ConnectionFactory get() {
        ProvidesModule serviceLocator2 = this.module;
        SessionService sessionService = this.instanceProvider.get();
        // Any value adapt might return is not used; the same sessionService object is what gets
        // checked and returned.
        serviceLocator2.adapt(sessionService);
        Preconditions.checkNotNull(sessionService, "Cannot return null from a non-@Nullable @Provides method");
        // The cast only works if the provided SessionService also implements ConnectionFactory;
        // otherwise get throws ClassCastException.
        return (ConnectionFactory) sessionService;
    }

    public static Factory<ConnectionFactory> create(ProvidesModule module2, Provider<SessionService> instanceProvider2) {
        return new ModuleProvidesFactory2(module2, instanceProvider2);
    }
}
