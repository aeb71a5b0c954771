package unnamed;

/**
 * Takes the back key while the page that set it (ActivityHost.setBackListener) is shown.
 */
public interface BackListener {
    /** True when the page used the key, so the main view does not go on to its exit question. */
    boolean onBack();
}
