/*
 * Tries each wrapped translator in order at the given index and returns the count consumed by the
 * first one that consumes anything. Earlier translators take priority, and zero means none
 * matched.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public class AggregateTranslator extends CharSequenceTranslator {
    public final CharSequenceTranslator[] translators;

    public AggregateTranslator(CharSequenceTranslator... translators) {
        this.translators = ArrayUtils2.cloneArray(translators);
    }

    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        for (CharSequenceTranslator translator : translators) {
            int consumed = translator.translate(input, index, out);
            if (consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }
}
