/*
 * Dagger factory that gets a UserManager from the provider, passes it to module.adapt and returns
 * that same instance cast to ItemStore.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvidesFactory5 implements Factory<ItemStore> {
    public final ProvidesModule module;
    public final Provider<UserManager> provider;

    public ProvidesFactory5(ProvidesModule module, Provider<UserManager> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public ItemStore get() {
        ProvidesModule module = this.module;
        UserManager user = this.provider.get();
        module.adapt(user);
        // A null from the provider throws NullPointerException with this message instead of being
        // returned.
        Preconditions.checkNotNull(user, "Cannot return null from a non-@Nullable @Provides method");
        return (ItemStore) user;
    }

    public static Factory<ItemStore> create(ProvidesModule module, Provider<UserManager> provider) {
        return new ProvidesFactory5(module, provider);
    }
}
