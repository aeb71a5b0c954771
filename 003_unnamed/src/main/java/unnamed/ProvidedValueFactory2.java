package unnamed;

import javax.inject.Provider;

/**
 * Provider that returns module.getPrinterConfig() and rejects a null result.
 */
public final class ProvidedValueFactory2 implements Provider<TableModule> {
    public final ServiceLocator2 module;

    public ProvidedValueFactory2(ServiceLocator2 module) {
        this.module = module;
    }

    @Override
    public TableModule get() {
        TableModule result = module.getPrinterConfig();
        // A null result fails here rather than reaching the consumer.
        NullChecks.checkNotNullWithMessage(result, "Cannot return null from a non-@Nullable @Provides method");
        return (TableModule) result;
    }

    public static Provider<TableModule> create(ServiceLocator2 module) {
        return new ProvidedValueFactory2(module);
    }
}
