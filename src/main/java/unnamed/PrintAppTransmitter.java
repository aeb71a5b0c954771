/*
 * Sends print jobs to a separate print app through a PrintAppServiceChannel and tracks the outcome
 * by polling. onTransmit works on a new wrapper around a new PrintJob and prepares it. Where the
 * print app supports its newer protocol, buildJob turns the job into raw instruction bytes; on
 * older apps raw jobs are rejected. It then transmits, polls PrintAppManager until the job leaves
 * WAITING, the stop flag is set or the deadline from estimateTimeout passes, and reports the
 * result through the notifier. onOpenCashBox does the same preparation but sends without waiting.
 * The polling loop reads and writes the inherited mJobStatus and mStopFlag.
 */
package unnamed;

import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.driver.JobQueue;
import com.sankuai.erp.core.driver.Notifier;
import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.TimeUtils;

import java.io.ByteArrayOutputStream;

public class PrintAppTransmitter extends AsyncTransmitter<CommonJobBuilder> {
    public static final Logger2 logger = LoggerFactory.getLogger("PrintAppTransmitter");

    public PrintAppTransmitter(final String uuid,
                               final DriverRecords records,
                               final DriverParameter parameter,
                               final JobQueue queue,
                               final CommonJobBuilder builder,
                               final Channel channel,
                               final Notifier notifier,
                               DriverConfigWrapper configWrapper) {
        super(uuid, records, parameter, queue, builder, channel, notifier, configWrapper);
    }

    /**
     * 评估读取超时时间，针对不同类型有不同的评估算法
     *
     * @param currentJob 当前正在打印的任务
     * @return 评估超时的时间值
     */
    public final long estimateTimeout(PrintJobWrapper currentJob) {
        // A null job gives 0 and skips the feedback timeout added at the end.
        if (null == currentJob) {
            return 0;
        }
        long timeout = 0;
        //非原始数据的任务需要先构建，按构建耗时和数据大小评估
        if (JobType.RAW_DATA != currentJob.getType()) {
            // The job is really built here to time it, and the elapsed time is scaled by 1.5; a
            // failed build is only logged, so its elapsed time still counts.
            long startTime = TimeUtils.getNanoMilliseconds();
            try {
                buildJob(mBuilder, currentJob);
            } catch (Exception e) {
                logger.error("getTimeOut->buildPrinterAppJob：计算构建耗时失败", e);
            }
            long buildTime = (long) ((TimeUtils.getNanoMilliseconds() - startTime) * 1.5);
            long dataTransferTime = 0;
            // Integer division drops any partial block, so data under 2000 bytes adds nothing.
            // Example: a build of 200 gives 300; 5000 bytes gives 5000/2000 = 2, times 15100 =
            // 30200; the total is 30500 before the feedback timeout.
            if (null != currentJob.getPrintData()) {
                //每2000字节按15100计算传输时间
                dataTransferTime = currentJob.getPrintData().length / 2000 * 15100;
            }
            timeout = buildTime + dataTransferTime;
            // The print data produced by the timing build is discarded afterwards.
            currentJob.printJob.setPrintData(null);
        } else {
            long dataTransferTime = 0;
            // Bitmap data takes length/13 and other data length/0.5, which is twice the length.
            // Example: 2600 bytes gives 200 as a bitmap and 5200 otherwise.
            if (null != currentJob.getPrintData()) {
                if (currentJob.isBitmap()) {
                    dataTransferTime = currentJob.getPrintData().length / 13;
                } else {
                    dataTransferTime = (long) (currentJob.getPrintData().length / 0.5);
                }
            }
            // Null or empty data, or a bitmap under 13 bytes (which divides to 0), falls back to
            // getTransmitReadTimeout.
            if (dataTransferTime <= 0) {
                dataTransferTime = getTransmitReadTimeout(currentJob.isBitmap());
            }
            timeout = dataTransferTime;
        }
        timeout += mConnectionParameter.getQueryFeedBackTimeout();
        return timeout;
    }

    @Override
    public void onOpenCashBox(PrintJobWrapper currentJob) {
        // Any other channel type makes this a silent no-op, with no status notified.
        if (!(mChannel instanceof PrintAppServiceChannel)) {
            return;
        }
        // Building into a new PrintJob means buildJob's type and data changes land on the new
        // object rather than on currentJob.printJob.
        PrintJob job = new PrintJob(currentJob.printJob);
        PrintJobWrapper jobWrapper = new PrintJobWrapper(job, null);
        // With newer app support the job is built to raw bytes, and a build failure reports FAULT
        // and sends nothing. Older apps cannot take instruction data, so raw jobs fail with FAULT
        // while other jobs are sent unbuilt.
        if (PrintAppChecker.isPrintAppV2Supported(AndroidPrinterEnvironment.getAppContext())) {
            try {
                buildJob(mBuilder, jobWrapper);
                logger.info("onOpenCashBox->buildJob  成功");
            } catch (Exception e) {
                mNotifier.notifyJobStatus(jobWrapper.getJobId(), JobStatus.FAULT);
                logger.error("onOpenCashBox->buildJob  失败", e);
                return;
            }
        } else {
            if (JobType.RAW_DATA == jobWrapper.getType()) {
                mNotifier.notifyJobStatus(jobWrapper.getJobId(), JobStatus.FAULT);
                logger.error("onOpenCashBox->旧版本打印APP不支持指令打印");
                return;
            }
        }
        ((PrintAppServiceChannel) mChannel).transmit(jobWrapper);
    }

