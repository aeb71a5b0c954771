/*
 * Hands out the ModuleService from ProvidesModule.getShiftManager through Dagger's Factory
 * interface, failing in checkNotNull when the module returns null; create is a static shortcut for
 * the constructor.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidesFactory implements Factory<ModuleService> {
  public final ProvidesModule module;

  public ProvidesFactory(ProvidesModule module) {
    this.module = module;
  }

  /**
   * Each call asks the module again; this factory caches nothing.
   */
  @Override public ModuleService get() {
    ModuleService service = module.getShiftManager();
    Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static Factory<ModuleService> create(ProvidesModule module) {
    return new ProvidesFactory(module);
  }
}
