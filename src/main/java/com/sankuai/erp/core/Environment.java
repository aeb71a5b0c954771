/*
 * Abstract base for the host environment. Subclasses supply the engine's platform pieces through
 * abstract getters: database tool, driver factory and manager, search center, bitmap and image
 * tools, network tools, text measurement, NSD, printer service and cash box. It also holds the
 * shared PrinterConfig in a static field and offers static setters that change options on it. Each
 * option setter returns silently while CONFIG is null, so a call made before the config is
 * assigned has no effect. destroy clears the local image mappings before handing over to
 * onDestroy.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.LocalImageMapping;
import com.sankuai.erp.core.bean.PrinterConfig;
import com.sankuai.erp.core.bean.ReceiptTransform;
import com.sankuai.erp.core.parser.BitmapFactory;
import com.sankuai.erp.core.parser.calculate.MeasureToolFactory;
import com.sankuai.erp.core.parser.generator.BitmapDataConverter;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.DBUtils;
import com.sankuai.erp.core.utils.ImageUtils;
import com.sankuai.erp.core.utils.KeepThis;
import com.sankuai.erp.core.utils.NetworkMonitorUtil;
import com.sankuai.erp.core.utils.NetworkUtils;
import com.sankuai.erp.core.utils.PrinterInfoUtils;

import java.util.List;

/**
 * 依赖引擎的环境
 * init 时初始化
 * destroy 时销毁
 */
@KeepThis
public abstract class Environment {
    /**
     * Static and public, so one config is shared by every Environment instance and can be
     * reassigned by any code.
     */
    public static PrinterConfig CONFIG;

    /**
     * The mappings are cleared before the subclass hook runs, so onDestroy already sees an empty
     * mapping list.
     */
    public void destroy() {
        clearLocalImageMapping();
        onDestroy();
    }

    public static PrinterConfig getConfig() {
        return CONFIG;
    }

    public static void setOffline(boolean offline){
        if (null==CONFIG){
            return;
        }
        CONFIG.setOffLine(offline);
    }

    public static void setEnableUsbRetryTransmit(boolean enableUsbRetryTransmit) {
        if (null == CONFIG) {
            return;
        }
        CONFIG.setEnableUsbRetryTransmit(enableUsbRetryTransmit);
    }

    public static void setEnableVellerelSdkPrint(boolean enableVellerelSdkPrint) {
        if (null == CONFIG) {
            return;
        }
        CONFIG.setEnableVellerelSdkPrint(enableVellerelSdkPrint);
    }

    public static void setOpenUsbStandardFlowControl(boolean bOpenUsbStandardFlowControl) {
        if (null == CONFIG) {
            return;
        }
        CONFIG.setEnableUsbStandardFlowControl(bOpenUsbStandardFlowControl);
    }

    /**
     * The end format comes first in the argument list, then the start format. Both are written
     * together, even when one of them is null.
     */
    public static void setPrintCodeFormat(String endFormat, String startFormat) {
        if (null == CONFIG) {
            return;
        }
        CONFIG.setEndPrintCodeFormat(endFormat);
        CONFIG.setStartPrintCodeFormat(startFormat);
    }


    public static void setPrintCode(boolean printCode) {
        if (null == CONFIG) {
            return;
        }
        CONFIG.setPrintCode(printCode);
    }

    public abstract DBUtils.DBTool getDBTool();

    public abstract DriverFactory.IDriverFactory getDriverFactory();

    public abstract DriverManager.IDriverManager getDriverManager();

    public abstract SearchCenter.ISearchCenter getSearchCenter();

    public abstract BitmapFactory.IFactory getBitmapFactory();

    /**
     * Unlike the other getters, this one takes a ReceiptTransform, so an implementation can return
     * a different converter for each transform.
     */
    public abstract BitmapDataConverter getBitmapDataConverter(ReceiptTransform transform);

    public abstract ImageUtils.ImageTool getImageTool();

    public abstract NetworkUtils.NetworkTool getNetworkTool();

    public abstract NetworkMonitorUtil.NetworkMonitorTools getNetworkMonitorTools();

    public abstract PrinterInfoUtils.PrinterInfoTool getPrinterInfoTool();

    public abstract MeasureToolFactory.ITextMeasurerFactory getMeasureFactory();

    public abstract NsdManager.INsdManager getNsdManager();

    public abstract PrinterService.IPrinterService getPrinterService();

    public abstract CashBox.ICashBox getCashBox();

    /**
     * An empty list is ignored rather than clearing the existing mappings; use
     * clearLocalImageMapping to empty them.
     */
    public static void setLocalImageMapping(List<LocalImageMapping> imageMappingList) {
        if (CollectionsUtil.isEmpty(imageMappingList)) {
            return;
        }
        CONFIG.setLocalImageMappings(imageMappingList);
    }

    /**
     * Empties the stored list in place and leaves it in CONFIG. If no list is stored, nothing
     * happens.
     */
    public static void clearLocalImageMapping() {
        List<LocalImageMapping> imageMappingList = Environment.CONFIG.getLocalImageMappings();
        if (imageMappingList != null) {
            imageMappingList.clear();
        }
    }

    public static void setEnableWinDriverOpenBox(boolean bEnableWinDriverOpenBox) {
        if (null == CONFIG) {
            return;
        }
        CONFIG.setEnableWinDriverOpenBox(bEnableWinDriverOpenBox);
    }

    /**
     * windows打印机，开启加粗
     */
    public static void setEnableWinDriverBoldStroke(boolean bEnableWinDriverBoldStroke) {
        if (null == CONFIG) {
            return;
        }
        CONFIG.setEnableWinDriverBoldStroke(bEnableWinDriverBoldStroke);
    }

    public abstract void onInit();

    public abstract void onDestroy();
}
