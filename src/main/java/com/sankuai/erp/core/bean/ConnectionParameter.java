/*
 * Bundles six integer settings for a printer connection: the connect timeout, the monitoring read
 * timeout and interval, the feedback wait timeout, the interval between submitted jobs, and the
 * port that is probed. Instances come from newBuilder(), from newBuilder(existing) to copy an
 * object and change a few values, or from the copy constructor. The public fields and setters keep
 * every instance mutable afterwards. No value is checked, so zero or negative numbers pass through
 * unchanged.
 */
package com.sankuai.erp.core.bean;

/**
 * <p>
 * 打印机连接参数
 *
 */

public class ConnectionParameter {

    /**
     * 连接超时
     */
    public int connectTimeout;

    /**
     * 监听时，读超时
     */
    public int monitorReadTimeout;

    /**
     * 监听时，监听间隔
     */
    public int monitorInterval;

    /**
     * 等待打印机反馈的超时时间
     */
    public int queryFeedBackTimeout;

    /**
     * 提交打印任务之间的打印间隔
     */
    public int transmitJobInterval;

    /**
     * 探测的端口
     */
    public int detectorPort;

    /**
     * 建造者模式，构造ConnectionParameter参数
     */
    public static final class Builder {
        /**
         * Builder fields start at 0 like any int field, so any setting the caller never sets ends
         * up as 0 in the built object.
         */
        public int connectTimeout;
        public int monitorReadTimeout;
        public int monitorInterval;
        public int queryFeedBackTimeout;
        public int transmitJobInterval;
        public int detectorPort;

        /**
         * Private, so a Builder can only come from one of the two newBuilder methods.
         */
        private Builder() {
        }

        public ConnectionParameter build() {
            // Each call builds a new object from the current builder values, so one builder can
            // produce several instances, and later builder changes do not reach the instances
            // already built.
            return new ConnectionParameter(this);
        }

        /**
         * Each setter returns the same builder, which allows chained calls such as
         * newBuilder().connectTimeout(3000).detectorPort(9100).build().
         */
        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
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

        public Builder transmitJobInterval(int transmitJobInterval) {
            this.transmitJobInterval = transmitJobInterval;
            return this;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getConnectTimeout() {
        return connectTimeout;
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

    public int getTransmitJobInterval() {
        return transmitJobInterval;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setDetectorPort(int detectorPort) {
        this.detectorPort = detectorPort;
    }

    public void setMonitorInterval(int monitorInterval) {
        this.monitorInterval = monitorInterval;
    }

    public void setMonitorReadTimeout(int monitorReadTimeout) {
        this.monitorReadTimeout = monitorReadTimeout;
    }

    public void setQueryFeedBackTimeout(int queryFeedBackTimeout) {
        this.queryFeedBackTimeout = queryFeedBackTimeout;
    }

    public void setTransmitJobInterval(int transmitJobInterval) {
        this.transmitJobInterval = transmitJobInterval;
    }

    @Override
    public String toString() {
        return "ConnectionParameter{" +
                "connectTimeout=" + connectTimeout +
                ", monitorReadTimeout=" + monitorReadTimeout +
                ", monitorInterval=" + monitorInterval +
                ", queryFeedBackTimeout=" + queryFeedBackTimeout +
                ", transmitJobInterval=" + transmitJobInterval +
                ", detectorPort=" + detectorPort +
                '}';
    }

    /**
     * 拷贝,不改变原来数据
     *
     * @param that 拷贝的数据
     */
    public ConnectionParameter(ConnectionParameter that) {
        // A null that throws NullPointerException; all six fields are primitives, so the copy
        // shares nothing with the source.
        this.connectTimeout = that.connectTimeout;
        this.monitorReadTimeout = that.monitorReadTimeout;
        this.monitorInterval = that.monitorInterval;
        this.queryFeedBackTimeout = that.queryFeedBackTimeout;
        this.transmitJobInterval = that.transmitJobInterval;
        this.detectorPort = that.detectorPort;
    }

    /**
     * 私有化构造参数
     *
     * @param builder 构造参数
     */
    private ConnectionParameter(Builder builder) {
        // Copies the six builder values field by field; a new setting needs a line here, in the
        // copy constructor, in newBuilder(ConnectionParameter) and in toString.
        this.connectTimeout = builder.connectTimeout;
        this.monitorReadTimeout = builder.monitorReadTimeout;
        this.monitorInterval = builder.monitorInterval;
        this.queryFeedBackTimeout = builder.queryFeedBackTimeout;
        this.transmitJobInterval = builder.transmitJobInterval;
        this.detectorPort = builder.detectorPort;
    }

    /**
     * 采用现有属性属性进行builder构造
     *
     * @param connectionParameter 现有对象
     * @return 比较方便得到该对象后修改，或者只构造一些变化的属性，链式构造
     */
    public static Builder newBuilder(ConnectionParameter connectionParameter) {
        // Seeds a fresh builder with all six current values, so only the changed ones need
        // setting. For example, newBuilder(p).monitorInterval(500).build() keeps p's other five
        // values and leaves p itself unchanged. A null argument throws NullPointerException.
        Builder builder = new Builder();
        builder.connectTimeout = connectionParameter.getConnectTimeout();
        builder.monitorReadTimeout = connectionParameter.getMonitorReadTimeout();
        builder.monitorInterval = connectionParameter.getMonitorInterval();
        builder.queryFeedBackTimeout = connectionParameter.getQueryFeedBackTimeout();
        builder.transmitJobInterval = connectionParameter.getTransmitJobInterval();
        builder.detectorPort = connectionParameter.getDetectorPort();

        return builder;
    }
}
