package loader;

public final class WrappedRuntimeException extends RuntimeException {

    /**
     * Creates a new instance of {@link WrappedRuntimeException} with a specified message and a parent cause.
     *
     * @param message The description of the exception.
     * @param cause The inner {@link Throwable} that should be linked as {@code this}'s parent.
     *     <b>Caution</b>: if this parameter is {@code null}, a new {@link NullPointerException} will be created
     *     and will be linked to this request instead.
     */
    public WrappedRuntimeException(String message, Throwable cause) {
        // Substituting a NullPointerException means getCause() is never null, so callers can
        // unwrap it without a check.
        super(message, cause != null ? cause : new NullPointerException());
    }

}
