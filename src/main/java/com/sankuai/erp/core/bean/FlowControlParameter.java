/*
 * Holds three int settings for chunked output to a printer: read timeout, pause between packages
 * and maximum bytes per write. Instances come from a Builder via newBuilder(), or from the copy
 * constructor. newBuilder(existing) seeds a builder from an existing object, so one value can
 * change without touching the original. Any value never set stays 0.
 */
package com.sankuai.erp.core.bean;

public class FlowControlParameter {

    /**
     * 输出超时
     */
    public int transmitReadTimeout;

    /**
     * 分片传输间隔 即分片传输时每个分片传输的间隔时间
     */
    public int transmitPackageInterval;

    /**
     * 输出缓冲区大小,输出数据时每次最大输出字节数
     */
    public int buffer;

    public static FlowControlParameter.Builder newBuilder() {
        return new FlowControlParameter.Builder();
    }


    public int getBuffer() {
        return buffer;
    }

    public int getTransmitPackageInterval() {
        return transmitPackageInterval;
    }

    public int getTransmitReadTimeout() {
        return transmitReadTimeout;
    }


    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public void setTransmitPackageInterval(int transmitPackageInterval) {
        this.transmitPackageInterval = transmitPackageInterval;
    }

    public void setTransmitReadTimeout(int transmitReadTimeout) {
        this.transmitReadTimeout = transmitReadTimeout;
    }

    @Override
    public String toString() {
        return "FlowControlParameter{" +
                "transmitReadTimeout=" + transmitReadTimeout +
                ", transmitPackageInterval=" + transmitPackageInterval +
                ", buffer=" + buffer +
                '}';
    }

    /**
     * Copies the three values field by field; a null argument throws NullPointerException.
     */
    public FlowControlParameter(FlowControlParameter flowControlParameter) {
        this.transmitReadTimeout = flowControlParameter.transmitReadTimeout;
        this.transmitPackageInterval = flowControlParameter.transmitPackageInterval;
        this.buffer = flowControlParameter.buffer;
    }

    public static final class Builder {
        public int transmitReadTimeout;
        public int transmitPackageInterval;
        public int buffer;

        /**
         * Private, so a builder can only be obtained through the static newBuilder factories.
         */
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

    /**
     * Seeds a fresh builder through the getters. Example: newBuilder(p).buffer(512).build() keeps
     * p's timeout and interval, uses a 512-byte buffer, and leaves p unchanged.
     */
    public static Builder newBuilder(FlowControlParameter flowControlParameter) {
        FlowControlParameter.Builder builder = new FlowControlParameter.Builder();
        builder.transmitReadTimeout(flowControlParameter.getTransmitReadTimeout());
        builder.transmitPackageInterval(flowControlParameter.getTransmitPackageInterval());
        builder.buffer(flowControlParameter.getBuffer());
        return builder;
    }

    /**
     * Private, so build() is the only way from a Builder to an instance. Values are copied, so
     * changing the builder afterwards does not affect objects already built.
     */
    private FlowControlParameter(FlowControlParameter.Builder builder) {
        this.transmitReadTimeout = builder.transmitReadTimeout;
        this.transmitPackageInterval = builder.transmitPackageInterval;
        this.buffer = builder.buffer;
    }
}
