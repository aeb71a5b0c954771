/*
 * Runs a Dagger members injector on an instance and returns that same instance.
 */
package unnamed;

import dagger.MembersInjector;

public final class InjectHelper {

    public static <T> T injectInstance(MembersInjector<T> injector, T instance) {
        injector.injectMembers(instance);
        return instance;
    }
}
