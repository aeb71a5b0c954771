/*
 * Turns the direct element children of a DOM element into print elements, in document order. It
 * looks up each child's tag name in a caller-supplied map of label parsers and collects what each
 * parser returns. The receipt root is parsed through it, and so are flex-layout containers. The
 * container parsers call back into it, so nested structures are walked one level per call.
 */
package com.sankuai.erp.core.parser.parser;

import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.parser.parser.element.LabelParser;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class ChildParserHelper<T extends PrintElement> implements ReceiptXmlParseController.Parser<T> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("ReceiptXmlParseControllerImpl");

    @Override
    public List<T> parseChildNodes(Element parentElement,
                                      Map<String, LabelParser<T, Element>> parserMap,
                                      PrintReceiptParams printReceiptParams) {
        // A null parent or an empty map logs and returns Collections.emptyList(), which is
        // immutable, instead of throwing.
        if (parentElement == null || CollectionsUtil.isEmpty(parserMap)) {
            LOGGER.error("parseChildNodes() -> parentElement is null or parserMap is empty");
            return Collections.emptyList();
        }

        NodeList childNodes = parentElement.getChildNodes();
        if (childNodes == null) {
            LOGGER.error("parseChildNodes() -> childNodes is null");
            return Collections.emptyList();
        }

        List<T> childElements = new ArrayList<>();
        int childLen = childNodes.getLength();
        for (int i = 0; i < childLen; i++) {
            Node childNode = childNodes.item(i);
            // Text, comment and other non-element nodes, such as the whitespace between tags, are
            // skipped silently.
            if (childNode == null || !(childNode instanceof Element)) {
                continue;
            }

            Element childElement = (Element) childNode;
            LabelParser<T, Element> childLabelParser = parserMap.get(((Element) childNode).getTagName());
            // A tag with no registered parser is logged and dropped, and the loop goes on with the
            // next child.
            if (childLabelParser == null) {
                LOGGER.error("parseChildNodes() -> labelParser is null, element tag: {}", childElement.getTagName());
                continue;
            }

            T childPrintElement = childLabelParser.parseLabel(childElement, printReceiptParams);
            // The parser's result is added as returned, with no null check.
            childElements.add(childPrintElement);
        }

        return childElements;
    }
}
