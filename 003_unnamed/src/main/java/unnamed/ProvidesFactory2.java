package unnamed;

public final class ProvidesFactory2 implements Factory<WrappedModule> {
    public final ServiceLocator2 module;

    public ProvidesFactory2(ServiceLocator2 module) {
        this.module = module;
    }

    public static Factory<WrappedModule> create(ServiceLocator2 module) {
        return new ProvidesFactory2(module);
    }

    @Override
    public WrappedModule get() {
        WrappedModule wrappedModule = this.module.getLicenseInfo();
        Preconditions.checkNotNull(wrappedModule, "Cannot return null from a non-@Nullable @Provides method");
        return wrappedModule;
    }
}
