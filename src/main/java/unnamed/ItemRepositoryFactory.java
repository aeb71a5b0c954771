package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's PayModule (getStaffDirectory); nothing is cached, so each get asks the module again.
 */
public final class ItemRepositoryFactory implements Factory<PayModule> {
    public final ProvidesModule module;

    public ItemRepositoryFactory(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public PayModule get() {
        PayModule provided = module.getStaffDirectory();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<PayModule> create(ProvidesModule module) {
        return new ItemRepositoryFactory(module);
    }
}
