/*
 * Network driver whose channel can read hardware details from the printer itself. getChannel wraps
 * a DetectorNetworkChannel whose queryDriverHardWareInfo sends an HTTP GET to the printer's IP and
 * reads the factory, model and main-version fields from the reply, but only while the outer driver
 * has no hardware info yet. getTransmitter builds a DetectorNetworkTransmitter from the driver's
 * shared queue, builder and channel fields.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Transmitter;
import com.sankuai.erp.core.utils.HttpUtils;
import com.sankuai.erp.core.utils.PrinterBrandUtils;
import com.sankuai.erp.core.utils.StringUtil;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class SPRTNetworkDriver extends NetworkDriver {

    /**
     * 当前类的日志跟踪对象
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("SPRTNetworkDriver");

    public SPRTNetworkDriver(String puid, DriverParams driverParams, DriverParameter advanceParameter, DriverType driverType, DriverInstructionSet commonInstructionSet) {
        super(puid, driverParams, advanceParameter, driverType, commonInstructionSet);
    }

    @Override
    public Channel getChannel() {
        // A new anonymous channel is built on each call; it reads mIp from the channel and the
        // outer driver's hardware info through SPRTNetworkDriver.this.
        return new DetectorNetworkChannel(mPuid, mConnectionParameter) {
            @Override
            public DriverHardWareInfo queryDriverHardWareInfo() {
                // With an empty IP, or once the driver already holds hardware info, no request is
                // made and the driver's stored info is returned, which may itself be null.
                if (!StringUtil.isEmpty(mIp) && SPRTNetworkDriver.this.getDriverHardWareInfo() == null) {
                    //从小票机获取信息
                    String response = HttpUtils.httpGet("http://" + mIp + "/favicon.ico");
                    if (StringUtil.isEmpty(response)) {
                        return null;
                    }
                    DriverHardWareInfo hardWareInfo = new DriverHardWareInfo();
                    String brandName = PrinterBrandUtils.getPrinterInfoByKeyRex(response, "FactorID");
                    hardWareInfo.setPuid(mPuid);
                    hardWareInfo.setBrandName(brandName);
                    // The brand parsed from the reply goes into brandName, while customBrandName
                    // takes the driver's configured brand.
                    hardWareInfo.setCustomBrandName(SPRTNetworkDriver.this.getBrand().getBrand());
                    String modelId = PrinterBrandUtils.getPrinterInfoByKeyRex(response, "ModelID");
                    hardWareInfo.setModelId(modelId);
                    // A reply without a model id counts as no information, so the partly filled
                    // object is dropped and null is returned.
                    if (StringUtil.isEmpty(modelId)) {
                        return null;
                    }
                    hardWareInfo.setModelVersion(PrinterBrandUtils.getPrinterInfoByKeyRex(response, "Mainver"));
                    return hardWareInfo;
                }
                return SPRTNetworkDriver.this.mDriverHardWareInfo;
            }

        };
    }

    @Override
    public boolean isCheckDriverStatusTransmit() {
        return true;
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public Transmitter getTransmitter() {
        // The driver itself fills the Notifier parameter of the transmitter constructor.
        return new DetectorNetworkTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
    }
}
