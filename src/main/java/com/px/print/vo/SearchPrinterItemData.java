/*
 * Describes one printer entry in a search list. Its display name falls back through several
 * fields, and the entry counts as empty when no real printer has been picked.
 */
package com.px.print.vo;

import lombok.Data;
import unnamed.TextUtils2;

@Data
public class SearchPrinterItemData {
    public String manufacturerName; // 生产商名称
    public String printerName; // 打印机名称

    public String puid; // 打印机唯一标识
    public String brand;
    public int type; // 打印的通讯方式
    public int status;

    /**
     * 依次取 puid、打印机名称、生产商名称、品牌中第一个非空值，都为空时返回"未知"
     */
    public String getName() {
        String name = puid;
        if (TextUtils2.isNullOrEmpty(name)) {
            name = printerName;
        }
        if (TextUtils2.isNullOrEmpty(name)) {
            name = manufacturerName;
        }
        if (TextUtils2.isNullOrEmpty(name)) {
            name = brand;
        }
        if(TextUtils2.isNullOrEmpty(name)){
            name = "未知";
        }
        return name;
    }

    /**
     * The printerName getter returns the fallback name rather than the raw field, so a null
     * printerName can still read as the puid or as "未知" (unknown).
     */
    public String getPrinterName() {
        return getName();
    }

    /**
     * 判断当前item 是否是空
     * <br>
     * type < 0，或 puid 为空，或 puid 为"请选择"
     */
    public boolean isEmpty() {
        // The "请选择" (please select) puid is treated like a missing one, so a placeholder entry
        // reports as empty.
        return this.type < 0 || TextUtils2.isNullOrEmpty(this.puid) ||  TextUtils2.equalsNullSafe("请选择", this.puid);
    }

    @Override
    public String toString() {
        // String conversion yields the same fallback name as getName.
        return getName();
    }
}
