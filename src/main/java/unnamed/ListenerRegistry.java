/*
 * Subscribes a listener to an event bus under a key and returns a handle whose destroy call
 * unsubscribes that same key and listener pair.
 */
package unnamed;

public class ListenerRegistry {

    public interface Disposable {
        void destroy();
    }

    public static Disposable register(final EventBus eventBus, final String key, final EventBus.Listener listener) {
        eventBus.subscribe(key, listener);
        return new Disposable() {
            @Override
            public void destroy() {
                eventBus.unsubscribe(key, listener);
            }
        };
    }
}
