/*
 * Sends one print job through the Printer step API and VellerelSdkService, then blocks until the
 * job finishes, fails or times out. onTransmit asks the job builder to turn the job into printer
 * steps, and the builder's listener hands those steps to the SDK asynchronously. The SDK's status
 * callback writes the shared mJobStatus field. The calling thread polls that field until it leaves
 * WAITING, the stop flag is set or the deadline passes, then reports the final status and returns
 * whether it is DONE.
 */
package unnamed;

import com.landicorp.android.eptapi.device.Printer;
import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.driver.JobQueue;
import com.sankuai.erp.core.driver.Notifier;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.TimeUtils;
import com.sankuai.erp.print.v2.VellerelSdkService;

import java.util.List;

public class VellerelTransmitter extends AsyncTransmitter<VellerelJobBuilder> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("VellerelTransmitter");

    public VellerelTransmitter(String driverId, DriverRecords records,
                            DriverParameter connectionParameter, JobQueue queue,
                            VellerelJobBuilder jobBuilder, Channel channel,
                            Notifier notifier, DriverConfigWrapper driverConfigWrapper) {
        super(driverId, records, connectionParameter, queue, jobBuilder,
                channel, notifier, driverConfigWrapper);
    }

    @Override
    public boolean onTransmit(final PrintJobWrapper wrapper) {
        // Status is reset to WAITING first, so the wait loop ends early only when the SDK callback
        // or an error changes it.
        mJobStatus = JobStatus.WAITING;
        // This zero-byte timeout applies if build throws; otherwise it is replaced by one derived
        // from the builder's returned value.
        long maxTimeOut = getTimeOutByBytes(0, wrapper.isBitmap());
        try {
            int timeOut = mBuilder.build(wrapper, new VellerelJobBuilder.VellerelStepListener() {
                @Override
                public void onBuildSteps(List<Printer.Step> value) {
                    // An empty step list starts no print, so nothing changes mJobStatus and the
                    // loop waits until the deadline sets TIMEOUT.
                    if (CollectionsUtil.isEmpty(value))
                        return;
                    //async print
                    VellerelSdkService.print(value, new AsyncTransmitter.OnJobStatusListener() {

                        @Override
                        public void onStatusChange(JobStatus status) {
                            mJobStatus = status;
                        }
                    });
                }

                @Override
                public void onBuildData(IBitmap wrapper, ReceiptRenderType renderType) {
                }
            });
            maxTimeOut = getTimeOutByBytes(timeOut, wrapper.isBitmap());
        } catch (Exception e) {
            LOGGER.error("transmit()", e);
            // FAULT ends the wait loop at once because the status is no longer WAITING.
            mJobStatus = JobStatus.FAULT;
        }

        //wait job finished
        long nowTime = TimeUtils.getNanoMilliseconds();
        // Polls once per transmit job interval; with maxTimeOut 5000 and an interval of 100, about
        // 50 checks run before TIMEOUT is set, unless the stop flag or a status change ends the
        // loop first.
        while (!mStopFlag.get() && JobStatus.WAITING == mJobStatus) {
            if ((nowTime + maxTimeOut) < TimeUtils.getNanoMilliseconds()) {
                mJobStatus = JobStatus.TIMEOUT;
                break;
            }
            CommonUtils.quietSleep(mConnectionParameter.getTransmitJobInterval());
        }

        //notify job status
        mNotifier.notifyJobStatus(wrapper.getJobId(), mJobStatus);

        // Only DONE counts as success; TIMEOUT, FAULT, a stop while still WAITING, or any other
        // SDK status returns false.
        return JobStatus.DONE == mJobStatus;
    }
}
