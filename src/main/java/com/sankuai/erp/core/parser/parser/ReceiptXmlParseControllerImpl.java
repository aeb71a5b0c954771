/*
 * Default controller that checks its inputs, parses the XML string into a DOM document and builds
 * a PrintReceiptData from the root element. The init parameter comes from a registry of init
 * parsers, picked by job type (ESC or TSPL). The root's child elements go through
 * ChildParserHelper with the caller's tag-to-parser map. The registry is seeded in the constructor
 * and can be extended at any time through addInitLabelParser.
 */
package com.sankuai.erp.core.parser.parser;

import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.parser.parser.element.LabelParser;
import com.sankuai.erp.core.parser.parser.init.EscPrintLabelParser;
import com.sankuai.erp.core.parser.parser.init.TsplPrintLabelParser;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.StringUtil;
import com.sankuai.erp.core.utils.XmlUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * POS小票xml解析控制器的默认实现
 * 按照{@link ReceiptXmlParseController}继承实现，实现了{@link #parse(String, Map, PrintReceiptParams)}
 * 该方法是将xml或xml字符串解析为{@link PrintReceiptData}的方法
 *
 * @param <T> 解析出的{@link PrintElement}类型
 */
public class ReceiptXmlParseControllerImpl<T extends PrintElement> implements ReceiptXmlParseController<T> {

    /**
     * Keyed by each parser's id(). parseInitParameter looks entries up by JobType name, so an init
     * parser is only reached if its id equals a name such as ESC_XML or TSPL_XML.
     */
    public final Map<String, LabelParser<? extends ReceiptInitParameter, Element>> mReceiptInitParserMap = new ConcurrentHashMap<>();

    public ReceiptXmlParseControllerImpl() {
        EscPrintLabelParser escLabelParser = new EscPrintLabelParser();
        TsplPrintLabelParser tsplLabelParser = new TsplPrintLabelParser();
        // Seeds the two built-in init parsers under their own ids; a later addInitLabelParser with
        // the same id replaces them.
        this.mReceiptInitParserMap.put(escLabelParser.id(), escLabelParser);
        this.mReceiptInitParserMap.put(tsplLabelParser.id(), tsplLabelParser);
    }

    private ReceiptInitParameter parseInitParameter(Element initParameterElement, PrintReceiptParams printReceiptParams) {
        // Any job that is not ESC is treated as TSPL.
        JobType jobType = printReceiptParams.isEsc() ? JobType.ESC_XML : JobType.TSPL_XML;
        LabelParser labelParser = this.mReceiptInitParserMap.get(jobType.name());
        // With no parser under that name, the receipt data's init parameter stays null instead of
        // raising an error.
        if (labelParser == null) {
            return null;

        }
        // The map value is used as a raw LabelParser, so the result is cast here; a result of
        // another type throws ClassCastException.
        return (ReceiptInitParameter) labelParser.parseLabel(initParameterElement, printReceiptParams);
    }

    private PrintReceiptData<T> parsePrintLabel(Element printReceiptData, Map<String, LabelParser<T, Element>> labelParserMap,
                                                     PrintReceiptParams printReceiptParams) {
        PrintReceiptData<T> receiptData = new PrintReceiptData<>();

        // The init parser and the element parsers both read the same root element.
        receiptData.setReceiptInitParameter(parseInitParameter(printReceiptData, printReceiptParams));
        receiptData.setPrintReceiptParams(printReceiptParams);
        receiptData.setElements(this.parserLabelElement(printReceiptData, labelParserMap, printReceiptParams));
        return receiptData;
    }

    private List<T> parserLabelElement(Element elementRoot, Map<String, LabelParser<T, Element>> labelParserMap,
                                         PrintReceiptParams printReceiptParams) {
        // A fresh helper is made per call; it keeps no state between calls.
        ChildParserHelper<T> childParserHelper = new ChildParserHelper<>();
        return childParserHelper.parseChildNodes(elementRoot, labelParserMap, printReceiptParams);
    }

    @Override
    public <I extends ReceiptInitParameter> ReceiptXmlParseController addInitLabelParser(LabelParser<I, Element> labelParser) {
        if (labelParser == null) {
            throw new NullPointerException("addInitLabelParser() -> labelParser is null");
        }

        // A parser with an id already present replaces the old entry.
        this.mReceiptInitParserMap.put(labelParser.id(), labelParser);
        return this;
    }

    @Override
    public PrintReceiptData<T> parse(String receiptContent, Map<String, LabelParser<T, Element>> labelParserMap,
                                          PrintReceiptParams printReceiptParams) {
        // All three inputs are checked before any XML is parsed. Each failure throws
        // IllegalArgumentException.
        if (StringUtil.isEmpty(receiptContent)) {
            throw new IllegalArgumentException("parse() -> template is empty");
        }

        if (CollectionsUtil.isEmpty(labelParserMap)) {
            throw new IllegalArgumentException("parse() -> labelParserMap is empty");
        }

        if (printReceiptParams == null) {
            throw new IllegalArgumentException("parse() -> printReceiptParams is null");
        }

        Document document = XmlUtil.parserXml(receiptContent);
        // A null document from XmlUtil is reported as a NullPointerException.
        if (document == null) {
            throw new NullPointerException("parse() -> document is null");
        }

        // Only the root is passed on, so its direct children become the top-level elements.
        return parsePrintLabel(document.getDocumentElement(), labelParserMap, printReceiptParams);
    }
}
