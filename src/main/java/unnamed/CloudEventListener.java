package unnamed;

/**
 * Marks a listener of the cloud message queue events.
 */
public interface CloudEventListener {
}
