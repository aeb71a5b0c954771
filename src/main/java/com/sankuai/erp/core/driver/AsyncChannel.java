package com.sankuai.erp.core.driver;

/**
 * 异步通道，需要结合 FlowControlParameter 实现打印控制
 *
 * @see com.sankuai.erp.core.bean.FlowControlParameter
 */
public interface AsyncChannel extends Channel {

    /**
     * 异步数据传输
     * 不分包
     */
    void asyncTransmit(byte[] bytes, AsyncTransmitter.OnJobStatusListener onJobStatusListener);

    /**
     * 异步多包数据传输
     * 流量控制 对于多包数据通过一定间隔时间控制发送数据
     */
    void asyncTransmitWithFlowControl(byte[] bytes, int flowControlBufferSize, int transmitPackageInterval, AsyncTransmitter.OnJobStatusListener onJobStatusListener);
}
