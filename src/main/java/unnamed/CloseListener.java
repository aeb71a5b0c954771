package unnamed;

/**
 * Told when a dialog closes, after its buttons' callbacks.
 */
public interface CloseListener {
    void onClose();
}
