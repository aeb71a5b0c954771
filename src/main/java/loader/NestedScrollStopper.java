package loader;

/**
 * Interface for objects whose nested scrolling can be stopped.
 */
public interface NestedScrollStopper {
    /**
     * Ends any nested scroll currently in progress for this object.
     */
    void stopNestedScroll();
}
