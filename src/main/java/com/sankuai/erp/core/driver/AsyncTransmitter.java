/*
 * Sends a job over an AsyncChannel, then polls for the result that the channel reports back
 * through a listener. onTransmit gathers every chunk the builder produces into one byte array and
 * hands it to the channel with flow-control settings. It then sleeps in a loop until the volatile
 * mJobStatus leaves WAITING, a timeout scaled to the byte count passes, or release() sets the stop
 * flag. The final status goes to the Notifier, and only DONE counts as success. Cash-drawer jobs
 * instead pass each chunk to the channel as soon as it is built, without waiting for a result.
 */
package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.utils.ByteUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 异步打印机器打印结果
 *
 */
public class AsyncTransmitter<T extends BaseJobBuilder> extends AbstractTransmitter<T> {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("AsyncTransmitter");
    /**
     * Written by listener callbacks and by this class. It is volatile so that the polling loop in
     * onTransmit sees values set by callbacks.
     */
    public volatile JobStatus mJobStatus;
    /**
     * Set only by release() and never cleared here. Once it is set, any later onTransmit skips its
     * wait and reports whatever status it holds at that moment.
     */
    public volatile AtomicBoolean mStopFlag = new AtomicBoolean(false);

    public AsyncTransmitter(String puid, DriverRecords driverRecords, DriverParameter driverParameter,
                            JobQueue queue, T builder, Channel channel, Notifier notifier,
                            DriverConfigWrapper driverConfigWrapper) {
        super(puid, driverRecords, driverParameter, queue, builder, channel, notifier, driverConfigWrapper);
    }

    /**
     * With no byte count, the configured read timeout is used. Otherwise the timeout is 2 per
     * byte, but never less than the configured value. E.g. 3000 bytes gives at least 6000, in
     * the units of TimeUtils.getNanoMilliseconds.
     */
    public int getTimeOutByBytes(int bytesLength, boolean isBitmap) {
        int transmitReadTimeout = getTransmitReadTimeout(isBitmap);
        return bytesLength == 0 ? transmitReadTimeout : Math.max(transmitReadTimeout, bytesLength * 2);
    }

