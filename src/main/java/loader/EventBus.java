/*
 * Process-wide event hub: one lazily created shared instance registers objects and hands out
 * per-class observables through the same registry.
 */
package loader;

/**
 * 事件总线
 */
public class EventBus {

	public static volatile EventBus instance;

	public static EventBus getInstance() {
		if (instance == null) {
			synchronized (EventBus.class) {
				// The second check inside the lock stops two racing threads from each creating an
				// instance. The volatile field makes the finished object visible to other threads.
				if (instance == null) {
					instance = new EventBus();
				}
			}
		}

		return instance;
	}

	public final ChainedTask registry;

	public EventBus() {
		this.registry = new RegistryCache<>(CacheStrategy.create());
	}

	public <T> Observable<T> get(Class<T> eventConsumer) {
		return registry.forClass(eventConsumer);
	}

	public void register(Object livePlugin) {
		registry.register(livePlugin);
	}
}
