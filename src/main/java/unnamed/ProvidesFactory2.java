/*
 * Dagger factory that calls getLicenseInfo on the module for every get, with no caching in this
 * class. A null result makes Preconditions.checkNotNull throw with the non-Nullable message.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidesFactory2 implements Factory<WrappedModule> {
    public final ProvidesModule module;

    public ProvidesFactory2(ProvidesModule module) {
        this.module = module;
    }

    public static Factory<WrappedModule> create(ProvidesModule module) {
        return new ProvidesFactory2(module);
    }

    @Override
    public WrappedModule get() {
        WrappedModule wrappedModule = this.module.getLicenseInfo();
        Preconditions.checkNotNull(wrappedModule, "Cannot return null from a non-@Nullable @Provides method");
        return wrappedModule;
    }
}
