/*
 * Builds a frame header from a base header and a raw byte array, taking flag bytes from positions
 * 0 and 6, so the array needs at least 7 bytes.
 */
package unnamed;

/**
 * 帧头
 */
public class FrameHeader3 extends BlockHeader {
	public FrameHeader3(BlockHeader header, byte[] temp) {
		super(header);
		int offset = 0;
		this.flagsA |= (temp[0] & 0xFF);
		ByteUtils.readShortLE(temp, offset);
		offset += 2;
		ByteUtils.readIntLE(temp, offset);
		this.flagsB |= (temp[6] & 0xFF);
	}
	public byte flagsA;
	public byte flagsB;
}
