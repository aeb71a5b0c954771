/*
 * Listens for UDP multicast datagrams on a background thread and hands each one to a subclass
 * hook. run binds a non-blocking channel to the port and joins the group at ip on every interface
 * that is up and has an IPv4 address. It then loops on a selector until close sets the flag. Each
 * datagram is read into one reused buffer, copied into its own array, wrapped as a DataInput and
 * passed with the channel and sender address to processInput, so the subclass can reply through
 * the same channel.
 */
package com.chen.find;

import com.chen.io.DataInput;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;

import java.io.Closeable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

public abstract class NioFindServer implements Runnable, Closeable {
	private final static String TAG="NioFindServer";

	public NioFindServer(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	private boolean isend = false;

	public boolean end() {
		return isend;
	}

	private final String ip;
	private final int port;

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	@Override
	public void close() {
		isend = true;
	}

	public void start() {
		ThreadTool.excute(this);
	}

	@Override
	public void run() {
		Thread.currentThread().setName("服务发现线程");
		// The flag is cleared at the start of every run, so the same object can be started again
		// after a close.
		isend = false;

		try {
			Selector selector = Selector.open();

			DatagramChannel sc = null;
			try {
				sc = DatagramChannel.open(StandardProtocolFamily.INET);
				sc.configureBlocking(false);
				// SO_REUSEADDR must be set before bind so that several sockets can share the same
				// port. The bind uses the wildcard address, so the channel receives on every
				// interface.
				sc.setOption(StandardSocketOptions.SO_REUSEADDR, true).bind(new InetSocketAddress(port));
				InetAddress group = InetAddress.getByName(ip);
				Enumeration<NetworkInterface> faces = NetworkInterface.getNetworkInterfaces();
				while (faces.hasMoreElements()) {
					NetworkInterface iface = faces.nextElement();
					if (!iface.isUp()) {
						continue;
					}
					Enumeration<InetAddress> addrEnum = iface.getInetAddresses();
					if (null == addrEnum) {
						continue;
					}
					while (addrEnum.hasMoreElements()) {
						InetAddress host = addrEnum.nextElement();
						// Only the first IPv4 address matters: one join is made per interface, and
						// then the break ends the scan. Interfaces with only IPv6 addresses are
						// skipped. A failed join is logged and the remaining interfaces are still
						// tried.
						if (host instanceof Inet4Address) {
							try {
								sc.join(group, iface);
							} catch (Throwable ee) {
								Log.e(TAG, "jonin group %s %s fail", host.getHostAddress(), iface.getDisplayName());
								Log.e(TAG, ee);
							}
							break;
						}
					}
				}
				sc.register(selector, SelectionKey.OP_READ);
				int bufSize = getBufSize();
				ByteBuffer buf = ByteBuffer.allocate(bufSize);
				while (!isend) {
					// The 5-second timeout lets the loop recheck the flag, so a close takes effect
					// within about five seconds even when no traffic arrives.
					int num = selector.select(5000);
					if (isend) {
						break;
					}
					if (num < 0) {
						break;
					}
					if (num == 0) {
						continue;
					}
					Set<SelectionKey> keys = selector.selectedKeys();
					Iterator<SelectionKey> iterator = keys.iterator();
					while (iterator.hasNext()) {
						SelectionKey key = null;
						try {
							key = iterator.next();
							// The key is removed from the selected set; otherwise it would stay
							// there and be handled again after the next select.
							iterator.remove();
							if (key.isReadable()) {
								reveice(key, buf);
							}
						} catch (Throwable e) {
							Log.e(TAG, e);
							if (key != null) {
								try {
									key.cancel();
									key.channel().close();
								} catch (Throwable cex) {
									Log.e(TAG, cex);
								}
							}
						}
					}
				}
			} finally {
				try {
					selector.close();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				// This runs whether setup or the loop ends normally or throws, so the selector and
				// channel are released in every case.
				IOTool.safeClose(sc);
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
		Log.i(TAG, "服务发现线程结束");
	}

	/**
	 * Subclasses may override this. A datagram longer than the buffer has its excess bytes
	 * silently dropped by receive.
	 */
	public int getBufSize() {
		return 1024;
	}

	private void reveice(SelectionKey key, ByteBuffer buf) {
		if (key != null) {
			try {
				DatagramChannel sc = (DatagramChannel) key.channel();
				((Buffer) buf).clear();
				// In non-blocking mode receive returns null when nothing is waiting. The flip then
				// leaves the limit at 0, so an empty array with a null address is passed on.
				SocketAddress address = sc.receive(buf);
				((Buffer) buf).flip();
				// After the flip, the limit equals the bytes received; a 40-byte datagram gives a
				// 40-byte array. The copy lets the subclass keep the data while buf is reused.
				int size = buf.limit();
				byte[] data = new byte[size];
				buf.get(data, 0, size);
				processPacket(sc, data,address, "");
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
	}

	public void processPacket(DatagramChannel sc,byte[] data,SocketAddress address, String name) {
		DataInput in = new AccessOut(data);
		processInput(sc, in,address, name);
	}

	public abstract void processInput(DatagramChannel sc, DataInput in, SocketAddress address,String name);
}
