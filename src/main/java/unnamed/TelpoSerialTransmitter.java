/*
 * Print transmitter that renders a whole job into memory and then sends it over a
 * TelpoSerialChannel in a single transmit call, reporting the outcome through the notifier.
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
import com.sankuai.erp.core.utils.CloseableUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TelpoSerialTransmitter extends AbstractTransmitter<CommonJobBuilder> {
    public static final Logger2 log = LoggerFactory.getLogger("TelpoSerialTransmitter");

    public TelpoSerialTransmitter(String provider, DriverRecords records, DriverParameter parameter, JobQueue queue,
                                   CommonJobBuilder builder, Channel channel, Notifier notifier, DriverConfigWrapper config) {
        super(provider, records, parameter, queue, builder, channel, notifier, config);
    }

    /**
     * Returns false without notifying when the channel is not a TelpoSerialChannel. Otherwise it
     * opens the printer and lets the job builder append both data and control bytes, in build
     * order, to one buffer. It then transmits the buffer and reports DONE. Any exception is logged
     * and reported as TIMEOUT with a false result, and the buffer is closed on every path.
     */
    @Override
    public boolean onTransmit(final PrintJobWrapper printJobWrapper) {
        if (!(mChannel instanceof TelpoSerialChannel)) {
            return false;
        }
        final TelpoSerialChannel channel = (TelpoSerialChannel) mChannel;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            channel.openPrinter();
            mBuilder.build(printJobWrapper, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onBuildData(byte[] data, ReceiptRenderType mode) throws IOException {
                    buffer.write(data);
                }

                @Override
                public void onControlInstructions(byte[] instructions) throws IOException {
                    buffer.write(instructions);
                }
            });

            // The interval is computed only after building finishes, because it depends on the
            // total byte count and on whether the job is a bitmap.
            int interval = calculateTransmitPackageInterval(buffer.size(), printJobWrapper.isBitmap());
            channel.transmit(buffer.toByteArray(), mInstructionParameter.getBuffer(), interval);
            mNotifier.notifyJobStatus(printJobWrapper.getJobId(), JobStatus.DONE);
        } catch (Exception ex) {
            log.error("onTransmit() exception", ex);
            mNotifier.notifyJobStatus(printJobWrapper.getJobId(), JobStatus.TIMEOUT);
            return false;
        } finally {
            CloseableUtil.close(buffer);
        }
        return true;
    }
}
