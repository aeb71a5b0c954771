/*
 * Transmitter for XP series printers that judges each job by polling the printer through
 * channel.detector exchanges. queryFeedback sends DETECTOR_INSTRUCTIONS repeatedly via
 * transmitDetector, waits while the bit it logs as printing is set in the third reply byte, then
 * hands the reply to parseDriverStatus through isTransmitSuccess. detectorDriver takes a separate
 * path, walking DetectorInstructions in declaration order and reading one status byte per command.
 * Both paths treat an empty or failed reply as a final result rather than retrying.
 */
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
import com.sankuai.erp.core.utils.TimeUtils;

import java.io.IOException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * <p>
 * XP系列driver发送类
 * </p>
 */
public class XPNetworkTransmitter extends DetectorNetworkTransmitter {

    // log tag
    public static final String TAG = "SPNetworkTransmitter";
    /**
     * 当前类的日志跟踪对象
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("XPNetworkTransmitter");

    /**
     * 小票机检测状态
     */
    public static byte[] DETECTOR_INSTRUCTIONS = new byte[]{0x1D, 0x61, 0x0F};
    /**
     * 小票机检测结果
     */
    public static byte[] DETECTOR_RESULT = new byte[]{0x14, 0x00, 0x00, 0x0f};
    /**
     * 小票机退出状态
     */
    public static byte[] EXIT_INSTRUCTIONS = new byte[]{0x1B, 0x41};

    /**
     * Constructor
     *
     * @param puid            puid
     * @param driverRecords   records
     * @param driverParameter parameter
     * @param queue           queue
     * @param builder         jobbuilder
     * @param channel         通道
     * @param notifier        notifier
     */
    public XPNetworkTransmitter(String puid, DriverRecords driverRecords, DriverParameter driverParameter, JobQueue queue, CommonJobBuilder builder, Channel channel, Notifier notifier, DriverConfigWrapper driverConfigWrapper) {
        super(puid, driverRecords, driverParameter, queue, builder, channel, notifier, driverConfigWrapper);
    }

    /**
     * 退出禁止打印状态
     *
     * @return true -- 退出成功 false -- 退出失败
     */
    private boolean exitPrintDisableState(NetworkChannel channel, int timeout) throws IOException {
        long startTimeMillis = TimeUtils.getNanoMilliseconds();
        byte[] instructionResult = null;

        // 循环发送退出指令直到第4字节的第7位被清除
        while (true) {
            // The elapsed time is checked before each send, so a printer that keeps answering with
            // the bit set ends in false once more than timeout has passed.
            if (TimeUtils.getNanoMilliseconds() - startTimeMillis > timeout) {
                LOGGER.warn("芯烨打印机{}: 退出禁止打印状态超时", mPuid);
                return false;
            }

            // A fresh buffer each pass keeps a short reply from carrying over bytes of the
            // previous answer.
            instructionResult = new byte[4];
            final int size = channel.detector(EXIT_INSTRUCTIONS, instructionResult);
            if (size == -1) {
                return false;
            }
            LOGGER.info("芯烨打印机{}: 退出禁止打印状态{}", mPuid, ByteUtil.assembleBytes2HexStr(instructionResult));
            if (!ByteUtil.isBitSet(instructionResult[3], 7)) {
                break;
            }
        }

        return true;
    }

    /**
     * Only an exact OK from parseDriverStatus counts as a successful print; every other status,
     * including OFFLINE, is a failure.
     */
    private boolean isTransmitSuccess(byte[] result) {
        DriverStatus driverStatus = parseDriverStatus(result);
        LOGGER.info("isTransmitSuccess() detector puid: {}, status: {}", mPuid, driverStatus.getStatus());
        return DriverStatus.OK == driverStatus;
    }

    /**
     * 解析驱动状态
     *
     * @param result 探测结果
     */
    private DriverStatus parseDriverStatus(byte[] result) {
        // Checks run in a fixed order: the OPEN_BOX, MISS_PAPER and CUT_ERROR bits of bytes 0 and
        // 1 return at once, while the other bits only set driverStatus, so a later match
        // overwrites an earlier one. For example, bit 4 of byte 0 plus bit 7 of byte 1 yields
        // FATAL_ERROR rather than OFFLINE, and bit 6 of byte 0 yields OPEN_BOX whatever else is
        // set. Only bytes 0 to 2 are read, so result needs at least three bytes.
        DriverStatus driverStatus = DriverStatus.OK;
        //打印机脱机状态
        if (ByteUtil.isBitSet(result[0], 4)) {
            driverStatus = DriverStatus.OFFLINE;
        }
        //打印机仓为打开状态
        if (ByteUtil.isBitSet(result[0], 6)) {
            return DriverStatus.OPEN_BOX;
        }
        //打印机缺纸
        if (ByteUtil.isBitSet(result[0], 7)) {
            return DriverStatus.MISS_PAPER;
        }
        //打印机切刀出错
        if (ByteUtil.isBitSet(result[1], 4)) {
            return DriverStatus.CUT_ERROR;
        }
        //可恢复性错误
        if (ByteUtil.isBitSet(result[1], 6)) {
            driverStatus = DriverStatus.RECOVERABLE_ERROR;
        }
        //不可恢复错误
        if (ByteUtil.isBitSet(result[1], 7)) {
            driverStatus = DriverStatus.FATAL_ERROR;
        }
        //1，2位全为1，打印机缺纸
        if (ByteUtil.isBitSet(result[2], 1) && ByteUtil.isBitSet(result[2], 2)) {
            driverStatus = DriverStatus.MISS_PAPER;
        }
        //3，4位全为1，打印机缺纸
        if (ByteUtil.isBitSet(result[2], 3) && ByteUtil.isBitSet(result[2], 4)) {
            driverStatus = DriverStatus.MISS_PAPER;
        }
        return driverStatus;
    }

