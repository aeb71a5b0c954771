package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's RecordModule (getUserSession); nothing is cached, so each get asks the module again.
 */
public final class ModuleProvidesFactory7 implements Factory<RecordModule> {
    public final ProvidesModule module;

    public ModuleProvidesFactory7(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public RecordModule get() {
        RecordModule provided = module.getUserSession();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<RecordModule> create(ProvidesModule module) {
        return new ModuleProvidesFactory7(module);
    }
}
