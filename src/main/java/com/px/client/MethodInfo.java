package com.px.client;

/**
 * How often one server request was handled and how long it took, as the cloud's server
 * information lists them (ServerInfoClient.listMethodInfo): its name, the count, the total and the
 * longest time in milliseconds.
 */
public class MethodInfo {
	private String name = "";
	private int count;
	private long totalTime;
	private long maxTime;

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public long getMaxTime() {
		return maxTime;
	}
}
