/*
 * Transmitter that sends print jobs and cash-drawer jobs over a serial channel. Both entry points
 * work only when the inherited channel is a CommonSerialChannel. The inherited builder turns the
 * job into byte chunks, and each callback writes its chunk straight to the channel in the order
 * produced. The inherited notifier is told DONE after build returns, or FAULT if it throws. With
 * any other channel type nothing is sent and no status is reported.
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
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.print.driver.serial.CommonSerialChannel;

import java.io.IOException;

/**
 * 串口驱动Transmitter，支持开钱箱
 */
public class SerialTransmitter extends AbstractTransmitter<CommonJobBuilder> {

    public static final Logger2 LOG = LoggerFactory.getLogger("SerialTransmitter");
    /** 打印指令集 **/
    public final EscInstructionSet instructionSet;

    public SerialTransmitter(String driverClass, DriverRecords driverRecords,
                      DriverParameter driverParms, JobQueue jobQueue,
                      CommonJobBuilder jobBuilder, Channel channel, Notifier notifier,
                      EscInstructionSet instructionSet, DriverConfigWrapper configWrapper) {
        super(driverClass, driverRecords, driverParms, jobQueue, jobBuilder, channel, notifier, configWrapper);
        this.instructionSet = instructionSet;
    }

    /**
     * Returns early, without reporting any job status, when the instruction set cannot drive a
     * cash drawer; otherwise it follows the same build-and-send path as onTransmit.
     */
    @Override
    public void onOpenCashBox(PrintJobWrapper jobWrapper) {
        // 该打印机指令集不支持开钱箱指令集
        if (!instructionSet.isSupportCashBox()) {
            LOG.info("onOpenCashBox() is not support");
            return;
        }
        if (mChannel instanceof CommonSerialChannel) {
            final CommonSerialChannel channel = (CommonSerialChannel) mChannel;
            try {
                mBuilder.build(jobWrapper, new CommonJobBuilder.OnCommonBuildListener() {

                    @Override
                    public void onBuildData(byte[] data, ReceiptRenderType renderType) throws IOException {
                        channel.transmit(data);
                    }

                    @Override
                    public void onControlInstructions(byte[] instructions) throws IOException {
                        channel.transmit(instructions);
                    }
                });
                // Reported only after build has returned, so DONE means every chunk handed to the
                // callbacks was passed to the channel without an exception.
                mNotifier.notifyJobStatus(jobWrapper.getJobId(), JobStatus.DONE);
            } catch (Exception e) {
                // Any exception escaping build marks the job FAULT and is logged, not rethrown, so
                // the caller sees no error from this method.
                mNotifier.notifyJobStatus(jobWrapper.getJobId(), JobStatus.FAULT);
                LOG.error("onOpenCashBox() exception", e);
            }
        }
    }

    /**
     * Returns true only when the channel is serial and build finished without an exception. False
     * covers both an unsupported channel type and a failed build, and only the failed build sends
     * FAULT.
     */
    @Override
    public boolean onTransmit(PrintJobWrapper job) {
        if (mChannel instanceof CommonSerialChannel) {
            final CommonSerialChannel channel = (CommonSerialChannel) mChannel;
            try {
                // Data chunks and control chunks go through the same transmit call, so the printer
                // receives them interleaved in exactly the order the builder emits them.
                mBuilder.build(job, new CommonJobBuilder.OnCommonBuildListener() {
                    @Override
                    public void onBuildData(byte[] data, ReceiptRenderType renderType) throws IOException {
                        // callback when instruction data was completed.
                        channel.transmit(data);
                    }

                    @Override
                    public void onControlInstructions(byte[] instructions) throws IOException {
                        // callback when printer control instruction was completed.
                        channel.transmit(instructions);
                    }
                });
                mNotifier.notifyJobStatus(job.getJobId(), JobStatus.DONE);
                return true;
            } catch (Exception e) {
                mNotifier.notifyJobStatus(job.getJobId(), JobStatus.FAULT);
                LOG.error("onTransmit() exception", e);
            }
        }
        return false;
    }

}
