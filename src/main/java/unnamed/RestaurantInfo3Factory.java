package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's RestaurantInfo2 (getAccountStore); nothing is cached, so each get asks the module again.
 */
public final class RestaurantInfo3Factory implements Factory<RestaurantInfo2> {
    public final ProvidesModule module;

    public RestaurantInfo3Factory(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public RestaurantInfo2 get() {
        RestaurantInfo2 provided = module.getAccountStore();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<RestaurantInfo2> create(ProvidesModule module) {
        return new RestaurantInfo3Factory(module);
    }
}
