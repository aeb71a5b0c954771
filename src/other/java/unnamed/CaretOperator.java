/*
 * Describes the "^" operator by returning the CARET op code, kind 1 and the symbol "^".
 */
package unnamed;

public class CaretOperator extends BaseOperator implements ExprVisitor{
    @Override
    public OpCodes getOpCode() {
        return OpCodes.CARET;
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public String getSymbol() {
        return  "^";
    }
}
