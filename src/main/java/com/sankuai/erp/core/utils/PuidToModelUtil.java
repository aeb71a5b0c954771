/*
 * Maps a printer puid to a DriverModel by testing, in a fixed order, whether the puid contains
 * each known model marker, with the first match winning.
 */
package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;

/**
 * 根据predefine puid 得到真实的打印机型号
 */
public class PuidToModelUtil {

    public static final String FK_POS80 = ""; // 蚨坤
    public static final String RP_58A = "";
    public static final String SP_POS587U = "";
    public static final String HS_58901 = "";
    public static final String PUID_A2 = "";
    public static final String PUID_58MBIII = "";


    public static DriverModel puid2Model(String puid, String driverBrand) {
        // A null or empty puid returns null.
        if (StringUtil.isEmpty(puid)) {
            return null;
        }
        // The 58MBIII marker is checked first, and it is the only marker that also depends on the
        // brand: the GPrinter brand gives the GP model, and any other brand, including null, gives
        // the MTDP model.
        if (puid.contains(PUID_58MBIII)) {
            if (CommonUtils.safeEquals(DriverBrand.GPrinter.getBrand(), driverBrand)) {
                return DriverModel.GP_58MBIII;
            } else {
                return DriverModel.MTDP_58MBIII;
            }

        }
        if (puid.contains(PUID_A2)) {
            return DriverModel.GP_A2;
        }
        if (puid.contains(SP_POS587U)) {
            return DriverModel.SP_POS587U;
        }
        if (puid.contains(HS_58901)) {
            return DriverModel.HS_58901;
        }
        if (puid.contains(FK_POS80)) {
            return DriverModel.FK_POS80;
        }
        if (puid.contains(RP_58A)) {
            return DriverModel.RP58A;
        }

        // A puid that contains none of the markers has no known model.
        return null;
    }
}
