/*
 * Holds two shared instances, primary and secondary, created when the class loads.
 */
package unnamed;

public final class InstanceHolder {
    public static InstanceHolder primary;
    public static InstanceHolder secondary;

    static {
        primary = new InstanceHolder();
        secondary = new InstanceHolder();
    }
}
