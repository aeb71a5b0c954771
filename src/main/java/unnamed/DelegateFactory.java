/*
 * Dagger factory that hands out the FileTableModule returned by the wrapped module's
 * getPaymentRegistry, and refuses to return null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DelegateFactory implements Factory<FileTableModule> {
    public final ProvidesModule module;

    public DelegateFactory(ProvidesModule module) {
        this.module = module;
    }

    @Override
    public FileTableModule get() {
        // Preconditions.checkNotNull throws a NullPointerException with this message when the
        // module method returns null.
        return Preconditions.checkNotNull(module.getPaymentRegistry(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<FileTableModule> create(ProvidesModule module) {
        return new DelegateFactory(module);
    }
}
