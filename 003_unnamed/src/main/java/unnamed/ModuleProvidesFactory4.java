package unnamed;

public final class ModuleProvidesFactory4 implements zy2<ModuleExtension> {
    public final ProvidesModule module;

    public ModuleProvidesFactory4(ProvidesModule module) {
        this.module = module;
    }

    /**
     * Nothing is cached, so each get asks module again. A null result is passed to the check along
     * with the non-null message.
     */
    @Override
    public ModuleExtension get() {
        ModuleExtension provided = module.getCategoryStore();
        bz2.a(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static zy2<ModuleExtension> create(ProvidesModule module) {
        return new ModuleProvidesFactory4(module);
    }
}
