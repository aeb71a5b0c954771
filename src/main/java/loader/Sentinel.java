package loader;

/**
 * Marks a constructor apart from its overloads; it has no instances, so callers pass null.
 */
public final class Sentinel {
    private Sentinel() {
    }
}
