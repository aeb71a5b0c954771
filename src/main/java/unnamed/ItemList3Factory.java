package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's ItemList3 (getTerminalState); nothing is cached, so each get asks the module again.
 */
public final class ItemList3Factory implements Factory<ItemList3> {
    public final ProvidesModule module;

    public ItemList3Factory(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public ItemList3 get() {
        ItemList3 provided = module.getTerminalState();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<ItemList3> create(ProvidesModule module) {
        return new ItemList3Factory(module);
    }
}
