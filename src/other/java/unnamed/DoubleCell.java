package unnamed;

/**
 * Record carrying a double-precision value.
 *
 * @see DoublePacket
 */
public class DoubleCell extends DoublePacket {
	/**
	 * The record type is fixed to CODE_38. The value is handed to DoublePacket.
	 */
	public DoubleCell(double a) {
		super(RecordType.CODE_38, a);
	}
}
