/*
 * A DoublePacket that carries one double amount under protocol code CODE_39.
 */
package unnamed;

public class AmountRow extends DoublePacket {
    public AmountRow(double d) {
        super(ProtocolCode.CODE_39, d);
    }
}
