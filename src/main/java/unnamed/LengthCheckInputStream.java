package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据长度检查输入流
 */
public final class LengthCheckInputStream extends FilterInputStream {
	
	/** read bytes count */
	public int bytesRead;
	
	/** read bytes count, without int overflow */
	private long totalBytesRead;
	
	/** valid bytes will be read */
	public final long expectedLength;
	
	/**
	 * constructor
	 * 
	 * @param delegate
	 *            the underline input delegate
	 * @param expectedSize
	 *            the expected valid size
	 */
	public LengthCheckInputStream(final InputStream delegate,
			final long expectedSize) {
		super(delegate);
		
		this.expectedLength = expectedSize;
	}
	
	/**
	 * utility method to wrap the input stream with additional length check
	 * function
	 * 
	 * @param delegate
	 *            the delegate input stream
	 * @param expectedSize
	 *            expected valid bytes count
	 * @return the wrapped input stream object
	 */
	public static InputStream wrap(final InputStream delegate,
			final long expectedSize) {
		return new LengthCheckInputStream(delegate, expectedSize);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.InputStream#available()
	 */
	@Override
	public synchronized int available() throws IOException {
		// Reports the larger of the bytes still expected and what the wrapped stream has. Expected
		// 100, read 40, wrapped 10 gives 60.
		return (int) Math.min(Integer.MAX_VALUE, Math.max(this.expectedLength - this.totalBytesRead,
				this.in.available()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.InputStream#read()
	 */
	@Override
	public synchronized int read() throws IOException {
		final int res = super.read();
		// Maps one byte to 1 and end of stream to -1, so the counter and the end check behave as
		// they do for block reads.
		this.onBytesRead(res >= 0 ? 1 : -1);
		return res;
	}

	/**
	 * callback for bytes read
	 * 
	 * @param bytesRead
	 *            the bytes read from the underline input stream
	 * @return the value passed in
	 */
	public final int onBytesRead(final int bytesRead) throws IOException {
		// End of stream throws only when fewer than expectedLength bytes arrived; reading more
		// than expected never throws.
		if (bytesRead < 0) {
			
			// unexpected end of the input stream
			if (this.expectedLength - this.totalBytesRead > 0) {
				throw new IOException(
						"Failed to read all expected data, expected: "
								+ this.expectedLength + ", but read: "
								+ this.totalBytesRead);
			}
		} else {
			this.bytesRead += bytesRead;
			this.totalBytesRead += bytesRead;
		}
		
		return bytesRead;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.InputStream#read(byte[])
	 */
	@Override
	public int read(final byte[] b) throws IOException {
		// Goes through the three-argument read so each byte is counted exactly once.
		return this.read(b, 0, b.length);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public synchronized int read(final byte[] b, final int off, final int len)
			throws IOException {
		// FilterInputStream reads straight from the wrapped stream here. A zero-length read
		// returns 0 and adds nothing.
		final int res = super.read(b, off, len);
		this.onBytesRead(res);
		return res;
	}

}
