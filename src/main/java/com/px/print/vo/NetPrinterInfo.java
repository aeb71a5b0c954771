/*
 * Pairs one IP search result with a ModelVO, so a found address and its model travel together;
 * create only calls the constructor.
 */
package com.px.print.vo;

import lombok.Data;

@Data
public class NetPrinterInfo {
    public SearchIpItemData ipItemData;
    public ModelVO modelVO;

    public NetPrinterInfo(SearchIpItemData ipItemData, ModelVO modelVO) {
        this.ipItemData = ipItemData;
        this.modelVO = modelVO;
    }

    public static NetPrinterInfo create(SearchIpItemData ipItemData, ModelVO modelVO) {
        return new NetPrinterInfo(ipItemData, modelVO);
    }
}
