/*
 * Turns SNBC printer status bytes into a DriverStatus, and supplies hardware info. That info comes
 * from NSD discovery when the puid parses as an NSD driver, and from the parent channel otherwise.
 * parseDriverStatus repeats the bit rules of SNBCNetworkTransmitter's private parser, so a change
 * to one must be made in both.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.NsdManager;
import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverModel;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.nsd.NsdPrintInfo;
import com.sankuai.erp.core.utils.ByteUtil;
import com.sankuai.erp.core.utils.PuidUtils;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class SNBCDetectorNetworkChannel extends DetectorNetworkChannel {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("SNBCDetectorNetworkChannel");

    public SNBCDetectorNetworkChannel(String puid, ConnectionParameter connectionParameter) {
        super(puid, connectionParameter);
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public DriverStatus parseDriverStatus(byte[] bs) {
        // A null reply gives DISCONNECT; any other reply must hold at least three bytes. Open
        // cover, cutter error and missing paper return at once. Offline and the recoverable flags
        // only set status, so a later match overrides an earlier one: bits 4 and 7 of bs[0] both
        // set give RECOVERABLE_ERROR, not OFFLINE.
        DriverStatus status = DriverStatus.OK;

        if (bs == null) {
            return DriverStatus.DISCONNECT;
        }

        //离线
        if (ByteUtil.isBitSet(bs[0], 4)) {
            status = DriverStatus.OFFLINE;
        }

        // 机盖打开
        if (ByteUtil.isBitSet(bs[0], 6)) {
            return DriverStatus.OPEN_BOX;
        }

        // 可恢复错误
        if (ByteUtil.isBitSet(bs[0], 7)) {
            status = DriverStatus.RECOVERABLE_ERROR;
        }

        // 切刀错误
        if (ByteUtil.isBitSet(bs[1], 4)) {
            return DriverStatus.CUT_ERROR;
        }

        // 自动回弹关闭
        if (ByteUtil.isBitSet(bs[1], 6)) {
            status = DriverStatus.RECOVERABLE_ERROR;
        }

        // 可恢复错误
        if (ByteUtil.isBitSet(bs[1], 7)) {
            status = DriverStatus.RECOVERABLE_ERROR;
        }

        //判断缺纸, 若不明白为什么[2]才是缺纸的 请查询厂商 小票打印的说明文档
        if (ByteUtil.isBitSet(bs[2], 3) && ByteUtil.isBitSet(bs[2], 4)) {
            return DriverStatus.MISS_PAPER;
        }
        return status;
    }

    @Override
    public DriverHardWareInfo queryDriverHardWareInfo() {
        //如果是新北洋， 尝试获取nsd信息
        DriverType driverType = PuidUtils.parseDeviceType(mPuid);
        // Info is built here only for an NSD-type puid whose NSD record is found; every other case
        // falls through to the parent query.
        if (DriverType.NSD_DRIVER == driverType) {
            NsdPrintInfo nsdPrintInfo = NsdManager.getNsdInfoByPuid(mPuid);
            if (nsdPrintInfo != null) {
                DriverHardWareInfo driverHardWareInfo = new DriverHardWareInfo();
                driverHardWareInfo.setPuid(mPuid);
                DriverModel driverModel = nsdPrintInfo.getDriverModel();
                // A partial record is returned as soon as the model or its brand is missing, so
                // callers may get only the puid, or the puid and model id.
                if (driverModel == null) {
                    return driverHardWareInfo;
                }
                driverHardWareInfo.setModelId(driverModel.getModel());
                DriverBrand driverBrand = driverModel.getBrand();
                if (driverBrand == null) {
                    return driverHardWareInfo;
                }
                // The same brand string fills both the brand name and the custom brand name.
                driverHardWareInfo.setBrandName(driverBrand.getBrand());
                driverHardWareInfo.setCustomBrandName(driverBrand.getBrand());
                return driverHardWareInfo;
            }
        }
        //获取不到nsd信息, 交由父类查询
        return super.queryDriverHardWareInfo();
    }
}
