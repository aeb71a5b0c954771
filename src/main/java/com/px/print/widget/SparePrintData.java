/*
 * Wraps a source printer and its spare printer for one list row and carries out edit and delete
 * for that pair. The constructor builds a SparePrintPresenter with this object as both arguments,
 * so presenter results come back through the MainView methods here. Messages go to the main view
 * and updated settings go to SparePrinterSetView. Deletion takes two steps: onDelete asks for
 * confirmation and onClicked performs it.
 */
package com.px.print.widget;

import com.px.print.PrintSet;
import com.px.print.api.to.PrinterTO;
import com.px.print.dialog.OpSparePrintView;
import com.px.print.fragment.SparePrinterSetView;
import com.px.print.presenter.SparePrintContract;
import com.px.print.presenter.SparePrintPresenter;
import com.px.print.util.PrintHelper;

import unnamed.ClickCallback;

public class SparePrintData implements SparePrintContract.MainView , ClickCallback {
    public static final String TAG = "SparePrintData";
    public final SparePrinterSetView sparePrinterSetView;
    public final PrinterTO srcPrint;
    public final PrinterTO sparePrint;

    public SparePrintContract.SetPresenter presenter;

    private String getPrintIp(PrinterTO sparePrint) {
        // Both IP getters derive their value through PrintHelper.getIp.
        return PrintHelper.getIp(sparePrint);
    }

    public SparePrintData(SparePrinterSetView sparePrinterSetView, PrinterTO srcPrint, PrinterTO sparePrint) {
        this.sparePrinterSetView = sparePrinterSetView;
        this.srcPrint = srcPrint;
        this.sparePrint = sparePrint;
        presenter = new SparePrintPresenter(this, this);
    }

    public long getSpareId(){
        return sparePrint.getId();
    }

    public String getSpareIp(){
        return getPrintIp(sparePrint);
    }

    public long getSrcId(){
        return srcPrint.getId();
    }

    public String getSrcIp(){
        return getPrintIp(srcPrint);
    }


    public void onDelete() {
        // Passing this as the dialog callback routes the user's answer to onClicked.
        sparePrinterSetView.getContext().getMainView().showConfirm("提示", "确认删除备用打印配置？",this);
    }


    public void onModify() {
        new OpSparePrintView(sparePrinterSetView,this).showSetSparePrinterDialog();
    }

    @Override
    public void showToast(String message) {

    }

    public void showLoading(String message) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showMessage(String message) {
        sparePrinterSetView.getContext().getMainView().showMessage(message);
    }

    @Override
    public void onTaskError(String message) {

    }

    @Override
    public void onCancelUpgradePermission(int taskId) {

    }

    @Override
    public void updateSet(PrintSet printSet) {
        sparePrinterSetView.updateSet(printSet);
    }

    @Override
    public boolean onClicked(boolean rightBtn) {
        // Only the right button deletes, passing the source id first and the spare id second; both
        // answers return true.
        if(rightBtn) {
            presenter.deleteSparePrinter(getSrcId(),getSpareId());
        }
        return true;
    }
}
