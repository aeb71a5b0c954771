/*
 * Holds the host, port and profile of one server and builds that record from a profile. The static
 * factory sets the profile and port 9090 first, then chooses the host with a switch on the
 * profile. A profile with no matching case leaves the host null.
 */
package com.px.cloud.hermes.util;

/**
 * activemq 服务器信息
 *
 */
public class HermesServerInfo {
	private String ip;
	private int port;
	private HermesServerProfile profile;
	
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	} 
	public void setPort(int port) {
		this.port = port;
	}


	public HermesServerProfile getProfile() {
		return profile;
	}
	public void setProfile(HermesServerProfile profile) {
		this.profile = profile;
	}
	
	@Override
	public String toString() {
		return "HermesServerInfo{ip='" + this.ip + "', port=" + this.port + ", profile=" + this.profile + "}";
	}

 
	/**
	 * A null profile makes the switch throw NullPointerException, so no record is returned. Each
	 * listed profile maps to exactly one fixed host.
	 */
	public static HermesServerInfo getHermesServerInfo(HermesServerProfile profile) { 
		HermesServerInfo serverInfo = new HermesServerInfo(); 
		serverInfo.setProfile(profile);
		serverInfo.setPort(9090);
		
		switch (profile) {
		case HERMES_SERVER_DEV:
			serverInfo.setIp("172.16.10.113");
			break;
		case HERMES_SERVER_TEST:
			serverInfo.setIp("172.16.10.77");
			break;
		case HERMES_SERVER_ONLINE:
			serverInfo.setIp("activemq.example");
			break;
		case HERMES_SERVER_PREONLINE:
			serverInfo.setIp("203.0.113.10");
			break; 
		case HERMES_SERVER_ALITEST:
			serverInfo.setIp("203.0.113.20");
			break; 
		default:
			break;
		}
		
		return serverInfo;
	}
	
	
}
