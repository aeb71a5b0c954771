package unnamed;

/**
 * The printer app's socket.io callback that UUIDResponseCallback implements, typed by the content
 * of the socket.io Response it answers. It stands nowhere else in the code (this name held okhttp's
 * Callback copy, now under src/other/java), and no caller calls a member of it, so it declares
 * none: a callback is told apart by its UUIDResponseCallback uuid.
 */
public interface ResponseCallback<T> {
}
