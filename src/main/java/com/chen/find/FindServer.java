/*
 * Runs a local-network discovery listener that opens one FindServerTask for the wildcard address
 * and, when enabled, one more for each active interface that has an IPv4 address. Each task runs
 * on a ThreadTool worker, and received packets come back through processPacket, which hands them
 * to the subclass's processInput on another worker. The tasks list is the shared state: addTask
 * and close both lock it, so once close has set isend no further task can be registered. Configure
 * with setListenerAllNet before start, because run reads the flag only once.
 */
package com.chen.find;

import com.chen.io.DataInput;
import com.chen.util.AccessOut;
import com.chen.util.thread.ThreadTool;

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
	private final static String TAG="FindServer";

	public FindServer(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	private final ArrayList<FindServerTask> tasks = new ArrayList<>(4);
	private final String ip;
	private final int port;
	/**
	 * Set by close and cleared again at the start of run, so a closed server can be started again.
	 */
	private boolean isend = false;
	private boolean listenerAllNet = true;

	public FindServer setListenerAllNet(boolean value){
		this.listenerAllNet = value;
		return this;
	}
	public boolean end() {
		return isend;
	}

	/**
	 * Wraps only the first getLength bytes of the packet buffer and dispatches processInput off
	 * the calling thread, so the receiving task can go back to reading at once.
	 */
	public void processPacket(final MulticastSocket ms, final DatagramPacket p, final String name) {
		final AccessOut in = new AccessOut(p.getData(), 0, p.getLength());
		ThreadTool.excute(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setName("FindServer processPacket-" + name);
				processInput(ms, in, p.getAddress(), p.getPort(), name);
			}
		});
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	@Override
	public void close() {
		// Setting isend and closing the tasks under the same lock as addTask means a concurrent
		// run cannot add a task that this loop would miss.
		synchronized (tasks) {
			isend = true;
			for (int i = tasks.size() - 1; i >= 0; i--) {
				FindServerTask task = tasks.get(i);
				task.close();
			}
			tasks.clear();
		}
	}

	public void start() {
		ThreadTool.excute(this);
	}

	private void addTask(NetworkInterface iface, String name) {
		synchronized (tasks) {
			if (isend) {
				return;
			}
			FindServerTask task = new FindServerTask(this, iface, name);
			tasks.add(task);
			ThreadTool.excute(task);
		}
	}

	@Override
	public void run() {
		isend = false;
		try {
			// The null interface gives a listener that is not bound to any specific interface,
			// registered before the per-interface ones.
			addTask(null, "default(0.0.0.0)");
			if (listenerAllNet) {
				Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
				while (e.hasMoreElements()) {
					NetworkInterface iface = e.nextElement();
					if (!iface.isUp()) {
						continue;
					}
					Enumeration<InetAddress> addrEnum = iface.getInetAddresses();
					if(null==addrEnum) {
						continue;
					}
					while (addrEnum.hasMoreElements()) {
						InetAddress host = addrEnum.nextElement();
						// Only the first IPv4 address of each interface is used; the break stops a
						// second task on the same interface, and interfaces with only IPv6
						// addresses get none.
						if (host instanceof Inet4Address) {
							addTask(iface, host.getHostAddress() + "(" + iface.getDisplayName() + ")");
							break;
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace(System.out);
		}
	}

	/**
	 * Fixed at 1024 bytes; subclasses may override it.
	 */
	public int getBufSize() {
		return 1024;
	}

	public abstract void processInput(MulticastSocket ms, DataInput in, InetAddress addr, int port, String name);
}
