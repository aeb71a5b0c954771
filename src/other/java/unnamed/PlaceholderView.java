/*
 * A BasePage subclass that adds no members, so it behaves exactly as BasePage.
 */
package unnamed;

public class PlaceholderView extends BasePage {
}
