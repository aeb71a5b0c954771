package unnamed;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new UserManager from the user repository and the user groups, then lets the members
 * injector fill its fields.
 */
public final class UserManagerFactory implements Factory<UserManager> {
    public final MembersInjector<UserManager> membersInjector;
    public final Provider<ItemRepository2> userRepositoryProvider;
    public final Provider<ItemList3> scoreTableProvider;

    public UserManagerFactory(MembersInjector<UserManager> membersInjector, Provider<ItemRepository2> userRepositoryProvider, Provider<ItemList3> scoreTableProvider) {
        this.membersInjector = membersInjector;
        this.userRepositoryProvider = userRepositoryProvider;
        this.scoreTableProvider = scoreTableProvider;
    }

    @Override
    public UserManager get() {
        return InjectHelper.injectInstance(membersInjector, new UserManager(userRepositoryProvider.get(), scoreTableProvider.get()));
    }

    public static Factory<UserManager> create(MembersInjector<UserManager> membersInjector, Provider<ItemRepository2> userRepositoryProvider, Provider<ItemList3> scoreTableProvider) {
        return new UserManagerFactory(membersInjector, userRepositoryProvider, scoreTableProvider);
    }
}
