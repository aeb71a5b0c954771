package unnamed;

public final class ProvidesFactory4 implements Factory<AppModule> {
    public final ServiceLocator2 module;

    public ProvidesFactory4(ServiceLocator2 module) {
        this.module = module;
    }

    @Override
    public AppModule get() {
        // The module is asked again on every call. A null result throws instead of being injected.
        return (AppModule) Preconditions.checkNotNullWithMessage(this.module.getTaxRules(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppModule> create(ServiceLocator2 module) {
        return new ProvidesFactory4(module);
    }
}
