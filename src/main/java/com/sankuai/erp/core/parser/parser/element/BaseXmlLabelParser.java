/*
 * Common base for element label parsers. parseLabel fills a new PrintElement from hooks (children,
 * layout, text, image) and tags it with the parser's label name. Layout reads x, y, width and pad.
 * The pair (-1, -1) means relative layout; any other pair is absolute, with negative values
 * clamped to 0. Width is given in characters, converted to pixels through the config's char width
 * and capped at the receipt width.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Pos Xml小票各Label标签解析的抽象
 * 需要根据key将解析的子类实例保存，方便后续解析
 * 该类分别解析{@link #parseText(Element, PrintReceiptParams)} 与{@link #parseImage(Element, PrintReceiptParams)}
 * 解析子标签用{@link #parseChild(Element, PrintReceiptParams)}
 */
public abstract class BaseXmlLabelParser implements LabelParser<PrintElement, Element> {

    //坐标
    public static final String ATTR_X = "x";
    public static final String ATTR_Y = "y";

    //属性定义
    public static final String ATTRIBUTE_SIZE_NAME = "size";
    public static final String ATTRIBUTE_WIDTH_NAME = "width";
    public static final String ATTRIBUTE_ALIGN_NAME = "align";
    public static final String ATTRIBUTE_PAD_NAME = "pad";

    //默认值
    public static final int DEFAULT_X = -1;
    /**
     * With DEFAULT_X, this is the marker that selects relative layout.
     */
    public static final int DEFAULT_Y = -1;

    /**
     * id() returns this name, which serves as the parser-map key and as each parsed element's
     * elementId, so it must equal the XML tag name.
     */
    public String labelName;

    public BaseXmlLabelParser(String labelName) {
        this.labelName = labelName;
    }

    /**
     * 获取默认的小票宽度
     *
     * @param params 小票打印参数
     * @return 默认的小票宽度
     */
    private int getDefaultLabelWidth(PrintReceiptParams params) {
        // Requires params and its print receipt config to be non-null.
        return params.getPrintReceiptConfig().getReceiptWidth();
    }

    /**
     * 当{@code width != 0}时，不能超过小票宽度
     *
     * @param width 获取的宽度
     * @return {@link ReceiptLayout#userCustomWidth}
     */
    public int getValidWidth(int width, PrintReceiptParams params) {
        // Converts characters to pixels. The result is used only if it is nonzero and below the
        // receipt width. Example: width 10, 12 px per char, receipt 576 gives 120. Width 60 gives
        // 720, so the result is 576. Width 0 gives 576.
        int parseLabelWidth = width * params.getPrintReceiptConfig().getCharWidthToPx();
        int defaultLabelWidth = getDefaultLabelWidth(params);
        return defaultLabelWidth > parseLabelWidth && parseLabelWidth != 0
                ? parseLabelWidth : defaultLabelWidth;
    }

    @Override
    public String id() {
        return labelName;
    }

    public ReceiptLayout parseLayout(Element element, PrintReceiptParams printReceiptParams) {
        ReceiptLayout receiptLayout = new ReceiptLayout();
        receiptLayout.x = StringUtil.safeToInt(element.getAttribute(ATTR_X), DEFAULT_X);
        receiptLayout.y = StringUtil.safeToInt(element.getAttribute(ATTR_Y), DEFAULT_Y);
        // A missing width parses to 0, so the element takes the full receipt width.
        receiptLayout.userCustomWidth = getValidWidth(StringUtil.safeToInt(element.getAttribute(ATTRIBUTE_WIDTH_NAME), 0), printReceiptParams);
        receiptLayout.pad = StringUtil.safeToInt(element.getAttribute(ATTRIBUTE_PAD_NAME), 0);
        LayoutType layoutType = parseLayoutType(receiptLayout.x, receiptLayout.y);
        // Clamping applies only to absolute layout. Example: x=-5 with y=-1 counts as absolute,
        // since only the exact pair (-1, -1) is relative, so the result is (0, 0).
        if (layoutType == LayoutType.ABSOLUTE) {
            receiptLayout.x = Math.max(receiptLayout.x, 0);
            receiptLayout.y = Math.max(receiptLayout.y, 0);
        }
        receiptLayout.layoutType = layoutType;
        return receiptLayout;
    }

    public LayoutType parseLayoutType(int x, int y) {
        // Both coordinates must equal -1 for relative layout.
        return (x == DEFAULT_X && y == DEFAULT_Y) ?
                LayoutType.RELATIVE : LayoutType.ABSOLUTE;
    }

    /**
     * {@link Element}类型的{@link LabelParser}解析
     * 会调用各自的子类去解析{@code parseImage}、{@code parseText}、{@code parseChild}
     *
     * @param labelElement       {@code Element}，请注意为空的情况
     * @param printReceiptParams {@code PrintReceiptParams}
     * @return {@link PrintElement}
     * @throws NullPointerException labelElement == null
     */
    @Override
    public PrintElement parseLabel(Element labelElement, PrintReceiptParams printReceiptParams) {
        if (labelElement == null) {
            throw new NullPointerException("parseLabel() -> element is null");
        }

        PrintElement printElement = new PrintElement();

        // Children are parsed before this element's own layout, text and image. Each call is a
        // hook that subclasses override, and each may return null.
        printElement.childElements = this.parseChild(labelElement, printReceiptParams);

        printElement.receiptLayout = this.parseLayout(labelElement, printReceiptParams);
        printElement.receiptText = this.parseText(labelElement, printReceiptParams);
        printElement.receiptImage = this.parseImage(labelElement, printReceiptParams);

        // The element is tagged with the label name.
        printElement.elementId = this.id();

        return printElement;
    }

    /**
     * 解析子节点
     * 这里需要注意返回为null时的情况，{@code return null}，子类会判空处理{@link PrintElement#childElements}
     *
     * @param labelElement {@code Element}
     * @return 子节点集合{@link PrintElement#childElements}
     */
    public abstract List<PrintElement> parseChild(Element labelElement,
                                                     PrintReceiptParams printReceiptParams);

    /**
     * 解析上下文
     * 当解析结果为无上下文的时候，{@code return null}，子类会判空处理{@link PrintElement#receiptText}
     *
     * @param labelElement {@code Element}
     * @return {@link PrintElement#receiptText}
     */
    public abstract ReceiptText parseText(Element labelElement,
                                              PrintReceiptParams printReceiptParams);


    /**
     * 解析图片
     * 这里需要注意返回为null时的情况，{@code return null}，子类会判空处理{@link PrintElement#receiptImage}
     *
     * @param labelElement {@code Element}
     * @return {@link PrintElement#receiptImage}
     */
    public abstract ReceiptImage parseImage(Element labelElement,
                                                PrintReceiptParams printReceiptParams);
}
