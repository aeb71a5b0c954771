package unnamed;

public final class SessionServiceFactory implements Provider2<SessionService>
{

    public final MembersInjector<SessionService> membersInjector;

    public SessionServiceFactory(MembersInjector<SessionService> membersInjector)
    {
        this.membersInjector = membersInjector;
    }

    @Override
    public SessionService get()
    {
        // Each call builds a new SessionService and lets the members injector fill its fields
        // before returning it.
        return InjectHelper.injectInstance(membersInjector, new SessionService());
    }

    public static Provider2<SessionService> create(MembersInjector<SessionService> membersInjector)
    {
        return new SessionServiceFactory(membersInjector);
    }

}
