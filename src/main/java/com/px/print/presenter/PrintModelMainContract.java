/*
 * Pairs the main print-template screen's view and presenter, each referring to the other through
 * PresenterView and ViewLifecycle. The presenter loads templates and settings and changes, saves,
 * resets and test-prints them. The view receives the loaded receipt, save results and test-print
 * status.
 */
package com.px.print.presenter;

import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.to.PrintTestTO;
import com.px.print.vo.PrintReceiptVO;

import unnamed.PresenterView;
import unnamed.ViewLifecycle;

public interface PrintModelMainContract {

    interface ModelMainView extends PresenterView<MainPresenter>{

        void hideButton();

        void onGetModelSuccess(PrintReceiptVO printReceiptVO);

        void refreshBySaveStatus(boolean isSuccess);

        /**
         * 保存
         */
        void savePrintModel();

        void showPrintTestStatus(int code, String msg);

        void showPrintView(long deviceId);

        void updateButton(boolean isSave);
    }

    interface MainPresenter extends ViewLifecycle<ModelMainView> {
        /**
         * 更换模板
         * @param printReceiptTO 模板vo
         */
        void changeModel(PrintReceiptTO printReceiptTO);

        /**
         * 获取所有模板
         */
        void getAllPrintModel();

        /**
         * 获取模板所有配置信息
         */
        void getAllPrintSettings();

        String getCurrentPaperSize();

        boolean hasChanged();

        void notifyHandleRefresh();

        void printTest(PrintTestTO paperSize);

        /**
         * 恢复默认
         */
        void resetModel();

        /**
         * 保存模板
         * @param printReceiptSettingTO
         */
        void savePrintReceipt(PrintReceiptSettingTO printReceiptSettingTO);

        /**
         * 保存当前模板
         * @param type
         */
        void saveSettingModel(int type);

        /**
         * Mirrors ModelMainView.showPrintView, taking the same long device id.
         */
        void showPrintView(long deviceid);
    }
}
