/*
 * Checks the state of an RP network printer and waits for print results, choosing between two
 * command sets by firmware version. queryVersion probes the printer and stores the outcome in the
 * shared volatile mCurrentVersion; until it succeeds, the default legacy path is used. With
 * VERSION_V1, detectorDriver and queryFeedback send one-byte status queries and map their bits to
 * DriverStatus. Otherwise they defer to RPNetworkChannel.queryDriverStatus or to the parent's
 * queryFeedback.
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
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.core.utils.TimeUtils;

import java.io.IOException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class RPDetectorNetworkTransmitter extends DetectorNetworkTransmitter {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("RPDetectorNetworkTransmitter");

    /**
     * 指令 -- 查询设备打印结果
     */
    public static final byte                  QUERY_FEED_BACK_RESULT            = 0x60;
    /**
     * 检测打印机结果
     */
    public static final byte[]                DETECTOR_INSTRUCTIONS_FOR_NEW_VERSION
            = {0x10, 0x04, 0x02};
    /**
     * Sent only when the version query times out, to interrupt a printer that may be busy before
     * the default version is assumed.
     */
    public static final byte[]                INIT                              = {0x1b, 0x40};
    public static final byte[]                DETECTOR_VERSION_INSTRUCTIONS     = {0x1d, 0x4d, 0x01};
    /**
     * A reply longer than this counts as V1: 11 bytes gives VERSION_V1, while 10 or fewer gives
     * VERSION_DEFAULT.
     */
    public static final int                   VERSION_SIZE                      = 10;
    /**
     * Written by queryVersion and read by the status methods, possibly on other threads, hence
     * volatile; it starts at the default, so the legacy commands are used until a version is
     * found.
     */
    public volatile      Version              mCurrentVersion                   = Version.VERSION_DEFAULT;

    public RPDetectorNetworkTransmitter(String puid, DriverRecords driverRecords, DriverParameter parameter, JobQueue queue, CommonJobBuilder builder,
            Channel channel, Notifier notifier, DriverConfigWrapper driverConfigWrapper) {
        super(puid, driverRecords, parameter, queue, builder, channel, notifier, driverConfigWrapper);
    }

    /**
     * 检测V1版本打印驱动
     *
     * @param mChannel RPNetworkChannel
     * @return DriverStatus
     * @throws IOException
     */
    private DriverStatus detectorDriverForNewVersion(RPNetworkChannel mChannel) throws IOException {
        // Queries run in the declaration order of DetectorInstructions and the first failing check
        // wins, so reordering the constants changes which status is reported when several faults
        // are present.
        for (DetectorInstructions entry : DetectorInstructions.values()) {
            byte[] result = new byte[1];
            int size = mChannel.detector(entry.data, result);
            // No reply ends detection at once as DISCONNECT, without trying the remaining queries.
            if (size <= 0) {
                return DriverStatus.DISCONNECT;
            }
            switch (entry) {
                case PRINTER_STATUS:
                    break;
                case PRINTER_OFFLINE:
                    if (ByteUtil.isBitSet(result[0], 3)) {
                        return DriverStatus.OPEN_BOX;
                    }
                    if (ByteUtil.isBitSet(result[0], 7)) {
                        return DriverStatus.FATAL_ERROR;
                    }
                    break;
                case PRINTER_PAPER:
                    if (ByteUtil.isBitSet(result[0], 6) || ByteUtil.isBitSet(result[0], 7)) {
                        return DriverStatus.MISS_PAPER;
                    }
                    break;
                case PRINTER_FAULT:
                    if (ByteUtil.isBitSet(result[0], 4)) {
                        return DriverStatus.CUT_ERROR;
                    }
                    if (ByteUtil.isBitSet(result[0], 6)) {
                        return DriverStatus.FATAL_ERROR;
                    }
                    break;
                // Any constant not handled above stops the loop with OK and skips the queries
                // declared after it.
                default:
                    return DriverStatus.OK;
            }
        }
        return DriverStatus.OK;
    }

    @Override
    public DriverStatus detectorDriver(NetworkChannel mChannel, int timeoutMs) throws IOException {
        // The cast throws ClassCastException unless the caller passes an RPNetworkChannel.
        RPNetworkChannel channel = (RPNetworkChannel) mChannel;
        if (mCurrentVersion == Version.VERSION_V1) {
            return detectorDriverForNewVersion(channel);
        } else {
            return channel.queryDriverStatus();
        }
    }

    @Override
    public boolean queryFeedback(NetworkChannel channel, int timeoutMs) throws IOException {
        if (mCurrentVersion == Version.VERSION_V1) {
            long currentTimeMillis = TimeUtils.getNanoMilliseconds();
            // Polls with no pause between queries until timeoutMs elapses.
            while ((TimeUtils.getNanoMilliseconds() - currentTimeMillis) <= timeoutMs) {
                byte[] result = new byte[1];
                int size = channel.detector(DETECTOR_INSTRUCTIONS_FOR_NEW_VERSION, result);
                LOGGER.info("transmitDetector() -> puid: {} result: {} ", mPuid, ByteUtil.assembleBytes2HexStr(result, size));
                // Bit 6 set means still printing, so the loop repeats; once clear, the full V1
                // check decides success. A failed read leaves result[0] at 0 and also falls
                // through, and that check then sends fresh queries.
                if (!ByteUtil.isBitSet(result[0], 6)) {
                    return detectorDriverForNewVersion(((RPNetworkChannel) channel)) == DriverStatus.OK;
                } else {
                    LOGGER.debug("容大打印机{}: 正在打印", mPuid);
                }
            }
            LOGGER.error("{}: queryFeedback() 读取状态超时", mPuid);
            return false;
        }
        return super.queryFeedback(channel, timeoutMs);
    }

    /**
     * RP打印机的固件版本
     */
    public enum Version {
        /**
         * 默认版本
         */
        VERSION_DEFAULT("V1", "unknow"),
        /**
         * 新版本 提供了检测指令
         */
        VERSION_V1("V1", "2019-04-28");

        public String version;
        public String date;

        Version(String version, String date) {
            this.version = version;
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        public String getVersion() {
            return version;
        }
    }

    /**
     * 查询打印机版本 并记录为当前版本
     *
     * @param channel 通信通道
     * @param result  版本查询结果
     * @return 当前版本
     */
    public Version queryVersion(NetworkChannel channel, byte[] result) {
        try {
            // The read timeout makes a silent printer raise an exception instead of blocking; the
            // channel is closed in finally on every path.
            channel.open(mConnectionParameter.getConnectTimeout());
            channel.setSoTimeout(mConnectionParameter.getMonitorReadTimeout());
            int available = channel.detector(DETECTOR_VERSION_INSTRUCTIONS, result);
            if (available > VERSION_SIZE) {
                mCurrentVersion = Version.VERSION_V1;
            } else {
                //当前版本较低，使用低版本指令
                mCurrentVersion = Version.VERSION_DEFAULT;
            }
        } catch (Exception e) {
            String message = e.getMessage();
            // Only a read timeout, matched case-insensitively in the message, triggers INIT;
            // errors while sending it are logged and swallowed.
            if (!StringUtil.isEmpty(message) && message.toUpperCase().contains("READ TIMED OUT")) {
                //可能打印机当前处于工作状态 发送初始化指令中断工作
                try {
                    channel.transmit(INIT);
                } catch (Exception ex) {
                    LOGGER.error("checkVersion() ->  ", ex);
                }
            }
            mCurrentVersion = Version.VERSION_DEFAULT;
        } finally {
            channel.close();
        }
        return mCurrentVersion;
    }

    @Override
    public boolean isTransmitSuccess(byte b) {
        // A feedback byte counts as success only when it equals QUERY_FEED_BACK_RESULT.
        return b == QUERY_FEED_BACK_RESULT;
    }
}
