package loader;

/**
 * Unchecked wrapper whose cause is never null: a missing cause becomes a new NullPointerException.
 */
public final class WrappedRuntimeException2 extends RuntimeException {
    public WrappedRuntimeException2(String message, Throwable cause) {
        super(message, cause == null ? new NullPointerException() : cause);
    }
}
