package unnamed;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 * socket通道
 */
public class SocketChannelImpl extends ConnectionBase {

	public SocketChannel channel;
	public final String host;
	public final int port;

	public SocketChannelImpl(String host, int port) {
		super();
		this.host = host;
		this.port = port;
	}

	@Override
	public void setTimeout(int timeout) {
		if (this.channel != null) {
			try {
				this.channel.socket().setSoTimeout(timeout);
			} catch (Throwable e) {
				AppLog.error("SocketChannelImpl", e);
			}
		}

	}

	@Override
	public void close() {
		super.close();
		if (this.channel != null) {
			try {
				this.channel.close();
			} catch (Throwable e) {
				AppLog.error("SocketChannelImpl", e);
			}

			this.channel = null;
		}

	}

	@Override
	public String toString() {
		return "SocketChannelImpl{ip='" + this.host + '\'' + ", port="
				+ this.port + '}';
	}

	@Override
	public SocketChannel getConnection() {
		return this.channel;
	}

	@Override
	public int connect() {
		try {
			// Any earlier channel is closed first, so reconnecting replaces it.
			this.close();
			this.channel = SocketChannel.open();
			// Reads time out after 5000 ms.
			this.channel.socket().setSoTimeout(5000);
			// The non-blocking connect lets the loop below bound the wait by polling
			// finishConnect.
			this.channel.configureBlocking(false);
			this.channel.connect(new InetSocketAddress(this.host, this.port));
			boolean connected = false;
			long start = Clock.now();
			int tries = 0;

			// poll until connected, at most 300 tries or 15 seconds
			while (true) {
				// 300 tries with a 5 ms sleep each is about 1.5 s of sleeping, so the try limit
				// usually ends the loop before the 15 s limit.
				if (tries < 300) {
					IoUtils.sleepQuietly(5L);
					if (!this.channel.finishConnect()) {
						if (Clock.now() - start < 15000L) {
							++tries;
							continue;
						}
					} else {
						connected = true;
					}
				}

				if (connected) {
					// The channel goes back to blocking mode because the socket's stream adaptors
					// cannot be used on a non-blocking channel.
					this.channel.configureBlocking(true);
					super.setInputStream(this.channel.socket().getInputStream());
					super.setOutputStream(this.channel.socket().getOutputStream());
					return 0;
				}

				this.close();
				// Both a timeout and any exception give 10001, with the channel closed.
				return 10001;
			}
		} catch (Throwable e) {
			this.close();
			return 10001;
		}
	}

	@Override
	public boolean ensureConnected(Versioned errNo) {
		// Connects lazily, only when there is no channel and a host is set. errNo receives the
		// result from connect.
		if (this.channel == null && this.host != null) {
			errNo.setVersion(this.connect());
			if (this.channel != null) {
				return errNo.getMode() == 0;
			}
		}

		return this.channel != null;
	}

	@Override
	public boolean isClosed() {
		return this.channel == null;
	}

}
