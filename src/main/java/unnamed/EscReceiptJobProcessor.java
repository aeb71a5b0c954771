/*
 * Turns an ESC_XML print job into printer steps built from bitmaps. realProcess emits the
 * pre-control steps from EscInstructionConverter, then buildJob's bitmap steps, then the
 * after-control steps, all through the same listener in that order. buildJob parses the job
 * template into elements and runs them through convertToData with a plugin chain; the split
 * plugins hand each finished bitmap to a build listener, which wraps it in a one-step list and
 * passes it on. The value returned is the total pixel count of those bitmaps.
 */
package unnamed;

import com.sankuai.erp.core.bean.PrintReceiptData;
import com.landicorp.android.eptapi.device.Printer;
import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.DataLength;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.generator.ControlConverter;
import com.sankuai.erp.core.parser.generator.element.Generator;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;
import com.sankuai.erp.core.parser.plugin.BitmapRemainSpiltPlugin;
import com.sankuai.erp.core.parser.plugin.BitmapSortPlugin;
import com.sankuai.erp.core.parser.plugin.BitmapSplitPlugin;
import com.sankuai.erp.core.parser.plugin.BuildAfterElementPlugin;
import com.sankuai.erp.core.parser.plugin.BuildPreElementPlugin;
import com.sankuai.erp.core.parser.plugin.ConvertPluginSet;
import com.sankuai.erp.core.parser.plugin.LocalImageMappingPlugin;
import com.sankuai.erp.core.parser.processor.TemplateJobProcessor;
import com.sankuai.erp.core.utils.PrinterInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: pos支持的完全基于步骤控制的步骤型打印方式
 */
public class EscReceiptJobProcessor<E extends EscInstructionSet> extends
        TemplateJobProcessor<GrayBitmapConverter, VellerelJobBuilder.VellerelStepListener, IBitmap, E, PrintElement, CalculateElement>
{

    public EscReceiptJobProcessor(E instructionSet, ReceiptHandler receiptHandler,
                                     ReceiptXmlParseController<PrintElement> xmlParseController)
    {
        super(instructionSet, receiptHandler, xmlParseController);
    }

    /**
     * Returns a new converter on each call.
     */
    @Override
    public GrayBitmapConverter getDataConverter()
    {
        return new GrayBitmapConverter();
    }

    @Override
    public Map<String, Generator<CalculateElement>> getGenerators()
    {
        return mReceiptHandler.getGeneratorElements();
    }

    @Override
    public Logger2 getLogger()
    {
        return LoggerFactory.getLogger("VellerelStepJobProcessor");
    }

    /**
     * Returns true only for jobs of type ESC_XML.
     */
    @Override
    public boolean isExecuteCurrent(PrintJobWrapper printJob)
    {

        return printJob.getType() == JobType.ESC_XML;
    }

    @Override
	public int buildJob( PrintJobWrapper printJob,final VellerelJobBuilder.VellerelStepListener vellerelStepListener) throws Exception
    {
        DataLength length = new DataLength();
        final PrintReceiptParams params = new PrintReceiptParams(printJob.getPaper(), printJob.getType(), ReceiptRenderType.BITMAP_TO_INSTRUCTION, PrinterInfoUtils.getPrinterInfoByPuid(printJob.getPuid()));
        final OnBuildListener<IBitmap> buildListener = new OnBuildListener<IBitmap>()
        {
            @Override
            public void onBuildData(IBitmap bitmap, ReceiptRenderType type)
            {
                // A null bitmap produces no step and adds nothing to the length.
                if (bitmap == null)
                {
                    return;
                }

                List<Printer.Step> steps = new ArrayList<Printer.Step>();

                // Each bitmap becomes its own one-step list; example: a 384 by 200 bitmap adds
                // 76800 to the length.
                steps.add(PrinterSteps.bitmapStep(bitmap));

                // 数据长度以像素计
                length.value += (bitmap.getHeight() * bitmap.getWidth());

                vellerelStepListener.onBuildSteps(steps);
            }
        };

        // Plugins are registered for three stages, before, during and after conversion; both split
        // plugins get the instruction set's maximum bitmap height and the same build listener, so
        // every bitmap they produce passes through onBuildData.
        ConvertPluginSet pluginSet = new ConvertPluginSet()
                 .addConvertBeforePlugin(new BitmapSortPlugin())
        		 .addConvertBeforePlugin(new BuildPreElementPlugin(printJob))
		         .addConvertBeforePlugin(new LocalImageMappingPlugin())
		         .addConvertingPlugin(new BitmapSplitPlugin(mInstructionSet.getMaxBitmapHeight(), mDataGeneratorController,mDataConverter, buildListener))
                 .addConvertAfterPlugin(new BitmapRemainSpiltPlugin(mInstructionSet.getMaxBitmapHeight(), mDataGeneratorController, mDataConverter, buildListener))
		         .addConvertAfterPlugin(new BuildAfterElementPlugin(getFeedLine(printJob)));

		// Parsing needs the handler's label parsers and the paper, type and printer info in
		// params; conversion then uses the handler's calculators.
		PrintReceiptData<PrintElement> dataElement = mReceiptXmlParseController.parse(printJob.getTemplate(), mReceiptHandler.getLabelParsers(), params);
        convertToData(dataElement, mReceiptHandler.getCalculators(), pluginSet, buildListener);

        return length.value;
    }

    @Override
	public int realProcess( PrintJobWrapper printJob,DriverRecords driverRecords,VellerelJobBuilder.VellerelStepListener vellerelStepListener) throws Exception
    {
        // Only buildJob's pixel count goes into total; the control steps add nothing to it.
        int total=0;
        // A new converter per job, built on this job's driver records.
        ControlConverter<List<Printer.Step>> controlConverter=new EscInstructionConverter(driverRecords);
        // Pre-control steps must reach the listener before any bitmap step and after-control steps
        // after the last one, which is why buildJob runs between them.
        List<Printer.Step> preControl=controlConverter.buildPreControl(printJob);
        vellerelStepListener.onBuildSteps(preControl);
        total+=buildJob(printJob, vellerelStepListener);
        List<Printer.Step> afterControl=controlConverter.buildAfterControl(printJob);
        vellerelStepListener.onBuildSteps(afterControl);
        return total;
    }
}
