package unnamed;

/**
 * Told when a lifecycle owner is initialised and released.
 */
public interface LifecycleObserver {
    void onInit(Lifecycle2 owner);

    void onRelease(Lifecycle2 owner);
}
