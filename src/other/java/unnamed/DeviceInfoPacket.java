/*
 * Snapshots a ViewSettings into a CODE_161 message and serializes it as a fixed 34-byte body;
 * ratioX takes the maximum scale, ratioY the minimum, and sessionId the fill mode's code.
 */
package unnamed;

public class DeviceInfoPacket extends ChunkedMessage {
	public DeviceInfoPacket(ViewSettings q) {
		super(ProtocolCode.CODE_161);
		AbstractLogFacade.getLogger(DeviceInfoPacket.class);

		this.zoomMode = q.getZoomMode();
		this.lineMode = q.getLineMode();
		this.ratioX = q.getMaxScale();
		this.ratioY = q.getMinScale();
		this.sessionId = q.getFillMode().getCode();
		this.widthValue = q.getWidth();
		this.heightValue = q.getHeight();
		this.frameDelay = q.getFrameDelay();
		this.frameStep = q.getFrameStep();
		this.frameIndex = q.getFrameIndex();
		this.frameCount = q.getFrameCount();
		this.zoomLevel = q.getZoomLevel();
		this.flagEnabled = true;
	}

	public InstanceHolder zoomMode;
	public Instances lineMode;
	public double ratioX;
	public double ratioY;
	public int sessionId;
	public int frameCount;
	public int frameIndex;
	public int frameDelay;
	public int frameStep;
	public int zoomLevel;
	public boolean flagEnabled;
	public int widthValue;
	public int heightValue;
	public byte[] buffer;

	@Override
	public byte[] buildBody() {
		// Layout: eight shorts at offsets 0 to 14 (sessionId, frameCount, frameIndex, frameDelay,
		// frameStep, flags, width, height), two 8-byte doubles at 16 and 24, and zoomLevel as a
		// short at 32, ending exactly at 34.
		this.buffer = new byte[34];

		ByteConverter.writeShort(
				this.sessionId, this.buffer, 0);

		ByteConverter.writeShort(this.frameCount, this.buffer,
				2);

		ByteConverter.writeShort(this.frameIndex, this.buffer,
				4);

		ByteConverter.writeShort(this.frameDelay, this.buffer,
				6);

		ByteConverter.writeShort(this.frameStep, this.buffer,
				8);

		// Flag bits: 1 for the shared line mode, 2 for the primary zoom mode, 128 for a nonzero
		// frame index, 4 when flagEnabled is false; shared mode at frame 3 gives 129.
		int flags = 0;
		if (this.lineMode == Instances.SHARED) {
			flags |= 1;
		}
		if (this.zoomMode == InstanceHolder.primary) {
			flags |= 2;
		}
		if (this.frameIndex != 0) {
			flags |= 128;
		}
		if (!this.flagEnabled) {
			flags |= 4;
		}
		ByteConverter.writeShort(flags, this.buffer, 10);

		ByteConverter.writeShort(this.widthValue, this.buffer,
				12);

		ByteConverter.writeShort(this.heightValue, this.buffer,
				14);

		DoubleBytes.writeDouble(this.ratioX, this.buffer, 16);
		DoubleBytes.writeDouble(this.ratioY, this.buffer, 24);
		ByteConverter.writeShort(this.zoomLevel, this.buffer, 32);

		return this.buffer;
	}
}
