package com.px.cloud.client;

import com.chen.message.IBaseClient;

/**
 * The login of a cloud client set: the server and account it logged in with, and the connection
 * that the other clients of the set share.
 */
public interface LoginClient {

	/** Connects to server:port and logs in; the session id in a one-element array, or null. */
	String[] login(String server, int port, String uuid, String name, String pwd, String devType, String clientVersion);

	IBaseClient getClient();

	String getServe();

	int getPort();

	String getName();

	String getPwd();
}
