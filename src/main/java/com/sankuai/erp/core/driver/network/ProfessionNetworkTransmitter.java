/*
 * Sends one print job over a fresh connection with status checks on both sides: it queries printer
 * status before sending and stops unless OK, streams the job, waits QUERY_WAIT_TIME, then queries
 * again with one retry before reporting DONE. isBuildFinished splits failures, so an exception
 * before the data is fully sent is a FAULT and one after it a TIMEOUT. A font reset is sent after
 * success, and its failure doesn't fail the job; the socket is closed in finally on every path.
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
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.utils.CommonUtils;

import java.io.IOException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 网络打印传输类
 *
 */
public class ProfessionNetworkTransmitter extends NetworkTransmitter {

    /**
     * 日志
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("ProfessionNetworkTransmitter");

    /**
     * 打印作业后查询打印机状态前的等待时间
     */
    public static final int QUERY_WAIT_TIME = 1000;

    /**
     * 检测打印机状态失败时暂停时间
     */
    public static final int FAIL_WAIT_TIME = 3000;

    public final EscInstructionSet mEscInstructionSet;

    public ProfessionNetworkTransmitter(String puid,
                                        DriverRecords records,
                                        DriverParameter parameter,
                                        JobQueue queue,
                                        CommonJobBuilder builder,
                                        Channel channel,
                                        Notifier notifier,
                                        EscInstructionSet escInstructionSet,
                                        DriverConfigWrapper driverConfigWrapper) {
        super(puid, records, parameter, queue, builder, channel, notifier, driverConfigWrapper);
        mEscInstructionSet = escInstructionSet;
    }

    /**
     * 发送打印作业
     *
     * @param job 打印作业
     */
    @Override
    public boolean onTransmit(final PrintJobWrapper job) {
        if (!(mChannel instanceof NetworkChannel)) {
            return false;
        }

        final NetworkChannel networkChannel = (NetworkChannel) mChannel;

        // Computed once from the job's bitmap flag and used as the socket read timeout.
        int transmitReadTimeout = getTransmitReadTimeout(job.isBitmap());

        // 打印数据下发完成前的异常记为故障，之后的异常记为超时
        boolean isBuildFinished = false;
        try {
            // 打开连接
            networkChannel.open(mConnectionParameter.getConnectTimeout());
            // 设置传送时间
            networkChannel.setSoTimeout(transmitReadTimeout);

            // 打印指令下发之前，查询打印机状态
            DriverStatus driverStatus = networkChannel.queryDriverStatus();
            // A failed pre-check blocks for FAIL_WAIT_TIME, reports both the driver status and a
            // job status derived from it, then returns false; finally still closes the socket.
            if (DriverStatus.OK != driverStatus) {
                LOGGER.error("onTransmit() puid: {} detector jobId: {} failed, status: {}", mPuid, job.getJobId(), driverStatus.getStatus());
                // 状态异常时暂停一段时间
                CommonUtils.quietSleep(FAIL_WAIT_TIME);
                // 若打印机状态为无纸等其他状态，也要告诉出去
                mNotifier.notifyDriverStatus(driverStatus);
                mNotifier.notifyJobStatus(job.getJobId(), CommonUtils.explicitJobStatus(driverStatus));
                return false;
            }

            // 开启打印
            mBuilder.build(job, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onControlInstructions(byte[] instructions) throws IOException {
                    networkChannel.transmit(instructions);
                }

                @Override
                public void onBuildData(byte[] data, ReceiptRenderType renderType) throws IOException {
                    int bufferSize = getBuffer(renderType.isBitmap());
                    // Unlike NetworkTransmitter, the pause here is the fixed interval of the
                    // bitmap or instruction parameters, not one computed from the data length.
                    networkChannel.transmitWithFlowControl(data, bufferSize,
                            (renderType.isBitmap() ? mBitmapParameter : mInstructionParameter).getTransmitPackageInterval());
                }
            });
            // Set only after build returns, so exceptions from here on count as TIMEOUT.
            isBuildFinished = true;

            // 打印数据结束后，等待1秒钟再查询打印机状态
            CommonUtils.quietSleep(QUERY_WAIT_TIME);

            // 打印完之后，查询一下打印机状态，失败时再查询一次
            driverStatus = networkChannel.queryDriverStatus();
            // At most two queries: the second runs only when the first isn't OK, and its result
            // alone decides.
            if (!CommonUtils.safeEquals(driverStatus, DriverStatus.OK)) {
                // 再次查询
                driverStatus = networkChannel.queryDriverStatus();
            }

            if (!CommonUtils.safeEquals(driverStatus, DriverStatus.OK)) {
                // The data has already gone out, so this is TIMEOUT rather than FAULT, and unlike
                // the pre-check no driver status is sent.
                mNotifier.notifyJobStatus(job.getJobId(), JobStatus.TIMEOUT);
                return false;
            }

            try {
                // 打印完成后清除字体指令
                networkChannel.transmit(mEscInstructionSet.font(false, false, false));
            } catch (Exception e) {
                // A failed font reset is only logged; the job is still reported DONE.
                LOGGER.error("onTransmit() font clear exception", e);
            }

            // 查询打印机状态后再通知成功
            mNotifier.notifyJobStatus(job.getJobId(), JobStatus.DONE);
        } catch (Exception e) {
            LOGGER.error("onTransmit() exception", e);
            // For example a refused connect gives FAULT, while an exception in the status queries
            // after sending gives TIMEOUT.
            mNotifier.notifyJobStatus(job.getJobId(), isBuildFinished ? JobStatus.TIMEOUT : JobStatus.FAULT);
            return false;
        } finally {
            networkChannel.close();
        }
        return true;
    }
}
