/*
 * A Dagger factory that asks the module for its print queue on every get, without caching, and
 * rejects a null result with a NullPointerException carrying a message.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidesFactory6 implements Factory<ModuleInterface> {
  public final ProvidesModule module;

  public ProvidesFactory6(ProvidesModule module) {
    this.module = module;
  }

  @Override public ModuleInterface get() {
    ModuleInterface provided = module.getPrintQueue();
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<ModuleInterface> create(ProvidesModule module) {
    return new ProvidesFactory6(module);
  }
}
