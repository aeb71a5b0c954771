package unnamed;

/**
 * Region comparison for any CharSequence that mirrors String.regionMatches.
 */
public class TextRegions {
    /**
     * Returns true if and only if the next length
     * characters of the specified region of this String are the same as the
     * next length characters of the specified region of the specified String,
     * regions beginning at the indicated positions. Ignores case if
     * {@code ignoreCase} is true.
     * <p>
     * Note: This method returns false for CharSequences that are considered to
     * be equal for case-insensitive comparisons but consist of characters that
     * contain more than one char, like the German sharp s "\u00DF" and its
     * uppercase equivalent "SS".
     * </p>
     *
     * @param cs
     *            the {@code CharSequence} to be processed
     * @param ignoreCase
     *            specifies if case should be ignored.
     * @param thisStart
     *            the index to start on the {@code cs} CharSequence
     * @param substring
     *            the {@code CharSequence} to be looked for
     * @param start
     *            the index to start on the {@code substring} CharSequence
     * @param length
     *            character length of the region
     * @return true if the sequences are equal
     * @see String#regionMatches(boolean, int, String, int, int)
     * @see String#regionMatches(int, String, int, int)
     */
    public static boolean regionMatches(final CharSequence cs, final boolean ignoreCase, final int thisStart,
                                                   final CharSequence  substring, final int start, final int length) {
        // Two Strings go straight to String.regionMatches.
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
        }
        int index1 = thisStart;
        int index2 = start;
        int tmpLen = length;

        final int srcLen = cs.length() - thisStart;
        final int otherLen = substring.length() - start;

        // Extract these first so we detect NPEs the same as the java.lang.String version
        if (thisStart < 0 || start < 0 || length < 0) {
            return false;
        }

        // Check for invalid parameters
        if (srcLen < length || otherLen < length) {
            return false;
        }

        // The length checks above keep every charAt call in range. A zero length matches without
        // reading any character.
        while (tmpLen-- > 0) {
            final char c1 = cs.charAt(index1++);
            final char c2 = substring.charAt(index2++);

            if (c1 == c2) {
                continue;
            }

            if (!ignoreCase) {
                return false;
            }
            // Both upper- and lower-case forms are compared because some characters match in only
            // one of the two mappings, the same rule String.regionMatches uses when ignoring case.
            if (Character.toUpperCase(c1) != Character.toUpperCase(c2) &&
                Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                return false;
            }

        }
        return true;
    }

}
