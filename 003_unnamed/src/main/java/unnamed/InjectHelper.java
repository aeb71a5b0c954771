package unnamed;

public final class InjectHelper {

    /**
     * Returns the same instance it was given, after the injector call, so calls can be chained.
     */
    public static <T> T injectInstance(xy2<T> injector, T instance) {
        injector.a(instance);
        return instance;
    }
}
