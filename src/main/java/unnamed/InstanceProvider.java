/*
 * Supplies PayServiceImpl for Dagger: each get builds a new instance from the AppModule the
 * dependency provider returns, then runs the members injector on it through InjectHelper.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstanceProvider implements Provider<PayServiceImpl> {

    public final MembersInjector<PayServiceImpl> delegate;
    public final Provider<AppModule> dependency;

    public InstanceProvider(MembersInjector<PayServiceImpl> delegate, Provider<AppModule> dependency) {
        this.delegate = delegate;
        this.dependency = dependency;
    }

    @Override
    public PayServiceImpl get() {
        return InjectHelper.injectInstance(delegate, new PayServiceImpl(dependency.get()));
    }

    public static Provider<PayServiceImpl> create(MembersInjector<PayServiceImpl> delegate, Provider<AppModule> dependency) {
        return new InstanceProvider(delegate, dependency);
    }
}
