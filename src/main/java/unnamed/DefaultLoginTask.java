/*
 * Adds nothing to BaseLoginTask; all its members and behaviour are inherited unchanged.
 */
package unnamed;

public class DefaultLoginTask extends BaseLoginTask {
}
