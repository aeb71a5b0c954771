package unnamed;

import javax.inject.Provider;

public final class ProvidesFactory5 implements InstanceFactory<ItemStore> {
    public final ServiceLocator2 module;
    public final Provider<UserManager> provider;

    public ProvidesFactory5(ServiceLocator2 module, Provider<UserManager> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Passes the instance through module.adapt before the null check, then returns it cast to
     * ItemStore. The cast throws ClassCastException if the instance is not one.
     */
    @Override
    public ItemStore get() {
        ServiceLocator2 module = this.module;
        UserManager user = this.provider.get();
        module.adapt(user);
        NullChecks.requireNonNull(user, "Cannot return null from a non-@Nullable @Provides method");
        return (ItemStore) user;
    }

    public static InstanceFactory<ItemStore> create(ServiceLocator2 module, Provider<UserManager> provider) {
        return new ProvidesFactory5(module, provider);
    }
}
