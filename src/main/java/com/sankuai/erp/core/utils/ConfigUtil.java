package com.sankuai.erp.core.utils;

import com.sankuai.erp.core.bean.DriverConfigItemStatus;
import com.sankuai.erp.core.bean.DriverConfigWrapper;

/**
 * 读取驱动配置；无配置时取默认值（不打印编码、不开启Windows驱动绘制）
 */
public class ConfigUtil {

    public static boolean hasConfig(DriverConfigWrapper config) {
        return config != null && config.mDriverConfig != null;
    }

    public static boolean isEnablePrintCode(DriverConfigWrapper config) {
        return hasConfig(config) && config.getPrintCodeStatus() == DriverConfigItemStatus.ENABLE;
    }

    public static String getStartPrintCodeFormat(DriverConfigWrapper config) {
        return hasConfig(config) ? config.getStartPrintCodeFormat() : null;
    }

    public static String getEndPrintCodeFormat(DriverConfigWrapper config) {
        return hasConfig(config) ? config.getEndPrintCodeFormat() : null;
    }

    public static boolean isOpenWinDriverDrawMode(DriverConfigWrapper config) {
        return hasConfig(config) && config.isOpenWinDriverDrawMode();
    }
}
