package unnamed;

public class IdBlock extends EscherRecord {
	// obtains the class logger; the result is not kept
	static {
		AbstractLogFacade.getLogger(IdBlock.class);
	}

	public byte[] buffer;

	public int flags;

	public int high;

	public int low;

	/**
	 * Constructs the record from the data of the given frame.
	 */
	public IdBlock(PacketFrame frame) {
		// The payload needs at least 8 bytes, high int then low int. Shorter data throws an index
		// exception.
		super(frame);
		flags=readFlags();
		byte[] data=readPayload();
		high = ByteConverter.bytesToInt(data[0], data[1], data[2], data[3]);
		low = ByteConverter.bytesToInt(data[4], data[5], data[6], data[7]);
	}

	@Override
	public byte[] serialize() {
		buffer = new byte[8];
		// Writes the same 8-byte layout the frame constructor reads.
		ByteConverter.writeInt(high, buffer, 0);
		ByteConverter.writeInt(low, buffer, 4);
		return transform(buffer);
	}

	public int getHigh() {
		return high;
	}

	public int getFlags() {
		return flags;
	}

	public IdBlock(IdFactory factory,int h,int l) {
		super(FrameType.ID_BLOCK);
		setVersion(2);
		// Flags take the next id from the factory.
		flags=factory.nextId();
		high=h;
		low=l;
		setFlags(flags);
	}
}
