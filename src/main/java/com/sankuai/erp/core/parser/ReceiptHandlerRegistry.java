/*
 * Holds the global tables of XML label parsers, calculators and generators, each keyed by the id
 * the object reports, and the ReceiptHandlers built on top of them. init registers one instance of
 * each built-in element kind, then creates handlers for the ESC_XML and TSPL_XML job types.
 * getReceiptHandler then picks a handler by job type and render type. Every handler references the
 * same three shared maps, so a parser, calculator or generator added at any time is visible to all
 * of them.
 */
package com.sankuai.erp.core.parser;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.parser.calculate.calculator.BarcodeCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.BrCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.Calculator;
import com.sankuai.erp.core.parser.calculate.calculator.DivCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.FlexLayoutCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.HexCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.ImageCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.LineCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.LogoCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.PaddedCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.QrCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.SpanCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.TextCalculator;
import com.sankuai.erp.core.parser.calculate.calculator.TrCalculator;
import com.sankuai.erp.core.parser.generator.element.BarcodeGenerator;
import com.sankuai.erp.core.parser.generator.element.BrGenerator;
import com.sankuai.erp.core.parser.generator.element.DivGenerator;
import com.sankuai.erp.core.parser.generator.element.FlexGenerator;
import com.sankuai.erp.core.parser.generator.element.Generator;
import com.sankuai.erp.core.parser.generator.element.HexGenerator;
import com.sankuai.erp.core.parser.generator.element.ImageGenerator;
import com.sankuai.erp.core.parser.generator.element.LineGenerator;
import com.sankuai.erp.core.parser.generator.element.LogoGenerator;
import com.sankuai.erp.core.parser.generator.element.PaddedGenerator;
import com.sankuai.erp.core.parser.generator.element.QrGenerator;
import com.sankuai.erp.core.parser.generator.element.SpanGenerator;
import com.sankuai.erp.core.parser.generator.element.TextGenerator;
import com.sankuai.erp.core.parser.generator.element.TrGenerator;
import com.sankuai.erp.core.parser.parser.element.BarcodeXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.BrXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.DivXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.FlexLayoutXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.HexXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.ImageXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.LabelParser;
import com.sankuai.erp.core.parser.parser.element.LineXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.LogoXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.PaddedXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.QrXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.SpanXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.TextXmlLabelParser;
import com.sankuai.erp.core.parser.parser.element.TrXmlLabelParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/**
 * @Description: 小票打印细节注册表
 */
public class ReceiptHandlerRegistry {

    /**
     * Keyed by the job type name followed directly by the render type name; for example, ESC_XML
     * and INSTRUCTION give ESC_XMLINSTRUCTION.
     */
    public static final Map<String, ReceiptHandler> RECEIPT_HANDLER_MAP = new ConcurrentHashMap<>();

    public static final Map<String, LabelParser<PrintElement, Element>> DEFAULT_LABEL_PARSERS = new ConcurrentHashMap<>();

    public static final Map<String, Calculator<CalculateElement, PrintElement>> DEFAULT_CALCULATORS = new ConcurrentHashMap<>();

    /**
     * A plain HashMap, so a null generator id is stored as a key here, whereas the parser and
     * calculator maps, being ConcurrentHashMap, throw NullPointerException for a null id.
     */
    public static final Map<String, Generator<CalculateElement>> GENERATOR_ELEMENTS = new HashMap<>();

    /**
     * 添加热敏计算器
     *
     * @param calculator 元素计算器
     */
    public static void addCalculator(Calculator<CalculateElement, PrintElement> calculator) {
        // A null calculator is ignored; a second calculator with the same calculateId replaces the
        // first in every handler, since all handlers share this map.
        if (calculator == null) {
            return;
        }

        DEFAULT_CALCULATORS.put(calculator.calculateId(), calculator);
    }

    /**
     * 添加热敏指令类型实现
     *
     * @param generator 元素
     */
    public static void addGenerator(Generator<CalculateElement> generator) {
        // Null generators are skipped; a repeated generateId overwrites the earlier generator.
        if (generator == null) {
            return;
        }
        GENERATOR_ELEMENTS.put(generator.generateId(), generator);
    }

