/*
 * Builds a key from the class name followed by hashCode; null gives an empty string.
 */
package unnamed;

public final class ObjectKeys {
    public static String identityKey(Object obj) {
        return obj == null ? "" : obj.getClass().getName() + obj.hashCode();
    }
}
