/*
 * Drives the print job screen by forwarding each request to a PrintTaskManageClientImpl model and
 * passing the outcome back to the single view given at construction. Re-print failures reach the
 * view as the ApiException itself, while job list failures become a toast; both are logged.
 * Cancellations are ignored and the lifecycle callbacks do nothing.
 */
package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.PosCallback;
import com.px.print.PrintLog;
import com.px.print.api.to.PrintJobListReq;
import com.px.print.api.to.PrintJobListRsp;
import com.px.print.model.PrintTaskManageCase;
import com.px.print.model.PrintTaskManageClientImpl;

public class PrintTaskManagePresenter implements
        PrintTaskManageContract.Presenter{
    public static final String TAG = "PrintTaskManagePresenter";
    
    /**
     * Set once by the constructor and used by every callback without a null check.
     */
    public PrintTaskManageContract.View view;
    
    public PrintTaskManageCase model;
    
    public PrintTaskManagePresenter(PrintTaskManageContract.View view) {
        this.view = view;
        model = new PrintTaskManageClientImpl();
    }
    
    @Override
    public void onAttach() {
        //doNothingForNow
    }
    
    @Override
    public void againDoPrint(String id, final int action) {
        model.againDoPrint(id, new PosCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                view.onAgainDoPrint(action);
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, e);
                view.onAgainDoPrintError(e);
            }
    
            @Override
            public void onCancel() {
            }
        });
    }
    
    @Override
    public void getPrintJobList(PrintJobListReq printJobListReq) {
        model.getPrintJobList(printJobListReq, new PosCallback<PrintJobListRsp>() {
            @Override
            public void onSuccess(PrintJobListRsp response) {
                // The whole response object goes to the view unchanged.
                view.updatePrintData(response);
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, e);
                view.showToast(e.getErrorMsg());
            }
    
            @Override
            public void onCancel() {
            }
        });
    }
    
    @Override
    public void onDetach() {
        //doNothingForNow
    }
}
