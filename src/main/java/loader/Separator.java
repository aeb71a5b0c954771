package loader;

/**
 * Thrown when an observer's own onError fails. ExceptionUtils treats it as fatal: it is rethrown,
 * never passed to another observer.
 */
public class Separator extends RuntimeException {
    public Separator(String message, Throwable cause) {
        super(message, cause != null ? cause : new NullPointerException());
    }

    public Separator(Throwable cause) {
        this(cause != null ? cause.getMessage() : null, cause);
    }
}
