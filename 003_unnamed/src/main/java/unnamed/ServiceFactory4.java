package unnamed;

import javax.inject.Provider;

/**
 * Builds a PayMethodHandler from the three providers and then runs field injection on it. Each
 * get() reads the providers again and returns a new handler.
 */
public final class ServiceFactory4 implements ProvisionFactory<PayMethodHandler> {
    public final FieldInjector<PayMethodHandler> membersInjector;
    public final Provider<PayModule> dataSource;
    public final Provider<RecordModule> configSource;
    public final Provider<CloudPayClient> clientSource;

    public ServiceFactory4(FieldInjector<PayMethodHandler> membersInjector, Provider<PayModule> dataSource, Provider<RecordModule> configSource, Provider<CloudPayClient> clientSource) {
        this.membersInjector = membersInjector;
        this.dataSource = dataSource;
        this.configSource = configSource;
        this.clientSource = clientSource;
    }

    @Override
    public PayMethodHandler get() {
        return InjectionHelper.inject(this.membersInjector, new PayMethodHandler(this.dataSource.get(), this.configSource.get(), this.clientSource.get()));
    }

    /**
     * Same as calling the constructor.
     */
    public static ProvisionFactory<PayMethodHandler> create(FieldInjector<PayMethodHandler> membersInjector, Provider<PayModule> dataSource, Provider<RecordModule> configSource, Provider<CloudPayClient> clientSource) {
        return new ServiceFactory4(membersInjector, dataSource, configSource, clientSource);
    }
}
