/*
 * Null-tolerant helpers: hashOf gives 0 for null, and equalsSafe treats two nulls, or the same
 * reference, as equal.
 */
package unnamed;

public class ObjectUtils2 {

    public static int hashOf(Object object) {
        return object != null ? object.hashCode() : 0;
    }

    public static boolean equalsSafe(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        return (o1 != null) && o1.equals(o2);
    }
}
