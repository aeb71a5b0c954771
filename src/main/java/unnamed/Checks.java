package unnamed;

import jxl.common.AssertionFailed;

/**
 * Various check methods .
 */
public final class Checks {

    /**
     * Asserts that the specified object is true
     *
     * @param cond the object to check
     */
    public static void ensure(boolean cond) {
        // This runs on every call, unlike a Java assert statement, which is off unless enabled.
        if (!cond) {
            throw new AssertionFailed();
        }
    }
    
    /**
     * Asserts that the specified object is true
     *
     * @param cond the object to check
     * @param s the string associated with the exception
     */
    public static void ensure(boolean cond, String s) {
        if (!cond) {
            throw new AssertionFailed(s);
        }
    }
}
