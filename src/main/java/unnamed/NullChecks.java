package unnamed;

/**
 * Null checks that throw {@link NullPointerException} and otherwise return the reference.
 */
public final class NullChecks {

    /**
     * Returns the reference unchanged so the check can be used inline. Null throws with the
     * message.
     */
    public static <T> T checkNotNullWithMessage(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Whether the reference is set: the non-throwing form of checkNotNull. */
    public static boolean isNotNull(Object reference) {
        return reference != null;
    }
}
