/*
 * Serves both spare printer screens from one class; each constructor sets one view and builds a
 * SparePrintClientImpl model. Adding, removing and modifying spare printers all share
 * updateSetCallback, which pushes the resulting PrintSet to whichever views exist, while
 * getSparePrinterList uses its own callback aimed only at the main view. Every view call is
 * guarded by a null check, so results for a view that was not supplied are dropped without error.
 * Only the main-view constructor supplies the permission callback, which add and modify pass on to
 * the model.
 */
package com.px.print.presenter;

import com.px.print.ApiException;
import com.px.print.PosCallback;
import com.px.print.PrintLog;
import com.px.print.PrintSet;
import com.px.print.model.SparePrintCase;
import com.px.print.model.SparePrintClientImpl;
import com.px.print.to.ModifySparePrintReq;

import unnamed.UpgradePermissionCallback;

public class SparePrintPresenter implements
        SparePrintContract.Presenter {
    public static final String TAG = "SparePrintPresenter";
    
    public SparePrintContract.MainView mainView;
    public SparePrintContract.SetView setView;
    public SparePrintCase model;
    /**
     * Stays null when the SetView constructor is used, so add and modify then hand the model a
     * null permission callback.
     */
    public UpgradePermissionCallback permission;
    
    public SparePrintPresenter(SparePrintContract.MainView mainView, UpgradePermissionCallback permission) {
        this.mainView = mainView;
        this.permission = permission;
        this.model = new SparePrintClientImpl();
    }
    
    public SparePrintPresenter(SparePrintContract.SetView setView) {
        this.setView = setView;
        this.model = new SparePrintClientImpl();
    }
    
    /**
     * Created with the instance and shared by add, remove and modify; success updates every
     * non-null view, so a presenter holding both would refresh both.
     */
    public PosCallback<PrintSet> updateSetCallback = new PosCallback<PrintSet>() {
        @Override
        public void onSuccess(PrintSet data) {
            if (setView != null) {
                setView.showPrintSet(data);
            }
            if (mainView != null) {
                mainView.updateSet(data);
            }

        }
        
        @Override
        public void onError(ApiException e) {
            PrintLog.e(TAG, e);
            // Errors go to only one view: the settings view when present, otherwise the main view.
            if (setView != null) {
                setView.showMessage(e.getErrorMsg());
            } else if (mainView != null) {
                mainView.showMessage(e.getErrorMsg());
            }
        }
    
        @Override
        public void onCancel() {

        }
    };
    
    @Override
    public void getSparePrinterList() {
        // With the SetView constructor, this request's result and error are both dropped because
        // mainView is null.
        model.getSparePrinterList(new PosCallback<PrintSet>() {
            @Override
            public void onSuccess(PrintSet data) {
                if (mainView != null) {
                    mainView.updateSet(data);
                }
            }
            
            @Override
            public void onError(ApiException e) {
                PrintLog.e(TAG, e);
                if (mainView != null) {
                    mainView.showMessage(e.getErrorMsg());
                }
            }
    
            @Override
            public void onCancel() {
            }
        });
    }
    
    @Override
    public void addSparePrinter(long printerId, long sparePrinterId) {
        model.addSparePrint(printerId, sparePrinterId,
                updateSetCallback, permission);
    }
    
    @Override
    public void deleteSparePrinter(long printerId, long sparePrinterId) {
        // Unlike add and modify, removal passes no permission callback to the model.
        model.removeSparePrint(printerId, sparePrinterId, updateSetCallback);
    }
    
    @Override
    public void modifySparePrinter(ModifySparePrintReq printSets) {
        model.modifySparePrint(printSets, updateSetCallback, permission);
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
