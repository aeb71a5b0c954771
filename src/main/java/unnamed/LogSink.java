package unnamed;

/**
 * Takes the text typed on the pay keypad while a dialog's input has the keypad (the member credit
 * and kickback inputs, the discount-reason field).
 */
public interface LogSink {

    void onTextChanged(String text);
}
