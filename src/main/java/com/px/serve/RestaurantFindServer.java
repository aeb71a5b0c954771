package com.px.serve;

import com.chen.find.FindServer;
import com.chen.io.DataInput;
import com.chen.message.Message;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.px.db.CloudAccount;
import com.px.module.PxModuleManager;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * 寻找服务器
 */
public class RestaurantFindServer extends FindServer {

	private static final String TAG = "RestaurantFindServer";
	private final PxModuleManager context;
	
	public RestaurantFindServer(String ip,int port,PxModuleManager context) {
		super(ip,port);
		this.context = context;
	}

	
	private static String getName() {
		String hostName;
		try { 
			InetAddress addr = InetAddress.getLocalHost(); 
			hostName = addr.getHostName(); 
		} catch(Exception ex) {
			Log.e(TAG, ex);
			// Fallback name when the local host cannot be resolved.
			hostName = "默认名";
		}
		return hostName;
	}
	
	@Override
	public void processInput(MulticastSocket ms, DataInput in, InetAddress ip, int port,
			String ipFrom) {
		StringList list = new StringList();
		Message.decodeCryptMessage(null, in, "px", list);
		// Only a query whose first two fields are 136 and 11 gets a reply. The reply has type 12
		// with the account uuid, host name and "restaurantName_version".
		if(list.size() > 1 && NumTool.atoi(list.get(0)) == 136 && NumTool.atoi(list.get(1)) == 11){
			// A closed socket is checked before building a reply that could not be sent.
			if(ms.isClosed()){
				return;
			}
			CloudAccount ca= context.getSetModule().getCloudAccount();
			String nameid = context.getSetModule().getRestaurantName()+"_"+context.getRuntimeModule().getVersion();
			// The pooled buffer goes back in finally even if encoding or sending fails.
			AccessOut tmp = AccessOut.getFromPool();
			try {
				AccessOut out = Message.encodeCryptMessage(tmp,null,"px",
						12,ca.getUuid(), getName(),nameid);
				byte buf[] = out.getBuf();
				try {
					// out.size() limits the packet to the encoded bytes rather than the whole
					// buffer.
					DatagramPacket pack = new DatagramPacket(buf, out.size(),ip,port);
					ms.send(pack);
				}catch(Exception ex) {
					Log.e(TAG, ex);
				}
			}finally {
				IOTool.safeClose(tmp);
			}
		}else{
			Log.i(TAG,ipFrom + " invalid getIpMessage:" + (list.size() > 1 ? ("invalide type " + list.get(0) + "," + list.get(1)):"list.size()<2"));
		}
	}
	
	@Override
	public int getBufSize() {
		return 32;
	}
	

}
