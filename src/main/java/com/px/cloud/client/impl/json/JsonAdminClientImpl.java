package com.px.cloud.client.impl.json;

import com.px.client.IpFilter;
import com.px.client.LoginFilter;
import com.px.cloud.client.AdminClient;

/**
 * The administration of the cloud server over the shared JSonClient. The JSON cloud offers none
 * of it (log upload, data clearing, restart, filters, connections and thread pool are the binary
 * cloud's, AdminClientImpl; the automatic login URL is built by CloudModuleImpl on the JSON path):
 * every call answers 10020 (unsupported) or null, as the other JSON clients answer what the cloud
 * doesn't offer.
 */
public class JsonAdminClientImpl extends JsonAdaptClient implements AdminClient
{
	public JsonAdminClientImpl(JSonClient client)
	{
		super(client, JsonPxCloudUrls.URL_PRE);
	}

	@Override
	public int setLogParams(String server, long time, String user, String pwd)
	{
		return 10020;
	}

	@Override
	public String[] getLogParams()
	{
		return null;
	}

	@Override
	public int uploadLog()
	{
		return 10020;
	}

	@Override
	public int clearData(String adminPwd, int type)
	{
		return 10020;
	}

	@Override
	public int setAdmPwd(String oldPwd, String newPwd)
	{
		return 10020;
	}

	@Override
	public int reoot(String adminPwd, int type)
	{
		return 10020;
	}

	@Override
	public int setIpFilter(String adminPwd, IpFilter ipFilter)
	{
		return 10020;
	}

	@Override
	public int setLoginFilter(String adminPwd, LoginFilter[] filters)
	{
		return 10020;
	}

	@Override
	public IpFilter getIpFilter(String adminPwd)
	{
		return null;
	}

	@Override
	public LoginFilter[] getLoginFilter(String adminPwd)
	{
		return null;
	}

	@Override
	public String getAutoLoginUrl(String urlPre, String userName, String pwd)
	{
		return null;
	}

	@Override
	public int creatConn(int id, String uuid)
	{
		return 10020;
	}

	@Override
	public int confirmConn(String uuid)
	{
		return 10020;
	}

	@Override
	public int closeConn(int id)
	{
		return 10020;
	}

	@Override
	public int setThreadPoolSize(int threadPoolSize, int ioThreadNum)
	{
		return 10020;
	}

	@Override
	public String[] getThreadPoolInfo()
	{
		return null;
	}
}
