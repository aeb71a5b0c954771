package unnamed;

/**
 * Keeps the observers of a lifecycle.
 */
public interface LifecycleProvider {
    void addObserver(Lifecycle2 observer);

    void removeObserver(Lifecycle2 observer);
}
