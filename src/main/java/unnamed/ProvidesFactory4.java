/*
 * Dagger factory that supplies AppModule by calling getTaxRules on the held ProvidesModule each
 * time get is called.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidesFactory4 implements Factory<AppModule> {
    public final ProvidesModule module;

    public ProvidesFactory4(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public AppModule get() {
        // A null from the module throws at once with this message.
        return (AppModule) Preconditions.checkNotNull(this.module.getTaxRules(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppModule> create(ProvidesModule module) {
        return new ProvidesFactory4(module);
    }
}
