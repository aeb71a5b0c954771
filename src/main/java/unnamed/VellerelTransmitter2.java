package unnamed;

import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.AsyncChannel;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.driver.JobQueue;
import com.sankuai.erp.core.driver.Notifier;
import com.sankuai.erp.core.parser.instruction.CommonEscInstrutionSet;
import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 通过异步通道发送打印数据，并等待回调返回任务状态
 */
public class VellerelTransmitter2 extends AsyncTransmitter<CommonJobBuilder> {
    public static final Logger2 logger = LoggerFactory.getLogger("VellerelTransmitter");

    public VellerelTransmitter2(String uid, DriverRecords records, DriverParameter parameter,
                             JobQueue jobQueue, CommonJobBuilder jobBuilder,
                             Channel channel, Notifier notifier,
                             DriverConfigWrapper configWrapper) {
        super(uid, records, parameter, jobQueue, jobBuilder, channel, notifier, configWrapper);
    }

    @Override
    public boolean onTransmit(PrintJobWrapper jobWrapper) {
        // Only an AsyncChannel can report status back; any other channel fails the job without a
        // notification.
        if (!(mChannel instanceof AsyncChannel)) {
            return false;
        }
        AsyncChannel asyncChannel = (AsyncChannel) mChannel;
        boolean result = false;
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        long byteCount = 0;
        // This is the timeout for zero bytes; it stays in force only when building or sending
        // throws.
        long timeout = getTimeOutByBytes((int) byteCount, jobWrapper.isBitmap());
        // Set before sending so that the status callback can move it off WAITING.
        mJobStatus = JobStatus.WAITING;
        final CommonEscInstrutionSet instructionSet = new CommonEscInstrutionSet();
        try {
            mBuilder.build(jobWrapper, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onBuildData(byte[] data, ReceiptRenderType receiptRenderType) throws IOException {
                    // Bitmap forbidLineSpace instruction
                    if (receiptRenderType.isBitmap()) {
                        // Bitmap rows get zero line spacing so image strips join without gaps;
                        // text gets default spacing back.
                        outputStream.write(instructionSet.lineSpace(0));
                    } else {
                        outputStream.write(instructionSet.defaultLineSpace());
                    }
                    outputStream.write(data);
                }

                @Override
                public void onControlInstructions(byte[] controlData) throws IOException {
                    outputStream.write(controlData);
                }
            });
            asyncChannel.asyncTransmit(outputStream.toByteArray(), new OnJobStatusListener() {
                @Override
                public void onStatusChange(JobStatus status) {
                    mJobStatus = status;
                }
            });
            // The timeout is recomputed from the real payload size once the data has been handed
            // to the channel.
            timeout = getTimeOutByBytes(outputStream.size(), jobWrapper.isBitmap());
        } catch (Exception e) {
            logger.error("transmit()", e);
            mJobStatus = JobStatus.FAULT;
        } finally {
            CloseableUtil.close(outputStream);
        }

        long startTime = TimeUtils.getNanoMilliseconds();
        // Polls until the callback changes the status, the timeout passes, or the stop flag is
        // set; after a stop, WAITING is what gets notified.
        while (!mStopFlag.get()) {
            if (JobStatus.WAITING != mJobStatus) {
                // print done, exit while
                break;
            } else if (startTime + timeout < TimeUtils.getNanoMilliseconds()) {
                // print job timeout, exit while
                mJobStatus = JobStatus.TIMEOUT;
                break;
            }
            // The poll interval comes from the connection parameters.
            CommonUtils.quietSleep(mConnectionParameter.getTransmitJobInterval());
        }

        mNotifier.notifyJobStatus(jobWrapper.getJobId(), mJobStatus);

        // Only DONE counts as success; FAULT, TIMEOUT and any other status return false.
        if (JobStatus.DONE == mJobStatus) {
            result = true;
        }

        return result;
    }
}
