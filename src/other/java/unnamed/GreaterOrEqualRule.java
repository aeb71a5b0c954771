/*
 * Operator for ">=", identified by Flags.GREATER_OR_EQUAL with precedence 5 among the operators.
 */
package unnamed;

public class GreaterOrEqualRule extends Operator implements Encodable {
    @Override
    public int getPrecedence() {
        return 5;
    }

    @Override
    public Flags getOpCode() {
        return Flags.GREATER_OR_EQUAL;
    }

    @Override
    public String getSymbol() {
        return ">=";
    }
}
