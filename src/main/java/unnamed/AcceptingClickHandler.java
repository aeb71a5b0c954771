/*
 * A ClickCallback that accepts every click, single or double, by returning true.
 */
package unnamed;

public class AcceptingClickHandler implements ClickCallback {

    @Override
    public boolean onClicked(boolean doubleClick) {
        return true;
    }
}
