/*
 * Print-job builder that passes a non-null PrintJobWrapper to mJobProcessorHead with the driver
 * records and a listener. The listener is typed on IBitmap and also accepts lists of Printer.Step.
 */
package unnamed;

import com.landicorp.android.eptapi.device.Printer;
import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.driver.BaseJobBuilder;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.processor.JobProcessor;

import java.util.List;

public class VellerelJobBuilder extends BaseJobBuilder<VellerelJobBuilder.VellerelStepListener> {
    static {
        // Only requests a logger by name; the result is not stored.
        LoggerFactory.getLogger("VellerelJobBuilder");
    }

    public VellerelJobBuilder(DriverRecords driverRecords, JobProcessor<VellerelStepListener> jobProcessor) {
        super(driverRecords, jobProcessor);
    }

    @Override
    public int build(PrintJobWrapper printJobWrapper, VellerelStepListener vellerelStepListener) throws Exception {
        // A null job returns 0 without running any processor; otherwise the processor's int result
        // is returned unchanged.
        if (printJobWrapper == null) {
            return 0;
        }
        return mJobProcessorHead.process(printJobWrapper, mDriverRecords, vellerelStepListener);
    }


    public interface VellerelStepListener extends OnBuildListener<IBitmap> {
        void onBuildSteps(List<Printer.Step> steps);
    }
}
