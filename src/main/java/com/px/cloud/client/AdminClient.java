package com.px.cloud.client;

import com.px.client.IpFilter;
import com.px.client.LoginFilter;

/**
 * The cloud server's administration: log upload settings, data clearing and restart, the admin
 * password, the IP and login filters, the automatic login URL, the server's connections and thread
 * pool, as AdminClientImpl implements them.
 */
public interface AdminClient {

	int setLogParams(String server, long time, String user, String pwd);
	String[] getLogParams();
	int uploadLog();
	int clearData(String adminPwd, int type);
	int setAdmPwd(String oldPwd, String newPwd);
	int reoot(String adminPwd, int type);
	int setIpFilter(String adminPwd, IpFilter ipFilter);
	int setLoginFilter(String adminPwd, LoginFilter[] filters);
	IpFilter getIpFilter(String adminPwd);
	LoginFilter[] getLoginFilter(String adminPwd);
	String getAutoLoginUrl(String urlPre, String userName, String pwd);
	int creatConn(int id, String uuid);
	int confirmConn(String uuid);
	int closeConn(int id);
	int setThreadPoolSize(int threadPoolSize, int ioThreadNum);
	String[] getThreadPoolInfo();
}
