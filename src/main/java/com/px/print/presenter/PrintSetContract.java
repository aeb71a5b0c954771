/*
 * Declares the print-settings screen contract: the presenter loads and saves a PrintSet, and the
 * view receives the loaded settings or the outcome of the save.
 */
package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.PrintSet;

import unnamed.MessageView;
import unnamed.ViewLifecycle;

/**
 * desc :打印设置
 */
public interface PrintSetContract {

    interface View extends MessageView {
        void onLoadPrintSet(PrintSet data);

        void onSaveSuccess(String data);

        void onSaveError(ApiException e);

    }

    /**
     * Extends ViewLifecycle without a type argument; PrintSetPresenter implements both lifecycle
     * hooks as empty methods.
     */
    interface Presenter extends ViewLifecycle {
        /**
         * desc :获取打印设置
         */
        void getPrintSet();

        /**
         * desc :保存
         *
         * @param data 打印设置信息
         */
        void savePrintSet(PrintSet data);
    }
}
