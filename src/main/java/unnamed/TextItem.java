/*
 * Interface for a text view: hint, gravity, font, text and line limit, with hasText built on
 * getText.
 */
package unnamed;

public interface TextItem extends View2 {

    public void setHint(String hint);

    public void setGravity(int gravity);

    public abstract TextStyle getFont();

    public abstract void setFont(TextStyle font);

    public abstract String getText();

    public abstract void setMaxLines(int maxlines);

    /** Whether the view holds any text. */
    default boolean hasText() {
        String text = getText();
        // A text made only of spaces still counts.
        return text != null && !text.isEmpty();
    }

}
