/*
 * Implements a javax.inject Provider that asks the module for a DataDirectory on every get() call
 * and rejects null results.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Supplies the instance returned by {@link ProvidesModule#getSessionStore}.
 */
public final class ProviderFactory implements Provider<DataDirectory> {
    public final ProvidesModule delegate;

    public ProviderFactory(ProvidesModule delegate) {
        this.delegate = delegate;
    }

    @Override
    public DataDirectory get() {
        // A null from the module throws NullPointerException with this message.
        return NullChecks.checkNotNullWithMessage(delegate.getSessionStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Provider<DataDirectory> create(ProvidesModule delegate) {
        return new ProviderFactory(delegate);
    }
}
