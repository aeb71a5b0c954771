package com.px.cloud.client;

/**
 * The cloud server's time and version, the client's version and its listener, as CloudClientImpl
 * implements them.
 */
public interface CloudClient {

	long getServerTime();
	int getServerVersion();
	int setClientVersion(int version);
	int addListener(int option);
	int getClientVersion();
}
