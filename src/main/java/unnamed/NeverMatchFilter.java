/*
 * An ItemMatcher that rejects every key event whatever it contains.
 */
package unnamed;

public class NeverMatchFilter extends ItemMatcher
{
    @Override
    public boolean matches(KeyEvent2 e)
    {
        return false;
    }
}
