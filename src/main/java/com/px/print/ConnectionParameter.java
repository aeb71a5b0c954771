/*
 * Connection timing settings created only through Builder: newBuilder gives an empty builder,
 * chained setters fill it, and build copies every value into a new ConnectionParameter. Settings
 * never set stay 0, and no value is range-checked. A builder can be reused, and each build takes
 * its current values.
 */
package com.px.print;

public class ConnectionParameter {
	
	public int connectTimeOut;
	public int monitorReadTimeout;
	public int monitorInterval;
	public int queryFeedBackTimeout;
	public int transmitJobInterval;
	public int queryTimeout;
    public int detectorPort;

	/**
	 * Copies each field once, so later changes to the builder do not reach instances already
	 * built.
	 */
	private ConnectionParameter(Builder builder) {
		connectTimeOut = builder.connectTimeOut;
		monitorReadTimeout = builder.monitorReadTimeout;
		monitorInterval = builder.monitorInterval;
		queryFeedBackTimeout = builder.queryFeedBackTimeout;
		transmitJobInterval = builder.transmitJobInterval;
		queryTimeout = builder.queryTimeout;
		detectorPort = builder.detectorPort;
	}

	/**
	 * Each call returns a new, independent builder.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}


	public int getConnectTimeOut() {
		return connectTimeOut;
	}

	public int getDetectorPort() {
		return detectorPort;
	}

	public int getMonitorInterval() {
		return monitorInterval;
	}

	public int getMonitorReadTimeout() {
		return monitorReadTimeout;
	}

	public int getQueryFeedBackTimeout() {
		return queryFeedBackTimeout;
	}

	public int getQueryTimeout() {
		return queryTimeout;
	}

	public int getTransmitJobInterval() {
		return transmitJobInterval;
	}

	/**
	 * Every setter returns this same builder, so calls chain in any order before build.
	 */
	public static final class Builder {

		public int connectTimeOut;
		public int monitorReadTimeout;
		public int monitorInterval;
		public int queryFeedBackTimeout;
		public int transmitJobInterval;
		public int queryTimeout;
		public int detectorPort;

		public ConnectionParameter build() {
			return new ConnectionParameter(this);
		}

		public Builder connectTimeOut(int connectTimeOut) {
			this.connectTimeOut = connectTimeOut;
			return this;
		}

		public Builder detectorPort(int detectorPort) {
			this.detectorPort = detectorPort;
			return this;
		}

		public Builder monitorInterval(int monitorInterval) {
			this.monitorInterval = monitorInterval;
			return this;
		}

		public Builder monitorReadTimeout(int monitorReadTimeout) {
			this.monitorReadTimeout = monitorReadTimeout;
			return this;
		}

		public Builder queryFeedBackTimeout(int queryFeedBackTimeout) {
			this.queryFeedBackTimeout = queryFeedBackTimeout;
			return this;
		}

		public Builder queryTimeout(int queryTimeout) {
			this.queryTimeout = queryTimeout;
			return this;
		}

		public Builder transmitJobInterval(int transmitJobInterval) {
			this.transmitJobInterval = transmitJobInterval;
			return this;
		}

		/**
		 * Private so that builders come only from newBuilder.
		 */
		private Builder() {

		}

	}
}
