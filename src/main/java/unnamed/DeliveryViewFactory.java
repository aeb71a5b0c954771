/*
 * Single factory method that returns a Logger2 for a given name.
 */
package unnamed;

public interface DeliveryViewFactory {
    Logger2 create(String name);
}
