package unnamed;

/**
 * A unary minus operator token, shown as "-".
 */
public class NegatePtg extends AbstractUnaryNode implements ExprVisitor {

    /**
     * The token id
     */
    @Override
    public Flags getTag() {
        return Flags.UNARY_MINUS;
    }

    @Override
    public int getKind() {
        return 2;
    }

    /**
     * The string representation of the operator
     */
    @Override
    public String getSymbol() {
        return "-";
    }

    /**
     * Holds no state, so there is nothing to refresh.
     */
    @Override
    public void update() {
    }
}
