package unnamed;

/**
 * Sets an input field's text when run: a worker thread (the scale reader of EditOrderView) posts
 * it to the UI thread to show a value there. A null field is skipped, a null text shows as empty.
 * (The older SetTextTask.)
 */
public class ValueEvent implements Runnable {

    public final InputField field;
    public final String text;

    public ValueEvent(InputField field, String text) {
        this.field = field;
        this.text = text;
    }

    @Override
    public void run() {
        if (field != null) {
            field.setText(text == null ? "" : text);
        }
    }
}
