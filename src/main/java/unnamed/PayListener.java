package unnamed;

/**
 * A listener of a cloud event type that carries pay results (type 5: the pre-orders), registered
 * with the cloud event module's addPayListener.
 */
public interface PayListener {
}
