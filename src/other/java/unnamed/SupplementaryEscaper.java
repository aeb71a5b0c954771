package unnamed;

/**
 * Replaces supplementary characters with a Java escaped surrogate pairs for the low and high part.
 * For instance, the character U+24B62 will be replaced with
 * {@code "\ud852\udf62"}.
 */
public class SupplementaryEscaper extends UnicodeEscaper {
    public SupplementaryEscaper(int below, int above, boolean between) {
        super(below, above, between);
    }

    /**
     * Constructs the SupplementaryEscaper
     *
     * @param below the codepoint below which to escape
     * @param above the codepoint above which to escape
     * @return the escaper
     */
    public static SupplementaryEscaper create(int below, int above) {
        SupplementaryEscaper escaper = new SupplementaryEscaper(below, above, false);
        return escaper;
    }

    /**
     * <p>
     * Converts the specified character to its Java escaped surrogate pairs
     * representation.
     * </p>
     *
     * @param codePoint the code point to translate
     * @return The hexadecimal representation of the Java surrogate character
     */
    @Override
    public String escape(int codePoint) {
        char[] surrogatePair = Character.toChars(codePoint);
        return new StringBuilder(12).append("\\u")
                .append(CharSequenceTranslator.hex(surrogatePair[0])).append("\\u")
                .append(CharSequenceTranslator.hex(surrogatePair[1])).toString();
    }
}
