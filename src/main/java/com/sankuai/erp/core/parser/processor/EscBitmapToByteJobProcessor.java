/*
 * Renders ESC XML receipts in bitmap mode and emits ESC bitmap instructions. buildJob parses the
 * template into print elements and runs them through a plugin set that sorts them, prepends
 * initial elements and maps local images. A splitting plugin then cuts bitmaps at the instruction
 * set's maximum height, and a remainder plugin handles what is left. Each emitted chunk goes
 * through a counting listener into the caller's listener, and the count becomes buildJob's result.
 * The surrounding control instructions come from EscJobProcessor.realProcess.
 */
package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.DataLength;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.generator.EscBmToByteDataConverter;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;
import com.sankuai.erp.core.parser.plugin.BitmapRemainSpiltPlugin;
import com.sankuai.erp.core.parser.plugin.BitmapSortPlugin;
import com.sankuai.erp.core.parser.plugin.BitmapSplitPlugin;
import com.sankuai.erp.core.parser.plugin.BuildPreElementPlugin;
import com.sankuai.erp.core.parser.plugin.ConvertPluginSet;
import com.sankuai.erp.core.parser.plugin.LocalImageMappingPlugin;
import com.sankuai.erp.core.utils.PrinterInfoUtils;

import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * <p>
 * BitMap 渲染为 Esc指令集任务处理器
 *
 * </p>
 */
public class EscBitmapToByteJobProcessor<E extends EscInstructionSet> extends EscJobProcessor<E, EscBmToByteDataConverter> {

    public EscBitmapToByteJobProcessor(E instructionSet, ReceiptHandler receiptHandler, ReceiptXmlParseController<PrintElement> receiptXmlParseController) {
        super(instructionSet, receiptHandler, receiptXmlParseController);
    }

    @Override
    public Logger2 getLogger() {
        return LoggerFactory.getLogger(EscBitmapToByteJobProcessor.class.getSimpleName());
    }

    @Override
    public boolean isExecuteCurrent(PrintJobWrapper printJobWrapper) {
        // Both checks must hold: an ESC_XML job with INSTRUCTION render type is rejected here and
        // passed down the chain.
        return printJobWrapper.getType() == JobType.ESC_XML && ReceiptRenderType.getType(printJobWrapper) == ReceiptRenderType.BITMAP_TO_INSTRUCTION;
    }

    @Override
    public int buildJob(final PrintJobWrapper printJobWrapper, final CommonJobBuilder.OnCommonBuildListener buildListener) throws Exception {
        // A mutable holder is needed because the anonymous listener below can only capture
        // effectively final locals, yet it must keep a running total.
        final DataLength length = new DataLength();
        //参数
        ReceiptRenderType renderType = ReceiptRenderType.getType(printJobWrapper);
        PrintReceiptParams params = new PrintReceiptParams(printJobWrapper.getPaper(), printJobWrapper.getType(),
                renderType, PrinterInfoUtils.getPrinterInfoByPuid(printJobWrapper.getPuid()));

        // Wraps the caller's listener to count bytes as they are forwarded. Null chunks are
        // dropped, are not forwarded and are not counted.
        OnBuildListener<byte[]> onBuildListener = new OnBuildListener<byte[]>() {
            @Override
            public void onBuildData(byte[] instruction, ReceiptRenderType renderType) throws Exception {
                if (instruction == null) {
                    return;
                }
                // The byte count is updated only after the forward returns, so if the caller's
                // listener throws, that chunk is not counted.
                buildListener.onBuildData(instruction, renderType);
                length.value += instruction.length;
            }
        };

        //打印元素插件
        ConvertPluginSet<PrintElement, CalculateElement> convertPluginSet = new ConvertPluginSet<>();
        // Both bitmap plugins get the same maximum height, converter and counting listener, so
        // every chunk they emit adds to length. For example, chunks of 3000 and 1200 bytes give a
        // result of 4200.
        convertPluginSet.addConvertBeforePlugin(new BitmapSortPlugin())//排序插件
                .addConvertBeforePlugin(new BuildPreElementPlugin(printJobWrapper))//增加初始化元素
                .addConvertBeforePlugin(new LocalImageMappingPlugin())
                .addConvertingPlugin(new BitmapSplitPlugin<byte[], EscBmToByteDataConverter>(mInstructionSet.getMaxBitmapHeight(), mDataGeneratorController, mDataConverter, onBuildListener))//位图分割插件
                .addConvertAfterPlugin(new BitmapRemainSpiltPlugin<byte[], EscBmToByteDataConverter>(mInstructionSet.getMaxBitmapHeight(), mDataGeneratorController, mDataConverter, onBuildListener))//剩余指印处理插件
        ;


        //将XML查找到的元素处理为CalculateElement
        final PrintReceiptData<PrintElement> printElements = mReceiptXmlParseController.parse(printJobWrapper.getTemplate(), mReceiptHandler.getLabelParsers(), params);
        // The result includes only bytes emitted through onBuildListener during conversion; pre
        // and post control instructions are counted separately by realProcess.
        convertToData(printElements, mReceiptHandler.getCalculators(), convertPluginSet, onBuildListener);
        return length.value;
    }

    @Override
    public EscBmToByteDataConverter getDataConverter() {
        // Each call builds a new converter bound to this processor's instruction set.
        return new EscBmToByteDataConverter(mInstructionSet);
    }

}
