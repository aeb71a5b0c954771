/*
 * Turns a parsed receipt template into output data for a print job. convertToData checks its
 * inputs and runs the before-plugins on the parsed elements. It then lays each element out with
 * the Calculator picked by its elementId and stacks every result below the previous ones in one
 * CalculateReceiptData. The per-element plugins run on the whole accumulated result after each
 * stacked element. After the loop, TSPL_XML content may be centred on the label and the
 * after-plugins run. Finally the DataGeneratorController turns the result into R through
 * mDataConverter and hands it to the listener.
 */
package com.sankuai.erp.core.parser.processor;

import com.sankuai.erp.core.OnBuildListener;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintJobWrapper;
import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.parser.ReceiptHandler;
import com.sankuai.erp.core.parser.calculate.calculator.Calculator;
import com.sankuai.erp.core.parser.generator.DataConverter;
import com.sankuai.erp.core.parser.generator.DataGeneratorController;
import com.sankuai.erp.core.parser.generator.element.Generator;
import com.sankuai.erp.core.parser.instruction.InstructionSet;
import com.sankuai.erp.core.parser.parser.ReceiptXmlParseController;
import com.sankuai.erp.core.parser.plugin.ConvertPluginSet;
import com.sankuai.erp.core.parser.plugin.ConverterPlugin;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;
import java.util.Map;

/**
 * 模板Job处理器
 */
