/*
 * Loads and saves print settings through a PrintSetClientImpl model and passes each callback
 * result on to the view. Both calls hand over the permission callback given at construction, and
 * cancellations are only logged.
 */
package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.PosCallback;
import com.px.print.PrintLog;
import com.px.print.PrintSet;
import com.px.print.model.PrintSetCase;
import com.px.print.model.PrintSetClientImpl;

import unnamed.UpgradePermissionCallback;

/**
 * desc :实现类
 */
public class PrintSetPresenter implements PrintSetContract.Presenter {
    public static final String TAG = "PrintSetPresenter";
    public PrintSetContract.View view;
    public PrintSetCase model;
    public UpgradePermissionCallback permission;

    /**
     * The model is created here, so the view and permission callback are the only dependencies
     * supplied from outside.
     */
    public PrintSetPresenter(PrintSetContract.View view, UpgradePermissionCallback permission) {
        this.view = view;
        this.permission = permission;
        this.model = new PrintSetClientImpl();
    }

    /**
     * No setup or teardown is needed, because the presenter registers nothing.
     */
    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void getPrintSet() {
        // A loaded PrintSet goes to the view. On failure the error message is only shown as a
        // toast, so the view gets no separate load-error callback.
        this.model.getPrintSet(new PosCallback<PrintSet>() {
            @Override
            public void onSuccess(PrintSet data) {
                PrintLog.d(TAG, "getSparePrinterList#onSuccess:" + data);
                view.onLoadPrintSet(data);
            }

            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "getSparePrinterList#onError:", e);
                view.showToast(e.getErrorMsg());
            }

            @Override
            public void onCancel() {
                PrintLog.d(TAG, "getSparePrinterList#onCancel:");
            }
        }, permission);
    }

    @Override
    public void savePrintSet(PrintSet data) {
        // Unlike loading, a save failure is passed to the view as the exception itself through
        // onSaveError, and success passes on the returned string.
        this.model.savePrintSet(data, new PosCallback<String>() {
            @Override
            public void onSuccess(String data) {
                PrintLog.d(TAG, "savePrintSet#onSuccess:" + data);
                view.onSaveSuccess(data);
            }

            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "savePrintSet#onError:", e);
                view.onSaveError(e);
            }

            @Override
            public void onCancel() {
                PrintLog.d(TAG, "savePrintSet#onCancel:");
            }
        }, permission);
    }
}
