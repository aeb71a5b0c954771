package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the staff handler's order service (OrderProcessor2) and session manager (WrappedModule).
 */
public final class RemoteCommandHandler_MembersInjector implements MembersInjector<RemoteCommandHandler> {
    public final Provider<OrderProcessor2> orderServiceProvider;
    public final Provider<WrappedModule> sessionManagerProvider;

    public RemoteCommandHandler_MembersInjector(Provider<OrderProcessor2> orderServiceProvider, Provider<WrappedModule> sessionManagerProvider) {
        this.orderServiceProvider = orderServiceProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    public static MembersInjector<RemoteCommandHandler> create(Provider<OrderProcessor2> orderServiceProvider, Provider<WrappedModule> sessionManagerProvider) {
        return new RemoteCommandHandler_MembersInjector(orderServiceProvider, sessionManagerProvider);
    }

    @Override
    public void injectMembers(RemoteCommandHandler instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.orderService = orderServiceProvider.get();
        instance.sessionManager = sessionManagerProvider.get();
    }
}
