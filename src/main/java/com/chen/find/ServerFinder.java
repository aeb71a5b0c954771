/*
 * Broadcasts a discovery request to given hosts and collects replies for about four seconds.
 * findServers resolves the addresses and sends the payload from getFindData through one channel.
 * It then selects on that channel until a deadline and wraps each reply in a DatagramPacket for
 * the subclass's processPacket. The subclass reports each server through findOne, which counts it
 * and forwards it to the callback. The count is returned, and close detaches the callback.
 */
package com.chen.find;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * 发现局域网中所有服务端
 */
public abstract class ServerFinder<T> {
	private final static String TAG="ServerFinder";
	protected FindCallBack<T> callback;
	private int count=0;

	/**
	 * A single unbound channel sends to every host, so all replies arrive on the local port it
	 * gets on its first send. A failure for one host is logged and the others are still sent. The
	 * method returns null only if the channel cannot be opened.
	 */
	private DatagramChannel regListener(Selector selector,byte[] data,InetAddress[] hosts,int port) {
		try {
			DatagramChannel channel = DatagramChannel.open();
			if (channel != null) {
				for (int i = 0; i < hosts.length; i++) {
					try {
						channel.configureBlocking(false);
						channel.register(selector, SelectionKey.OP_READ);
						channel.send(ByteBuffer.wrap(data), new InetSocketAddress(hosts[i], port));
					} catch (Throwable e) {
						Log.e(TAG, "send %s fail", hosts[i]);
						Log.e(TAG, e);
					}
				}
				return channel;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}
	public int findServers(int port,FindCallBack<T> callback, String ...ips) {
		int len=ips.length;
		InetAddress[] hosts=new InetAddress[len];
		try {
			// If any address fails to resolve, nothing is sent and 0 is returned.
			for (int i = 0; i < len; i++) {
				hosts[i] = InetAddress.getByName(ips[i]);
			}
		}catch (Throwable ex) {
			Log.e(TAG, ex);
			return 0;
		}
		this.callback=callback;
		this.count=0;
		try {

			Selector selector = Selector.open();

			DatagramChannel sc = null;

			try {
				byte[] data = getFindData();
				sc = regListener(selector, data, hosts, port);
				if (sc != null) {
					int bufSize = getBufSize();
					ByteBuffer buf = ByteBuffer.allocate(bufSize);
					byte[] tmp = new byte[bufSize];
					// The deadline is fixed once. Each select waits only for the time that
					// remains: a reply at 1500 ms leaves about 2500 ms. A select that times out
					// with no reply ends the search.
					long waitTime=4000;
					long end = TimeTool.localTime() + waitTime;
					do {
						int num = selector.select(waitTime);
						if (num <= 0) {
							break;
						}
						Set<SelectionKey> keys = selector.selectedKeys();
						Iterator<SelectionKey> iterator = keys.iterator();
						while (iterator.hasNext()) {
							SelectionKey key = null;
							try {
								key = iterator.next();
								iterator.remove();
								if (key.isReadable()) {
									reveice(key, buf,tmp);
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
						waitTime = end - TimeTool.localTime();
					} while (waitTime > 0);
				}
			} finally {
				try {
					selector.close();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				IOTool.safeClose(sc);
			}
			return this.count;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 0;
	}

	public abstract byte[] getFindData();
	private void reveice(SelectionKey key, ByteBuffer buf,byte[] tmp) {
		if (key != null) {
			try {
				DatagramChannel sc = (DatagramChannel) key.channel();
				((Buffer) buf).clear();
				SocketAddress address = sc.receive(buf);
				((Buffer) buf).flip();
				int size = buf.limit();
				// tmp is reused for every reply, so processPacket must copy any bytes it keeps
				// before the next receive.
				buf.get(tmp, 0, size);
				processPacket(new DatagramPacket(tmp,size,address));
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
	}

	public void close() {
		callback=null;
	}

	/**
	 * Synchronized so that count stays consistent if processPacket calls this from several
	 * threads. The callback is read once into a local, so a concurrent close cannot null it
	 * between the check and the call. With no callback, the server is still counted and true is
	 * returned.
	 */
	protected synchronized boolean findOne(T t){
		count++;
		FindCallBack<T> c = callback;
		if(c!=null){
			return c.onFind(t);
		}
		return true;
	}
	
	/**
	 * Replies longer than this are truncated by receive.
	 */
	public int getBufSize() {
		return 512;
	}

	public abstract boolean processPacket(DatagramPacket packet);
}
