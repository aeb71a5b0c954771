/*
 * Handles TSPL_XML jobs whose render type is INSTRUCTION. As with the bitmap processor, it parses
 * the template and runs convertToData. Here TsplDataConverter emits instruction bytes built from
 * this processor's instruction set. The bytes go to the caller's listener, and buildJob returns
 * how many were forwarded.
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
import com.sankuai.erp.core.parser.generator.TsplDataConverter;
import com.sankuai.erp.core.parser.instruction.TsplInstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;
import com.sankuai.erp.core.parser.plugin.ConvertPluginSet;
import com.sankuai.erp.core.parser.plugin.LocalImageMappingPlugin;
import com.sankuai.erp.core.utils.PrinterInfoUtils;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 *
 * Moss出票数据 类型为 {@link com.sankuai.erp.core.bean.JobType#TSPL_XML}、需要渲染模式为 {@link ReceiptRenderType#INSTRUCTION} 的处理器
 *
 */
public class TsplInstructionJobProcessor<E extends TsplInstructionSet> extends TsplJobProcessor<E, TsplDataConverter> {
    public TsplInstructionJobProcessor(E instructionSet,
                                          ReceiptHandler receiptHandler,
                                          ReceiptXmlParseController<PrintElement> receiptXmlParseController) {
        super(instructionSet, receiptHandler, receiptXmlParseController);
    }

    @Override
    public Logger2 getLogger() {
        return LoggerFactory.createLogger("TsplInstructionJobProcessor");
    }


    /**
     * Unlike the bitmap processor, open-box jobs are not excluded, so any TSPL_XML job in
     * instruction mode matches here.
     */
    @Override
    public boolean isExecuteCurrent(PrintJobWrapper jobWrapper) {
        return (ReceiptRenderType.getType(jobWrapper)
                == ReceiptRenderType.INSTRUCTION) &&
                (jobWrapper.getType() == JobType.TSPL_XML);
    }

    @Override
    public int buildJob(PrintJobWrapper jobWrapper, final CommonJobBuilder.OnCommonBuildListener listener) throws Exception {
        // Holder object so the anonymous listener can add to the count despite capturing only
        // effectively final locals.
        final DataLength dataLength = new DataLength();
        //得到渲染模式
        ReceiptRenderType renderType = ReceiptRenderType.getType(jobWrapper);
        //实现数据转换，使得计算引擎返回的数据通过mDataConverter统一转为byte[]
        OnBuildListener<byte[]> onBuildListener = new OnBuildListener<byte[]>() {
            @Override
            public void onBuildData(byte[] data, ReceiptRenderType type) throws Exception {
                // Null output is skipped before forwarding, so it never reaches the caller and is
                // not counted.
                if (data == null) {
                    return;
                }
                //数据输出
                listener.onBuildData(data, type);
                //统计数据的长度
                dataLength.value += data.length;
            }
        };

        //取出PrinterInfo需要的信息
        PrintReceiptParams printReceiptParams = new PrintReceiptParams(jobWrapper.getPaper(),
                jobWrapper.getType(), renderType,
                PrinterInfoUtils.getPrinterInfoByPuid(jobWrapper.getPuid()));
        //创建instruction阶段执行的插件
        ConvertPluginSet<PrintElement, CalculateElement> plugins = new ConvertPluginSet<>();
        // Image mapping runs as a before-plugin, on the parsed elements before calculators lay
        // them out.
        plugins.addConvertBeforePlugin(new LocalImageMappingPlugin());
        //解析XML
        PrintReceiptData<PrintElement> printReceiptData = getPrintReceiptData(jobWrapper, printReceiptParams);
        //根据mReceiptHandler得到Calculators: 创建计算引擎，计算参数
        convertToData(printReceiptData, mReceiptHandler.getCalculators(), plugins, onBuildListener);
        // Total bytes forwarded across all onBuildData calls made during convertToData.
        return dataLength.value;
    }

    @Override
    public TsplDataConverter getDataConverter() {
        // Runs during TemplateJobProcessor's constructor, after super(instructionSet), so
        // mInstructionSet is read at that point and the converter is bound to it for the
        // processor's lifetime.
        return new TsplDataConverter(mInstructionSet);
    }
}
