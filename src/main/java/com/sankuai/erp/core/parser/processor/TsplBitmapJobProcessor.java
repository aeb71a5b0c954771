/*
 * Handles TSPL_XML jobs whose render type is BITMAP_TO_INSTRUCTION and that are not open-box jobs.
 * It builds the print parameters from the job's paper, type and printer info, then parses the
 * template XML. It then runs the shared convertToData pipeline, whose TsplBmToByteDataConverter
 * output is streamed to the caller's listener. buildJob returns the total number of bytes
 * forwarded.
 */
package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.DataLength;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.generator.TsplBmToByteDataConverter;
import com.sankuai.erp.core.parser.instruction.TsplInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;
import com.sankuai.erp.core.parser.plugin.ConvertPluginSet;
import com.sankuai.erp.core.parser.plugin.LocalImageMappingPlugin;
import com.sankuai.erp.core.utils.PrinterInfoUtils;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * MOSS出票数据
 * Moss出票数据 类型为 {@link com.sankuai.erp.core.bean.JobType#TSPL_XML}、需要渲染模式为
 * {@link ReceiptRenderType#BITMAP_TO_INSTRUCTION} 的处理器
 *
 * 1. 数据渲染成Bitmap
 * 2. Bitmap转成为指令
 */
public class TsplBitmapJobProcessor<E extends TsplInstructionSet> extends TsplJobProcessor<E, TsplBmToByteDataConverter> {

    public TsplBitmapJobProcessor(E instructionSet,
                                   ReceiptHandler receiptHandler,
                                   ReceiptXmlParseController<PrintElement> receiptXmlParseController) {
        super(instructionSet, receiptHandler, receiptXmlParseController);
    }

    @Override
    public Logger2 getLogger() {
        return LoggerFactory.createLogger("TsplBitmapJobProcessor");
    }


    /**
     * The job must meet all three conditions: bitmap render mode, TSPL_XML type and not open-box.
     */
    @Override
    public boolean isExecuteCurrent(PrintJobWrapper jobWrapper) {
        return ReceiptRenderType.getType(jobWrapper)
                == ReceiptRenderType.BITMAP_TO_INSTRUCTION
                && jobWrapper.getType() == JobType.TSPL_XML
                && !jobWrapper.isOpenBox();
    }

    @Override
    public int buildJob(PrintJobWrapper jobWrapper, final CommonJobBuilder.OnCommonBuildListener listener) throws Exception {
        // Mutable holder for the byte count, since the anonymous listener below can only capture
        // effectively final locals.
        final DataLength dataLength = new DataLength();
        //得到渲染模式
        ReceiptRenderType renderType = ReceiptRenderType.getType(jobWrapper);
        //实现数据转换，使得计算引擎返回的数据通过mDataConverter统一转为byte[]
        OnBuildListener<byte[]> onBuildListener = new OnBuildListener<byte[]>() {
            @Override
            public void onBuildData(byte[] data, ReceiptRenderType type) throws Exception {
                // Null chunks are neither forwarded nor counted, so they never affect the returned
                // length.
                if (data == null) {
                    return;
                }
                //数据输出
                listener.onBuildData(data, type);
                //统计数据的长度
                dataLength.value += data.length;
            }
        };
        //创建bitmap阶段执行的插件
        ConvertPluginSet<PrintElement, CalculateElement> plugins = new ConvertPluginSet<>();
        // Only a before-plugin is registered, so image mapping runs on the parsed elements before
        // any layout is calculated.
        plugins.addConvertBeforePlugin(new LocalImageMappingPlugin());
        //构建打印参数
        PrintReceiptParams printReceiptParams = new PrintReceiptParams(jobWrapper.getPaper(),
                jobWrapper.getType(), renderType,
                PrinterInfoUtils.getPrinterInfoByPuid(jobWrapper.getPuid()));
        //解析XML
        PrintReceiptData<PrintElement> printReceiptData = getPrintReceiptData(jobWrapper, printReceiptParams);
        //根据mReceiptHandler得到Calculators: 创建计算引擎，计算参数
        convertToData(printReceiptData, mReceiptHandler.getCalculators(), plugins, onBuildListener);
        // Sum of the lengths of every non-null chunk passed to the caller's listener during
        // convertToData; it is 0 if nothing was emitted.
        return dataLength.value;
    }

    @Override
    public TsplBmToByteDataConverter getDataConverter() {
        // Invoked from the base constructor, so it must not rely on fields of this class. It
        // creates the converter used for all jobs of this processor instance.
        return new TsplBmToByteDataConverter();
    }
}
