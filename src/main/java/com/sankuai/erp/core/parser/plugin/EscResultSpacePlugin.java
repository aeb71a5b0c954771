/*
 * Inserts blank text elements into horizontal gaps, so that each element starts at its layout x.
 * apply replaces the receipt's element list with the result of fillInSpace. That method walks the
 * elements in order, fills each element's children first, and compares each element's x with the
 * end (x + measureWidth) of the previous tracked layout. A positive gap produces a space-filled
 * element from generateEmptyElement, positioned by fillSpace. For line-text elements the tracked
 * layout is reset first, and when absolute area printing is enabled the element is replaced by a
 * tr row holding the filler and a left-aligned copy.
 */
package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.Environment;
import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.FontDeformation;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.ReceiptUitl;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 填充两个元素中的空缺空格
 */
public class EscResultSpacePlugin implements ConverterPlugin<CalculateReceiptData<CalculateElement>> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("EscResultSpacePlugin");

    /**
     * 填充两个 {@link CalculateElement} 之间的空缺空格
     *
     * @param calculateElements 已结算元素列表
     * @return 填充空格后的元素列表
     */
    private List<CalculateElement> fillInSpace(List<CalculateElement> calculateElements) {

        // The first element is measured against a freshly constructed layout.
        ReceiptLayout previousReceiptLayout = new ReceiptLayout();
        // 填充空格后的 CalculateElement
        List<CalculateElement> addCalculateElements = new ArrayList<>();

        // Results go into a new list instead of editing the input, which is why callers use the
        // return value.
        for (CalculateElement element : calculateElements) {
            
            // 图片不处理
            if (ReceiptUitl.isImage(element.elementId)) {
                // Images pass through untouched and do not update the previous layout, so the next
                // gap is measured from the element before the image.
                addCalculateElements.add(element);
                continue;
            }
            
            boolean isAbsoluteAreaPrint = ReceiptUitl.isLineTextElement(element.elementId);
            ReceiptLayout currentReceiptLayout = element.receiptLayout;
            List<CalculateElement> childCalculateElements = element.childElements;
            // Children are filled on their own, with a separate previous-layout chain.
            if (!CollectionsUtil.isEmpty(childCalculateElements)) {
                List<CalculateElement> finishedChildElements = fillInSpace(childCalculateElements);
                element.childElements = finishedChildElements;
            }

            // A missing layout is replaced only for measuring; the element's own field stays null.
            if (currentReceiptLayout == null) {
                currentReceiptLayout = new ReceiptLayout();
            }

            // Line-text elements are measured from a fresh layout instead of the element before
            // them.
            if (isAbsoluteAreaPrint) {
                previousReceiptLayout = new ReceiptLayout();
            }

            // Example: a previous layout with x=0 and measureWidth=48 and a current x of 72 give
            // fillWidth 24. A zero or negative gap, meaning touching or overlapping elements, adds
            // nothing.
            int fillWidth = currentReceiptLayout.x - (previousReceiptLayout.x + previousReceiptLayout.measureWidth);
            if (fillWidth > 0) {
                CalculateElement fillElement = fillSpace(previousReceiptLayout, element, currentReceiptLayout, fillWidth);
                // Null means a line-text element with absolute area printing off. The element is
                // kept without a filler and, because of continue, does not become the previous
                // layout.
                if (fillElement == null) {
                    addCalculateElements.add(element);
                    continue;
                }
                addCalculateElements.add(fillElement);
                // For line text the returned tr already holds a copy of the element, so the
                // original is not added and the previous layout is not updated.
                if (isAbsoluteAreaPrint) {
                    continue;
                }
            }
            addCalculateElements.add(element);
            
            // Only elements added normally become the reference for the next gap.
            previousReceiptLayout = currentReceiptLayout;

        }

        return addCalculateElements;

    }

    /**
     * 生成空元素
     *
     * @param previousReceiptLayout 上一个元素的布局
     * @param element               当前元素
     * @param currentReceiptLayout  当前元素的布局
     * @param fillWidth             填充宽度
     * @return 空的 {@link CalculateElement}, 整行文本元素返回包含空元素和当前元素的 tr 元素, 未开启绝对区域打印时返回 null
     */
    private CalculateElement fillSpace(ReceiptLayout previousReceiptLayout, CalculateElement element,
                                       ReceiptLayout currentReceiptLayout, int fillWidth) {

        ReceiptText receiptText = generateEmptyElement(fillWidth);

        // The filler copies the current layout's other fields, then takes the gap's width and
        // starts where the previous element ended. In the example above its x is 48 and its width
        // is 24.
        ReceiptLayout fillReceiptLayout = new ReceiptLayout(currentReceiptLayout);
        fillReceiptLayout.userCustomWidth = fillWidth;
        fillReceiptLayout.measureWidth = fillWidth;
        fillReceiptLayout.x = previousReceiptLayout.x + previousReceiptLayout.measureWidth;
        CalculateElement fillElement = new CalculateElement();
        // The filler shares the element's id. For line text that id is then replaced by td inside
        // the row.
        fillElement.elementId = element.elementId;
        fillElement.receiptText = receiptText;
        fillElement.receiptLayout = fillReceiptLayout;

        // 非整行文本元素直接返回空元素
        if(!ReceiptUitl.isLineTextElement(element.elementId)) {
            return fillElement;
        }

        // 未开启绝对区域打印时不填充
        if (!Environment.CONFIG.isEnableAbsoluteAreaPrint()) {
            return null;
        } else {

            // The row is a tr with two td cells, the filler followed by a copy of the element.
            CalculateElement table = new CalculateElement();

            List<CalculateElement> cells = new ArrayList<>();
            fillElement.elementId = "td";
            cells.add(fillElement);
            // copy 当前元素
            CalculateElement cellElement = new CalculateElement(element);
            // 强行居左
            cellElement.receiptText.align = Align.LEFT;
            cellElement.elementId = "td";
            cells.add(cellElement);

            table.elementId = "tr";
            // 行布局取自当前元素的布局
            ReceiptLayout tableReceiptLayout = new ReceiptLayout(cellElement.receiptLayout);
            // The row's layout is a copy of the element's layout, so the row keeps the element's x
            // and widths.
            table.receiptLayout = tableReceiptLayout;

            table.childElements = cells;
            return table;

        }

    }

    /**
     * 生成两个 element 之间的空缺空格
     *
     * @param fillWidth 填充地区宽度
     * @return ReceiptText
     */
    private ReceiptText generateEmptyElement(int fillWidth) {

        ReceiptText receiptText = new ReceiptText();
        // The blank content's length comes from StringUtil for the given fillWidth, in whatever
        // units the layout currently holds.
        receiptText.content = StringUtil.getFixedWidthEmptyStr(fillWidth);
        receiptText.align = Align.LEFT;
        // 填充空格使用默认字体
        PrintFont printFont = new PrintFont();
        // Default deformation with 1.0 scale on both axes keeps the filler at base font size,
        // whatever fonts its neighbours use.
        printFont.fontDeformation = FontDeformation.DEFAULT;
        printFont.yFontScale = 1.0F;
        printFont.xFontScale = 1.0F;
        receiptText.printFont = printFont;
        return receiptText;

    }

    @Override
    public void apply(CalculateReceiptData<CalculateElement> calculateReceiptData,
                      PrintReceiptParams printReceiptParams) {
        if (calculateReceiptData == null) {
            LOGGER.error("apply() -> calculateReceiptData is null");
            return;
        }
        List<CalculateElement> calculateElements = calculateReceiptData.getElements();
        if (calculateElements == null) {
            LOGGER.error("apply() -> No element");
            return;
        }

        List<CalculateElement> finishedElements = fillInSpace(calculateElements);

        // The receipt gets the new list; the old list is not edited.
        calculateReceiptData.setElements(finishedElements);

    }


}
