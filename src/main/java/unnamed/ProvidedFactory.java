/*
 * Supplies an ItemRepository2 for Dagger by taking a UserRepository from the injected provider,
 * handing it to the module's adapt method, null-checking it and casting it. The static create
 * method and the constructor only store the module and provider, so all work happens in get.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvidedFactory implements Factory<ItemRepository2> {
    public final ProvidesModule module;
    public final Provider<UserRepository> provider;

    public ProvidedFactory(ProvidesModule module, Provider<UserRepository> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Asks the provider on every call, then casts the result, so the provided UserRepository must
     * also be an ItemRepository2.
     */
    @Override
    public ItemRepository2 get() {
        ProvidesModule instance = this.module;
        UserRepository userRepository = provider.get();
        // adapt runs before the null check, so a null from the provider reaches adapt first.
        instance.adapt(userRepository);
        Preconditions.checkNotNull(userRepository, "Cannot return null from a non-@Nullable @Provides method");
        return (ItemRepository2) userRepository;
    }

    public static Factory<ItemRepository2> create(ProvidesModule module, Provider<UserRepository> provider) {
        return new ProvidedFactory(module, provider);
    }
}
