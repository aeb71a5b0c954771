/*
 * Holds three flow-control settings for sending data: a buffer size, an interval between written
 * packets and a timeout for reading replies. Because both constructors are private, instances come
 * only from newBuilder().build(): the chainable setters fill the builder, and build() copies the
 * three values into a new object. Any setter that is not called leaves its value at 0. Both
 * classes expose their fields publicly, so values can still change after build().
 */
package com.px.print;

public class FlowControlParameter {
    /** 缓存数据大小 **/
    public int buffer;

    /** 写数据的间隔时间 **/
    public int transmitPackageInterval;

    /** 读返回数据的超时时间 **/
    public int transmitReadTimeout;

    public int getBuffer() {
        return buffer;
    }

    public int getTransmitPackageInterval() {
        return transmitPackageInterval;
    }

    public int getTransmitReadTimeout() {
        return transmitReadTimeout;
    }

    private FlowControlParameter(Builder builder) {
        transmitPackageInterval = builder.transmitPackageInterval;
        transmitReadTimeout = builder.transmitReadTimeout;
        buffer = builder.buffer;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public int buffer;
        public int transmitPackageInterval;
        public int transmitReadTimeout;

        private Builder() {
        }

        public Builder buffer(int buffer) {
            this.buffer = buffer;
            return this;
        }

        public FlowControlParameter build() {
            return new FlowControlParameter(this);
        }

        public Builder transmitPackageInterval(int transmitPackageInterval) {
            this.transmitPackageInterval = transmitPackageInterval;
            return this;
        }

        public Builder transmitReadTimeout(int transmitReadTimeout) {
            this.transmitReadTimeout = transmitReadTimeout;
            return this;
        }
    }
}
