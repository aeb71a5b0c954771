/*
 * Parser for the flex-layout container. It has no text or image. Its children go through
 * ChildParserHelper using one static map shared by every instance, seeded with the flex-item
 * parser. Its layout adds wrap and justify types to the base layout.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.FlexAlignType;
import com.sankuai.erp.core.bean.FlexWrapType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.parser.parser.ChildParserHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class FlexLayoutXmlLabelParser extends BaseGroupXmlLabelParser {
    public static final String FLEX_WRAP = "flex-wrap";
    public static final String JUSTIFY_CONTENT = "justify-content";
    // 解析子节点的解析器MAP
    public static final Map<String, LabelParser<PrintElement, Element>> CHILD_LABEL_PARSER_MAP = new ConcurrentHashMap<>();

    static {
        // After class loading only flex-item children are parsed. Other child tags are logged and
        // skipped until more parsers are registered.
        addChildLabelParser(new FlexItemXmlLabelParser());
    }

    public FlexLayoutXmlLabelParser() {
        super("flex-layout");
    }

    public static void addChildLabelParser(LabelParser<PrintElement, Element> parser) {
        // The map is static, so a registration affects every flex-layout parsed afterwards. The
        // key is parser.id(), which must equal the child tag name, and an equal id replaces the
        // old entry.
        CHILD_LABEL_PARSER_MAP.put(parser.id(), parser);
    }

    @Override
    public List<PrintElement> parseChild(Element labelElement, PrintReceiptParams printReceiptParams) {
        ChildParserHelper<PrintElement> printElementChildParserHelper = new ChildParserHelper<>();
        // Returns an empty list for a null element, and drops children that have no parser.
        return printElementChildParserHelper.parseChildNodes(labelElement,
                CHILD_LABEL_PARSER_MAP, printReceiptParams);
    }

    @Override
    public ReceiptLayout parseLayout(Element labelElement, PrintReceiptParams printReceiptParams) {
        ReceiptLayout receiptLayout = super.parseLayout(labelElement, printReceiptParams);
        if (receiptLayout == null) {
            receiptLayout = new ReceiptLayout();
        }
        // Missing attributes reach fromType as empty strings.
        receiptLayout.flexWrapType = FlexWrapType.fromType(labelElement.getAttribute(FLEX_WRAP));
        receiptLayout.flexAlignType = FlexAlignType.fromType(labelElement.getAttribute(JUSTIFY_CONTENT));
        return receiptLayout;
    }
}
