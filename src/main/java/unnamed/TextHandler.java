package unnamed;

/**
 * Takes the pay keypad's text: the pay panel (PayInputView) hands each key's text to the handler
 * that a dialog or pay row installs through setTextHandler, or types it into its own amount input
 * while none is installed.
 */
public interface TextHandler {
    void handleText(String text);
}
