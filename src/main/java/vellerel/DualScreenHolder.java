/*
 * Package-private wrapper that holds a reference back to its DualScreenManager.
 */
package vellerel;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DualScreenHolder {
    DualScreenManager dualScreen;

    DualScreenHolder(DualScreenManager _dualScreen) {
        dualScreen = _dualScreen;
    }
}
