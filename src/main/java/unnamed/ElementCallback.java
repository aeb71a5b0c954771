package unnamed;

/**
 * A callback that a layout may be given (LayoutWrapper.setCallback); the Android layouts take it
 * and call nothing on it, so it has no members.
 */
public interface ElementCallback {
}
