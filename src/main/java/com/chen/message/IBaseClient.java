package com.chen.message;

/**
 * A connection to a server as the cloud client sets hold it: the protocol version it speaks, its
 * last state code (0 when the last call went through), and its own login.
 */
public interface IBaseClient {

	int getVersion();

	/** Logs in with the credentials the client holds; answers the state code. */
	int login();

	void setState(int state);
}
