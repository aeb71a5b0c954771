package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.driver.JobQueue;
import com.sankuai.erp.core.driver.Notifier;
import com.sankuai.erp.core.utils.ByteUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.TimeUtils;

import java.io.IOException;
import java.util.Arrays;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class SNBCNetworkTransmitter extends DetectorNetworkTransmitter {
    public static final String TAG = "SNBCNetworkTransmitter";
    public static final Logger2 LOGGER = LoggerFactory.getLogger("SNBCNetworkTransmitter");
    /**
     * DETECTOR_RESULT is the exact four-byte reply that lets detectorDriver return OK without
     * waiting. Any other reply, including a short read that leaves zero bytes, goes through the
     * wait and exit steps.
     */
    public static byte[] DETECTOR_INSTRUCTIONS = {0x1d, 0x61, 0x0f};
    public static byte[] DETECTOR_RESULT = {0x14, 0x00, 0x00, 0x0f};
    //退出禁止打印
    public static byte[] EXIT_INSTRUCTIONS = {0x1b, 0x41};

    public SNBCNetworkTransmitter(String puid, DriverRecords driverRecords, DriverParameter parameter,
            JobQueue queue, CommonJobBuilder builder, Channel channel, Notifier notifier, DriverConfigWrapper driverConfigWrapper) {
        super(puid, driverRecords, parameter, queue, builder, channel, notifier, driverConfigWrapper);
    }

    /**
     * Sends EXIT_INSTRUCTIONS repeatedly until bit 7 of the fourth reply byte is clear (idle) or
     * timeoutMs passes. A read of -1 returns false at once. Only the idle state returns true.
     */
    private boolean exitPrintDisableState(NetworkChannel channel, int timeoutMs) throws IOException {
        long currentTime = TimeUtils.getNanoMilliseconds();
        //退出禁止打印 询问状态
        while ((TimeUtils.getNanoMilliseconds() - currentTime) <= timeoutMs) {
            byte[] result = new byte[4];
            int size = channel.detector(EXIT_INSTRUCTIONS, result);
            if (size == -1) {
                return false;
            }
            LOGGER.warn("新北洋打印机{}: 退出禁止打印状态 {} ", mPuid, ByteUtil.assembleBytes2HexStr(result));
            //忙/闲状态 b7位 0-空闲
            if (!ByteUtil.isBitSet(result[3], 7)) {
                return true;
            }
        }
        LOGGER.warn("新北洋打印机{}: 退出禁止打印状态超时", mPuid);
        return false;
    }

    /**
     * 对指定返回结果进行判断 判断返回解析结果=={@link DriverStatus#OK}
     *
     * @param bs 响应码解析后的结果 结果仅截取有效部分 下标从头开始
     * @return 是否是成功结果
     */
    private boolean isTransmitSuccess(byte[] bs) {
        DriverStatus result = parseDriverStatus(bs);
        LOGGER.info("isTransmitSuccess() detector puid: {}, status: {}", mPuid, result.getStatus());
        return DriverStatus.OK == result;
    }

    /**
     * Uses the same bit rules as SNBCDetectorNetworkChannel.parseDriverStatus, so a change to one
     * must be made in both. Needs at least three bytes.
     */
    private DriverStatus parseDriverStatus(byte[] bs) {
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

    /**
     * An empty reply or an error gives null. Otherwise returns the four-byte buffer, even after a
     * short read, with unread positions left at 0.
     */
    private byte[] transmitDetector(NetworkChannel channel) throws IOException {
        byte[] result = new byte[4];
        int size = channel.detector(DETECTOR_INSTRUCTIONS, result);
        LOGGER.info("transmitDetector() -> puid: {} result: {} ", mPuid, ByteUtil.assembleBytes2HexStr(result, size));
        if (size <= 0) {
            return null;
        }
        return result;
    }

    /**
     * 检测所调用打印读状态的实现接口 轮询读取设备中断 检测设备状态
     *
     * @param channel   channel
     * @param timeoutMs 超时时间
     */
    @Override
    public DriverStatus detectorDriver(NetworkChannel channel, int timeoutMs) throws IOException {
        // If the first reply equals DETECTOR_RESULT, returns OK at once. Otherwise it keeps
        // polling while the parsed reply is not OK, sleeping getTransmitJobInterval between reads, and
        // gives DISCONNECT after timeoutMs. It then runs exitPrintDisableState with a fresh
        // timeoutMs, so with 3000 ms the call can take about 6000 ms.
        byte[] result = transmitDetector(channel);
        //1DH 61H 0FH 取状态
        //询问打印机是否处于允许打印状态
        if (!Arrays.equals(result, DETECTOR_RESULT)) {
            long currentTime = TimeUtils.getNanoMilliseconds();
            //表明打印机处于禁止打印状态
            while (!isTransmitSuccess(transmitDetector(channel))) {
                LOGGER.debug("新北洋打印机{}: 设备处于错误状态 等待打印机恢复", mPuid);
                if ((TimeUtils.getNanoMilliseconds() - currentTime) > timeoutMs) {
                    LOGGER.warn("新北洋打印机{}: 设备处于错误状态 等待打印机恢复 超时", mPuid);
                    return DriverStatus.DISCONNECT;
                }
                CommonUtils.quietSleep(mConnectionParameter.getTransmitJobInterval());
            }

            if (!exitPrintDisableState(channel, timeoutMs)) {
                return DriverStatus.DISCONNECT;
            }
        }
        return DriverStatus.OK;
    }


    /**
     * 轮询打印结果 直到配置的超时时间
     *
     * @param channel   channel
     * @param timeoutMs 最大超时时间
     * @return 是否成功消费小票数据=小票有可能打印失败/没发
     */
    @Override
    public boolean queryFeedback(NetworkChannel channel, int timeoutMs) throws IOException {
        // Bit 7 of the third byte set means the printer is still printing, and the read repeats at
        // once. The first reply with that bit clear decides the result: true only if it parses as
        // OK. A timeout returns false.
        long currentTime = TimeUtils.getNanoMilliseconds();
        while ((TimeUtils.getNanoMilliseconds() - currentTime) <= timeoutMs) {
            byte[] result = transmitDetector(channel);
            if (result == null) {
                return false;
            }
            if (ByteUtil.isBitSet(result[2], 7)) {
                LOGGER.debug("新北洋打印机{}: 正在打印", mPuid);
                //当前打印机打印中
                continue;
            }
            return isTransmitSuccess(result);
        }
        LOGGER.warn("新北洋打印机{}: 读取打印结果超时", mPuid);
        return false;
    }
}
