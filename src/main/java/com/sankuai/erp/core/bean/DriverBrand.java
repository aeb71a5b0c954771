/*
 * Enumerates printer brands, each tied to a display name that is mostly in Chinese, and resolves a
 * display name back to its constant.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.CommonUtils;

/**
 * <p>
 * 打印机品牌
 *
 */

public enum DriverBrand {

    /**
     * 佳博
     */
    GPrinter("佳博"),

    /**
     * 思普瑞特
     */
    SPRT("思普瑞特"),
    /**
     * 芯烨
     */
    XPrinter("芯烨"),

    /**
     * 新北洋
     */
    SNBC("新北洋"),


    AIBAO("爱宝"),

    MS("美商"),

    ZQ("中崎"),

    RP("容大"),

    AOKIA("奥家"),

    ZJ("资江"),

    JT("甲田"),
    HS("浩顺"),

    XSD("新士代"),

    HY("汉印"),

    JR("君容"),
    EPSON("爱普生"),

    HB("湖邦"),

    MTDP("美团"),
    MT80("MT80"),

    NYear("恩叶"),

    Sunmi("商米"),

    ACR("ACR"),

    Telpo("天波"),

    VelleRel("联迪"),
    FK("复坤"),
    SaBao("萨宝"),

    LN("林诺"),

    Deli("得力"),

    //专业版其他打印机
    PROFESSION_OTHER("专业版其他"),
    OTHER("其他"),
    ;

    DriverBrand(String brand) {
        this.brand = brand;
    }

    /**
     * 品牌
     */
    public String brand;

    /**
     * 匹配brand
     *
     * @param brand 品牌
     * @return 有则返回 无则返回 OTHER
     */
    public static DriverBrand fromBrand(String brand) {
        // Compares against the display name, not the constant name: "佳博" gives GPrinter, while
        // "GPrinter" matches nothing and gives OTHER. The first match in declaration order wins.
        for (DriverBrand driverBrand : values()) {
            if (CommonUtils.safeEquals(brand, driverBrand.brand)) {
                return driverBrand;
            }
        }

        // Unknown names fall back to OTHER, so the result is never null.
        return OTHER;
    }

    public String getBrand() {
        return brand;
    }
}
