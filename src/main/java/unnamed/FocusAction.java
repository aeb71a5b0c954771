/*
 * Combines click handling with observer registration, adding no members.
 */
package unnamed;

public interface FocusAction extends ClickListener, ObserverRegistry {
}
