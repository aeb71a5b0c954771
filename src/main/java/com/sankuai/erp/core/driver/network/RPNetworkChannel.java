/*
 * Turns an RP printer's status reply into a DriverStatus through parseDriverStatus, the hook this
 * channel overrides, and supplies its own logger.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.utils.ByteUtil;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class RPNetworkChannel extends DetectorNetworkChannel {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("RPNetworkChannel");

    public RPNetworkChannel(String puid, ConnectionParameter connectionParameter) {
        super(puid, connectionParameter);
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public DriverStatus parseDriverStatus(byte[] bs) {
        // Needs at least three bytes. Open cover and cutter error return at once. The later checks
        // only overwrite status, so the last match wins: bits 6 and 7 of bs[1] together give
        // RECOVERABLE_ERROR, and bs[2] equal to 0x03 turns that into MISS_PAPER.
        DriverStatus status = DriverStatus.OK;
        // 机盖打开
        if (ByteUtil.isBitSet(bs[0], 6)) {
            mLogger.error("开盖");
            return DriverStatus.OPEN_BOX;
        }
        // 切刀错误
        if (ByteUtil.isBitSet(bs[1], 4)) {
            mLogger.error("切刀错误");
            return DriverStatus.CUT_ERROR;
        }
        // 不可恢复错误
        if (ByteUtil.isBitSet(bs[1], 6)) {
            mLogger.error("不可恢复的问题");
            status = DriverStatus.FATAL_ERROR;
        }
        // 可恢复错误
        if (ByteUtil.isBitSet(bs[1], 7)) {
            mLogger.error("可恢复错误");
            status = DriverStatus.RECOVERABLE_ERROR;
        }

        // Compares the whole byte, so a value with any other bits set as well does not count as
        // missing paper.
        if (bs[2] == (byte) 0x03 || bs[2] == (byte) 0x0C) {
            mLogger.error("[2]缺现在就没有了");
            status = DriverStatus.MISS_PAPER;
        }
        return status;
    }
}
