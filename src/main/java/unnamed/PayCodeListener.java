package unnamed;

/**
 * Takes the pay codes that a scanner or the keyboard types into a pay code field: onInput checks
 * the text (enter tells a confirmed entry from an automatic one), onCode pays with it.
 */
public interface PayCodeListener {
    boolean onCode(String authCode);

    boolean onInput(String text, boolean enter);
}
