/*
 * Callback interface whose single method, onAction, receives a boolean value.
 */
package unnamed;

public interface ActionListener {
    void onAction(boolean value);
}
