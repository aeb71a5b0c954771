/*
 * A Dagger factory whose get returns ProvidesModule.getCategoryStore on every call. If that method
 * returns null, get fails through Preconditions.checkNotNull. create wraps a module in a new
 * factory.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleProvidesFactory4 implements Factory<ModuleExtension> {
    public final ProvidesModule module;

    public ModuleProvidesFactory4(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public ModuleExtension get() {
        ModuleExtension provided = module.getCategoryStore();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<ModuleExtension> create(ProvidesModule module) {
        return new ModuleProvidesFactory4(module);
    }
}
