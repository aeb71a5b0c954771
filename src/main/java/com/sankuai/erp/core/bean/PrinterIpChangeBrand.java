package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * 支持修改IP的打印机品牌：品牌键与显示名
 */
@KeepThis
public class PrinterIpChangeBrand {
    public String brandKey;
    public String brandName;

    public PrinterIpChangeBrand(String brandKey, String brandName) {
        this.brandKey = brandKey;
        this.brandName = brandName;
    }

    public String getBrandKey() {
        return brandKey;
    }

    public String getBrandName() {
        return brandName;
    }

    @Override
    public String toString() {
        return "PrinterIpChangeBrand{brandKey='" + brandKey + "', brandName='" + brandName + "'}";
    }
}
