/*
 * Opens one listening FindServerTask per network interface. start runs run on another thread. run
 * adds a task for the wildcard address, then one for the first IPv4 address of each interface that
 * is up, and each task is started on its own thread. Received packets go through processPacket,
 * which hands them to the subclass's dispatchPacket on a shared pool. close sets stopped and
 * closes every task socket under the tasks lock, which addTask also takes, so no task is added
 * after close.
 */
package unnamed;

import java.io.Closeable;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public abstract class FindServer implements Runnable, Closeable {
	/**
	 * Static, so one pool serves every FindServer instance.
	 */
	public static final ThreadPool processPool = new ThreadPool(4, 60000L,
			"FindServer processPacket线程池");
	public final String name;
	public final ArrayList<FindServerTask> tasks = new ArrayList<FindServerTask>(4);
	public boolean stopped = false;
	public boolean enabled = true;
	public final int port;

	public FindServer(String name, int port) {
		this.name = name;
		this.port = port;
	}

	public void processPacket(final MulticastSocket socket,
			final DatagramPacket packet, final String label) {
		final ByteBuffer2 buffer = new ByteBuffer2(packet.getData(), 0,
				packet.getLength());
		AppLog.info("FindServer-excute", "processPacket - processInput");
		// With 100 or more queued jobs the packet is dropped, and only the log line above records
		// it.
		if (processPool.queueSize() < 100) {
			processPool.execute(new Runnable() {
				@Override
				public void run() {
					Thread.currentThread().setName("FindServer processPacket-"+label);
					dispatchPacket(socket, buffer, packet.getAddress(),
							packet.getPort(), label);
				}
			});
		}
	}

	/**
	 * 分派消息
	 */
	public abstract void dispatchPacket(MulticastSocket socket, DataReader in,
			InetAddress address, int port, String label);

	public void start() {
		AppLog.info("FindServer-excute", "start - this");
		ThreadTool.executeRunnable(this);
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/** {@inheritDoc} */
	@Override
	public void close() {
		synchronized (tasks) {
			stopped = true;
			for (int i = tasks.size() - 1; i >= 0; i--) {
				FindServerTask task = tasks.get(i);
				task.closeSocket();
			}
			tasks.clear();
		}
	}

	/**
	 * @return the stopped
	 */
	public boolean isStopped() {
		return stopped;
	}

	/**
	 * 获取此广播服务器广播的服务的名称。
	 */
	public String getName() {
		return name;
	}

	@Override
	public void run() {

		// Resets the flag set by close, so a closed server can be run again; this write happens
		// outside the tasks lock.
		stopped = false;
		try {
			// 添加0.0.0.0默认网卡
			addTask(null, "default(0.0.0.0)");
			// When disabled, only the wildcard task is created.
			if (!enabled) {
				return;
			}
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface na = interfaces.nextElement();
				if (na.isUp()) {
					Enumeration<InetAddress> ads = na.getInetAddresses();
					if (ads != null) {
						while (ads.hasMoreElements()) {
							InetAddress ip = ads.nextElement();
							if (ip instanceof Inet4Address) {
								addTask(na, ip.getHostAddress() + "("
										+ na.getDisplayName() + ")");
								// Stops at the first IPv4 address, so each interface gets at most
								// one task and interfaces with no IPv4 address get none.
								break;
							}
						}
					}
				}
			}
		} catch (SocketException e) {
			// An enumeration failure ends the scan, and tasks already added keep running.
			e.printStackTrace(System.out);
		}
	}

	public final void addTask(NetworkInterface na, String displayName) {
		synchronized (tasks) {
			if (stopped) {
				return;
			}
			FindServerTask task = new FindServerTask(this, na, displayName);
			tasks.add(task);
			AppLog.info("FindServer-excute", "addTask - task = "+task);
			ThreadTool.executeRunnable(task);
		}
	}

	public abstract int getMessageType();
}
