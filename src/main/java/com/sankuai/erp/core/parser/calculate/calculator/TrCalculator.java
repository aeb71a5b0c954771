/*
 * Lays out a table row. Each child that has a registered TdCalculator is measured, and the i-th
 * element it returns is placed into a matrix of physical lines: on line i if it fits there,
 * otherwise on a later line. Each line is a CalculateElement whose childElements are the cells on
 * that line. Whenever a cell is added, bottomAlign gives every cell on its line the same height
 * and a new y, then cascades through all lines below. A cross-row cell that overflows its custom
 * width is laid out at the remaining receipt width and stops further cells from joining its line.
 * After all children are placed, each line's own layout is derived from its first and last cells,
 * and the matrix becomes the result.
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintMeasurementData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.bean.TableType;
import com.sankuai.erp.core.parser.calculate.MeasureToolFactory;
import com.sankuai.erp.core.parser.calculate.TextMeasurer;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * <tr> 标签解析
 **/
public class TrCalculator extends AbstractCalculator<CalculateElement, PrintElement> {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("TrCalculator");
    /**
     * Maps a calculator id to its TdCalculator. calculateElement looks up each child's elementId
     * here, so a child whose id is not registered is skipped entirely. The map holds the single
     * instance registered in the static block below.
     */
    public static final Map<String, TdCalculator> CALCULATOR_MAP = new ConcurrentHashMap<>();

    static {
        TdCalculator calculator = new TdCalculator();
        CALCULATOR_MAP.put(calculator.calculateId(), calculator);
    }

    /**
     * Gives every cell in row the largest height on that line and a new y within the table, then
     * repeats for every following line. With baseline false, y becomes frontLinesHeight +
     * maxHeight - fontDecent, e.g. 40 + 30 - 6 = 64, so cells with different fonts share a bottom
     * edge. With baseline true, which is used for the cascade, y is only raised to
     * frontLinesHeight + baseLine and never lowered. Does nothing when lineIndex is past the last
     * line.
     */
    private void bottomAlign(List<CalculateElement> matrix, List<CalculateElement> row, int lineIndex, boolean baseline) {
        int length = matrix.size();
        if (lineIndex >= length) {
            return;
        }
        // 同行文本最大的高度
        int maxHeight = 0;
        for (CalculateElement printElement : row) {
            maxHeight = Math.max(printElement.receiptLayout.height, maxHeight);
        }

        // This must come after the lines above have been aligned, because it reads the heights of
        // their first cells.
        int frontLinesHeight = frontLinesHeight(lineIndex, matrix);
        for (CalculateElement calculateElement : row) {
            ReceiptLayout layout = calculateElement.receiptLayout;
            ReceiptText text = calculateElement.receiptText;
            PrintFont font = text.printFont;
            int originY = layout.y;

            text.align = Align.LEFT;
            // 负数，代表上移
            int offsetY = frontLinesHeight + maxHeight - originY - font.fontDecent;
            // 底部对齐
            layout.y = baseline ? Math.max(originY, frontLinesHeight + font.baseLine) :
                    originY + offsetY;
            // Every cell on the line gets the same height. That is why frontLinesHeight can read
            // just the first cell of a line and calculateElement just the last.
            layout.height = maxHeight;
            layout.layoutType = LayoutType.RELATIVE;
            // Cells and line elements alike are tagged with this calculator's id, "tr".
            calculateElement.elementId = calculateId();
        }

        // Adding a cell can change this line's height, so every line below is realigned in turn,
        // recursively to the end of the matrix. For a newly appended last line this recursion does
        // not run.
        int nextIndex = lineIndex + 1;
        if (nextIndex < length) {
            List<CalculateElement> nextLine = matrix.get(nextIndex).childElements;
            bottomAlign(matrix, nextLine, nextIndex, true);
        }
    }

    /**
     * Cells whose tdType is CROSS_ROW go through calculateCross; every other cell goes straight to
     * the TdCalculator.
     */
    private CalculateReceiptData<CalculateElement> calculateChild(PrintReceiptParams params,
                                                                  PrintElement element,
                                                                  TdCalculator calculator) {
        return element.receiptLayout.tdType == TableType.CROSS_ROW ?
                calculateCross(element, params, calculator) :
                calculator.calculateElement(element, params);
    }

