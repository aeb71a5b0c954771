package unnamed;

/**
 * Told when a dialog is dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
