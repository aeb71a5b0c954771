package unnamed;

/**
 * Told when the keyboard panel hides itself from its own close or confirm key (KeyboardPanel),
 * so that the toggle that shows it (DraggableToggle) takes the new state without showing or
 * hiding the panel again.
 */
public interface KeyboardStateListener {
    /** Sets the shown flag only. */
    void setCheckedSilently(boolean checked);

    default void onVisibilityChanged(boolean visible) {
        setCheckedSilently(visible);
    }
}
