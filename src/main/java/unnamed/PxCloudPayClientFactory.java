package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PxCloudPayClientFactory implements Factory<PxCloudPayClient> {
    public final ProvidesModule module;

    public PxCloudPayClientFactory(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public PxCloudPayClient get() {
        return Preconditions.checkNotNull(module.createEventBus(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PxCloudPayClient> create(ProvidesModule module) {
        return new PxCloudPayClientFactory(module);
    }
}
