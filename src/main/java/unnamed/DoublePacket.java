/*
 * Message whose body is its double value written into an 8-byte array by DoubleBytes; subclasses
 * supply the protocol code.
 */
package unnamed;

public abstract class DoublePacket extends ChunkedMessage {

	public double value;
	public DoublePacket(ProtocolCode code, double value) {
		super(code);
		this.value = value;
	}

	@Override
	public byte[] buildBody() {
		byte[] data = new byte[8];
		DoubleBytes.writeDouble(this.value, data, 0);
		return data;
	}

}
