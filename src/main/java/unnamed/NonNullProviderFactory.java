package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's TableManager (getTableStore); nothing is cached, so each get asks the module again.
 */
public final class NonNullProviderFactory implements Factory<TableManager> {
    public final ProvidesModule module;

    public NonNullProviderFactory(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public TableManager get() {
        TableManager provided = module.getTableStore();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<TableManager> create(ProvidesModule module) {
        return new NonNullProviderFactory(module);
    }
}
