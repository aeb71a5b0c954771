/*
 * Reports every code point in the surrogate range U+D800 to U+DFFF as handled, writing nothing to
 * out.
 */
package unnamed;

import java.io.Writer;

public class SurrogateFilter extends CodePointTranslator {
    @Override
    public boolean translate(int codePoint, Writer out) {
        return codePoint >= '\uD800' && codePoint <= '\uDFFF';
    }
}
