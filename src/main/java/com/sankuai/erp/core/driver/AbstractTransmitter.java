/*
 * Takes print jobs from the queue one at a time and runs each through a pre-send hook, a send step
 * and a post-send hook; subclasses supply the actual byte transfer. The constructor splits the
 * driver parameters into a bitmap flow-control set, a text-instruction flow-control set and
 * connection settings. The helpers choose between the two flow-control sets by an isBitmap flag.
 * transmit() does the send or the cash-drawer step while holding the channel's monitor, so other
 * code that locks the same channel object cannot interleave with it. The default post-send hook
 * raises the shared DriverRecords send count only when the send succeeded.
 */
package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.FlowControlParameter;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.bean.PrintJobWrapper;

import java.math.BigDecimal;
import java.math.MathContext;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 凭证发送
 *
 */
public abstract class AbstractTransmitter<T extends BaseJobBuilder> implements Transmitter {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("AbstractTransmitter");

    // mBitmapParameter用于图片类指令发送，mInstructionParameter用于文本指令发送
    public final FlowControlParameter mBitmapParameter;
    public final FlowControlParameter mInstructionParameter;
    public final ConnectionParameter mConnectionParameter;
    public final JobQueue mQueue;
    public final T mBuilder;
    public final Channel mChannel;
    public final Notifier mNotifier;
    public final String mPuid;

    public final DriverRecords mDriverRecords;

    public final DriverConfigWrapper mDriverConfigWrapper;

    public AbstractTransmitter(String puid, DriverRecords driverRecords, DriverParameter driverParameter,
                               JobQueue queue, T builder, Channel channel, Notifier notifier, DriverConfigWrapper driverConfigWrapper) {
        this.mPuid = puid;
        this.mDriverRecords = driverRecords;
        this.mBitmapParameter = driverParameter.getBitmapParameter();
        this.mInstructionParameter = driverParameter.getFlowControlParameter();
        this.mConnectionParameter = driverParameter.getConnectionParameter();
        this.mQueue = queue;
        this.mBuilder = builder;
        this.mChannel = channel;
        this.mNotifier = notifier;
        this.mDriverConfigWrapper = driverConfigWrapper;
    }

    /**
     * 预发送指令汇总缓冲大小
     * @param isBitmap 是否为图片类指令
     */
    public int getBuffer(boolean isBitmap) {
        // Chooses the bitmap or the text parameter set and returns its buffer size.
        // AsyncTransmitter passes this value to the channel as the flow-control package size.
        return (isBitmap ? mBitmapParameter : mInstructionParameter).getBuffer();
    }

    public int getTransmitReadTimeout(boolean isBitmap) {
        // Comes from the same parameter set that isBitmap selects. AsyncTransmitter uses it as the
        // lower bound of its wait for a send result.
        return (isBitmap ? mBitmapParameter : mInstructionParameter).getTransmitReadTimeout();
    }

    /**
     * 计算当前指令数据大小应该休眠的时间间隔
     * @param dataLength 当前指令长度
     * @param isBitmap 是否为图片类指令
     * @return transmitPackageInterval 包发送间隔
     */
    public final int calculateTransmitPackageInterval(int dataLength, boolean isBitmap) {
        int transmitPackageInterval;
        // An empty or negative length needs no pause between packages.
        if (dataLength <= 0) {
            transmitPackageInterval = 0;
            return transmitPackageInterval;
        }

        if (isBitmap) { // 图片类
            // Bitmap data uses the configured interval as it is. If either the interval or the
            // buffer is not positive, the result is zero.
            if (mBitmapParameter.getTransmitPackageInterval() <= 0 || mBitmapParameter.getBuffer() <= 0) {
                transmitPackageInterval = 0;
            } else {
                transmitPackageInterval = mBitmapParameter.getTransmitPackageInterval();
            }
        } else {    // 文本指令类
            // A zero buffer would make the BigDecimal division below throw, so text data gets no
            // pause in that case.
            if (mInstructionParameter.getBuffer() <= 0) {
                transmitPackageInterval = 0;
            } else {
                // Text data pauses in proportion to how much of one buffer it fills: length /
                // buffer * interval. The quotient is rounded to 7 significant digits and the
                // product is truncated to int. For example, length 300, buffer 1024 and interval
                // 100 give 0.2929688 * 100 = 29.
                transmitPackageInterval = new BigDecimal(dataLength).divide(new BigDecimal(mInstructionParameter.getBuffer()), MathContext.DECIMAL32)
                                            .multiply(new BigDecimal(mInstructionParameter.getTransmitPackageInterval()))
                                            .intValue();
                // Caps the result at the full interval. For example, 3000 bytes against a 1024
                // buffer with interval 100 computes 292 but waits only 100.
                transmitPackageInterval = Math.min(transmitPackageInterval, mInstructionParameter.getTransmitPackageInterval());
            }
        }
        return transmitPackageInterval;
    }

    /**
     * 从队列取出任务并发送，开钱箱任务只开钱箱不打印
     */
    @Override
    public void transmit() {
        // FIFOJobQueue blocks here until a job arrives. It returns null when its wait is
        // interrupted, and a null job ends this round without any notification.
        PrintJob printJob = mQueue.take();
        if (null == printJob) {
            return;
        }

        PrintJobWrapper jobWrapper = new PrintJobWrapper(printJob, mDriverConfigWrapper);

        LOGGER.info("transmit() puid: {}, jobId: {}", mPuid, printJob.getJobId());

        // 打印前的处理工作
        if (!onPreTransmit(jobWrapper)) {
            // A refused pre-check reports FAULT and skips both the send and the post-send hook.
            mNotifier.notifyJobStatus(jobWrapper.getJobId(), JobStatus.FAULT);
            return;
        }

        boolean success;
        // Code that synchronizes on the same channel object waits until this send or drawer
        // opening finishes.
        synchronized (mChannel) {
            if (printJob.isOpenBox()) { // 判断任务是否开钱箱，如果是开钱箱任务，则进行开箱子，不打印
                // Cash-drawer jobs return right after opening the drawer. They never reach
                // onPostTransmit, so they never add to the send count.
                onOpenCashBox(jobWrapper);
                return;
            } else {
                success = onTransmit(jobWrapper);
            }
        }
        // 执行打印后的处理，默认实现是发送成功时累计发送总数
        onPostTransmit(jobWrapper, success);
    }

    /**
     * 打印前的预处理
     */
    public boolean onPreTransmit(PrintJobWrapper jobWrapper) {
        // The default lets every job through. An override that returns false makes transmit()
        // report the job as FAULT.
        return true;
    }

    /**
     * 打印后的后处理，默认逻辑是发送成功时累计发送总数
     */
    public void onPostTransmit(PrintJobWrapper jobWrapper, boolean success) {
        if (success) {
            mDriverRecords.increaseTotalSendCount();
        }
    }

    /**
     * 开钱箱
     */
    public void onOpenCashBox(PrintJobWrapper jobWrapper) {

    }

    /**
     * 发送数据
     */
    public abstract boolean onTransmit(PrintJobWrapper jobWrapper);

    @Override
    public void release() {

    }
}