    /**
     * 计算自定义宽度的明显的跨列标签，取自定义宽度等于表格,计算完恢复自定义宽度
     *
     * @param element    td标签
     * @param params     打印参数
     * @param calculator 计算工具
     * @return 解析后的td标签
     */
    private CalculateReceiptData<CalculateElement> calculateCross(PrintElement element,
                                                                  PrintReceiptParams params,
                                                                  TdCalculator calculator) {
        // If the text fits userCustomWidth, the cell is calculated normally. Otherwise it is laid
        // out with width set to receipt width minus xOffset, e.g. 384 - 100 = 284. The original
        // width is written back onto the last produced element and onto the input element.
        ReceiptLayout layout = element.receiptLayout;
        ReceiptText text = element.receiptText;
        PrintFont printFont = text.printFont;
        int currentWidth = layout.userCustomWidth;

        TextMeasurer measurer = MeasureToolFactory.createMeasurer(params);
        PrintMeasurementData measurementData = measurer.measureText(text.content, printFont);
        float measureWidth = measurementData.width;
        // When the measured text fits within the custom width, the element is calculated with no
        // width change.
        if (measureWidth <= currentWidth) {
            return calculator.calculateElement(element, params);
        }
        layout.userCustomWidth = params.getPrintReceiptConfig().getReceiptWidth() - layout.xOffset;
        CalculateReceiptData<CalculateElement> data = calculator.calculateElement(element, params);
        // Restores the input's width right after the calculation, so the caller's element keeps
        // its custom width.
        layout.userCustomWidth = currentWidth;
        List<CalculateElement> list = data.getElements();
        if (!CollectionsUtil.isEmpty(list)) {
            CalculateElement calculateElement = CollectionsUtil.lastOrNull(list);
            // isExistPhysicalLineAndHasEnoughWidth compares a cross-row cell's userCustomWidth
            // with its measureWidth. If this element is a cross-row cell and the restored width is
            // the smaller, its line accepts no further cells.
            calculateElement.receiptLayout.userCustomWidth = currentWidth;
        }
        return data;
    }

    /**
     * 将一个td元素填充到矩阵中
     *
     * @param matrix  矩阵
     * @param element td标签
     * @param row     矩阵中的第几行
     */
    private void fillMatrix(List<CalculateElement> matrix, CalculateElement element, int row) {
        // A row past the end gets a new line element holding only this cell. Each placement leaves
        // the matrix at least one row past the previous index, and the recursion below advances
        // one row at a time, so row equals matrix.size() here and no line is skipped.
        if (matrix.size() <= row) {
            // 新增行就新增一个物理行
            CalculateElement lineElement = new CalculateElement();
            lineElement.receiptLayout = new ReceiptLayout();
            lineElement.elementId = calculateId();
            lineElement.childElements = new ArrayList<>();
            lineElement.childElements.add(element);

            matrix.add(lineElement);
            // new line
            bottomAlign(matrix, lineElement.childElements, row, false);
        } else {
            List<CalculateElement> rowElements = matrix.get(row).childElements;
            CalculateElement lastElement = CollectionsUtil.lastOrNull(rowElements);
            ReceiptLayout layout = lastElement.receiptLayout;
            // Right edge of the last cell on this line, e.g. x 0 plus measureWidth 120 gives 120.
            int measureX = layout.x + layout.measureWidth;
            // The cell joins this line only if its xOffset is at or past that edge (150 fits after
            // 120, 100 does not) and no overflowing cross-row cell sits on the line. Otherwise it
            // tries the next line, which is created if needed.
            if (isExistPhysicalLineAndHasEnoughWidth(rowElements, measureX, element.receiptLayout)) {
                rowElements.add(element);
                // current line
                bottomAlign(matrix, rowElements, row, false);
            } else {
                // next line
                fillMatrix(matrix, element, row + 1);
            }
        }
    }