    /**
     * 添加热敏解析器
     *
     * @param parser 标签解析器
     */
    public static void addParser(LabelParser<PrintElement, Element> parser) {
        // Null parsers are skipped; the parser's id is the lookup key, so registering a parser
        // with an existing id replaces the old one.
        if (parser == null) {
            return;
        }
        DEFAULT_LABEL_PARSERS.put(parser.id(), parser);
    }

    /**
     * 添加热敏处理
     *
     * @param jobType 任务类型，为每种 ReceiptRenderType 各注册一个处理
     */
    public static void addReceiptHandler(JobType jobType) {
        if (jobType == null) {
            return;
        }
        // Builds one handler per render type value, all for this job type and all sharing the
        // default maps; calling this again for the same job type replaces those handlers with
        // fresh ones.
        for (ReceiptRenderType item : ReceiptRenderType.values()) {
            ReceiptHandler receiptHandler = new ReceiptHandler(jobType, item, DEFAULT_LABEL_PARSERS, DEFAULT_CALCULATORS, GENERATOR_ELEMENTS);
            RECEIPT_HANDLER_MAP.put(receiptHandler.getJobType().name() + receiptHandler.getReceiptRenderType().name(), receiptHandler);
        }
    }

    /**
     * 获取热敏处理
     *
     * @param jobType           JobType
     * @param receiptRenderType ReceiptRenderType
     * @return ReceiptHandler
     */
    public static ReceiptHandler getReceiptHandler(JobType jobType, ReceiptRenderType receiptRenderType) {
        // Null arguments default to ESC_XML and INSTRUCTION before the key is built.
        jobType = jobType == null ? JobType.ESC_XML : jobType;
        receiptRenderType = receiptRenderType == null ? ReceiptRenderType.INSTRUCTION : receiptRenderType;
        ReceiptHandler handler = RECEIPT_HANDLER_MAP.get(jobType.name() + receiptRenderType.name());
        // An unregistered combination falls back to the ESC_XML instruction handler; if no handler
        // was ever registered for ESC_XML, this returns null.
        if (handler == null) {
            return RECEIPT_HANDLER_MAP.get(JobType.ESC_XML.name() + ReceiptRenderType.INSTRUCTION.name());
        }
        return handler;
    }

    /**
     * 初始化小票打印处理细节
     */
    public static void init() {
        // 标签解析
        addParser(new BarcodeXmlLabelParser());
        // Registration order does not matter for lookup, since each table is keyed by id; calling
        // init again registers new instances that replace these by id.
        addParser(new ImageXmlLabelParser());
        addParser(new QrXmlLabelParser());
        addParser(new TextXmlLabelParser());
        addParser(new DivXmlLabelParser());
        addParser(new SpanXmlLabelParser());
        addParser(new PaddedXmlLabelParser());
        addParser(new LogoXmlLabelParser());
        addParser(new LineXmlLabelParser());
        addParser(new HexXmlLabelParser());
        addParser(new BrXmlLabelParser());
        addParser(new TrXmlLabelParser());
        addParser(new FlexLayoutXmlLabelParser());

        // 计算器
        addCalculator(new ImageCalculator());
        addCalculator(new QrCalculator());
        addCalculator(new BarcodeCalculator());
        addCalculator(new LogoCalculator());
        addCalculator(new TextCalculator());
        addCalculator(new LineCalculator());
        addCalculator(new DivCalculator());
        addCalculator(new BrCalculator());
        addCalculator(new SpanCalculator());
        addCalculator(new HexCalculator());
        addCalculator(new PaddedCalculator());
        addCalculator(new TrCalculator());
        addCalculator(new FlexLayoutCalculator());

        // 指令生成
        addGenerator(new ImageGenerator());
        addGenerator(new QrGenerator());
        addGenerator(new BarcodeGenerator());
        addGenerator(new LogoGenerator());
        addGenerator(new LineGenerator());
        addGenerator(new BrGenerator());
        addGenerator(new DivGenerator());
        addGenerator(new TextGenerator());
        addGenerator(new SpanGenerator());
        addGenerator(new PaddedGenerator());
        addGenerator(new HexGenerator());
        addGenerator(new TrGenerator());
        addGenerator(new FlexGenerator());

        // Only these two job types get handlers, so any other job type reaches the ESC_XML
        // fallback in getReceiptHandler. Handlers hold the same map references, so they would also
        // see entries registered after this point.
        addReceiptHandler(JobType.ESC_XML);
        addReceiptHandler(JobType.TSPL_XML);
    }
}
