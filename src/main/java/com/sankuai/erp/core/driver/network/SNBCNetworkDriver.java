/*
 * Network driver for SNBC printers that pairs an SNBCDetectorNetworkChannel with an
 * SNBCNetworkTransmitter and reports or updates the IP and port held on the channel. getAddress
 * and onAddressChange both lock the driver instance, so one never reads a pair that the other has
 * half written.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.INsdPrinter;
import com.sankuai.erp.core.driver.Transmitter;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.PuidUtils;
import com.sankuai.erp.core.utils.StringUtil;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class SNBCNetworkDriver extends NetworkDriver implements INsdPrinter {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("SNBCNetworkDriver");

    public SNBCNetworkDriver(String puid, DriverParams driverParams, DriverParameter driverParameter, DriverType driverType, DriverInstructionSet instructionSet) {
        super(puid, driverParams, driverParameter, driverType, instructionSet);
    }

    @Override
    public String getAddress() {
        synchronized (this) {
            NetworkChannel channel = (NetworkChannel) mChannel;
            // An empty IP or a port of 0 means no usable address, reported as an empty string
            // rather than null.
            if (!StringUtil.isEmpty(channel.mIp) && channel.mPort != 0) {
                return PuidUtils.buildIpPuid(channel.mIp, channel.mPort);
            }
            return "";
        }
    }

    /**
     * 子类可选重新实现
     *
     * @return 通信通道
     */
    @Override
    public Channel getChannel() {
        return new SNBCDetectorNetworkChannel(mPuid, mConnectionParameter);
    }

    /**
     * 地址变更时更新通道的IP和端口
     *
     * @param host 新的IP
     * @param port 新的端口
     */
    @Override
    public void onAddressChange(String host, int port) {
        synchronized (this) {
            LOGGER.info("onAddressChange() -> ip={},port={}", host, port);
            NetworkChannel channel = (NetworkChannel) mChannel;
            // Only the IP is compared, so a call with the same host and a different port returns
            // early and keeps the old port.
            if (CommonUtils.safeEquals(channel.mIp, host)) {
                return;
            }
            //新地址与当前的内存地址不一致 更新内存地址
            channel.mIp = host;
            channel.mPort = port;
        }
    }

    /**
     * 返回当前的打印驱动实现
     *
     * @return 打印驱动
     */
    @Override
    public Transmitter getTransmitter() {
        return new SNBCNetworkTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }
}
