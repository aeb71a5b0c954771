/*
 * Callback with one method that receives a View2 for an event.
 */
package unnamed;

public interface EventHandler {
    void handleEvent(View2 view2);
}
