/*
 * Sends each text change into the host's input field, focusing the field first. Nothing happens
 * while the host has no input field.
 */
package unnamed;

public class TextDisplayer implements LogSink {
    private final ComboInputView host;

    public TextDisplayer(ComboInputView host) {
        this.host = host;
    }

    @Override
    public void onTextChanged(String text) {
        InputField inputView = host.getInputView();
        if (inputView != null) {
            inputView.requestFocus();
            TextInputUtil.insertText(inputView, text);
        }
    }
}
