/*
 * Builds the printer steps sent around a print job: before it, an optional line holding a print
 * code, and after it, an optional paper cut. Failures are logged and an empty list is returned,
 * never null.
 */
package unnamed;

import com.landicorp.android.eptapi.device.Printer;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.generator.ControlConverter;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EscInstructionConverter implements ControlConverter<List<Printer.Step>> {

    public static final Logger2 LOG = LoggerFactory.getLogger("EscInstructionControlConverter");
    public final DriverRecords records;

    public EscInstructionConverter(DriverRecords records) {
        this.records = records;
    }


    @Override
    public List<Printer.Step> buildAfterControl(PrintJobWrapper job) {
        List<Printer.Step> steps = new ArrayList<>();
        try {
            if (job.isCutPaper()) {
                steps.add(PrinterSteps.cutStep());
            }
        } catch (Exception e) {
            LOG.error("buildAfterControl -> ", e);
        }
        return steps;
    }


    @Override
    public List<Printer.Step> buildPreControl(PrintJobWrapper job) {
        List<Printer.Step> result = new ArrayList<>();
        try {
            if (job.isEnablePrintCode()) {
                // The code is formatted from the job's start format and the driver's total send
                // count, and a newline is added so the job's content starts on its own line.
                String printCode = StringUtil.formatPrintCodeForString(job.getStartPrintCodeFormat(), records.getTotalSendCount());
                result.add(PrinterSteps.textStep(printCode + "\n"));
            }
        } catch (Exception e) {
            LOG.error("buildPreControl -> ", e);
        }
        return result;
    }


}
