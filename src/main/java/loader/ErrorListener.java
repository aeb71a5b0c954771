package loader;

/**
 * Represents an action that accepts a Throwable instance.
 */
public interface ErrorListener {
    
    /**
     * Invokes the action with a Throwable instance.
     *
     * @param throwable
     *          a Throwable instance
     */
    void onError(Throwable throwable);
}
