/*
 * Dagger members injector for UserManager. Each injectMembers call takes a fresh value from each
 * provider, putting the RestaurantInfo2 into configProvider and the ExtendedModule into logger.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceMembersInjector implements MembersInjector<UserManager> {
    public final Provider<RestaurantInfo2> firstProvider;
    public final Provider<ExtendedModule> secondProvider;

    public ServiceMembersInjector(Provider<RestaurantInfo2> firstProvider, Provider<ExtendedModule> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static MembersInjector<UserManager> create(Provider<RestaurantInfo2> firstProvider, Provider<ExtendedModule> secondProvider) {
        return new ServiceMembersInjector(firstProvider, secondProvider);
    }

    @Override
    public void injectMembers(UserManager instance) {
        // A null target fails at once with NullPointerException, before either provider is asked
        // for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.configProvider = this.firstProvider.get();
        instance.logger = this.secondProvider.get();
    }
}
