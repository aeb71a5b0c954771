/*
 * Adds nothing to LoginDialogBase; it only gives that base a concrete class.
 */
package unnamed;

public class LoginDialog extends LoginDialogBase {
}
