package unnamed;

/**
 * 对象辅助类
 */
public class ObjectUtils {

    /**
     * Return the hash code of an object, using the object's own
     * {@link Object#hashCode() hashCode()} method.
     * <p>
     * If the object is {@code null}, this returns {@code 0}.
     *
     * @param obj the object for which to generate the hash code.
     *
     * @return The hash code for the object.
     */
    public static int hashOf(Object obj) {
        return (obj != null) ? obj.hashCode() : 0;
    }

    /**
     * An object equality check that handles null objects.
     * <p>
     * A {@code null} object reference value is considered to be equal only to itself.
     *
     * @param e0 an object.
     * @param e1 the object to compare with the object <code>e0</code>.
     *
     * @return <code>(e0 == e1) || (e0 != null &amp;&amp; e0.equals(e1))</code>
     */
    public static boolean equalsNullSafe(Object e0, Object e1) {
        return (e0 == e1) || ((e0 != null) && e0.equals(e1));
    }

    /**
     * Returns the object, or throws a {@link NullPointerException} naming it when it is null.
     */
    public static <T> T requireNonNull(T obj, String name) {
        if (obj == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return obj;
    }
}
