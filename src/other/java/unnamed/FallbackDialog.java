/*
 * Declares no members, so it behaves exactly as BasePage.
 */
package unnamed;

public class FallbackDialog extends BasePage {
}
