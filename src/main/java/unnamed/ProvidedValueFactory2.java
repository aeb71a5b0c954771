/*
 * Provider that hands out the TableModule returned by the module's getPrinterConfig, failing
 * through NullChecks when that call returns null instead of passing null on.
 */
package unnamed;

import javax.inject.Provider;

public final class ProvidedValueFactory2 implements Provider<TableModule> {
    public final ProvidesModule module;

    public ProvidedValueFactory2(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public TableModule get() {
        // Each get() calls the module again, so nothing is cached here.
        TableModule result = module.getPrinterConfig();
        NullChecks.checkNotNullWithMessage(result, "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }

    public static Provider<TableModule> create(ProvidesModule module) {
        return new ProvidedValueFactory2(module);
    }
}
