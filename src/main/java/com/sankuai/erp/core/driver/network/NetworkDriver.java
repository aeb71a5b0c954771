/*
 * Assembles a TCP printer driver on the generic base: each factory method builds a fresh
 * NetworkChannel, ChannelMonitor, NetworkTransmitter, diagnosis or CommonJobBuilder from fields
 * the base class holds. getMonitor, getTransmitter and getDiagnosticable pass along whatever
 * mChannel holds when they are called, so the channel has to exist before them.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.AbstractDriver;
import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.ChannelMonitor;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.ProcessorHandler;
import com.sankuai.erp.core.driver.Transmitter;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 基于网络的(TCP/IP)打印机实现类
 *
 */
public class NetworkDriver extends AbstractDriver<CommonJobBuilder> {

    /**
     * 日志
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("NetworkDriver");

    public NetworkDriver(String puid, DriverParams params, DriverParameter driverParam, DriverType type,
                         DriverInstructionSet driverInstructionSet) {
        super(puid, params, driverParam, type, driverInstructionSet);
    }

    @Override
    public Channel getChannel() {
        return new NetworkChannel(mPuid, mConnectionParameter);
    }

    @Override
    public Diagnosticable getDiagnosticable() {
        return new NetworkDriverDiagnosis(this, mConnectionParameter, mChannel);
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public Monitor getMonitor() {
        // The interval comes from the connection parameters; on a NetworkChannel, monitor answers
        // with the parameter check and ping of queryDriverStatus.
        return new ChannelMonitor(mChannel, this, mConnectionParameter.getMonitorInterval());
    }

    @Override
    public Transmitter getTransmitter() {
        return new NetworkTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this,
                mDriverConfigWrapper);
    }

    /**
     * Returns true, asking for a status check before each job, only while printing with driver
     * error status is disabled in the global config.
     */
    @Override
    public boolean isCheckDriverStatusTransmit() {
        // 开启了带错误状态打印功能的，不需要在打印前检查打印机状态
        return !Environment.CONFIG.isEnablePrintWithDriverErrorStatus();
    }

    @Override
    public CommonJobBuilder getBuilder() {
        // A new builder on each call, with a processor made from this driver's instruction set.
        return new CommonJobBuilder(mDriverRecords, ProcessorHandler.createProcessor(mDriverInstructionSet));
    }
}