    @Override
    public void onOpenCashBox(PrintJobWrapper jobWrapper) {
        // A channel that is not an AsyncChannel cannot take these calls, so the drawer job does
        // nothing.
        if (!(mChannel instanceof AsyncChannel)) {
            return;
        }

        final AsyncChannel asyncChannel = (AsyncChannel) mChannel;

        try {
            mBuilder.build(jobWrapper, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onControlInstructions(byte[] data) {
                    if (Environment.getConfig().isOffLine()) {
                        LOGGER.info("onOpenCashBox->onControlInstructions->发送给打印机数据:jobid={},data={}", jobWrapper.getJobId(), ByteUtil.assembleBytes2HexStr(data));
                    }
                    // Control instructions go to the channel whole, while built data in
                    // onBuildData goes through flow control.
                    asyncChannel.asyncTransmit(data, new OnJobStatusListener() {
                        @Override
                        public void onStatusChange(JobStatus jobStatus) {
                            mJobStatus = jobStatus;
                        }
                    });
                }

                @Override
                public void onBuildData(byte[] bytes, ReceiptRenderType renderType) {
                    if (Environment.getConfig().isOffLine()) {
                        LOGGER.info("onOpenCashBox->onBuildData->发送给打印机数据:jobid={},data={}", jobWrapper.getJobId(), ByteUtil.assembleBytes2HexStr(bytes));
                    }
                    // Each built chunk is sent immediately with its own buffer and interval, both
                    // chosen by that chunk's render type.
                    asyncChannel.asyncTransmitWithFlowControl(bytes
                            , getBuffer(renderType.isBitmap())
                            , calculateTransmitPackageInterval(bytes.length, renderType.isBitmap())
                            , new OnJobStatusListener() {
                        @Override
                        public void onStatusChange(JobStatus jobStatus) {
                            mJobStatus = jobStatus;
                        }
                    });
                }//end onBuildData
            }); // end builder
        } catch (Exception e) {
            LOGGER.error("onOpenCashBox()", e);
            // A build or send failure is logged and stored as FAULT in mJobStatus. This path makes
            // no Notifier call.
            mJobStatus = JobStatus.FAULT;
        }
    }

    @Override
    public boolean onTransmit(PrintJobWrapper jobWrapper) {
        // Returning false here skips the Notifier call, and transmit() then leaves the send count
        // unchanged.
        if (!(mChannel instanceof AsyncChannel)) {
            return false;
        }

        final AsyncChannel asyncChannel = (AsyncChannel) mChannel;

        // Collects control and data chunks in build order so that they leave in a single
        // flow-controlled transfer.
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Starts as the configured read timeout and is recomputed from the byte count once the
        // data has been handed to the channel.
        long timeOut = getTimeOutByBytes(0, jobWrapper.isBitmap());
        // Reset to WAITING before the send, so that any status a listener reports afterwards ends
        // the wait below.
        mJobStatus = JobStatus.WAITING;
        try {
            mBuilder.build(jobWrapper, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onControlInstructions(byte[] data) throws IOException {
                    if (Environment.getConfig().isOffLine()) {
                        LOGGER.info("onTransmit->onControlInstructions->发送给打印机数据:jobid={},data={}", jobWrapper.getJobId(), ByteUtil.assembleBytes2HexStr(data));
                    }
                    outputStream.write(data);
                }

                @Override
                public void onBuildData(byte[] bytes, ReceiptRenderType renderType) throws IOException {
                    if (Environment.getConfig().isOffLine()) {
                        LOGGER.info("onTransmit->onBuildData->发送给打印机数据:jobid={},data={}", jobWrapper.getJobId(), ByteUtil.assembleBytes2HexStr(bytes));
                    }
                    outputStream.write(bytes);
                }
            }); // end builder

            final byte[] bytes = outputStream.toByteArray();
            // The buffer and interval are chosen for the whole combined array. For example, a
            // 3000-byte text job with buffer 1024 and interval 100 is sent with interval 100.
            asyncChannel.asyncTransmitWithFlowControl(bytes
                    , getBuffer(ReceiptRenderType.getType(jobWrapper).isBitmap())
                    , calculateTransmitPackageInterval(bytes.length, ReceiptRenderType.getType(jobWrapper).isBitmap())
                    , new OnJobStatusListener() {
                @Override
                public void onStatusChange(JobStatus jobStatus) {
                    mJobStatus = jobStatus;
                }
            });

            // The timeout grows with the data size. For example, 3000 bytes give max(configured
            // timeout, 6000).
            timeOut = getTimeOutByBytes(bytes.length, jobWrapper.isBitmap());
        } catch (Exception e) {
            LOGGER.error("onTransmit()", e);
            mJobStatus = JobStatus.FAULT;
        }
        // The clock starts after the send call returns, so time spent building and handing over
        // the data does not count against the timeout.
        long startTimeStamp = TimeUtils.getNanoMilliseconds();

        // 等待发送结果，直到状态不再是 WAITING、超时或被停止
        while (!mStopFlag.get() && JobStatus.WAITING == mJobStatus) {   //检查是否超时
            // For example, with start 1000 and timeOut 6000, TIMEOUT is set on the first check
            // after 7000, in TimeUtils.getNanoMilliseconds units.
            if (startTimeStamp + timeOut < TimeUtils.getNanoMilliseconds()) {    // 超时 timeOut
                mJobStatus = JobStatus.TIMEOUT;
                break;
            }
            // Sleeps for the connection's job interval between checks, so a reported status is
            // noticed up to one interval late.
            CommonUtils.quietSleep(mConnectionParameter.getTransmitJobInterval());
        }

        // 获取到结果，回调接受者
        mNotifier.notifyJobStatus(jobWrapper.getJobId(), mJobStatus);
        // Only DONE counts as success. TIMEOUT, FAULT, or a WAITING left behind by release() all
        // return false.
        return JobStatus.DONE == mJobStatus;
    }

    @Override
    public void release() {
        // Ends a wait that is in progress within one sleep interval.
        mStopFlag.set(true);
    }

    public interface OnJobStatusListener {
        void onStatusChange(JobStatus jobStatus);
    }
}
