/*
 * Declares the view and presenter pairs behind the printer status screens: the printer list,
 * adding or editing a printer configuration, advanced device-user configuration, per-printer
 * actions, and the settings screen. Every view extends MessageView, which supplies the toast,
 * message and loading calls the presenters make on these views, and every presenter extends
 * ViewLifecycle. Presenter combines five presenter interfaces so that one class can serve each
 * screen, while each screen still receives only the narrow view it needs.
 */
package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.PrinterVO;

import java.util.List;

import unnamed.DevUser;
import unnamed.FoodType;
import unnamed.MessageView;
import unnamed.TimeRange2;
import unnamed.UpgradePermissionCallback;
import unnamed.ViewLifecycle;

/**
 * 打印机状态首页
 */
public interface PrintStateMainContract {
    /**
     * Receives the printer list fetched by loadPrintList; load errors arrive through the inherited
     * toast call instead.
     */
    interface StateMainView extends MessageView {
        void updatePrintList(List<PrinterVO> printerVOList);
    }
    
    interface StateMainPresenter extends ViewLifecycle {
        void loadPrintList();
    }
    
    /**
     * 新增打印机/修改打印机配置
     */
    interface ModifyView extends MessageView {
        void updatePrintCategories(FoodType[] foodTypes);
    
        /**
         * Called with the printer id string the model returns, after either an add or a modify
         * succeeds.
         */
        void onTaskSuccess(String printerId);
    }
    
    interface ModifyPresenter extends ViewLifecycle {
        void queryPrintCategory();
        void addPrint(PrinterConfigData printerConfigData);
        void modifyPrint(PrinterConfigData printerConfigData);
    }
    
    interface AdvanceConfigView extends MessageView {
        void updateView(DevUser[] devUsers);
        void onConfirmSuccess(String printerId);
    }
    
    interface AdvanceConfigPresenter extends ViewLifecycle {
        void getDevUsers(TimeRange2 timeRange);
        void updateUse(long devId, String[] provinceIds);
    }
    
    /**
     * Also acts as an UpgradePermissionCallback, which the presenter hands to the model when
     * clearing tasks and deleting printers; each action reports failure through its own error
     * method carrying the ApiException.
     */
    interface StateActionView extends MessageView, UpgradePermissionCallback {
        void onClearTask();
        void onDeletePrinter();
        void onModified();
        void onClearTaskError(ApiException e);
        void onDeletePrinterError(ApiException e);
        void onModifyError(ApiException e);
    }
    
    interface StateActionPresenter extends ViewLifecycle {
        void clearTask(long id);
        void deletePrint(long id);
        void updateEnable(long id, boolean enable);
    }
    
    interface SetView extends MessageView {
        void showDeviceInfo(String[] serialNumbers);
        void showPrinterNameExisted();
        void showPrinterNameUsable();
    }
    
    interface SetPresenter extends ViewLifecycle {
        void checkPrinterNameExisted(long id, String printerName);
    }
    
    /**
     * Joins five presenter roles so a single implementation can be built for any of the screens.
     */
    interface Presenter
            extends StateMainPresenter, ModifyPresenter, AdvanceConfigPresenter,
            StateActionPresenter, SetPresenter {
    }
    
    /**
     * Adds no methods beyond the ViewLifecycle callbacks.
     */
    interface ConfigPresenter extends ViewLifecycle {
    
    }
}
