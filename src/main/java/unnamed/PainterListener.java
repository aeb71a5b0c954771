/*
 * Callbacks that receive a KeyEventRecord when it is attached, updated or detached.
 */
package unnamed;

public interface PainterListener {
    void onUpdate(KeyEventRecord painter);

    void onDetach(KeyEventRecord painter);

    void onAttach(KeyEventRecord painter);
}
