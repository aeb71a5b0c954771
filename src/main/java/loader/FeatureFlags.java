/*
 * Exposes one mutable static boolean switch and a static getter for it.
 */
package loader;

public abstract class FeatureFlags {
    public static boolean enabled;

    public static boolean getEnabled() {
        return FeatureFlags.enabled;
    }
}
