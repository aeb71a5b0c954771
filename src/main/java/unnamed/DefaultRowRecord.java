/*
 * Message carrying a single double under protocol code CODE_41.
 */
package unnamed;

/**
 * Double类型消息
 *
 */
public class DefaultRowRecord extends DoublePacket {

	public DefaultRowRecord(double value) {
		super(ProtocolCode.CODE_41, value);
	}
}
