/*
 * Exposes the four settings of a held DriverConfig through getters that delegate to it.
 */
package com.sankuai.erp.core.bean;

/**
 * <p>
 * 驱动配置
 *
 */

public class DriverConfigWrapper {

    public String getEndPrintCodeFormat() {

        // Every getter reads through mDriverConfig, so it must be set first; while it is null,
        // each getter throws NullPointerException.
        return this.mDriverConfig.getEndPrintCodeFormat();
    }

    public DriverConfigItemStatus getPrintCodeStatus() {

        return this.mDriverConfig.getPrintCodeStatus();
    }

    public String getStartPrintCodeFormat() {

        return this.mDriverConfig.getStartPrintCodeFormat();
    }

    /**
     * 是否开启Windows驱动绘制模式
     */
    public boolean isOpenWinDriverDrawMode() {
        return this.mDriverConfig.isOpenWinDriverDrawMode();
    }

    @Override
    public String toString() {
        return "DriverConfigWrapper{" +
                "mDriverConfig=" + mDriverConfig +
                '}';
    }

    public DriverConfig mDriverConfig;


}
