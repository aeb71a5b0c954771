package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the module's NetworkSession (getDeviceInfo); nothing is cached, so each get asks the module again.
 */
public final class ComponentFactory3 implements Factory<NetworkSession> {
    public final ProvidesModule module;

    public ComponentFactory3(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public NetworkSession get() {
        NetworkSession provided = module.getDeviceInfo();
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    public static Factory<NetworkSession> create(ProvidesModule module) {
        return new ComponentFactory3(module);
    }
}
