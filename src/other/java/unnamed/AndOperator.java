/*
 * An Operator whose opcode is Flags.AND, whose symbol is "&" and whose kind is 3.
 */
package unnamed;

public class AndOperator extends Operator implements Encodable {
    @Override
    public Flags getOpCode() {
        return Flags.AND;
    }

    @Override
    public String getSymbol() {
        return "&";
    }

    @Override
    public int getKind() {
        return 3;
    }
}