    private byte[] transmitDetector(NetworkChannel channel) throws IOException {
        // Four-byte reply buffer; an empty reply or an error gives null, otherwise bytes that were
        // not read stay zero and parse as clear bits.
        byte[] result = new byte[4];

        int size = channel.detector(DETECTOR_INSTRUCTIONS, result);
        LOGGER.info("transmitDetector() -> puid -> {} result -> {}", mPuid, ByteUtil.assembleBytes2HexStr(result, size));
        if (size <= 0) {
            return null;
        }
        return result;
    }

    /**
     * 查询驱动状态，支持状态码为：ok，miss_paper，diconnect，fatal_error，cut_error
     *
     * @param channel 通道
     * @param timeout 查询超时时间
     * @return 驱动状态
     */
    @Override
    public DriverStatus detectorDriver(NetworkChannel channel, int timeout) throws IOException {
        // Each command expects a one-byte reply; a reply of zero or fewer bytes from any command
        // returns DISCONNECT at once, discarding any status found by earlier commands.
        DriverStatus driverStatus = DriverStatus.OK;
        for (DetectorInstructions detectorInstructions : DetectorInstructions.values()) {
            byte[] instructionResult = new byte[1];
            int size = channel.detector(detectorInstructions.data, instructionResult);
            if (size <= 0) {
                return DriverStatus.DISCONNECT;
            }
            // MISS_PAPER and CUT_ERROR return immediately while FATAL_ERROR is only recorded, so a
            // fatal bit followed by a paper bit on PRINTER_PAPER ends as MISS_PAPER.
            switch (detectorInstructions) {
                //打印机状态
                case PRINTER_STATUS:
                    //打印机脱机
                    if (ByteUtil.isBitSet(instructionResult[0], 4)) {
                        driverStatus = DriverStatus.FATAL_ERROR;
                    }
                    break;
                //脱机原因
                case PRINTER_OFFLINE:
                    //缺纸
                    if (ByteUtil.isBitSet(instructionResult[0], 6)) {
                        return DriverStatus.MISS_PAPER;
                    }
                    //机械性故障，如切刀卡纸
                    if (ByteUtil.isBitSet(instructionResult[0], 7)) {
                        driverStatus = DriverStatus.FATAL_ERROR;
                    }
                    break;
                //打印机故障状态
                case PRINTER_FAULT:
                    //切刀出错
                    if (ByteUtil.isBitSet(instructionResult[0], 4)) {
                        return DriverStatus.CUT_ERROR;
                    }
                    if (ByteUtil.isBitSet(instructionResult[0], 6)) {
                        driverStatus = DriverStatus.FATAL_ERROR;
                    }
                    break;
                //纸状态与计步开关
                case PRINTER_PAPER:
                    //缺纸
                    if (ByteUtil.isBitSet(instructionResult[0], 6) || ByteUtil.isBitSet(instructionResult[0], 7)) {
                        return DriverStatus.MISS_PAPER;
                    }
                    break;
                // A constant without its own case stops the scan and returns whatever status has
                // been gathered so far.
                default:
                    return driverStatus;
            }
        }
        return driverStatus;
    }

    /**
     * 查询打印反馈
     *
     * @param channel 通道
     * @param timeout 查询超时时间
     * @return true -- 成功 false -- 失败
     * @throws IOException 异常
     */
    @Override
    public boolean queryFeedback(NetworkChannel channel, int timeout) throws IOException {
        // Polls until the printing bit in the third reply byte clears; there is no pause between
        // polls, so each pass issues a new detector exchange straight away.
        long startTimeMillis = TimeUtils.getNanoMilliseconds();

        while (true) {
            if (TimeUtils.getNanoMilliseconds() - startTimeMillis > timeout) {
                LOGGER.warn("芯烨打印机{}: 读取打印结果超时", mPuid);
                return false;
            }
            byte[] result = transmitDetector(channel);
            // A missing reply ends the wait as a failed print instead of retrying.
            if (result == null) {
                return false;
            }

            if (ByteUtil.isBitSet(result[2], 7)) {
                LOGGER.debug("芯烨打印机{}: 正在打印", mPuid);
            } else {
                // The first reply with the printing bit clear decides the outcome from its status
                // bits.
                return isTransmitSuccess(result);
            }
        }

    }
}
