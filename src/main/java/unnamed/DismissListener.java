package unnamed;

/**
 * Told when a dialog is dismissed.
 */
public interface DismissListener extends CloseListener {
    void onDismiss();

    /** A dialog's close callback is its dismissal. */
    default void onClose() {
        onDismiss();
    }
}
