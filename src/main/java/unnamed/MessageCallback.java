package unnamed;

/**
 * Receives the content of a socket message of the action it is registered for.
 */
public interface MessageCallback {
    void onMessage(String content);
}
