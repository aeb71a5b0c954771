package com.chen.nio;

/**
 * One worker thread of the server's network listener as the cloud's server information lists
 * them (ServerInfoClient.listWorkerInfo): its name and how many tasks it has run.
 */
public class AsyncWorkerInfo {
	private String name = "";
	private long taskCount;

	public String getName() {
		return name;
	}

	public long getTaskCount() {
		return taskCount;
	}
}
