/*
 * Lays out a flex container's text children in lines across the receipt width. calculateElement
 * walks the children with an open line and a running x, and hands any child that would overflow to
 * foldLine. foldLine splits that child's text, closes the open line and, by wrap type, drops the
 * rest or re-splits it through handlePrintFoldLine. Each closed line then goes with a running y to
 * handleLineElement, where calculateItem and xWithFlexAlign place its children by the align type.
 * checkResult last stamps ids and relative layout on every line and child.
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.FlexAlignType;
import com.sankuai.erp.core.bean.FlexWrapType;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintMeasurementData;
import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.calculate.MeasureToolFactory;
import com.sankuai.erp.core.parser.calculate.TextMeasurer;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FlexLayoutCalculator extends AbstractCalculator<CalculateElement, PrintElement> {

    /**
     * Places one line's children and returns their tallest measured height. Free space is the
     * receipt width minus the summed text widths. Each child's x is its running position plus the
     * align offset, and its y is the line's y plus its baseline. These values are written into the
     * child's own layout and font before FlexItemCalculator builds the output element.
     */
    private int calculateItem(FlexAlignType align, PrintReceiptParams params,
            List<CalculateElement> out, List<PrintElement> elements, int y) {

        PrintReceiptConfig config = params.getPrintReceiptConfig();
        TextMeasurer measurer = MeasureToolFactory.createMeasurer(params);

        int leftWidth
                = config.getReceiptWidth() - getAllItemWidth(measurer, elements);

        int x = 0;
        int height = 0;
        BaseTextCalculator textCalculator = new FlexItemCalculator();

        for (int index = 0; index < elements.size(); index++) {
            PrintElement element = elements.get(index);
            ReceiptLayout layout = element.receiptLayout;
            ReceiptText text = element.receiptText;

            // Skipped children still count in elements.size(), which the spacing modes divide by.
            if (layout == null || text == null) {
                continue;
            }

            PrintMeasurementData data = textMetrics(text, measurer);

            layout.x = xWithFlexAlign(
                    align,
                    layout.marginStart,
                    leftWidth,
                    x,
                    elements.size(),
                    index
            );
            layout.y = y + data.baseline;
            layout.measureWidth = data.width;
            text.printFont.fontDecent = data.descent;

            x += (layout.measureWidth + layout.marginStart + layout.marginEnd);

            height = Math.max(data.height, height);

            out.add(
                    textCalculator.generateElement(text, layout, params.isBitmap())
            );
        }
        return height;
    }

    /**
     * Replaces the id of every line and of each of its children with calculateId() and marks them
     * RELATIVE; a line whose child list is null keeps its layout type.
     */
    private void checkResult(List<CalculateElement> elements) {
        for (CalculateElement element : elements) {
            element.elementId = calculateId();

            List<CalculateElement> childList = element.childElements;

            if (childList == null) {
                continue;
            }

            for (CalculateElement childElement : childList) {
                childElement.elementId = calculateId();
                childElement.receiptLayout.layoutType = LayoutType.RELATIVE;
            }
            element.receiptLayout.layoutType = LayoutType.RELATIVE;
        }
    }

    /**
     * Handles a child that would overflow the open line and returns the x for the next child. The
     * text is split against the room left after x and the start margin. If the first piece is
     * kept, it overwrites the child's own text content and joins the line. The open line is then
     * closed, even when empty, and the shared list is cleared.
     */
    private int foldLine(PrintReceiptParams params, List<PrintElement> elements,
            List<PrintElement> childElements, PrintElement element,
            FlexWrapType wrapType, TextMeasurer measurer, int x) {

        PrintReceiptConfig config = params.getPrintReceiptConfig();
        BaseTextCalculator textCalculator = new TextCalculator();

        int allWidth = config.getReceiptWidth();
        int marginStart = element.receiptLayout.marginStart;
        ReceiptText text = element.receiptText;
        int fontSize = text.printFont.fontSize;

        int leftWidth = allWidth - x - marginStart;
        List<String> items
                = textCalculator.splitPrintTextWithMaxWidth(measurer, text, leftWidth);

        // For example, with width 384, x 374, no margin and font size 24, the room is 10, which is
        // not above 12, so nothing stays and the whole text moves on.
        boolean firstPlaced = leftWidth > fontSize / 2 && wrapType != FlexWrapType.ITEM_WRAP;
        if (firstPlaced) {
            text.content = CollectionsUtil.firstOrNull(items);
            childElements.add(element);
        }

        PrintElement resultElement = new PrintElement();
        resultElement.childElements = new ArrayList<>(childElements);
        elements.add(resultElement);
        childElements.clear();

        // If the first piece was not kept either, the child disappears entirely, and the next
        // child starts at x 0.
        if (wrapType == FlexWrapType.NOWRAP) {
            // discard wrap content
            return 0;
        }

        // Under WRAP the rest is every piece after the first joined back together, which is empty
        // when the split gave one piece; when nothing was kept it is the whole content.
        ReceiptText wrapTextDuplicate = new ReceiptText(text);
        wrapTextDuplicate.content = firstPlaced ? getWrapAfterContent(
                wrapType,
                wrapTextDuplicate,
                items
        ) : text.content;

        int wrapFontWidth = handlePrintFoldLine(
                params,
                elements,
                childElements,
                element,
                wrapTextDuplicate
        );

        return wrapFontWidth;
    }

    /**
     * Margins are left out, so the free space derived from this sum still includes them.
     */
    private int getAllItemWidth(TextMeasurer measurer, List<PrintElement> elements) {
        int result = 0;
        for (PrintElement element : elements) {
            ReceiptLayout layout = element.receiptLayout;
            ReceiptText text = element.receiptText;

            if (layout == null || text == null) {
                continue;
            }

            result += textMetrics(text, measurer).width;
        }
        return result;
    }

    /**
     * Copies the element around one folded piece and appends it to the open line; the layout
     * copy's start margin is zeroed so continuation pieces begin at the left edge, and the id and
     * child list are carried over.
     */
    private PrintElement getFoldPrintElement(List<PrintElement> elements,
            PrintElement element, String text) {

        ReceiptText textSpan = element.receiptText;
        ReceiptLayout layout = element.receiptLayout;

        ReceiptText copySpan = new ReceiptText(textSpan);
        copySpan.content = text;

        PrintElement copyElement = new PrintElement();
        copyElement.receiptText = copySpan;
        ReceiptLayout layoutClone = new ReceiptLayout(layout);
        layoutClone.marginStart = 0;
        copyElement.receiptLayout = layoutClone;
        copyElement.elementId = element.elementId;
        if (element.childElements != null) {
            copyElement.childElements = new ArrayList<>(element.childElements);
        }

        elements.add(copyElement);
        return copyElement;
    }

    private String getWrapAfterContent(FlexWrapType wrapType, ReceiptText originText,
            List<String> wrapItems) {

        if (wrapType == FlexWrapType.WRAP) {
            StringBuilder builder = new StringBuilder();
            for (int index = 1; index < wrapItems.size(); index++) {
                builder.append(wrapItems.get(index));
            }
            return builder.toString();
        }
        return originText.content;
    }

    /**
     * A line with no children returns without an id, which calculateElement uses to skip it.
     * Otherwise the line's x and y come from the first child, so its y is that child's baseline
     * position rather than the line's top.
     */
    private CalculateElement handleLineElement(FlexAlignType align, PrintElement element,
            PrintReceiptParams params, int y) {
        CalculateElement lineElement = new CalculateElement();
        List<PrintElement> childList = element.childElements;
        if (CollectionsUtil.isEmpty(childList)) {
            return lineElement;
        }

        List<CalculateElement> resultElements = new ArrayList<>();

        int maxHeight = calculateItem(
                align,
                params,
                resultElements,
                childList,
                y
        );

        lineElement.elementId = calculateId();
        lineElement.childElements = new ArrayList<>(resultElements);

        ReceiptLayout layout = new ReceiptLayout();
        layout.height = maxHeight;

        if (!CollectionsUtil.isEmpty(lineElement.childElements)) {
            layout.x = CollectionsUtil.firstOrNull(lineElement.childElements).receiptLayout.x;
            layout.y = CollectionsUtil.firstOrNull(lineElement.childElements).receiptLayout.y;
            // The width runs from the first child's x to the last child's right edge.
            ReceiptLayout lastLayout = CollectionsUtil.lastOrNull(lineElement.childElements).receiptLayout;
            // For example, a first x of 10 and a last child at 300 that is 60 wide give 350.
            layout.measureWidth = lastLayout.x + lastLayout.measureWidth - layout.x;
        }

        lineElement.receiptLayout = layout;
        return lineElement;
    }

    /**
     * Re-splits the leftover text at full receipt width and appends one copy of the element per
     * piece to the open line. Each piece but the last closes that line on its own. The last piece
     * stays open and its width is returned, or 0 when the split is empty.
     */
    private int handlePrintFoldLine(PrintReceiptParams params,
            List<PrintElement> out, List<PrintElement> elements,
            PrintElement originElement, ReceiptText receiptText) {

        TextMeasurer measurer = MeasureToolFactory.createMeasurer(params);
        BaseTextCalculator textCalculator = new FlexItemCalculator();

        int receiptWidth = params.getPrintReceiptConfig().getReceiptWidth();
        List<String> values = textCalculator.splitPrintTextWithMaxWidth(
                measurer,
                receiptText,
                receiptWidth
        );

        int textWidth = 0;
        for (int index = 0; index < values.size(); index++) {
            PrintElement element = getFoldPrintElement(
                    elements,
                    originElement,
                    values.get(index));

            PrintMeasurementData measureData = textMetrics(element.receiptText, measurer);

            if (CollectionsUtil.isLast(values, index)) {
                textWidth = measureData.width;
            } else {
                PrintElement printElement = new PrintElement();
                printElement.childElements = new ArrayList<>(elements);
                out.add(printElement);
                elements.clear();
            }
        }

        return textWidth;
    }

    private PrintMeasurementData textMetrics(ReceiptText text, TextMeasurer measurer) {
        PrintFont font = text.printFont;
        return measurer.measureText(text.content, font);
    }

    /**
     * Adds an align offset to the running x, then the start margin. With width 384 and two
     * unmargined children 100 and 80 wide, free space is 204. SPACE_BETWEEN gives 0 and 304,
     * ending at 384; SPACE_AROUND gives 51 and 100 + 3 * 51 = 253, leaving 51 at each end; CENTER
     * shifts both by 102. Integer division may leave a few units unused.
     */
    private int xWithFlexAlign(FlexAlignType align, int marginStart, int leftSpan,
            int x, int itemSize, int index) {
        int result;
        switch (align) {
            case LEFT:
                result = x;
                break;
            case RIGHT:
                result = x + leftSpan;
                break;
            case CENTER:
                result = x + (leftSpan / 2);
                break;
            case SPACE_AROUND:
                result = x + (index * 2 + 1) * (leftSpan / (itemSize * 2));
                break;
            case SPACE_BETWEEN:
                // A lone child sits at its margin, which also avoids dividing by zero.
                if (itemSize > 1) {
                    result = x + index * (leftSpan / (itemSize - 1));
                } else {
                    result = 0;
                }
                break;
            default:
                result = 0;
        }

        return result + marginStart;
    }

    /**
     * 解析封装层元素
     *
     * @param element 打印元素
     * @param params  入参
     * @return 计算后的结果
     */
    @Override
    public CalculateReceiptData<CalculateElement> calculateElement(
            PrintElement element, PrintReceiptParams params) {

        ReceiptLayout layout = element.receiptLayout;

        FlexWrapType wrapType = layout.flexWrapType;
        FlexAlignType align = layout.flexAlignType;
        align = (align == null) ? FlexAlignType.LEFT : align;
        wrapType = (wrapType == null) ? FlexWrapType.WRAP : wrapType;

        List<PrintElement> childList = element.childElements;
        if (CollectionsUtil.isEmpty(childList)) {
            return new CalculateReceiptData<>();
        }

        // resultList holds closed lines, each a PrintElement whose children are that line's items;
        // elements is the open line, shared with foldLine, which empties it on closing.
        List<PrintElement> resultList = new ArrayList<>();
        List<PrintElement> elements = new ArrayList<>();

        PrintReceiptConfig config = params.getPrintReceiptConfig();
        TextMeasurer measurer = MeasureToolFactory.createMeasurer(params);

        int x = 0;
        int width = config.getReceiptWidth();

        for (PrintElement childElement : childList) {
            ReceiptText textSpan = childElement.receiptText;
            ReceiptLayout childLayout = childElement.receiptLayout;

            if (textSpan == null || childLayout == null) {
                continue;
            }

            PrintMeasurementData measureData = textMetrics(textSpan, measurer);

            // For example, at x 300 a child 60 wide with margins 10 and 20 would end at 390,
            // overflowing width 384, so it goes to foldLine.
            int currentSpan = childLayout.marginStart + measureData.width
                    + childLayout.marginEnd + x;

            if (currentSpan > width) {
                x = foldLine(
                        params, resultList, elements, childElement,
                        wrapType, measurer, x
                );
            } else {
                elements.add(childElement);
                x = currentSpan;
            }
        }

        // The open line is closed even when empty; empty lines are dropped below by their missing
        // id.
        PrintElement item = new PrintElement();
        item.childElements = new ArrayList<>(elements);
        resultList.add(item);

        int y = 0;
        List<CalculateElement> result = new ArrayList<>();

        for (PrintElement printElement : resultList) {
            if (printElement == null) {
                continue;
            }

            CalculateElement flexLineElement
                    = handleLineElement(align, printElement, params, y);

            if (StringUtil.isEmpty(flexLineElement.elementId)) {
                continue;
            }
            // Each line starts at the summed heights of the lines above it.
            y += flexLineElement.receiptLayout.height;

            result.add(flexLineElement);
        }

        checkResult(result);

        CalculateReceiptData<CalculateElement> data = new CalculateReceiptData<>();
        data.setElements(result);
        return data;
    }

    /**
     * 计算元素的唯一标识计算器
     *
     * @return id
     */
    @Override
    public String calculateId() {
        return "flex-layout";
    }
}
