package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new UserRepository over the provider's data directory on every get.
 */
public final class UserRepositoryFactory implements Factory<UserRepository> {
    public final Provider<DataDirectory> storeProvider;

    public UserRepositoryFactory(Provider<DataDirectory> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public UserRepository get() {
        return new UserRepository(storeProvider.get());
    }

    public static Factory<UserRepository> create(Provider<DataDirectory> storeProvider) {
        return new UserRepositoryFactory(storeProvider);
    }
}