public abstract class TemplateJobProcessor<T extends DataConverter<R>, S extends OnBuildListener, R,
                U extends InstructionSet, V extends PrintElement,
                C extends CalculateElement>
        extends AbstractJobProcessor<S, U> {
    // 打印模板XML解析器
    public final ReceiptXmlParseController<V> mReceiptXmlParseController;
    // 数据发生器编排器
    public final DataGeneratorController<C, R, T> mDataGeneratorController;
    // 打印模板处理器
    public final ReceiptHandler mReceiptHandler;
    /**
     * Set once in the constructor from the subclass's getDataConverter() and reused for every
     * convertToData call on this processor.
     */
    public T mDataConverter;

    public TemplateJobProcessor(U instructionSet,
                                ReceiptHandler receiptHandler,
                                ReceiptXmlParseController<V> receiptXmlParseController) {
        super(instructionSet);
        mReceiptXmlParseController = receiptXmlParseController;
        mReceiptHandler = receiptHandler;
        // getGenerators() and getDataConverter() are subclass methods called here, before any
        // subclass constructor body or field initializer runs, so their implementations may only
        // use state that this constructor or its super call has already set.
        mDataGeneratorController = new DataGeneratorController<>(getGenerators());
        mDataConverter = getDataConverter();
    }


    /**
     * Appends one element's calculated result (printResult) to the accumulator (receiptData). It
     * pushes RELATIVE layouts down by the height accumulated so far, then adds that result's
     * height to the total. For example, with 120 accumulated and a 40-high result holding a
     * relative child at y=10, the child moves to y=130 and the total becomes 160. ABSOLUTE layouts
     * keep their coordinates.
     */
    private void checkCalculateResult(CalculateReceiptData<C> receiptData, CalculateReceiptData<C> printResult) {
        //printResult不需要检查
        int originHeight = receiptData.getHeight();
        List<C> elements = printResult.getElements();
        for (C element : elements) {
            ReceiptLayout receiptLayout = element.receiptLayout;
            //只处理相对坐标的内容
            if (receiptLayout.layoutType == LayoutType.RELATIVE) {
                //实现累计y轴坐标
                receiptLayout.y += originHeight;
                //重新校验宽度
                receiptData.setWidth(Math.max(receiptData.getWidth(), receiptLayout.measureWidth));
            }

            // Children are only shifted down; unlike their parents, their measured width never
            // widens the accumulated receipt.
            List<CalculateElement> childElements = element.childElements;
            if (CollectionsUtil.isEmpty(childElements)) {
                continue;
            }
            for (CalculateElement childElement : childElements) {
                ReceiptLayout childReceiptLayout = childElement.receiptLayout;
                //只处理相对坐标的内容
                if (childReceiptLayout.layoutType == LayoutType.RELATIVE) {
                    childReceiptLayout.y += originHeight;
                }
            }
        }
        // The element layouts were adjusted in place above, so the shifted coordinates are what
        // the accumulator receives.
        receiptData.addElements(elements);
        //累加Height
        receiptData.setHeight(printResult.getHeight() + originHeight);
    }

    /**
     * Applies each before-plugin in list order to the parsed template data, skipping null entries.
     * Any exception a plugin throws aborts the whole conversion.
     */
    private void executeBeforePlugin(PrintReceiptData<V> printReceiptData,
                                     List<ConverterPlugin<PrintReceiptData<V>>> converterPlugins,
                                     PrintReceiptParams paramsParameter
    ) throws Exception {
        for (ConverterPlugin<PrintReceiptData<V>> printReceiptPlugin : converterPlugins) {
            if (printReceiptPlugin == null) {
                continue;
            }
            printReceiptPlugin.apply(printReceiptData, paramsParameter);
        }
    }

    /**
     * Same loop as executeBeforePlugin, but over the calculated result. It is used both for the
     * per-element plugins and for the after-plugins.
     */
    private void executePlugin(CalculateReceiptData<C> printReceiptData,
                               List<ConverterPlugin<CalculateReceiptData<C>>> converterPlugins,
                               PrintReceiptParams paramsParameter
    ) throws Exception {
        for (ConverterPlugin<CalculateReceiptData<C>> printReceiptPlugin : converterPlugins) {
            if (printReceiptPlugin == null) {
                continue;
            }
            printReceiptPlugin.apply(printReceiptData, paramsParameter);
        }
    }

    /**
     * Centres the laid-out content on the configured label, only for TSPL_XML jobs. The offset is
     * half the unused space, truncated by integer division. For example, a 240-high label holding
     * 160 of content with orientation "vertical" gives a y offset of (240-160)/2 = 40. Content
     * larger than the label gives a negative offset that moves it up or left.
     */
    private void translateCoordinateOrigin(PrintReceiptData<V> printReceiptData,
                                           PrintReceiptParams printReceiptParams,
                                           CalculateReceiptData<C> calculateReceiptData) {
        if (printReceiptParams == null || printReceiptParams.getJobType() != JobType.TSPL_XML) {
            return;
        }
        if (printReceiptData == null || calculateReceiptData == null) {
            return;
        }
         ReceiptInitParameter receiptInitParameter = printReceiptData.getReceiptInitParameter();
         PrintReceiptConfig printReceiptConfig = printReceiptParams.getPrintReceiptConfig();
         if (receiptInitParameter == null || printReceiptConfig == null) {
             return;
         }

        int transferOrientationX = 0;
        int transferOrientationY = 0;

        String orientation = receiptInitParameter.getOrientation();
        //平移坐标系
        switch (orientation) {
            case "vertical":
                transferOrientationY = printReceiptConfig.getReceiptHeight() - calculateReceiptData.getHeight();
                transferOrientationY /= 2;
                break;
            case "horizontal":
                transferOrientationX= printReceiptConfig.getReceiptWidth() - calculateReceiptData.getWidth();
                transferOrientationX /= 2;
                break;
            case "center":
                transferOrientationX = printReceiptConfig.getReceiptWidth() - calculateReceiptData.getWidth();
                transferOrientationX /= 2;
                transferOrientationY = printReceiptConfig.getReceiptHeight() - calculateReceiptData.getHeight();
                transferOrientationY /= 2;
                break;
            // Any other orientation value leaves the layout untouched.
            default:
                return;
        }
        // Nothing to move when the content already fills the label or the difference halves to
        // zero.
        if (transferOrientationX == 0
                && transferOrientationY == 0) {
            return;
        }
        //提取内容，平移，再装入
        List<C> elements = calculateReceiptData.getElements();
        for (C element : elements) {
            ReceiptLayout receiptLayout = element.receiptLayout;
            //只处理相对坐标的内容
            if (receiptLayout.layoutType == LayoutType.RELATIVE) {
                //平移x、y轴坐标
                receiptLayout.x += transferOrientationX;
                receiptLayout.y += transferOrientationY;
            }

            List<CalculateElement> childElements = element.childElements;
            if (CollectionsUtil.isEmpty(childElements)) {
                continue;
            }
            for (CalculateElement childElement : childElements) {
                ReceiptLayout childReceiptLayout = childElement.receiptLayout;
                //只处理相对坐标的内容
                if (childReceiptLayout.layoutType == LayoutType.RELATIVE) {
                    childReceiptLayout.x += transferOrientationX;
                    childReceiptLayout.y += transferOrientationY;
                }
            }
        }
        // Only the height grows by the offset (160+40=200 in the example above); the stored width
        // is not changed by a horizontal shift.
        calculateReceiptData.setHeight(calculateReceiptData.getHeight() + transferOrientationY);
    }
    /**
     * Drives the conversion for one receipt. The listener's onBuildData is reached only once, at
     * the end, with the generated output. Null arguments or an empty calculatorMap are rejected up
     * front with IllegalArgumentException rather than failing midway.
     */
    public <L extends OnBuildListener<R>> void convertToData(PrintReceiptData<V> printReceiptData,
                                               Map<String, Calculator<C, V>> calculatorMap,
                                               ConvertPluginSet<V, C> pluginSet, L listener) throws Exception {
        if (printReceiptData == null) {
            throw new IllegalArgumentException("convertToData() -> receiptData is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("convertToData() -> listener is null");
        }

        if (pluginSet == null) {
            throw new IllegalArgumentException("convertToData() -> pluginSet is null");
        }

        if (CollectionsUtil.isEmpty(calculatorMap)) {
            throw new IllegalArgumentException("convertToData() -> calculatorMap is null");
        }

        PrintReceiptParams printReceiptParams = printReceiptData.getPrintReceiptParams();
        if (printReceiptParams == null) {
            throw new IllegalArgumentException("convertToData() -> printReceiptParams is null");
        }

        CalculateReceiptData<C> printResult = new CalculateReceiptData<>();
        List<ConverterPlugin<PrintReceiptData<V>>> converterPlugins;
        converterPlugins = pluginSet.getConvertBeforePlugins();
        List<ConverterPlugin<CalculateReceiptData<C>>> plugins = pluginSet.getConvertPlugins();
        List<ConverterPlugin<CalculateReceiptData<C>>> afterPlugins = pluginSet.getConvertAfterPlugins();
        // The before-plugins run before the element list is read, so any change they make to
        // printReceiptData is what the loop below sees.
        executeBeforePlugin(printReceiptData, converterPlugins, printReceiptParams);
        List<V> elements = printReceiptData.getElements();
        printResult.setInitParameter(printReceiptData.getReceiptInitParameter());
        if (elements == null) {
            throw new NullPointerException("convertToData() -> elements is null");
        }
        for (V element : elements) {
            if (element == null) {
                continue;
            }
            // Elements whose elementId has no registered calculator are silently dropped from the
            // output.
            Calculator<C, V> printParser = calculatorMap.get(element.elementId);
            if (printParser == null) {
                continue;
            }
            //计算最终的加上坐标后的结果
            CalculateReceiptData<C> calculateReceiptData = printParser.calculate(element, printReceiptParams);
            // A null or empty calculation adds nothing, not even height, so the next element
            // stacks directly below the previous one.
            if (calculateReceiptData == null
                    || CollectionsUtil.isEmpty(calculateReceiptData.getElements())) {
                continue;
            }
            //检查PrintResult、重新设置y轴、计算Height
            checkCalculateResult(printResult, calculateReceiptData);
            //在此处执行PrintResult的插件
            executePlugin(printResult, plugins, printReceiptParams);
        }
        // Centring happens before the after-plugins, so they see the final, translated
        // coordinates.
        translateCoordinateOrigin(printReceiptData, printReceiptParams, printResult);
        //在此处执行afterPlugins的插件，做进一步处理
        executePlugin(printResult, afterPlugins, printReceiptParams);
        // The config is dereferenced below without a null check, so callers must supply
        // PrintReceiptParams carrying a PrintReceiptConfig.
        PrintReceiptConfig printReceiptConfig = printReceiptParams.getPrintReceiptConfig();
        int height;
        // TSPL labels keep the configured label height as their canvas height; other job types use
        // the stacked content height.
        if (printReceiptParams.getJobType() == JobType.TSPL_XML) {
            height = printReceiptConfig.getReceiptHeight();
        } else {
            height = printResult.getHeight();
        }

        listener.onBuildData(mDataGeneratorController.generate(printResult, mDataConverter,
                printReceiptData.getReceiptInitParameter(),
                printReceiptConfig.getReceiptWidth(),
                height), printReceiptParams.getReceiptRenderType());
    }


    /**
     * A feed line of 0 means none was set on the job, so the instruction set's end line is used
     * instead. Any other value, including negative ones, is passed through unchanged.
     */
    public int getFeedLine(PrintJobWrapper jobWrapper) {
        return jobWrapper.getFeedLine() == 0
                ? mInstructionSet.getEndLine() : jobWrapper.getFeedLine();
    }

    /**
     * Called once from the constructor; see the note on the generator setup there.
     */
    public abstract T getDataConverter();
    public abstract int buildJob(PrintJobWrapper jobWrapper, S output) throws Exception;
    /**
     * Also called from the constructor; its map keys are what DataGeneratorController is built
     * from.
     */
    public abstract Map<String, Generator<C>> getGenerators();
}
