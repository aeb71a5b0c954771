/*
 * Dagger factory that supplies an ItemRegistry from the module's menu catalog. The factory fails
 * rather than return null, because the provider method is not marked @Nullable.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidedValueFactory implements Factory<ItemRegistry> {
  public final ProvidesModule provider;

  public ProvidedValueFactory(ProvidesModule provider) {
    this.provider = provider;
  }

  @Override
  public ItemRegistry get() {
    ItemRegistry registry = provider.getMenuCatalog();
    // A null catalog stops the call with the quoted message instead of handing null to the
    // injected code.
    Preconditions.checkNotNull(registry, "Cannot return null from a non-@Nullable @Provides method");
    return registry;
  }

  public static Factory<ItemRegistry> create(ProvidesModule provider) {
    return new ProvidedValueFactory(provider);
  }

}
