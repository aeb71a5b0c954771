/*
 * Pairs a SearchPrinterItemData result, rather than an IP result, with a ModelVO; create only
 * forwards both arguments to the constructor.
 */
package com.px.print.vo;

import lombok.Data;

@Data
public class NonNetPrinterInfo {
    public SearchPrinterItemData itemData;
    public ModelVO modelVO;

    public NonNetPrinterInfo(SearchPrinterItemData itemData, ModelVO modelVO) {
        this.itemData = itemData;
        this.modelVO = modelVO;
    }

    public static NonNetPrinterInfo create(SearchPrinterItemData itemData, ModelVO modelVO) {
        return new NonNetPrinterInfo(itemData, modelVO);
    }
}
