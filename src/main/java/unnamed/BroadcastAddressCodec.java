/*
 * Exposes a fixed six-byte all-ones address as a PixelSource through one shared instance; the
 * format argument is ignored.
 */
package unnamed;

public class BroadcastAddressCodec implements PixelSource {

	public static final byte[] BROADCAST_ADDRESS = {-1,-1,-1,-1,-1,-1};
	public static final BroadcastAddressCodec INSTANCE=new BroadcastAddressCodec();

	public static BroadcastAddressCodec getInstance() {
		return INSTANCE;
	}
	@Override
	public byte[] getBytes(int internalFormat) {
		return BROADCAST_ADDRESS;
	}

	@Override
	public int getLength(int internalFormat) {
		// Six bytes give 6 * 8 / 3 = 16.
		return BROADCAST_ADDRESS.length * 8 / 3;
	}

	// 以 index * 8 为基准取6个位置, 跳过 index * 8 - 1
	@Override
	public int[] getPixels(int index) {
		// Index 2 yields 12, 13, 14, 16, 17, 18.
		return new int[] {index * 8 - 4, index * 8 - 3, index * 8 - 2,
				index * 8, index * 8 + 1, index * 8 + 2};
	}

}
