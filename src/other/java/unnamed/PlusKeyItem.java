/*
 * Defines the plus operator: op code PLUS, kind 4, symbol "+".
 */
package unnamed;

public class PlusKeyItem extends Operator implements Encodable {

    @Override
    public Flags getOpCode() {
        return Flags.PLUS;
    }

    @Override
    public int getKind() {
        return 4;
    }

    @Override
    public String getSymbol() {
        return "+";
    }
}
