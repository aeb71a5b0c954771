/*
 * Byte buffer that escapes the reserved values 252 to 255. Each such value is written as 254
 * followed by the value masked with 0x5f, so 255 becomes 254, 95. The buffer starts with one raw
 * 255, and writeRaw also skips escaping.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class EscapingByteStream extends ByteArrayOutputStream {
	public EscapingByteStream(int initialBufferSize) {
		super(initialBufferSize);
		super.write(255);
	}

	/**
	 * Returns the backing array, which can be longer than size(); only the first size() bytes hold
	 * data.
	 */
	public byte[] bufferBytes() {
		return this.buf;
	}

	public void writeRaw(int value) {
		super.write(value);
	}

	@Override
	public void write(int value) {
		switch (value &= 255) {
			case 252:
			case 253:
			case 254:
			case 255:
				// reserved bytes are written as an escape marker followed by the masked value
				super.write(254);
				value &= 0x5f;
			default:
				super.write(value);
		}
	}

	@Override
	public synchronized void write(byte[] bytes, int off, int len) {
		for(int end = len + off; off < end; ++off) {
			// Routes every byte through write(int), so bulk writes are escaped too.
			this.write(bytes[off]);
		}

	}
}
