/*
 * Appends one element to an Appendable. It uses transform's result when a transform is given;
 * otherwise a CharSequence or null is appended as is, a Character as a char, and anything else
 * through String.valueOf.
 */
package unnamed;

import java.io.IOException;

public class AppendableKt extends StringsBaseKt {
    public static final <T> void appendElement(Appendable appendable, T element, UnaryFunction<? super T, ? extends CharSequence> transform) throws IOException {
        NullCheckKt.checkParameter(appendable, "$receiver");
        if (transform != null) {
            appendable.append(transform.invoke(element));
        } else if (element == null ? true : element instanceof CharSequence) {
            appendable.append((CharSequence) element);
        } else if (element instanceof Character) {
            appendable.append(((Character) element).charValue());
        } else {
            appendable.append(String.valueOf(element));
        }
    }
}
