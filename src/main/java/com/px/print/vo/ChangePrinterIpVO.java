/*
 * Pairs a printer brand constant with a readable brand name, used when choosing a brand for a
 * printer.
 */
package com.px.print.vo;

import com.px.print.util.PrintHelper;
import com.sankuai.erp.core.utils.PrinterConfigUtils.PRINTER_BRAND_ENUM;
import lombok.Data;

/**
 * 修改打印机的ip时使用
 */
@Data
public class ChangePrinterIpVO {

    public PRINTER_BRAND_ENUM brandEnum;
    public String brandName;

    public ChangePrinterIpVO(PRINTER_BRAND_ENUM brandEnum, String brandName) {
        this.brandEnum = brandEnum;
        this.brandName = brandName;
    }

    /**
     * Derives brandName from the enum through PrintHelper.parseBrandName, so callers pass only the
     * brand.
     */
    public static ChangePrinterIpVO create(PRINTER_BRAND_ENUM brandEnum) {
        return new ChangePrinterIpVO(brandEnum, PrintHelper.parseBrandName(brandEnum));
    }

    /**
     * Replaces the Lombok-generated toString, so any display of this object shows just brandName.
     */
    @Override
    public String toString() {
        return brandName;
    }
}
