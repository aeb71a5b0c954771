/*
 * Provider that makes a new SessionService on each get call and hands it to InjectHelper with the
 * stored members injector before returning it.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionServiceFactory implements Provider<SessionService>
{

    public final MembersInjector<SessionService> membersInjector;

    public SessionServiceFactory(MembersInjector<SessionService> membersInjector)
    {
        this.membersInjector = membersInjector;
    }

    @Override
    public SessionService get()
    {
        return InjectHelper.injectInstance(membersInjector, new SessionService());
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static Provider<SessionService> create(MembersInjector<SessionService> membersInjector)
    {
        return new SessionServiceFactory(membersInjector);
    }

}
