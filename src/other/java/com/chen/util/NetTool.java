/*
 * Gathers local network interface data through java.net.NetworkInterface and opens TCP client
 * sockets. getNetInfo yields name, IPv4 and MAC triples for non-loopback interfaces, which main
 * prints and getIps joins; listNets builds fuller NetInfo records, taking interface indexes from
 * AndroidWrap. Errors are logged or turned into null or partial results instead of being thrown.
 */
package com.chen.util;

import com.chen.android.AndroidWrap;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetTool {
	private static final String TAG = "NetTool";
	public static ArrayList<String[]> getNetInfo() {
		ArrayList<String[]> list = new ArrayList<String[]>();

		try {
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface iface = e.nextElement();
				if(iface.isLoopback()){
					continue;
				}
				byte[] mac = iface.getHardwareAddress();
				Enumeration<InetAddress> addrs = iface.getInetAddresses();
				String macstr = "";
				// Only the first six bytes are formatted, and only when at least six exist;
				// interfaces without a hardware address keep an empty MAC string.
				if (mac != null && mac.length > 5) {
					macstr = String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4],
							mac[5]);
				}
				if (addrs == null) {
					continue;
				}
				
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (addr instanceof Inet4Address) {
						// One entry per IPv4 address, so an interface with two IPv4 addresses
						// yields two entries sharing the same name and MAC.
						list.add(new String[] { iface.getName(), addr.getHostAddress(), macstr });
					}
				}
			}
		} catch (Exception e) {
			// The list gathered before the failure is still returned.
			Log.e("getIP", e);
		}
		return list;
	}
	
	public static NetInfo[] listNets(){
		ArrayList<NetInfo> list = new ArrayList<NetInfo>();
		
		try{
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			NetInfo ni;
			NetworkInterface iface;

			while (nis.hasMoreElements()) {
				ni = new NetInfo();
				
				iface = nis.nextElement();
				ni.setDisplayName(iface.getDisplayName());
				ni.setHardwareAddress(iface.getHardwareAddress());
				ni.setIndex(AndroidWrap.getIndex(iface));
				ni.setName(iface.getName());
				ni.setMtu(iface.getMTU());
				
				ni.setAddresses(parseAddrs(iface.getInetAddresses()));
				// State 0 means the interface is up, 1 means it is down.
				ni.setState(iface.isUp() ? 0 : 1);
				
				NetworkInterface iparent = iface.getParent();
				if(iparent!=null){
					// Parent is recorded as "index name", for example "3 wlan0".
					ni.setParent(AndroidWrap.getIndex(iparent)+" "+iparent.getName());
				}
				
				list.add(ni);
			}
		}catch (Throwable ex) {
			// Throwable is caught, so the NetInfo records built before the failure are still
			// returned.
			Log.e(TAG, ex);
		}
		
		return list.toArray(new NetInfo[list.size()]);
	}
	
	private static String[] parseAddrs(Enumeration<InetAddress> addrs){
		StringArrayList list = new StringArrayList(8);
		while(addrs.hasMoreElements()){
			list.add(addrs.nextElement().getHostAddress());
		}
		return list.toArray(new String[list.size()]);
	}
	
	public static Socket connect(String addr, int port, int timeOut){
		Socket fd = null;
		try{
			fd = new Socket();
			// timeOut is in milliseconds, as for Socket.connect, and 0 waits without limit.
			fd.connect(new InetSocketAddress(addr, port),timeOut);
			fd.setTcpNoDelay(true);
		}catch(Throwable e){
			// Any failure closes the socket and returns null, so callers must check for null.
			IOTool.safeClose(fd);
			fd = null;
		}
		return fd;
	}
	
	public static Socket connectHttp(String addr, int timeOut){
		Socket socket;
		try {
			String host;
			int port;
			int off = addr.indexOf(':');
			// The address is split at the first colon: "host:8080" gives port 8080, while a plain
			// "host" falls back to port 80.
			if(off>0){
				host = addr.substring(0,off);
				port = NumTool.atoi(addr.substring(off+1));
			}else{
				host = addr;
				port = 80;
			}
			socket = connect(host, port, timeOut);
		} catch (Throwable e) {
			socket = null;
		}
		return socket;
	}
	
	public static String getPcName(){
		return AndroidWrap.getPcName();
	}

	/**
	 * for test only
	 */
	public static void main(String[] args) {
		ArrayList<String[]> netInfo = getNetInfo();
		for (String[] net : netInfo) {
			Log.i(TAG, "name=%s ip=%s mac=%s", net[0], net[1], net[2]);
		}
		
		Log.d(TAG, "pcName = %s", getPcName());
	}
	
	
	public static String getIps(){
		ArrayList<String[]> nets = getNetInfo();
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<nets.size();i++){
			if(sb.length()>0)sb.append(",");
			sb.append(nets.get(i)[1]);
		}
		return sb.toString();
	}
	
	public static String getPcUser(){
		return System.getProperty("user.name");
	}
}