    /**
     * height of lines before insert line
     *
     * @param insertLine 插入位置
     * @param matrix     矩阵
     * @return 插入行之前的所有的行高
     */
    private int frontLinesHeight(int insertLine, List<CalculateElement> matrix) {
        // Adds the height of the first cell of each line before insertLine. Every line has at
        // least one cell, since lines are only created holding one.
        int frontLinesHeight = 0;
        for (int i = 0; i < insertLine; i++) {
            CalculateElement element = CollectionsUtil.firstOrNull(matrix.get(i).childElements);
            ReceiptLayout receiptLayout = element.receiptLayout;
            frontLinesHeight += receiptLayout.height;
        }
        return frontLinesHeight;
    }

    /**
     * Returns the last cell on the line whose tdType is CROSS_ROW, or null when there is none.
     */
    private CalculateElement getPhysicalLineLastCross(List<CalculateElement> line) {
        CalculateElement lastCross = null;
        for (CalculateElement element : line) {
            if (element.receiptLayout.tdType == TableType.CROSS_ROW) {
                lastCross = element;
            }
        }
        return lastCross;
    }

    private boolean isExistPhysicalLineAndHasEnoughWidth(List<CalculateElement> line, int measureX, ReceiptLayout layout) {
        boolean hasEnoughWidth = true;
        CalculateElement crossTd = getPhysicalLineLastCross(line);
        if (crossTd != null) {
            ReceiptLayout crossLayout = crossTd.receiptLayout;
            // A cross-row cell whose custom width is smaller than its measured width has
            // overflowed, so the line counts as full.
            if (crossLayout.userCustomWidth < crossLayout.measureWidth) {
                hasEnoughWidth = false;
            }
        }
        return measureX <= layout.xOffset && hasEnoughWidth;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Please note that all child tag's height is same to child max height
     *
     * @param element <tr>标签
     * @param params  打印参数
     * @return 计算结果
     */
    @Override
    public CalculateReceiptData<CalculateElement> calculateElement(PrintElement element,
                                                                   PrintReceiptParams params) {
        List<PrintElement> elements = element.childElements;
        CalculateReceiptData<CalculateElement> data = new CalculateReceiptData<>();
        // A row with no children yields data whose elements were never set.
        if (CollectionsUtil.isEmpty(elements)) {
            return data;
        }
        // [row, column]
        List<CalculateElement> matrix = new ArrayList<>();
        // Children are handled in order. The i-th element a child returns is aimed at line i, so a
        // multi-line cell stacks downward while each child starts again from the first line.
        for (PrintElement child : elements) {
            TdCalculator calculator = CALCULATOR_MAP.get(child.elementId);
            if (calculator == null) {
                continue;
            }
            CalculateReceiptData<CalculateElement> result = calculateChild(params, child, calculator);
            List<CalculateElement> list = result.getElements();
            if (CollectionsUtil.isEmpty(list)) {
                continue;
            }
            for (int i = 0; i < list.size(); i++) {
                CalculateElement calculateElement = list.get(i);
                fillMatrix(matrix, calculateElement, i);
            }
        }
        // recheck layout
        for (CalculateElement rowElement : matrix) {
            CalculateElement last = CollectionsUtil.lastOrNull(rowElement.childElements);
            ReceiptLayout rowLayout = rowElement.receiptLayout;
            // Line height comes from the last cell, which bottomAlign has given the line's maximum
            // height.
            rowLayout.height = last.receiptLayout.height;
            rowLayout.layoutType = LayoutType.RELATIVE;
            if (CollectionsUtil.isEmpty(rowElement.childElements)) {
                continue;
            }
            // The line starts where its first cell starts.
            rowLayout.x = CollectionsUtil.firstOrNull(rowElement.childElements).receiptLayout.x;
            rowLayout.y = CollectionsUtil.firstOrNull(rowElement.childElements).receiptLayout.y;
            // This is the distance from the first cell's x to the last cell's right edge. For cells
            // at x 0 and 200 with a last width of 100 it is 300.
            rowLayout.measureWidth = last.receiptLayout.x + last.receiptLayout.measureWidth - rowLayout.x;
        }
        data.setElements(matrix);
        return data;
    }

    @Override
    public String calculateId() {
        return "tr";
    }
}
