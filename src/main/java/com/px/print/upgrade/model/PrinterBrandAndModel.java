/*
 * Lists the printer brand/model pairs the app knows, each with a display name, an option value and
 * a replacement brand and model name. modelOf maps a stored model string back to its entry, and
 * toString gives the display name.
 */
package com.px.print.upgrade.model;

import unnamed.TextUtils2;

public enum PrinterBrandAndModel {
    // 依次为：品牌，型号，显示名称，选项值，新品牌名称，新型号。
    JB_S_L_253("佳博/MTDP", "S-L253", "佳博S-L253/MTDP-L253", 0,
            "美团", "MTDP-253"),

    SPRT_POS88VE("思普瑞特/MTDP", "POS88VE", "思普瑞特-POS88VE/MTDP-POS88VE",
            1 << 17, "美团", "MTDP-POS88VE"),

    NBY_BTP_U60("新北洋/MTDP", "BTP-U60/80L", "新北洋BTP-U60/MTDP-80L",
            1 << 11, "美团", "MTDP-80L"),

    OTHER("其他", "other", "其它品牌型号",
            0, "专业版其他", "ProfessionOther");

    public String brandNew;//打印机名称
    public String displayName;//打印机品牌和型号
    public int option;//选项值
    public String modelNew;//模板型号
    public String brand;//品牌
    public String model;//型号

    PrinterBrandAndModel(String brand, String model, String displayName, int option, String brandNew, String modelNew) {
        this.brand = brand;
        this.model = model;
        this.displayName = displayName;
        this.option = option;
        this.brandNew = brandNew;
        this.modelNew = modelNew;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public static PrinterBrandAndModel modelOf(String model) {
        // Null or empty input returns null rather than OTHER, as does any string that matches no
        // entry.
        if (TextUtils2.isNullOrEmpty(model)) {
            return null;
        }
        PrinterBrandAndModel m;
        // Compares against the raw model field in declaration order, so a match must be exact,
        // e.g. "BTP-U60/80L", not the display name.
        for (PrinterBrandAndModel value : PrinterBrandAndModel.values()) {
            m = value;
            if (TextUtils2.equalsNullSafe(model, m.getModel())) {
                return m;
            }
        }
        return null;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandNew() {
        return brandNew;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getModel() {
        return model;
    }

    public String getModelNew() {
        return modelNew;
    }

    public int getOption() {
        return option;
    }

    public boolean isOtherBrand() {
        // Identity check; enum constants are singletons, so equals here is the same as ==.
        return this.equals(OTHER);
    }
}
