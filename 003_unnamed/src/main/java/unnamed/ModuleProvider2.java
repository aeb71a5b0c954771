package unnamed;

public final class ModuleProvider2 implements zy2<BillStore> {
    public final ProvidesModule module;

    public ModuleProvider2(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public BillStore get() {
        BillStore provided = this.module.getDiscountRules();
        // The message passed to bz2.a states that null is not an acceptable result from this
        // provider.
        bz2.a(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static zy2<BillStore> create(ProvidesModule wy) {
        return new ModuleProvider2(wy);
    }
}
