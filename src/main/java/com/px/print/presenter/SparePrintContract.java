/*
 * Defines the spare printer screens: a main view that shows the current spare printer set, and a
 * settings view that adds, removes or modifies spare printers. Both views receive a PrintSet, and
 * Presenter joins the two presenter roles so one class can serve either screen.
 */
package com.px.print.presenter;

import com.px.print.PrintSet;
import com.px.print.to.ModifySparePrintReq;

import unnamed.MessageView;
import unnamed.UpgradePermissionCallback;
import unnamed.ViewLifecycle;

public interface SparePrintContract {
    interface MainView extends MessageView, UpgradePermissionCallback {
        void onTaskError(String errorMsg);
        void updateSet(PrintSet printSet);
    }
    
    interface MainPresenter extends ViewLifecycle {
        void getSparePrinterList();
    }
    
    interface SetView extends MessageView {
        void showPrintSet(PrintSet printSet);
    }
    
    interface SetPresenter extends ViewLifecycle {
        void addSparePrinter(long printerId, long sparePrinterId);
        void deleteSparePrinter(long printerId, long sparePrinterId);
        /**
         * Takes one whole modification request object instead of a pair of ids.
         */
        void modifySparePrinter(ModifySparePrintReq printSets);
    }
    
    interface Presenter extends MainPresenter, SetPresenter {
    }
}
