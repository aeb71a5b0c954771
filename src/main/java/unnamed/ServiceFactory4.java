/*
 * Dagger-style provision factory for PayMethodHandler. Each get call takes a PayModule,
 * RecordModule and PxCloudPayClient from the providers, constructs a new handler with them, runs
 * member injection through InjectHelper.injectInstance and returns the result. create is a static
 * shortcut for the constructor.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceFactory4 implements ProvisionFactory<PayMethodHandler> {
    public final MembersInjector<PayMethodHandler> membersInjector;
    public final Provider<PayModule> dataSource;
    public final Provider<RecordModule> configSource;
    public final Provider<PxCloudPayClient> clientSource;

    public ServiceFactory4(MembersInjector<PayMethodHandler> membersInjector, Provider<PayModule> dataSource, Provider<RecordModule> configSource, Provider<PxCloudPayClient> clientSource) {
        this.membersInjector = membersInjector;
        this.dataSource = dataSource;
        this.configSource = configSource;
        this.clientSource = clientSource;
    }

    @Override
    public PayMethodHandler get() {
        // Constructor arguments are supplied first, and member injection runs on the built
        // instance second.
        return InjectHelper.injectInstance(this.membersInjector, new PayMethodHandler(this.dataSource.get(), this.configSource.get(), this.clientSource.get()));
    }

    public static ProvisionFactory<PayMethodHandler> create(MembersInjector<PayMethodHandler> membersInjector, Provider<PayModule> dataSource, Provider<RecordModule> configSource, Provider<PxCloudPayClient> clientSource) {
        return new ServiceFactory4(membersInjector, dataSource, configSource, clientSource);
    }
}
