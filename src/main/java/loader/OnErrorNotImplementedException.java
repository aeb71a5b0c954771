package loader;

/**
 * Thrown when an error reaches a subscriber that has no error handling. ExceptionUtils treats it
 * as fatal: it is rethrown, never passed to an observer.
 */
public class OnErrorNotImplementedException extends RuntimeException {
    public OnErrorNotImplementedException(String message, Throwable cause) {
        super(message, cause != null ? cause : new NullPointerException());
    }

    public OnErrorNotImplementedException(Throwable cause) {
        this(cause != null ? cause.getMessage() : null, cause);
    }
}
