/*
 * Sends a print job to a printer over a Bluetooth channel. onTransmit runs the job through the
 * shared job builder, which calls back with control instructions and with rendered data. Control
 * instructions are written to the channel as they come. Each data block is preceded by a
 * line-spacing command and written in chunks that the base class sizes and paces. The job's final
 * status is reported through the notifier. The two static helpers let the anonymous listener reach
 * the base class's buffer size and interval calculations.
 */
package unnamed;

import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.driver.JobQueue;
import com.sankuai.erp.core.driver.Notifier;
import com.sankuai.erp.core.parser.instruction.CommonEscInstrutionSet;

import java.io.IOException;

public class VellerelBluetoothTransmitter extends BluetoothTransmitter {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("VellerelBluetoothTransmitter");


    public VellerelBluetoothTransmitter(String driverId, DriverRecords mDriverRecords, DriverParameter mDriverParameter, JobQueue jobQueue,
                                     CommonJobBuilder builder, Channel channel, Notifier notifier,
                                     DriverConfigWrapper driverConfigWrapper) {
        super(driverId, mDriverRecords, mDriverParameter, jobQueue, builder, channel, notifier, driverConfigWrapper);
    }

    @Override
    public boolean onTransmit(final PrintJobWrapper jobWrapper) {
        // Any other channel type returns false at once, and no job status is sent.
        if (!(this.mChannel instanceof BluetoothChannel)) {
            return false;
        }
        final BluetoothChannel btChannel = (BluetoothChannel) this.mChannel;
        final CommonEscInstrutionSet instructionSet = new CommonEscInstrutionSet();
        try {
            this.mBuilder.build(jobWrapper, new CommonJobBuilder.OnCommonBuildListener() {
                @Override
                public void onControlInstructions(byte[] instructions) throws IOException {
                    btChannel.write(instructions);
                }

                @Override
                public void onBuildData(byte[] data, ReceiptRenderType renderType) throws IOException {
                    // Bitmap data gets zero line spacing before it and text data gets the
                    // printer's default spacing, so each data block sets the spacing it needs.
                    onControlInstructions(
                            renderType.isBitmap() ? instructionSet.lineSpace(0) : instructionSet.defaultLineSpace());
                    // Chunk size and the pause between chunks come from the base class. Both
                    // depend on whether the data is a bitmap, and the pause also depends on its
                    // length.
                    btChannel.writeInChunks(data, getBufferSize(VellerelBluetoothTransmitter.this, renderType.isBitmap()),
                            getPackageInterval(VellerelBluetoothTransmitter.this, data.length, renderType.isBitmap()));
                    return;
                }
            });
            // Reached only after the builder returns without throwing, so DONE means every
            // callback's write completed.
            this.mNotifier.notifyJobStatus(jobWrapper.getJobId(), JobStatus.DONE);
            return true;
        } catch (Exception ex) {
            LOGGER.error("onTransmit() exception", ex);
            // Any exception from building or writing is reported as TIMEOUT, not as a separate
            // failure status.
            this.mNotifier.notifyJobStatus(jobWrapper.getJobId(), JobStatus.TIMEOUT);
            return false;
        }
    }

    public static int getBufferSize(VellerelBluetoothTransmitter vellerelBluetoothTransmitter, boolean isBitmap) {
        return vellerelBluetoothTransmitter.getBuffer(isBitmap);
    }

    public static int getPackageInterval(VellerelBluetoothTransmitter vellerelBluetoothTransmitter, int dataLength, boolean isBitmap) {
        return vellerelBluetoothTransmitter.calculateTransmitPackageInterval(dataLength, isBitmap);
    }

}
