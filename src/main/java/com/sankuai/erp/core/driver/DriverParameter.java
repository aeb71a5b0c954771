/*
 * Bundles the connection settings with two flow-control sets, one for bitmap data and one for text
 * instructions. AbstractTransmitter reads all three once, in its constructor.
 */
package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.FlowControlParameter;

/**
 * 打印机驱动参数
 *
 */
public class DriverParameter {
    public ConnectionParameter mConnectionParameter;
    public FlowControlParameter mFlowControlParameter;
    public FlowControlParameter mBitmapParameter;

    /**
     * In this constructor the bitmap set comes before the text-instruction set.
     */
    public DriverParameter(ConnectionParameter connectionParameter, FlowControlParameter bitmapParameter,
                           FlowControlParameter flowControlParameter) {
        this.mConnectionParameter = connectionParameter;
        this.mBitmapParameter = bitmapParameter;
        this.mFlowControlParameter = flowControlParameter;
    }

    /**
     * @return the bitmap burst parameter
     */
    public FlowControlParameter getBitmapParameter() {
        return mBitmapParameter;
    }

    public ConnectionParameter getConnectionParameter() {
        return mConnectionParameter;
    }

    /**
     * Text-instruction flow control, which AbstractTransmitter stores as mInstructionParameter.
     */
    public FlowControlParameter getFlowControlParameter() {
        return mFlowControlParameter;
    }
}
