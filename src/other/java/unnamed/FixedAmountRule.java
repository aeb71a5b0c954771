/*
 * A double packet that carries the given value under protocol code P0.
 */
package unnamed;

public class FixedAmountRule extends
        DoublePacket {

    public FixedAmountRule(double aValue) {
        super(ProtocolCode.P0, aValue);
    }

}
