/*
 * Defines the print job screen: the presenter requests a job list described by a PrintJobListReq
 * and re-issues a job, and the view receives the list response or the re-print outcome. The view
 * also serves as an UpgradePermissionCallback.
 */
package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.api.to.PrintJobListReq;
import com.px.print.api.to.PrintJobListRsp;

import unnamed.MessageView;
import unnamed.UpgradePermissionCallback;
import unnamed.ViewLifecycle;

public interface PrintTaskManageContract {
    interface View extends MessageView, UpgradePermissionCallback {
        /**
         * Receives the action value the caller passed to againDoPrint, not a result from the
         * model.
         */
        void onAgainDoPrint(Integer id);
        void onAgainDoPrintError(ApiException e);
        void updatePrintData(PrintJobListRsp response);
    }
    
    interface Presenter extends ViewLifecycle {
        void againDoPrint(String id, int action);
        void getPrintJobList(PrintJobListReq printJobListReq);
    }
}
