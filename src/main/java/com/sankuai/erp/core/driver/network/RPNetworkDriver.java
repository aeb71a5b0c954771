/*
 * Builds the RP network printer driver from an RPNetworkChannel, an RPDetectorNetworkTransmitter
 * and a SyncChannelMonitor that polls at the configured interval. The channel reaches back through
 * the driver's mTransmitter to run queryVersion when asked for hardware info. That call also sets
 * the transmitter's firmware version, which the transmitter's later status checks rely on.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.Transmitter;
import com.sankuai.erp.core.utils.StringUtil;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class RPNetworkDriver extends NetworkDriver {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("RPNetworkDriver");

    public RPNetworkDriver(String puid, DriverParams driverParams, DriverParameter driverParameter, DriverType driverType,
            DriverInstructionSet instructionSet) {
        super(puid, driverParams, driverParameter, driverType, instructionSet);
    }

    /**
     * 子类可选重新实现
     *
     * @return 通信通道
     */
    @Override
    public Channel getChannel() {
        return new RPNetworkChannel(mPuid, mConnectionParameter) {
            @Override
            public DriverHardWareInfo queryDriverHardWareInfo() {
                // Queries the printer only when an IP is set and the driver has no hardware info
                // yet; otherwise it returns the driver's mDriverHardWareInfo field.
                if (!StringUtil.isEmpty(mIp) && RPNetworkDriver.this.getDriverHardWareInfo() == null) {
                    // Version probing needs the RP transmitter; with any other transmitter, or
                    // none yet, no info is returned.
                    if (!(RPNetworkDriver.this.mTransmitter instanceof RPDetectorNetworkTransmitter)) {
                        return null;
                    }
                    RPDetectorNetworkTransmitter transmitter = (RPDetectorNetworkTransmitter) RPNetworkDriver.this.mTransmitter;
                    byte[] result = new byte[30];
                    // queryVersion opens and closes this same channel and records the version on
                    // the transmitter; a default-version printer yields null, so only V1 replies
                    // are decoded.
                    if (transmitter.queryVersion(this, result) == RPDetectorNetworkTransmitter.Version.VERSION_DEFAULT) {
                        return null;
                    }
                    String modelVersion = null;
                    try {
                        // Decodes the 30-byte buffer without the unfilled zero bytes at the end.
                        // On a decoding error modelVersion stays null and null is returned.
                        int length = result.length;
                        while (length > 0 && result[length - 1] == 0) {
                            length--;
                        }
                        modelVersion = new String(result, 0, length, "GBK");
                    } catch (Exception e) {
                        RPNetworkDriver.LOGGER.error("queryDriverHardWareInfo() -> ", e);
                    }
                    // An all-zero reply trims to length 0 and decodes to an empty string, which is
                    // treated as no info too.
                    if (StringUtil.isEmpty(modelVersion)) {
                        return null;
                    }
                    // The new info is returned to the caller but not stored on the driver here.
                    DriverHardWareInfo driverHardWareInfo = new DriverHardWareInfo();
                    driverHardWareInfo.setPuid(mPuid);
                    driverHardWareInfo.setModelVersion(modelVersion);
                    return driverHardWareInfo;
                }
                return RPNetworkDriver.this.mDriverHardWareInfo;
            }
        };
    }

    /**
     * 返回当前的打印驱动实现
     *
     * @return 打印驱动
     */
    @Override
    public Transmitter getTransmitter() {
        return new RPDetectorNetworkTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
    }

    /**
     * 返回状态监控实现
     *
     * @return 状态监控
     */
    @Override
    public Monitor getMonitor() {
        // The monitor and the transmitter are given the same mChannel object.
        return new SyncChannelMonitor(mChannel, this, mConnectionParameter.getMonitorInterval());
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }
}
