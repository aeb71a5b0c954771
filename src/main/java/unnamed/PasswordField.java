package unnamed;

/**
 * A text field that hides what is typed; the factory makes it with createPrompt.
 */
public interface PasswordField extends InputField {
}
