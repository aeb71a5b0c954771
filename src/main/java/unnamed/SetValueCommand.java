/*
 * CODE_12 message whose body is value, written as a short into a new two-byte array on each
 * buildBody call.
 */
package unnamed;

public class SetValueCommand extends ChunkedMessage {
	public int value;


	public SetValueCommand(int value) {
		super(ProtocolCode.CODE_12);
		this.value = value;
	}

	@Override
	public byte[] buildBody() {
		byte[] command = new byte[2];
		ByteConverter.writeShort(value,command,0);
		return command;
	}
}
