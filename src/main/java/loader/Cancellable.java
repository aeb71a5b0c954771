package loader;

/**
 * A handle on work or resources that can be cancelled; cancel may be called more than once.
 */
public interface Cancellable {
    boolean isCancelled();

    void cancel();
}
