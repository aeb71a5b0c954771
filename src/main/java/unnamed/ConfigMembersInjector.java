/*
 * Implements Dagger's members injection for PayController: injectMembers fills its service field
 * from the held RecordStore6 provider, and create is a static factory for the same injector.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * dagger模版类, 用于注入paycontroller
 */
public final class ConfigMembersInjector implements MembersInjector<PayController> {
    public final Provider<RecordStore6> provider;

    public ConfigMembersInjector(Provider<RecordStore6> provider) {
        this.provider = provider;
    }

    public static MembersInjector<PayController> create(Provider<RecordStore6> provider) {
        return new ConfigMembersInjector(provider);
    }

    @Override
    public void injectMembers(PayController payController) {
        // A null target fails with a NullPointerException before the provider is asked for
        // anything.
        if (payController == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Provider.get runs on every injection, so whether two controllers share one instance
            // depends on how the provider is bound.
            payController.service = this.provider.get();
        }
    }
}
