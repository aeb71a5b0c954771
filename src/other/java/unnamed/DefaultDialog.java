/*
 * Adds nothing to BasePage, so it behaves exactly as a BasePage does.
 */
package unnamed;

public class DefaultDialog extends BasePage {
}
