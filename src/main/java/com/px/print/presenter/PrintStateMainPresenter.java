/*
 * Implements every printer status presenter in one class, which each screen builds through the
 * constructor for its own view type. Each action hands its arguments to a PrintStateMainClientImpl
 * model together with an anonymous PosCallback; the callback logs the outcome and forwards data or
 * errors to the stored view. Only the view given to the constructor is set and the others stay
 * null, so a caller may only invoke the methods belonging to that view's screen. Cancellation is
 * logged or ignored and never reaches a view.
 */
package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.PosCallback;
import com.px.print.PrintLog;
import com.px.print.model.PrintStateMainCase;
import com.px.print.model.PrintStateMainClientImpl;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.PrinterVO;

import java.util.Arrays;
import java.util.List;

import unnamed.DevUser;
import unnamed.FoodType;
import unnamed.TimeRange2;

public class PrintStateMainPresenter implements
        PrintStateMainContract.Presenter {
    /**
     * Log tag used for every log line written by the callbacks below.
     */
    public static final String TAG = "PrintStateMainPresenter";
    
    /**
     * At most one of these five view fields is non-null, the one passed to the constructor; the
     * callbacks dereference their own view without checking it.
     */
    public PrintStateMainContract.StateMainView stateMainView;
    public PrintStateMainContract.ModifyView modifyView;
    public PrintStateMainContract.AdvanceConfigView advanceConfigView;
    public PrintStateMainContract.StateActionView stateActionView;
    public PrintStateMainContract.SetView setView;
    /**
     * Data source for every request; created by initModel from each constructor.
     */
    public PrintStateMainCase model;
    
    public PrintStateMainPresenter(PrintStateMainContract.StateMainView stateMainView) {
        this.stateMainView = stateMainView;
        initModel();
    }
    
    public PrintStateMainPresenter(PrintStateMainContract.ModifyView modifyView) {
        this.modifyView = modifyView;
        initModel();
    }
    
    public PrintStateMainPresenter(PrintStateMainContract.AdvanceConfigView advanceConfigView) {
        this.advanceConfigView = advanceConfigView;
        initModel();
    }
    
    public PrintStateMainPresenter(PrintStateMainContract.StateActionView stateActionView) {
        this.stateActionView = stateActionView;
        initModel();
    }
    
    public PrintStateMainPresenter(PrintStateMainContract.SetView setView) {
        this.setView = setView;
        initModel();
    }
    
    /**
     * Fields start null, so the call from a constructor always creates the client model; the check
     * keeps an existing model if the method runs again.
     */
    private void initModel() {
        if (model == null) {
            model = new PrintStateMainClientImpl();
        }
    }
    
    @Override
    public void loadPrintList() {
        // The list from the model goes straight to the list view; on failure the view shows the
        // ApiException's error message as a toast.
        model.loadPrinterList(new PosCallback<List<PrinterVO>>() {
            @Override
            public void onSuccess(List<PrinterVO> printerVOList) {
                PrintLog.d(TAG, "loadPrinterList#onSuccess:" + printerVOList);
                stateMainView.updatePrintList(printerVOList);
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "loadPrinterList#onError:", e);
                stateMainView.showToast(e.getErrorMsg());
            }
            
            @Override
            public void onCancel() {
                PrintLog.d(TAG, "loadPrinterList#onCancel:");
            }
        });
    }
    
    @Override
    public void queryPrintCategory() {
        model.queryPrintCategory(new PosCallback<FoodType[]>() {
            @Override
            public void onSuccess(FoodType[] foodTypes) {
                PrintLog.d(TAG, "queryPrintCategory#onSuccess:" + Arrays.toString(foodTypes));
                // Loading is dismissed on both outcomes, but a failure shows no message, unlike
                // the other requests here.
                modifyView.dismissLoading();
                modifyView.updatePrintCategories(foodTypes);
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "queryPrintCategory#onError:", e);
                modifyView.dismissLoading();
            }
    
            @Override
            public void onCancel() {
            }
        });
    }
    
    @Override
    public void addPrint(PrinterConfigData printerConfigData) {
        model.addPrinter(printerConfigData, new PosCallback<String>() {
            @Override
            public void onSuccess(String printerId) {
                PrintLog.d(TAG, "addPrinter#onSuccess:" + printerId);
                // Success notifies the view first and then dismisses loading; on error the toast
                // is shown before dismissing.
                modifyView.onTaskSuccess(printerId);
                modifyView.dismissLoading();
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "addPrinter#onError:", e);
                modifyView.showToast(e.getErrorMsg());
                modifyView.dismissLoading();
            }
    
            @Override
            public void onCancel() {
                PrintLog.d(TAG, "addPrinter#onCancel:");
            }
        });
    }
    
    @Override
    public void modifyPrint(PrinterConfigData printerConfigData) {
        // Uses the same callback handling as addPrint, so the view cannot tell from the callbacks
        // whether it added or modified a printer.
        model.updatePrinter(printerConfigData, new PosCallback<String>() {
            @Override
            public void onSuccess(String printerId) {
                PrintLog.d(TAG, "updatePrinter#onSuccess:" + printerId);
                modifyView.onTaskSuccess(printerId);
                modifyView.dismissLoading();
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "updatePrinter#onError:", e);
                modifyView.showToast(e.getErrorMsg());
                modifyView.dismissLoading();
            }
    
            @Override
            public void onCancel() {
                PrintLog.d(TAG, "updatePrinter#onCancel:");
            }
        });
    }
    
    @Override
    public void getDevUsers(TimeRange2 timeRange) {
        // Device users for the given time range go to the advanced configuration view; errors
        // become a toast.
        model.getDevUsers(timeRange, new PosCallback<DevUser[]>() {
            @Override
            public void onSuccess(DevUser[] devUsers) {
                PrintLog.d(TAG, "getDevUsers#onSuccess:" + Arrays.toString(devUsers));
                advanceConfigView.updateView(devUsers);
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "getDevUsers#onError:", e);
                advanceConfigView.showToast(e.getErrorMsg());
            }
    
            @Override
            public void onCancel() {
                PrintLog.d(TAG, "getDevUsers#onCancel:");
            }
        });
    }
    
    @Override
    public void updateUse(long devId, String[] provinceIds) {
        // The success parameter devId is the string the model returns and shadows the long
        // argument of the same name; that string is what onConfirmSuccess receives.
        model.updateDeviceUse(devId, provinceIds, new PosCallback<String>() {
            @Override
            public void onSuccess(String devId) {
                PrintLog.d(TAG, "updateDeviceUse#onSuccess:" + devId);
                advanceConfigView.onConfirmSuccess(devId);
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "updateDeviceUse#onError:", e);
                advanceConfigView.showToast(e.getErrorMsg());
            }
    
            @Override
            public void onCancel() {
                PrintLog.d(TAG, "updateDeviceUse#onCancel:");
            }
        });
    }
    
    @Override
    public void clearTask(long id) {
        // stateActionView is passed a second time as the UpgradePermissionCallback argument;
        // errors are forwarded whole to onClearTaskError rather than shown as a toast.
        model.clearTask(id, new PosCallback<Integer>() {
            @Override
            public void onSuccess(Integer id) {
                PrintLog.d(TAG, "clearTask#onSuccess:" + id);
                stateActionView.onClearTask();
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "clearTask#onError:", e);
                stateActionView.onClearTaskError(e);
            }
    
            @Override
            public void onCancel() {
                PrintLog.d(TAG, "clearTask#onCancel:");
            }
        }, stateActionView);
    }
    
    @Override
    public void deletePrint(long id) {
        // Mirrors clearTask, including passing the view as the permission callback, but reports
        // through the delete callbacks.
        model.deletePrinter(id, new PosCallback<Integer>() {
            @Override
            public void onSuccess(Integer id) {
                PrintLog.d(TAG, "deletePrinter#onSuccess:" + id);
                stateActionView.onDeletePrinter();
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "deletePrinter#onError:", e);
                stateActionView.onDeletePrinterError(e);
            }
    
            @Override
            public void onCancel() {
                PrintLog.d(TAG, "deletePrinter#onCancel:");
            }
        }, stateActionView);
    }
    
    @Override
    public void updateEnable(long id, boolean enable) {
        // Unlike clearTask and deletePrint, no permission callback is passed here; enabling and
        // disabling both report through onModified or onModifyError.
        model.updateEnable(id, enable, new PosCallback<Integer>() {
            @Override
            public void onSuccess(Integer id) {
                PrintLog.d(TAG, "updateEnable#onSuccess:" + id);
                stateActionView.onModified();
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, "updateEnable#onError:", e);
                stateActionView.onModifyError(e);
            }
    
            @Override
            public void onCancel() {
                PrintLog.d(TAG, "updateEnable#onCancel:");
            }
        });
    }
    
    @Override
    public void checkPrinterNameExisted(long id, String printerName) {
        //todo 假设永远不重复
        setView.showPrinterNameUsable();
    }
    
    @Override
    public void onAttach() {
        //doNothingForNow
    }
    
    @Override
    public void onDetach() {
        //doNothingForNow
    }
}
