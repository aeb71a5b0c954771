package unnamed;

/**
 * Marks a module that listens to cloud messages.
 */
public interface MessageListener {
}
