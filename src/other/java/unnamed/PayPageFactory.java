/*
 * Returns a new PlusKeyItem as left and a new ResultStep as right on each call; update does
 * nothing.
 */
package unnamed;

public class PayPageFactory extends StubStatement {

    @Override
    public CompositeNode getLeft() {
        return new PlusKeyItem();
    }

    @Override
    public CompositeNode getRight() {
        return new ResultStep();
    }

    @Override
    public void update() {

    }
}
