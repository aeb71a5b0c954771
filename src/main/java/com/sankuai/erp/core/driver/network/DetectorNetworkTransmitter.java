/*
 * Sends one print job to a network printer and confirms it printed. onTransmit opens the
 * NetworkChannel and runs detectorDriver's four status queries. On OK it streams the job through
 * the builder callbacks, then queryFeedback repeats the paper-sensor request until the printer
 * answers 0x00 or the feedback timeout passes. Each outcome is reported to mNotifier by job id,
 * and the channel is closed on every path.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.ReceiptRenderType;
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

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class DetectorNetworkTransmitter extends NetworkTransmitter {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("DetectorNetworkTransmitter");
    /**
     * GS r 1 (transmit the paper sensor status): not a real-time command, so the printer answers
     * it only once it has taken the job's bytes before it; 0x00 is a printer with paper.
     */
    public static final byte[] PRINT_JOB_FEEDBACK = new byte[]{
            0x1D, 0x72, 0x01
    };

    public DetectorNetworkTransmitter(String puid, DriverRecords driverRecords, DriverParameter parameter, JobQueue queue, CommonJobBuilder builder, Channel channel, Notifier notifier, DriverConfigWrapper driverConfigWrapper) {
        super(puid, driverRecords, parameter, queue, builder, channel, notifier, driverConfigWrapper);
    }

    /**
     * Sends each DetectorInstructions request in declaration order and reads one byte per reply; a
     * missing reply gives DISCONNECT. MISS_PAPER and CUT_ERROR return at once, while FATAL_ERROR
     * is only recorded, so later queries can still replace it. Example: bit 4 set in the first
     * reply records FATAL_ERROR. If the paper reply then has bit 3 set, the result is MISS_PAPER;
     * otherwise it stays FATAL_ERROR.
     */
    public DriverStatus detectorDriver(NetworkChannel channel, int timeout) throws IOException {
        DriverStatus status = DriverStatus.OK;
        for (DetectorInstructions instruction : DetectorInstructions.values()) {
            byte[] detectorData = new byte[1];
            if (channel.detector(instruction.data, detectorData) <= 0) {
                return DriverStatus.DISCONNECT;
            }
            switch (instruction) {
                case PRINTER_STATUS:
                    if (ByteUtil.isBitSet(detectorData[0], 4)) {
                        status = DriverStatus.FATAL_ERROR;
                    }
                    break;
                case PRINTER_OFFLINE:
                    if (ByteUtil.isBitSet(detectorData[0], 6)) {
                        return DriverStatus.MISS_PAPER;
                    } else if (ByteUtil.isBitSet(detectorData[0], 7)) {
                        status = DriverStatus.FATAL_ERROR;
                    }
                    break;
                case PRINTER_FAULT:
                    if (ByteUtil.isBitSet(detectorData[0], 4)) {
                        return DriverStatus.CUT_ERROR;
                    } else if (ByteUtil.isBitSet(detectorData[0], 6)) {
                        status = DriverStatus.FATAL_ERROR;
                    }
                    break;
                case PRINTER_PAPER:
                    if (ByteUtil.isBitSet(detectorData[0], 3)
                            || ByteUtil.isBitSet(detectorData[0], 4)) {
                        return DriverStatus.MISS_PAPER;
                    } else if (ByteUtil.isBitSet(detectorData[0], 6)
                            || ByteUtil.isBitSet(detectorData[0], 7)) {
                        return DriverStatus.MISS_PAPER;
                    }
                    break;
                default:
                    return status;
            }
        }

        return status;
    }

    @Override
    public boolean onTransmit(final PrintJobWrapper job) {
        final Channel channel = this.mChannel;
        // Only a NetworkChannel can carry the job; with any other channel the method fails without
        // reporting a job status.
        if (!(channel instanceof NetworkChannel)) {
            return false;
        }

        final NetworkChannel networkChannel = (NetworkChannel) channel;
        // This first timeout, chosen by whether the job is a bitmap, covers the status queries.
        int timeOut = getTransmitReadTimeout(job.isBitmap());
        boolean isRecoverable = false;
        try {
            networkChannel.open(mConnectionParameter.getConnectTimeout());
            networkChannel.setSoTimeout(timeOut);

            // Status is checked before any job bytes are sent, so a printer in error fails the job
            // before any of it goes out.
            DriverStatus detector = detectorDriver(networkChannel, timeOut);
            if (DriverStatus.OK != detector) {
                LOGGER.error("onTransmit() puid: {} detector jobId: {} failed, status: {}",
                        mPuid, job.getJobId(), detector.getStatus());
                mNotifier.notifyDriverStatus(detector);
                mNotifier.notifyJobStatus(job.getJobId(), CommonUtils.explicitJobStatus(detector));
                return false;
            }

            // Control instructions are written directly. Rendered data goes through flow control,
            // with a buffer size and packet interval picked from the render type and data length.
            // The returned byte count sizes the feedback timeout.
            int dataBytes = mBuilder.build(job, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onControlInstructions(byte[] data) throws IOException {
                    networkChannel.transmit(data);
                }

                @Override
                public void onBuildData(byte[] data, ReceiptRenderType receiptRenderType) throws IOException {
                    networkChannel.transmitWithFlowControl(
                            data, getBuffer(receiptRenderType.isBitmap()),
                            calculateTransmitPackageInterval(data.length, receiptRenderType.isBitmap()));
                }
            });

            // The timeout is recomputed from the byte count and the repeat and bitmap flags,
            // because the feedback reply comes only after the printer has taken every job byte.
            timeOut = getTimeOutByBytes(dataBytes, job.isRepeat(), job.isBitmap());
            networkChannel.setSoTimeout(timeOut);
            // failures while waiting for the feedback are reported as timeouts
            isRecoverable = true;

            if (!queryFeedback(networkChannel, timeOut)) {
                mNotifier.notifyJobStatus(job.getJobId(), JobStatus.TIMEOUT);
                return false;
            }
            mNotifier.notifyJobStatus(job.getJobId(), JobStatus.DONE);
            return true;
        } catch (Exception e) {
            LOGGER.error("onTransmit() exception", e);
            // Failures before the feedback wait (opening, status queries, sending) report FAULT;
            // failures after it report TIMEOUT.
            mNotifier.notifyJobStatus(job.getJobId(), isRecoverable ? JobStatus.TIMEOUT : JobStatus.FAULT);
            return false;
        } finally {
            // The finally block also runs after the returns inside the try, so every attempt
            // closes the channel.
            networkChannel.close();
        }
    }

    /**
     * Polls with PRINT_JOB_FEEDBACK, one reply byte each time. It returns true when the byte is
     * 0x00. It returns false when no byte arrives, or when more than the query-feedback timeout
     * has passed since the first poll. Example: with a 3000 ms limit, a non-zero reply followed by
     * 0x00 returns true on the second poll.
     */
    public boolean queryFeedback(NetworkChannel networkChannel, int waitForFeedback) throws IOException {
        for (long examineStartTime = TimeUtils.getNanoMilliseconds(); ; ) {
            if (TimeUtils.getNanoMilliseconds() - examineStartTime
                    > mConnectionParameter.getQueryFeedBackTimeout()) {
                LOGGER.error("{}: queryFeedback() 读取状态超时", mPuid);
                return false;
            }

            byte[] detectorData = new byte[1];
            int detector = networkChannel.detector(PRINT_JOB_FEEDBACK, detectorData);
            LOGGER.info("{}: sendPrintFeedback(), feedback: {}", mPuid, ByteUtil.assembleBytes2HexStr(PRINT_JOB_FEEDBACK));
            if (detector <= 0) {
                return false;
            }

            if (isTransmitSuccess(detectorData[0])) {
                return true;
            }
        }
    }

    /**
     * Only an exact 0x00 reply counts as success; any other byte makes queryFeedback poll again.
     */
    public boolean isTransmitSuccess(byte receipt) {
        return (byte) 0x00 == receipt;
    }

    /**
     * detectorDriver walks these status requests in declaration order; index numbers them 1 to 4
     * but is not read there.
     */
    public enum DetectorInstructions {
        // DLE EOT n, the real-time status requests: printer, offline cause, error cause, paper sensor
        PRINTER_STATUS(1, new byte[]{0x10, 0x04, 0x01}),
        PRINTER_OFFLINE(2, new byte[]{0x10, 0x04, 0x02}),
        PRINTER_FAULT(3, new byte[]{0x10, 0x04, 0x03}),
        PRINTER_PAPER(4, new byte[]{0x10, 0x04, 0x04});

        public int index;
        public byte[] data;

        DetectorInstructions(int index, byte[] type) {
            this.index = index;
            this.data = type;
        }
    }
}
