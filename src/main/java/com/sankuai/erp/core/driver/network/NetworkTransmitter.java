/*
 * Sends print jobs and cash-box jobs to a network printer on a new socket per job, closed in
 * finally on every path. Both paths open with the connect timeout, set the read timeout by the
 * job's bitmap flag, then let the builder stream the job: control instructions go out in one
 * write, rendered data in paced chunks sized by getBuffer. Results reach mNotifier as job status,
 * with failures reported as FAULT for the cash box and TIMEOUT for print jobs.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.AbstractTransmitter;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.driver.JobQueue;
import com.sankuai.erp.core.driver.Notifier;

import java.io.IOException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 网络打印传输类
 *
 */
public class NetworkTransmitter extends AbstractTransmitter<CommonJobBuilder> {

    /**
     * 日志
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("NetworkTransmitter");

    public NetworkTransmitter(String puid, DriverRecords records, DriverParameter parameter, JobQueue queue,
                              CommonJobBuilder builder, Channel channel, Notifier notifier
            , DriverConfigWrapper driverConfigWrapper) {
        super(puid, records, parameter, queue, builder, channel, notifier, driverConfigWrapper);
    }

    /**
     * 根据数据长度计算对应设备类型的超时时间
     *
     * @param dataLen    数据长度
     * @param multiplier 是否延长一倍
     * @param isBitMap   是否是图片
     * @return 超时时间
     */
    public int getTimeOutByBytes(int dataLen, boolean multiplier, boolean isBitMap) {
        // Example: a read timeout of 3000 and 1000 bytes give 3000 + 2000 = 5000, or 10000 with
        // multiplier; a negative length counts as 0.
        int len = dataLen < 0 ? 0 : dataLen;
        // 传送读取超时时间 + 根据数据大小计算的传送时间[每字节的等待时间 * 2]
        int retTime = getTransmitReadTimeout(isBitMap) + len * 2;
        if (multiplier) {
            // 超时时间再延长一倍
            return retTime * 2;
        }
        return retTime;
    }

    /**
     * 传输钱箱打开指令
     *
     * @param job 作业
     */
    @Override
    public void onOpenCashBox(final PrintJobWrapper job) {
        if (!(mChannel instanceof NetworkChannel)) {
            // Another channel type returns without notifying any status for the job.
            return;
        }
        final NetworkChannel networkChannel = (NetworkChannel) mChannel;
        try {
            // 打开连接
            networkChannel.open(mConnectionParameter.getConnectTimeout());
            // 设置传送时间
            networkChannel.setSoTimeout(getTransmitReadTimeout(job.isBitmap()));
            // 开启打印
            mBuilder.build(job, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onControlInstructions(byte[] instructions) throws IOException {
                    networkChannel.transmit(instructions);
                }

                @Override
                public void onBuildData(byte[] data, ReceiptRenderType renderType) throws IOException {
                    // Bitmap or not is taken from each piece's render type, not from the job, and
                    // the pause calculation also receives the piece's length.
                    networkChannel.transmitWithFlowControl(data, getBuffer(renderType.isBitmap()),
                            calculateTransmitPackageInterval(data.length, renderType.isBitmap()));
                }
            });
            // DONE only means build returned without throwing; no reply is read from the printer.
            mNotifier.notifyJobStatus(job.getJobId(), JobStatus.DONE);
        } catch (Exception e) {
            LOGGER.error("onOpenCashBox() exception", e);
            mNotifier.notifyJobStatus(job.getJobId(), JobStatus.FAULT);
        } finally {
            // Closing after a failed open too means every job starts on a fresh socket.
            networkChannel.close();
        }
    }

    /**
     * 发送打印作业
     *
     * @param job 打印作业
     */
    @Override
    public boolean onTransmit(final PrintJobWrapper job) {
        if (!(mChannel instanceof NetworkChannel)) {
            // Other channel types give false with no job status sent.
            return false;
        }
        final NetworkChannel networkChannel = (NetworkChannel) mChannel;
        try {
            // 打开连接
            networkChannel.open(mConnectionParameter.getConnectTimeout());
            // 设置传送时间
            networkChannel.setSoTimeout(getTransmitReadTimeout(job.isBitmap()));
            // 开启打印
            mBuilder.build(job, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onControlInstructions(byte[] instructions) throws IOException {
                    networkChannel.transmit(instructions);
                }

                @Override
                public void onBuildData(byte[] data, ReceiptRenderType renderType) throws IOException {
                    networkChannel.transmitWithFlowControl(data, getBuffer(renderType.isBitmap()),
                            calculateTransmitPackageInterval(data.length, renderType.isBitmap()));
                }
            });
            mNotifier.notifyJobStatus(job.getJobId(), JobStatus.DONE);
        } catch (Exception e) {
            LOGGER.error("onTransmit() exception", e);
            // Every exception, from a refused connect to a write error, is reported as TIMEOUT.
            mNotifier.notifyJobStatus(job.getJobId(), JobStatus.TIMEOUT);
            return false;
        } finally {
            networkChannel.close();
        }
        // true only when build returned normally and DONE was sent.
        return true;
    }
}
