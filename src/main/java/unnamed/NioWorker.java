/*
 * Runs one selector thread that serves a share of an NioAcceptor's socket connections. Other
 * threads hand accepted channels to enqueueChannel. Between selects, the run loop takes those
 * channels, registers them for reading and keeps the resulting connections in its list. Readable
 * keys pass one buffer, owned by this thread, to their connection. close only sets a flag and
 * closes the selector; run then closes the pending channels and the connections itself before the
 * thread ends.
 */
package unnamed;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;

public class NioWorker implements Closeable, Runnable {
	public final NioAcceptor server;
	public volatile boolean closed;
	public final int workerId;
	public final LinkedList<PendingChannel> pendingChannels;
	public final LinkedList<ByteChannelSink> connections;
	public Selector selector;

	public NioWorker(int workerId, NioAcceptor server) {
		this.closed = false;

		this.pendingChannels = new LinkedList<>();
		this.connections = new LinkedList<>();

		this.selector = null;

		this.workerId = workerId;
		this.server = server;
	}

	/**
	 * Only queues the channel under the pendingChannels lock; registration happens later on the
	 * worker thread, so callers never touch the selector.
	 */
	public void enqueueChannel(int id, SocketChannel channel) {
		PendingChannel preSocket = new PendingChannel(channel, id);
		synchronized (this.pendingChannels) {
			this.pendingChannels.add(preSocket);
		}
	}

	public int getConnectionCount() {
		// Includes pending channels, so a channel just queued is counted before it is registered.
		return this.connections.size() + this.pendingChannels.size();
	}

	@Override
	public void close() {
		this.closed = true;
		// Closing the selector makes the next select in run throw; the inner catch logs the error,
		// and the loop then sees closed and exits.
		if (this.selector != null) {
			AppLog.debugFormat("NioWorker", "close Selector %s", new Object[]{this.selector});
			IoUtils.closeQuietly(this.selector);
			this.selector = null;
		}
	}

	@Override
	public void run() {
		Thread.currentThread().setName(this.server.getName() + "-nio-" + this.workerId);

		Selector selector = null;
		try {
			selector = Selector.open();
			this.selector = selector;
			// Allocated once and shared by every readable key handled on this thread.
			ByteBuffer buffer = ByteBuffer.allocate(10240);

			while (!this.closed) {
				try {
					// The 100 ms timeout limits how long newly queued channels and a close request
					// wait before the loop notices them.
					if (selector.select(100L) > 0) {
						Iterator readKeys = selector.selectedKeys().iterator();
						while (readKeys.hasNext()) {
							SelectionKey key = (SelectionKey) readKeys.next();
							// Removing the key from the selected set is required; otherwise the
							// same key would be handled again after the next select.
							readKeys.remove();
							if (key.isReadable()) {
								ByteChannelSink socket = (ByteChannelSink) key.attachment();
								socket.write(this.server.getWorker(), buffer);
							} else if (key.isWritable()) {
								ByteChannelSink socket = (ByteChannelSink) key.attachment();
								socket.isOpen();
							}
						}
					}

					// Registering here, on the selecting thread between select calls, keeps
					// register from blocking on a select in progress.
					if (this.pendingChannels.size() > 0) {
						synchronized (this.pendingChannels) {
							PendingChannel preSocket;
							while ((preSocket = (PendingChannel) this.pendingChannels.pollFirst()) != null) {
								registerChannel(preSocket, selector);
							}
						}
					}
				} catch (Throwable e) {
					AppLog.error("NioWorker", e);
				}
			}
		} catch (Throwable e) {
			AppLog.error("NioWorker", Thread.currentThread().getName() + " server worker End", e);
		}

		IoUtils.closeQuietly(selector);
		PendingChannel preSocket;
		synchronized (this.pendingChannels) {
			while ((preSocket = (PendingChannel) this.pendingChannels.pollFirst()) != null) {
				IoUtils.closeQuietly(PendingChannel.getChannel(preSocket));
			}
		}
		// Closes connections from last to first; a failing close is logged, so the remaining
		// connections are still closed.
		for (int i = this.connections.size() - 1; i >= 0; --i) {
			try {
				((ByteChannelSink) this.connections.get(i)).close();
			} catch (Throwable e) {
				AppLog.error("NioWorker", e);
			}
		}

		AppLog.info("NioWorker", "end " + Thread.currentThread().getName());
	}

	public void removeConnection(ByteChannelSink conn) {
		synchronized (this.connections) {
			this.connections.remove(conn);
			conn.close();
		}
	}

	public final void registerChannel(PendingChannel preSocket, Selector selector) {
		SocketChannel channel = PendingChannel.getChannel(preSocket);
		try {
			// A channel must be non-blocking before it can be registered with a selector.
			channel.configureBlocking(false);

			SelectionKey sk = channel.register(selector, SelectionKey.OP_READ);
			ByteChannelSink socket = this.server.createConnection(this, channel, sk, PendingChannel.getId(preSocket));
			synchronized (this.connections) {
				this.connections.add(socket);
			}

			if (socket != null)
				sk.attach(socket);
			this.server.onConnection(socket);
			AppLog.debugFormat("NioWorker", "onProcess PreSocket %d", new Object[]{Integer
					.valueOf(PendingChannel.getId(preSocket))});
		} catch (Throwable e) {
			AppLog.error("NioWorker", e);
			// Any failure while setting up the connection closes the raw channel so it is not left
			// open.
			IoUtils.closeQuietly(channel);
		}
	}

	/**
	 * Pairs an accepted channel with the id given to enqueueChannel, and that id is later passed
	 * to createConnection.
	 */
	public static class PendingChannel {
		public final SocketChannel channel;
		public final int id;

		public PendingChannel(SocketChannel channel, int id) {
			this.channel = channel;
			this.id = id;
		}

		public static SocketChannel getChannel(PendingChannel pendingChannel) {
			return pendingChannel.channel;
		}

		public static int getId(PendingChannel pendingChannel) {
			return pendingChannel.id;
		}

	}
}
