/*
 * Listener view data that receives one wrapper view per event.
 */
package unnamed;

public interface OrderListener3 extends ViewData {
    void handleEvent(WrapperView item);
}
