/*
 * Streams a fixed number of bytes from an InputStream to a SocketChannel in chunks of at most
 * 10240 bytes. read refills the shared data array only after the current ByteBuffer is drained,
 * then writes as much as the channel accepts. size counts unread bytes plus bytes buffered but not
 * yet sent.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class BufferedStreamSender implements ChannelReader {
	public byte[] data;
	public int remaining;
	public final DataInputStream input;
	public ByteBuffer buffer;

	public BufferedStreamSender(InputStream input, int size) {
		this.remaining = size;
		this.input = new DataInputStream(input);
		data = new byte[Math.min(10240, remaining)];
	}

	@Override
	public int size() {
		return remaining + ((buffer == null) ? 0 : buffer.remaining());
	}

	@Override
	public void close() {
		IoUtils.closeQuietly(input);
	}

	@Override
	public void finalize() {
		close();
	}

	@Override
	public int read(SocketChannel channel) throws IOException {
		if (buffer == null || buffer.remaining() < 1) {
			int nRead = Math.min(data.length, remaining);
			// Returns 0 once remaining reaches zero and the buffer is drained, so nothing is left
			// to send.
			if (nRead <= 0)
				return 0;
			input.readFully(data, 0, nRead);

			remaining -= nRead;
			buffer = ByteBuffer.wrap(data, 0, nRead);
		}

		return channel.write(buffer);
	}
}
