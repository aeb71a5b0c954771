/*
 * Translates one backslash-u escape at the given index into its character and reports how many
 * input chars were consumed, or 0 when no escape starts there.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public class UnicodeEscapeTranslator extends CharSequenceTranslator {

    @Override
    public int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        if (input.charAt(index) == '\\' && index + 1 < input.length() && input.charAt(index + 1) == 'u') {
            // consume optional additional 'u' chars
            int i = 2;
            while (index + i < input.length() && input.charAt(index + i) == 'u') {
                i++;
            }

            // After the run of u chars, one optional '+' is skipped before the four hex digits.
            if (index + i < input.length() && input.charAt(index + i) == '+') {
                i++;
            }

            final int end = index + i + 4;
            if (end > input.length()) {
                throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '"
                        + input.subSequence(index, input.length())
                        + "' due to end of CharSequence");
            }

            final CharSequence hex = input.subSequence(index + i, end);
            try {
                final int cp = Integer.parseInt(hex.toString(), 16);
                out.write((char) cp);
            } catch (final NumberFormatException nfe) {
                // Non-hex digits become an IllegalArgumentException that keeps the parse error as
                // its cause.
                throw new IllegalArgumentException("Unable to parse unicode value: " + hex, nfe);
            }
            return i + 4;
        }
        return 0;
    }

}
