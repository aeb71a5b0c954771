/*
 * Turns per-code-point translation into CharSequenceTranslator's form: translate reads the code
 * point at index and returns 1 when translateCodePoint handled it, otherwise 0.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public abstract class CodePointTranslator extends CharSequenceTranslator {

    @Override
    public final int translate(final CharSequence input, final int index, final Writer out) throws IOException {
        if (translateCodePoint(Character.codePointAt(input, index), out)) {
            return 1;
        }
        return 0;
    }

    public abstract boolean translateCodePoint(int codepoint, Writer out) throws IOException;
}