    @Override
    public boolean onTransmit(PrintJobWrapper currentJob) {
        // Returns false without notifying any status when the channel is not a
        // PrintAppServiceChannel.
        if (!(mChannel instanceof PrintAppServiceChannel)) {
            return false;
        }
        PrintJob job = new PrintJob(currentJob.printJob);
        PrintJobWrapper jobWrapper = new PrintJobWrapper(job, null);
        
        if (PrintAppChecker.isPrintAppV2Supported(AndroidPrinterEnvironment.getAppContext())) {
            try {
                buildJob(mBuilder, jobWrapper);
                logger.info("printAppJobBuilder->buildJob  成功");
            } catch (Exception e) {
                mNotifier.notifyJobStatus(jobWrapper.getJobId(), JobStatus.FAULT);
                logger.error("printAppJobBuilder->buildJob  失败", e);
                return false;
            }
        } else {
            if (JobType.RAW_DATA == jobWrapper.getType()) {
                mNotifier.notifyJobStatus(jobWrapper.getJobId(), JobStatus.FAULT);
                logger.error("onTransmit->旧版本打印APP不支持指令打印");
                return false;
            }
        }
        // WAITING must be set before polling starts, or the loop below would never run.
        mJobStatus = JobStatus.WAITING;
        PrintAppServiceChannel mChannel = (PrintAppServiceChannel) this.mChannel;
        TimeTracker.start("job_duration");
        // 发送任务
        mChannel.transmit(jobWrapper);

        // 轮询任务结果
        long intervalTime = estimateTimeout(jobWrapper);
        long startTime = TimeUtils.getNanoMilliseconds();
        logger.info("轮训等待开始，任务关键时间点:startTime={},intervalTime={}", startTime, intervalTime);
        // If the stop flag ends the loop, mJobStatus stays WAITING, and that is what gets
        // notified.
        while (!mStopFlag.get() &&
                JobStatus.WAITING == mJobStatus) {
            // The deadline is checked before each sleep, so the loop can run past it by up to one
            // transmit interval plus a status query.
            if (startTime + intervalTime < TimeUtils.getNanoMilliseconds()) {
                mJobStatus = JobStatus.TIMEOUT;
                break;
            }
            // 查询打印结果
            CommonUtils.quietSleep(mConnectionParameter.getTransmitJobInterval());
            mJobStatus = PrintAppManager.getInstance().queryJobStatus(jobWrapper.getJobId());

            //开始5秒内任务不存在的状态不做错误处理
            if (TimeUtils.getNanoMilliseconds() - startTime < 5 * 1000 && JobStatus.JOB_NOT_EXISTS == mJobStatus) {
                mJobStatus = JobStatus.WAITING;
            }
        }
        TimeTracker.stop("job_duration", "任务打印结束" + mJobStatus.getStatus() + "jobId=" + jobWrapper.getJobId());
        // 触发回调
        logger.info("通过打印APP出单:jobId={}", jobWrapper.getJobId());
        mNotifier.notifyJobStatus(jobWrapper.getJobId(), mJobStatus);
        // Only DONE counts as success; TIMEOUT, FAULT and every other status return false.
        return (JobStatus.DONE == mJobStatus);
    }

    public final void buildJob(final CommonJobBuilder jobBuilder, PrintJobWrapper job) throws Exception {
        // A missing builder is an error thrown to the caller, while a null job just returns with
        // nothing built.
        if (null == jobBuilder) {
            throw new Exception("mJobBuilder初始化异常");
        }
        if (null == job) {
            return;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Content data and control instructions are appended to one buffer in the order the
            // callbacks arrive, and null or empty chunks are skipped. Only chunks delivered before
            // build returns reach the job.
            jobBuilder.build(job, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onBuildData(byte[] data, ReceiptRenderType renderType) {
                    if (null != data && data.length > 0) {
                        out.write(data, 0, data.length);
                    }
                }

                @Override
                public void onControlInstructions(byte[] data) {
                    if (null != data && data.length > 0) {
                        out.write(data, 0, data.length);
                    }
                }
            });
            // After a successful build the job is marked RAW_DATA with instructions and its print
            // data is replaced by the collected bytes. If build throws, the job is left unchanged
            // and the exception propagates after the buffer is closed.
            job.printJob.setType(JobType.RAW_DATA);
            job.printJob.setContainsInstructions(true);
            job.printJob.setPrintData(out.toByteArray());
        } finally {
            CloseableUtil.close(out);
        }
    }
}
