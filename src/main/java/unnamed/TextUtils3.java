/*
 * Null-aware emptiness check and content comparison for any CharSequence types.
 */
package unnamed;

public class TextUtils3 {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * The same reference, including both null, counts as equal; one null or differing lengths does
     * not. Two Strings use String.equals, while mixed types such as a String and a StringBuilder
     * both holding "ab" are compared char by char.
     */
    public static boolean contentEquals(CharSequence a, CharSequence b) {
        if (a != b) {
            if (a != null && b != null) {
                int length = a.length();
                if (length == b.length()) {
                    if ((a instanceof String) && (b instanceof String)) {
                        return a.equals(b);
                    }
                    for (int i = 0; i < length; i++) {
                        if (a.charAt(i) != b.charAt(i)) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }
}
