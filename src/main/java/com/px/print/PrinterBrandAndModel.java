/*
 * Lists the supported printer brand and model entries, each with a display name and an int option.
 * modelOf looks up an entry by exact match against the model string. toString returns displayName,
 * so lists built from these values show that text.
 */
package com.px.print;

import unnamed.TextUtils2;

/**
 * 打印机支持品牌和型号
 */
public enum PrinterBrandAndModel {
    /**
     * 佳博
     */
    JB_S_L_253("佳博/MTDP", "S-L253", "佳博S-L253/MTDP-L253", 0),
    /**
     * 思普瑞特
     */
    SPRT_POS88VE("思普瑞特/MTDP", "POS88VE", "思普瑞特-POS88VE/MTDP-POS88VE", 0x20000),
    /**
     * 新北洋
     */
    NBY_BTP_U60("新北洋/MTDP", "BTP-U60/80L", "新北洋BTP-U60/MTDP-80L", 0x800),
    /**
     * 其它
     */
    OTHER("其他", "other", "其它品牌型号", 0);

    public String brand;
    public String model;
    public String displayName;
    /**
     * Stored as given; JB_S_L_253 and OTHER both carry 0.
     */
    public int option;


    PrinterBrandAndModel(String brand, String model, String displayName, int option) {
        this.brand = brand;
        this.model = model;
        this.displayName = displayName;
        this.option = option;
    }

    public String getBrand() {
        return brand;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getModel() {
        return model;
    }

    public int getOption() {
        return option;
    }

    public boolean isOtherBrand() {
        // Enum constants are singletons, so this acts as an identity check against OTHER.
        return this.equals(OTHER);
    }

    public static PrinterBrandAndModel modelOf(String printerType) {
        // A null or empty input returns null rather than OTHER, and so does an unmatched model;
        // the input "other" matches OTHER through its model field.
        if (TextUtils2.isNullOrEmpty(printerType)) {
            return null;
        }
        for (PrinterBrandAndModel e : values()) {
            if (TextUtils2.equalsNullSafe(printerType, e.getModel())) {
                return e;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
