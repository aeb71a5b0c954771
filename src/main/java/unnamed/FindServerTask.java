/*
 * Joins the multicast group whose name and port come from the callback, optionally on one network
 * interface, and hands each received packet longer than four bytes to the callback until it
 * reports stopped. closeSocket makes a pending receive fail, and the loop ends once the socket is
 * closed.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

public class FindServerTask implements Runnable {
	public final FindServer callback;
	public final NetworkInterface networkInterface;
    public MulticastSocket socket;
	public final String label;

	public FindServerTask(FindServer callback, NetworkInterface interface2, String address) {
		this.callback = callback;
		this.networkInterface = interface2;
		this.label = address;
	}

	public void closeSocket() {
		if (socket != null && !socket.isClosed())
			socket.close();
	}

	@Override
	public void run() {
        Thread.currentThread().setName("FindServerTask-" + label);
        String ip = callback.getName();
        int port = callback.getPort();
        try
        {
            // Created unbound so address reuse can be enabled before bind, which it must precede
            // to take effect.
            MulticastSocket multicastSocket = new MulticastSocket(null);
            this.socket = multicastSocket;
            this.socket.setReuseAddress(true);

            if (this.networkInterface != null) {

				this.socket.setNetworkInterface(this.networkInterface);
			}
			InetSocketAddress socketAddress = new InetSocketAddress(port);
			this.socket.bind(socketAddress);
		    InetAddress inetAddress = InetAddress.getByName(ip);
		    this.socket.joinGroup(inetAddress);
		    this.socket.setBroadcast(true);
		}
		catch (Throwable e) {
			// A setup failure is logged and the task ends without receiving.
			AppLog.error("FindServerTask", "ip=%s", ip);
			AppLog.error("FindServerTask", e);
			return;
		}

		byte[] buf = new byte[callback.getMessageType()];
		while (!callback.isStopped() ) {
			DatagramPacket packet = new DatagramPacket(buf, 0);
			try {
				// setData resets the packet's length to the whole buffer so each receive can fill
				// it.
				packet.setData(buf);
				socket.receive(packet);
			} catch (IOException e) {
				if (socket.isClosed()) {
					break;
				}
				AppLog.error("FindServerTask", e);
				break;
			}

			if (callback.isStopped()) {
				break;
			}
            int len = packet.getLength();
            // Packets of four bytes or fewer are dropped and their buffer reused.
            if(len > 4)
            {
				callback.processPacket(socket, packet, this.label);
				// A fresh buffer keeps the next receive from overwriting the data just handed to
				// processPacket.
				buf = new byte[callback.getMessageType()];
            }
		}
		if (socket.isClosed() == false) {
			socket.close();
		}
        // Cleared after the loop so a later closeSocket does nothing.
        this.socket = null;
	}

}
