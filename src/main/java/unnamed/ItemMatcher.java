/*
 * Abstract test on a KeyEvent2; each subclass supplies the match rule.
 */
package unnamed;

public abstract class ItemMatcher
{
    public abstract boolean matches(final KeyEvent2 p0);
}
