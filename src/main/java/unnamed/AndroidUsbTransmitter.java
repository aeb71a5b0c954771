/*
 * Sends print jobs to a printer over a USB channel: the job builder turns a job into chunks of
 * receipt data and control instructions and hands each one to a listener, which writes it to the
 * channel. Receipt data goes through flow-controlled writes whose buffer and pause between
 * packages depend on whether the content is a bitmap, while a control instruction is written in
 * one call. If building finishes without an exception the job is reported DONE; any exception from
 * building or writing reports it FAULT. On a channel that is not a UsbChannel, neither entry point
 * sends anything or reports any status.
 */
package unnamed;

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

/**
 * Usb Driver
 *
 */
public class AndroidUsbTransmitter extends AbstractTransmitter<CommonJobBuilder> {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("AndroidUsbTransmitter");

    public AndroidUsbTransmitter(String driverName, DriverRecords records,
                                 DriverParameter parameter, JobQueue jobQueue,
                                 CommonJobBuilder jobBuilder, Channel channel, Notifier notifier,
                                 DriverConfigWrapper driverConfigWrapper) {
        super(driverName, records, parameter, jobQueue, jobBuilder, channel, notifier, driverConfigWrapper);
    }

    /**
     * Runs the same build-and-write path as onTransmit, but reports the outcome only through the
     * notifier because it returns nothing; a non-USB channel leaves the job with no status at all.
     */
    @Override
    public void onOpenCashBox(final PrintJobWrapper printJob) {
        if (!(mChannel instanceof UsbChannel)) {
            return;
        }

        final UsbChannel usbChannel = (UsbChannel) mChannel;
        try {
            mBuilder.build(printJob, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onBuildData(byte[] data, ReceiptRenderType receiptRenderType) throws Exception {
                    // Chunk size comes from getBuffer and the gap between packages from
                    // calculateTransmitPackageInterval, both keyed on the bitmap flag; the
                    // inherited connect timeout bounds each write.
                    usbChannel.transmitWithFlowControl2(data, getBuffer(receiptRenderType.isBitmap()),
                        mConnectionParameter.getConnectTimeout(), calculateTransmitPackageInterval(data.length, receiptRenderType.isBitmap()));
                }

                @Override
                public void onControlInstructions(byte[] instruction) throws Exception {
                    usbChannel.transmit2(instruction, mConnectionParameter.getConnectTimeout());
                }
            });

            mNotifier.notifyJobStatus(printJob.getJobId(), JobStatus.DONE);
        } catch (Exception e) {
            LOGGER.error("onOpenCashBox() exception", e);
            mNotifier.notifyJobStatus(printJob.getJobId(), JobStatus.FAULT);
        }
    }

    /**
     * Returns true only when the whole job was built and written without an exception; returns
     * false for a non-USB channel (with no status sent) or after a failure, which is also reported
     * as FAULT.
     */
    @Override
    public boolean onTransmit(final PrintJobWrapper printJob) {
        if (!(mChannel instanceof UsbChannel)) {
            return false;
        }

        final UsbChannel usbChannel = (UsbChannel) mChannel;
        try {
            mBuilder.build(printJob, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onBuildData(byte[] data, ReceiptRenderType receiptRenderType) throws Exception {
                    usbChannel.transmitWithFlowControl2(data, getBuffer(receiptRenderType.isBitmap()),
                        mConnectionParameter.getConnectTimeout(), calculateTransmitPackageInterval(data.length, receiptRenderType.isBitmap()));
                }

                @Override
                public void onControlInstructions(byte[] instruction) throws Exception {
                    usbChannel.transmit2(instruction, mConnectionParameter.getConnectTimeout());
                }
            });

            // Reached only if every callback write returned normally, so DONE follows the last
            // chunk written by the listener.
            mNotifier.notifyJobStatus(printJob.getJobId(), JobStatus.DONE);
            return true;
        } catch (Exception e) {
            LOGGER.error("onTransmit() exception", e);
            mNotifier.notifyJobStatus(printJob.getJobId(), JobStatus.FAULT);
            return false;
        }
    }
}
