package unnamed;

/**
 * Statement stub whose getLeft and getRight build a new ObjectNode or NegatePtg on every call, and
 * whose update does nothing.
 */
public class NodeFactory extends StubStatement {

    @Override
    public CompositeNode getLeft() {
        return new ObjectNode();
    }

    @Override
    public void update() {
    }

    @Override
    public CompositeNode getRight() {
        return new NegatePtg();
    }

    static {
        AbstractLogFacade.getLogger(StubStatement.class);
    }

}
