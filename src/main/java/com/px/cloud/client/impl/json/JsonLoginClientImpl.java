package com.px.cloud.client.impl.json;

import com.px.cloud.client.LoginClient;

/**
 * The login of the JSON cloud client: connects its JSonClient to the cloud server and logs in with
 * the account, and logs in again with the same account when the client finds its session gone.
 */
public class JsonLoginClientImpl implements LoginClient
{
	private final JSonClient client;
	private String serve;
	private int port;
	private String name;
	private String pwd;

	public JsonLoginClientImpl()
	{
		client = new JSonClient();
		client.setLoginer(this);
	}

	/**
	 * The login of a copied client: the account of loginer (when given) on the connection client.
	 */
	public JsonLoginClientImpl(JSonClient client, JsonLoginClientImpl loginer)
	{
		this.client = client;
		if (loginer != null)
		{
			serve = loginer.serve;
			port = loginer.port;
			name = loginer.name;
			pwd = loginer.pwd;
		}
	}

	@Override
	public String[] login(String server, int port, String uuid, String name, String pwd, String devType, String clientVersion)
	{
		this.serve = server;
		this.port = port;
		this.name = name;
		this.pwd = pwd;
		if (!client.conn(server, port))
			return null;
		return client.login(name, pwd);
	}

	/** Logs in again with the account of the last login; nothing before a first login. */
	public String[] doLogin()
	{
		if (name == null)
			return null;
		return client.login(name, pwd);
	}

	/** Hands this login's account and connection settings to lc. */
	public void copyTo(JsonLoginClientImpl lc)
	{
		lc.serve = serve;
		lc.port = port;
		lc.name = name;
		lc.pwd = pwd;
		client.copyTo(lc.client);
	}

	@Override
	public JSonClient getClient()
	{
		return client;
	}

	@Override
	public String getServe()
	{
		return serve;
	}

	@Override
	public int getPort()
	{
		return port;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getPwd()
	{
		return pwd;
	}
}
