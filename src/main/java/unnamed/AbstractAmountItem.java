/*
 * Base node whose constructor reads a double amount from offset 0 of the given block's bytes and
 * keeps it for getAmount.
 */
package unnamed;

public abstract class AbstractAmountItem extends BaseNode {

    /**
     * 金额.
     */
    double amount;

    public AbstractAmountItem(ProtocolCode code, ByteBlock data) {
        super(code);
        double amount = DoubleBytes.readDouble(data.getData(), 0);
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

}
