package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's BillStore (getDiscountRules); nothing is cached, so each get asks the module again.
 */
public final class BillStoreFactory implements Factory<BillStore> {
    public final ProvidesModule module;

    public BillStoreFactory(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public BillStore get() {
        BillStore provided = module.getDiscountRules();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<BillStore> create(ProvidesModule module) {
        return new BillStoreFactory(module);
    }
}
