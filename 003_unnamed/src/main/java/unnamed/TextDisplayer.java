package unnamed;

public class TextDisplayer implements TextHandler {
    private final HostFragment host;

    public TextDisplayer(HostFragment host) {
        this.host = host;
    }

    @Override
    public void display(String text) {
        // Does nothing when the host has no input view; otherwise it focuses the view before
        // inserting.
        InputField inputView = host.getInputView();
        if (inputView != null) {
            inputView.requestFocus();
            ViewTextUtil.insertText(inputView, text);
        }
    }
}
