/*
 * Listener identified by a key that receives a LayoutHolder through deliver and is told when it is
 * closed.
 */
package unnamed;

public interface ResultListener2 {

    String getKey();

    void onClose();

    void deliver(LayoutHolder holder);
}
