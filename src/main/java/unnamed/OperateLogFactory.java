package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's ExtendedModule (getOrderManager); nothing is cached, so each get asks the module again.
 */
public final class OperateLogFactory implements Factory<ExtendedModule> {
    public final ProvidesModule module;

    public OperateLogFactory(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public ExtendedModule get() {
        ExtendedModule provided = module.getOrderManager();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<ExtendedModule> create(ProvidesModule module) {
        return new OperateLogFactory(module);
    }
}
