/*
 * Renders ESC XML receipts in instruction mode and emits ESC text and image instructions. buildJob
 * parses the template into print elements and adds the initial elements and local image mappings.
 * After calculation, plugins convert pixel widths to character widths, pad with spaces, and merge
 * or split text and image text, turning images into instructions. Every emitted chunk is counted
 * through a wrapping listener. The raw-data subclasses reuse this class but override both the
 * acceptance test and realProcess.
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
import com.sankuai.erp.core.parser.generator.EscDataConverter;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;
import com.sankuai.erp.core.parser.plugin.BuildPreElementPlugin;
import com.sankuai.erp.core.parser.plugin.ConvertPluginSet;
import com.sankuai.erp.core.parser.plugin.EscCodeAndBitmapSplitPlugin;
import com.sankuai.erp.core.parser.plugin.EscResultPxToCharWidthPlugin;
import com.sankuai.erp.core.parser.plugin.EscResultSpacePlugin;
import com.sankuai.erp.core.parser.plugin.LocalImageMappingPlugin;
import com.sankuai.erp.core.utils.PrinterInfoUtils;

import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * <p>
 * ESC 指令机订单任务处理器
 *
 * </p>
 */
public class EscInstructionJobProcessor<E extends EscInstructionSet> extends EscJobProcessor<E, EscDataConverter> {

    public EscInstructionJobProcessor(E instructionSet, ReceiptHandler receiptHandler, ReceiptXmlParseController<PrintElement> receiptXmlParseController) {
        super(instructionSet, receiptHandler, receiptXmlParseController);
    }

    @Override
    public Logger2 getLogger() {
        return LoggerFactory.getLogger(EscInstructionJobProcessor.class.getSimpleName());
    }

    @Override
    public boolean isExecuteCurrent(PrintJobWrapper printJobWrapper) {
        // This pairs with EscBitmapToByteJobProcessor: ESC_XML jobs are split between the two by
        // render type.
        return printJobWrapper.getType() == JobType.ESC_XML && ReceiptRenderType.getType(printJobWrapper) == ReceiptRenderType.INSTRUCTION;
    }

    @Override
    public int buildJob(final PrintJobWrapper printJobWrapper, final CommonJobBuilder.OnCommonBuildListener buildListener) throws Exception {
        // Holder object so the anonymous listener below can add to a total that this method
        // returns.
        final DataLength length = new DataLength();
        //参数
        ReceiptRenderType renderType = ReceiptRenderType.getType(printJobWrapper);

        // Forwards non-null chunks to the caller's listener and adds their lengths. Null chunks
        // are skipped and not counted.
        OnBuildListener<byte[]> onBuildListener = new OnBuildListener<byte[]>() {
            @Override
            public void onBuildData(byte[] instruction, ReceiptRenderType renderType) throws Exception {
                if (instruction == null) {
                    return;
                }
                buildListener.onBuildData(instruction, renderType);
                length.value += instruction.length;
            }
        };

        PrintReceiptParams params = new PrintReceiptParams(printJobWrapper.getPaper(), printJobWrapper.getType(),
                renderType, PrinterInfoUtils.getPrinterInfoByPuid(printJobWrapper.getPuid()));

        //打印元素插件
        ConvertPluginSet<PrintElement, CalculateElement> convertPluginSet = new ConvertPluginSet<>();
        // Unlike the bitmap path, there is no sorting or height-based splitting. The only plugin
        // here given the counting listener is EscCodeAndBitmapSplitPlugin, which is registered
        // last among the after-plugins.
        convertPluginSet
                .addConvertBeforePlugin(new BuildPreElementPlugin(printJobWrapper))//增加初始化元素
                .addConvertBeforePlugin(new LocalImageMappingPlugin())
                .addConvertAfterPlugin(new EscResultPxToCharWidthPlugin())//px转字符宽度
                .addConvertAfterPlugin(new EscResultSpacePlugin())//进行空格补位插件
                .addConvertAfterPlugin(new EscCodeAndBitmapSplitPlugin(mDataGeneratorController, mDataConverter, onBuildListener))//融合、分割 文字与图片文字，并将图片转为指令
        ;

        //将XML查找到的元素处理为CalculateElement
        final PrintReceiptData<PrintElement> printElements = mReceiptXmlParseController.parse(printJobWrapper.getTemplate(), mReceiptHandler.getLabelParsers(), params);
        convertToData(printElements, mReceiptHandler.getCalculators(), convertPluginSet, onBuildListener);
        // Sum of the data bytes emitted during conversion; control instructions are not included.
        return length.value;
    }

    @Override
    public EscDataConverter getDataConverter() {
        // A new converter is built per call around the current instruction set.
        return new EscDataConverter(mInstructionSet);
    }


}
