/*
 * Converts every pixel measurement in a calculated receipt's layouts to character-width units in
 * place, at 12 px per character. apply logs and returns when the data or its element list is null.
 * Otherwise the private walker visits each element, rewrites its layout's margins, widths, pad,
 * height and position, and recurses into the element's children.
 */
package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 单位从 px 转换为 字符宽度
 *
 */
public class EscResultPxToCharWidthPlugin implements ConverterPlugin<CalculateReceiptData<CalculateElement>> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("EscResultPxToCharWidthPlugin");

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

        pxToCharWidth(calculateElements);

    }

    /**
     * px -> char width
     */
    private void pxToCharWidth(List<CalculateElement> calculateElements) {

        for (CalculateElement calculateElement : calculateElements) {
            // Null entries are skipped. Elements without a layout still have their children
            // converted.
            if (calculateElement == null) {
                continue;
            }
            ReceiptLayout receiptLayout = calculateElement.receiptLayout;
            if (receiptLayout != null) {
                // Values are overwritten in place, so applying the plugin twice divides by 12
                // again.
                receiptLayout.marginStart = pxToCharWidth(receiptLayout.marginStart);
                receiptLayout.marginEnd = pxToCharWidth(receiptLayout.marginEnd);
                receiptLayout.measureWidth = pxToCharWidth(receiptLayout.measureWidth);
                receiptLayout.userCustomWidth = pxToCharWidth(receiptLayout.userCustomWidth);
                receiptLayout.pad = pxToCharWidth(receiptLayout.pad);
                receiptLayout.height = pxToCharWidth(receiptLayout.height);
                receiptLayout.x = pxToCharWidth(receiptLayout.x);
                receiptLayout.y = pxToCharWidth(receiptLayout.y);
            }

            List<CalculateElement> childCalculateElements = calculateElement.childElements;
            if (!CollectionsUtil.isEmpty(childCalculateElements)) {
                pxToCharWidth(childCalculateElements);
            }
        }
    }

    // 每个字符宽 12px
    private int pxToCharWidth(int widthPx) {
        // Integer division truncates toward zero: 30 gives 2, 11 gives 0 and -13 gives -1, so any
        // remainder under 12 px is dropped.
        return widthPx / 12;
    }

}
