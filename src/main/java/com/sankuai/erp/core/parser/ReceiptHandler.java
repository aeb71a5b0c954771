/*
 * Bundles, for one job type and render type, the three lookup tables a receipt pass uses: XML
 * element parsers, element calculators and instruction generators, each keyed by a string id. The
 * class only holds and returns them and does no parsing itself.
 */
package com.sankuai.erp.core.parser;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.parser.calculate.calculator.Calculator;
import com.sankuai.erp.core.parser.generator.element.Generator;
import com.sankuai.erp.core.parser.parser.element.LabelParser;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * @Description: 小票打印处理类
 */
public class ReceiptHandler {
    /**
     * XML元素解析器
     */
    public final Map<String, LabelParser<PrintElement, Element>> labelParsers;

    /**
     * 元素计算器
     */
    public final Map<String, Calculator<CalculateElement, PrintElement>> calculators;

    /**
     * 指令生成
     */
    public final Map<String, Generator<CalculateElement>> generatorElements;

    /**
     * 任务类型
     */
    public final JobType jobType;

    /**
     * {@link ReceiptRenderType}
     */
    public final ReceiptRenderType mReceiptRenderType;

    /**
     * Keeps the given map references rather than copies, so handlers built from the same maps
     * share them and see entries added later; nothing here checks for null.
     */
    public ReceiptHandler(JobType jobType, ReceiptRenderType receiptRenderType, Map<String, LabelParser<PrintElement, Element>> labelParsers,
                          Map<String, Calculator<CalculateElement, PrintElement>> calculators,
                          Map<String, Generator<CalculateElement>> generatorElements) {
        this.jobType = jobType;
        this.mReceiptRenderType = receiptRenderType;
        this.labelParsers = labelParsers;
        this.calculators = calculators;
        this.generatorElements = generatorElements;
    }

    /**
     * Returns the stored map itself, so changes made through it reach every handler sharing that
     * map.
     */
    public Map<String, Calculator<CalculateElement, PrintElement>> getCalculators() {
        return calculators;
    }

    public Map<String, Generator<CalculateElement>> getGeneratorElements() {
        return generatorElements;
    }

    public JobType getJobType() {
        return jobType;
    }

    public Map<String, LabelParser<PrintElement, Element>> getLabelParsers() {
        return labelParsers;
    }

    public ReceiptRenderType getReceiptRenderType() {
        return mReceiptRenderType;
    }
}
