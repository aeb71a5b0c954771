package com.chen.find;

import com.chen.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

/**
 * Listens for the finder's multicast packets on one network interface (or all, for null) and
 * hands each packet of more than four bytes to the FindServer, until the server ends or close is
 * called. unnamed.FindServerTask is the same task in the program's version.
 */
public class FindServerTask implements Runnable {
    private static final String TAG = "FindServerTask";
    private final FindServer server;
    private final NetworkInterface iface;
    private final String name;
    private volatile MulticastSocket socket;

    public FindServerTask(FindServer server, NetworkInterface iface, String name) {
        this.server = server;
        this.iface = iface;
        this.name = name;
    }

    public void close() {
        MulticastSocket s = socket;
        if (s != null && !s.isClosed()) {
            s.close();
        }
    }

    @Override
    public void run() {
        Thread.currentThread().setName("FindServerTask-" + name);
        MulticastSocket s;
        try {
            s = new MulticastSocket(null);
            s.setReuseAddress(true);
            if (iface != null) {
                s.setNetworkInterface(iface);
            }
            s.bind(new InetSocketAddress(server.getPort()));
            s.joinGroup(InetAddress.getByName(server.getIp()));
            s.setBroadcast(true);
            socket = s;
        } catch (Throwable e) {
            Log.e(TAG, "ip=%s", server.getIp());
            Log.e(TAG, e);
            return;
        }
        byte[] buf = new byte[server.getBufSize()];
        while (!server.end()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                if (!s.isClosed()) {
                    Log.e(TAG, e);
                }
                break;
            }
            if (server.end()) {
                break;
            }
            if (packet.getLength() > 4) {
                server.processPacket(s, packet, name);
                buf = new byte[server.getBufSize()];
            }
        }
        if (!s.isClosed()) {
            s.close();
        }
        socket = null;
    }
}
