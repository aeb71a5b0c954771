package unnamed;

import dagger.MembersInjector;
import dagger.internal.Factory;

/**
 * Each get builds a new PayController and lets the members injector fill its fields.
 */
public final class PayControllerFactory implements Factory<PayController> {
    public final MembersInjector<PayController> membersInjector;

    public PayControllerFactory(MembersInjector<PayController> membersInjector) {
        this.membersInjector = membersInjector;
    }

    @Override
    public PayController get() {
        return InjectHelper.injectInstance(membersInjector, new PayController());
    }

    public static Factory<PayController> create(MembersInjector<PayController> membersInjector) {
        return new PayControllerFactory(membersInjector);
    }
}
