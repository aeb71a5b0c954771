package unnamed;

import dagger.MembersInjector;
import dagger.internal.Factory;

/**
 * Each get builds a new RemoteCommandHandler and lets the members injector fill its fields.
 */
public final class RemoteCommandProviderFactory implements Factory<RemoteCommandHandler> {
    public final MembersInjector<RemoteCommandHandler> membersInjector;

    public RemoteCommandProviderFactory(MembersInjector<RemoteCommandHandler> membersInjector) {
        this.membersInjector = membersInjector;
    }

    @Override
    public RemoteCommandHandler get() {
        return InjectHelper.injectInstance(membersInjector, new RemoteCommandHandler());
    }

    public static Factory<RemoteCommandHandler> create(MembersInjector<RemoteCommandHandler> membersInjector) {
        return new RemoteCommandProviderFactory(membersInjector);
    }
}
