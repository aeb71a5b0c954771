/*
 * Sends print jobs and cash-drawer jobs over a Bluetooth channel: the shared job builder renders
 * each job, and its output is streamed as it is produced. onTransmit and onOpenCashBox act only
 * when the inherited channel is a BluetoothChannel. Rendered data is written in chunks. The chunk
 * size and the delay between chunks come from the inherited getBuffer and
 * calculateTransmitPackageInterval, chosen by whether the piece is a bitmap. Control instructions
 * are written in a single call. The job's outcome goes to the notifier: DONE on success, FAULT for
 * a failed cash-box job and TIMEOUT for a failed print job.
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

import java.io.IOException;

public class BluetoothTransmitter extends AbstractTransmitter<CommonJobBuilder> {
    public static final Logger2 logger;

    static {
        logger = LoggerFactory.getLogger("BluetoothTransmitter");
    }

    public BluetoothTransmitter(String str, DriverRecords records, DriverParameter parameter, JobQueue queue, CommonJobBuilder builder, Channel channel, Notifier notifier, DriverConfigWrapper wrapper) {
        super(str, records, parameter, queue, builder, channel, notifier, wrapper);
    }

    @Override
    public void onOpenCashBox(PrintJobWrapper job) {
        // With any other kind of channel this does nothing: no bytes are written and no status is
        // reported.
        if (this.mChannel instanceof BluetoothChannel) {
            final BluetoothChannel channel = (BluetoothChannel) this.mChannel;
            try {
                this.mBuilder.build(job, new CommonJobBuilder.OnCommonBuildListener() {
                    @Override
                    public void onBuildData(byte[] bArr, ReceiptRenderType type) throws IOException {
                        // Chunk size and delay are looked up for each rendered piece, so bitmap
                        // and text parts of one job can be sent with different settings. The delay
                        // also depends on the piece's byte length.
                        channel.writeInChunks(bArr, BluetoothTransmitter.readBufferSizeAlt(BluetoothTransmitter.this, type.isBitmap()), BluetoothTransmitter.packageIntervalAlt(BluetoothTransmitter.this, bArr.length, type.isBitmap()));
                    }

                    @Override
                    public void onControlInstructions(byte[] bArr) throws IOException {
                        channel.write(bArr);
                    }
                });
                // DONE is reported only after build returns, which means every write made from the
                // callbacks finished without throwing.
                this.mNotifier.notifyJobStatus(job.getJobId(), JobStatus.DONE);
            } catch (Exception e) {
                logger.error("onOpenCashBox() exception", e);
                this.mNotifier.notifyJobStatus(job.getJobId(), JobStatus.FAULT);
            }
        }
    }

    @Override
    public boolean onTransmit(PrintJobWrapper job) {
        if (this.mChannel instanceof BluetoothChannel) {
            final BluetoothChannel channel = (BluetoothChannel) this.mChannel;
            try {
                this.mBuilder.build(job, new CommonJobBuilder.OnCommonBuildListener() {
                    @Override
                    public void onBuildData(byte[] bArr, ReceiptRenderType type) throws IOException {
                        channel.writeInChunks(bArr, BluetoothTransmitter.readBufferSize(BluetoothTransmitter.this, type.isBitmap()), BluetoothTransmitter.packageIntervalFor(BluetoothTransmitter.this, bArr.length, type.isBitmap()));
                    }

                    @Override
                    public void onControlInstructions(byte[] bArr) throws IOException {
                        channel.write(bArr);
                    }
                });
                this.mNotifier.notifyJobStatus(job.getJobId(), JobStatus.DONE);
                return true;
            } catch (Exception e) {
                logger.error("onTransmit() exception", e);
                // Any exception from rendering or writing ends the job as TIMEOUT. The method then
                // falls through to return false.
                this.mNotifier.notifyJobStatus(job.getJobId(), JobStatus.TIMEOUT);
            }
        }
        return false;
    }

    /**
     * These static helpers forward to the inherited instance methods so the anonymous listeners
     * can reach them through BluetoothTransmitter.this. The Alt pair behaves exactly like this
     * pair.
     */
    public static int packageIntervalFor(BluetoothTransmitter transmitter, int length, boolean isBitmap) {
        return transmitter.calculateTransmitPackageInterval(length, isBitmap);
    }

    public static int readBufferSize(BluetoothTransmitter transmitter, boolean isBitmap) {
        return transmitter.getBuffer(isBitmap);
    }

    public static int packageIntervalAlt(BluetoothTransmitter transmitter, int length, boolean isBitmap) {
        return transmitter.calculateTransmitPackageInterval(length, isBitmap);
    }

    public static int readBufferSizeAlt(BluetoothTransmitter transmitter, boolean isBitmap) {
        return transmitter.getBuffer(isBitmap);
    }
}
