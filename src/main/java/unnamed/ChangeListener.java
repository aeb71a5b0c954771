package unnamed;

/**
 * Hears the new text of an input once a validator has accepted it.
 */
public interface ChangeListener {
    void onValueChanged(String value);
}
