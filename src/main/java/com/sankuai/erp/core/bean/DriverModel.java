package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.KeepThis;

/**
 * <p>
 * 打印机型号：品牌、型号文字与指令类型（ESC小票 / TSPL标签）
 *
 */
@KeepThis
public enum DriverModel {

    MTDP_58MBIII(DriverBrand.MTDP, "58MBIII", DriverHardWareType.ESC),
    MTDP_58SHB(DriverBrand.MTDP, "58SHB", DriverHardWareType.ESC),
    MTDP_253(DriverBrand.MTDP, "253", DriverHardWareType.ESC),
    MTDP_POS88VE(DriverBrand.MTDP, "POS88VE", DriverHardWareType.ESC),
    MTDP_80L(DriverBrand.MTDP, "80L", DriverHardWareType.ESC),
    MTDP_2120TF(DriverBrand.MTDP, "2120TF", DriverHardWareType.TSPL),
    MTDP_58ZH(DriverBrand.MTDP, "58ZH", DriverHardWareType.TSPL),
    MT80_LAN(DriverBrand.MT80, "MT80-LAN", DriverHardWareType.ESC),

    GP_iSH58(DriverBrand.GPrinter, "iSH58", DriverHardWareType.ESC),
    GP_58MBIII(DriverBrand.GPrinter, "58MBIII", DriverHardWareType.ESC),
    S_L253(DriverBrand.GPrinter, "253", DriverHardWareType.ESC),
    GP_58130IVC(DriverBrand.GPrinter, "58130IVC", DriverHardWareType.ESC),
    GP_L80160II(DriverBrand.GPrinter, "L80160II", DriverHardWareType.ESC),
    GP_U80250I(DriverBrand.GPrinter, "U80250I", DriverHardWareType.ESC),
    GP_A2(DriverBrand.GPrinter, "A2", DriverHardWareType.ESC),
    GP_2120TF(DriverBrand.GPrinter, "2120TF", DriverHardWareType.TSPL),
    GP_3120TL(DriverBrand.GPrinter, "3120TL", DriverHardWareType.TSPL),
    GP_P3(DriverBrand.GPrinter, "P3", DriverHardWareType.TSPL),
    GP_3150TIN(DriverBrand.GPrinter, "3150TIN", DriverHardWareType.TSPL),

    XP_58IIH(DriverBrand.XPrinter, "XP-58IIH", DriverHardWareType.ESC),
    XP_58IIIA(DriverBrand.XPrinter, "XP-58IIIA", DriverHardWareType.ESC),
    XP_C230(DriverBrand.XPrinter, "XP-C230", DriverHardWareType.ESC),
    XP_Q200(DriverBrand.XPrinter, "XP-Q200", DriverHardWareType.ESC),
    XP_233B(DriverBrand.XPrinter, "XP-233B", DriverHardWareType.TSPL),
    XP_350B(DriverBrand.XPrinter, "XP-350B", DriverHardWareType.TSPL),
    XP_360B(DriverBrand.XPrinter, "XP-360B", DriverHardWareType.TSPL),

    BTP_U80(DriverBrand.SNBC, "BTP-U80", DriverHardWareType.ESC),
    BTP_U60(DriverBrand.SNBC, "BTP-U60", DriverHardWareType.ESC),

    POS88VE(DriverBrand.SPRT, "POS88VE", DriverHardWareType.ESC),
    SP_POS587U(DriverBrand.SPRT, "SP-POS587U", DriverHardWareType.ESC),

    RP325_U(DriverBrand.RP, "RP325-U", DriverHardWareType.ESC),
    RP325_L(DriverBrand.RP, "RP325-L", DriverHardWareType.ESC),
    RP58A(DriverBrand.RP, "RP58A", DriverHardWareType.ESC),

    HS_58901(DriverBrand.HS, "58901", DriverHardWareType.ESC),
    FK_POS80(DriverBrand.FK, "POS80", DriverHardWareType.ESC),

    MTDP_OTHER(DriverBrand.MTDP, "其他", DriverHardWareType.UN_KNOW),
    PROFESSION_OTHER(DriverBrand.PROFESSION_OTHER, "专业版其他", DriverHardWareType.UN_KNOW),
    OTHER(DriverBrand.OTHER, "其他型号", DriverHardWareType.UN_KNOW),
    ;

    /**
     * 品牌
     */
    public DriverBrand brand;

    /**
     * 型号
     */
    public String model;

    /**
     * 指令类型
     */
    public DriverHardWareType wareType;

    DriverModel(DriverBrand brand, String model, DriverHardWareType wareType) {
        this.brand = brand;
        this.model = model;
        this.wareType = wareType;
    }

    public DriverBrand getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public DriverHardWareType getWareType() {
        return wareType;
    }

    /**
     * 一体机内置打印机的型号（商米、天波、联迪）
     */
    public boolean isInner() {
        return brand == DriverBrand.Sunmi || brand == DriverBrand.Telpo || brand == DriverBrand.VelleRel;
    }

    /**
     * 按品牌与型号匹配；没有该品牌的型号时按型号文字匹配，仍无则返回该品牌的"其他"
     */
    public static DriverModel fromModel(DriverBrand brand, String model) {
        for (DriverModel driverModel : values()) {
            if (driverModel.brand == brand && CommonUtils.safeEquals(driverModel.model, model)) {
                return driverModel;
            }
        }
        DriverModel byModel = fromModel(model);
        if (byModel != OTHER) {
            return byModel;
        }
        return fromBrandForOther(brand == null ? null : brand.getBrand());
    }

    /**
     * 按型号文字匹配，无则返回 OTHER
     */
    public static DriverModel fromModel(String model) {
        for (DriverModel driverModel : values()) {
            if (CommonUtils.safeEquals(driverModel.model, model)) {
                return driverModel;
            }
        }
        return OTHER;
    }

    /**
     * 品牌对应的"其他"型号：美团品牌为 MTDP_OTHER，专业版为 PROFESSION_OTHER，其余为 OTHER
     */
    public static DriverModel fromBrandForOther(String brand) {
        DriverBrand driverBrand = DriverBrand.fromBrand(brand);
        if (driverBrand == DriverBrand.MTDP) {
            return MTDP_OTHER;
        }
        if (driverBrand == DriverBrand.PROFESSION_OTHER) {
            return PROFESSION_OTHER;
        }
        return OTHER;
    }

    /**
     * 贴牌型号映射到生产厂家的型号：同一型号文字中第一个非美团品牌的型号
     */
    public static DriverModel mapToRealBrand(String model) {
        DriverModel found = null;
        for (DriverModel driverModel : values()) {
            if (CommonUtils.safeEquals(driverModel.model, model)) {
                if (driverModel.brand != DriverBrand.MTDP && driverModel.brand != DriverBrand.OTHER) {
                    return driverModel;
                }
                if (found == null) {
                    found = driverModel;
                }
            }
        }
        return found == null ? OTHER : found;
    }
}
