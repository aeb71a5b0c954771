/*
 * Supplies RestaurantInfo2 to dagger by calling getAccountStore on the stored module each time get
 * runs, and rejects a null result with a message before returning it.
 */
package unnamed;

import dagger.internal.Factory;

public final class ModuleProvidesFactory3 implements Factory<RestaurantInfo2> {
  public final ProvidesModule module;

  public ModuleProvidesFactory3(ProvidesModule module) {
    this.module = module;
  }

  @Override public RestaurantInfo2 get() {
    RestaurantInfo2 provided = module.getAccountStore();
    NullChecks.checkNotNullWithMessage(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<RestaurantInfo2> create(ProvidesModule module) {
    return new ModuleProvidesFactory3(module);
  }
}
