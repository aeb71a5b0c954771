package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleProvider2 implements Factory<BillStore> {
    public final ProvidesModule module;

    public ModuleProvider2(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public BillStore get() {
        BillStore provided = this.module.getDiscountRules();
        // The message passed to checkNotNull states that null is not an acceptable result from this
        // provider.
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<BillStore> create(ProvidesModule wy) {
        return new ModuleProvider2(wy);
    }
}
