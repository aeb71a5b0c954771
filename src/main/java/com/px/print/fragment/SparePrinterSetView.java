/*
 * Shows the spare-printer settings page: an add button, a list of source-to-spare printer pairs,
 * and page controls. The constructor builds the layout and asks the presenter for the
 * spare-printer set. The presenter returns the set through updateSet, which turns it into
 * SparePrintData rows using the printers from context.getPrint(). Adding a pair needs at least two
 * printers, and since NET_ONLY is true only network printers are counted.
 */
package com.px.print.fragment;

import com.px.print.PrintSet;
import com.px.print.PrintSpare;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.dialog.OpSparePrintView;
import com.px.print.presenter.SparePrintContract;
import com.px.print.presenter.SparePrintPresenter;
import com.px.print.widget.SparePrintData;
import com.px.print.widget.SparePrinterItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.Color;
import unnamed.DataListView2;
import unnamed.InfoListener;
import unnamed.ClickListener3;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.Page;
import unnamed.PageInfoView;
import unnamed.SelectableButton;
import unnamed.BaseButtonView;
import unnamed.TextStyle;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.EcoCodes;

public class SparePrinterSetView extends BaseButtonView<SparePrinterItemView> implements SparePrintContract.MainView, Page, ClickListener3 {

    public static final String TAG = "SparePrinterSetView";

    public static final boolean NET_ONLY = true;

    public DataListView2<SparePrinterItemView, SparePrintData> sparePrintsView;

    public final TextStyle labelFont;

    public final ModuleRegistry2 context;

    public final List<SparePrintData> sparePrints = new ArrayList<>();

    public final ModeView view;

    public SparePrintContract.MainPresenter presenter;

    /**
     * The presenter is created first, and the list is requested last, after initView has created
     * sparePrintsView, which updateSet fills. labelFont is set before initView because newView
     * builds rows with it.
     */
    public SparePrinterSetView(ModuleRegistry2 context) {
        super(context.getHost(), 300, 100, 20, 20);
        this.context = context;
        presenter = new SparePrintPresenter(this, this);
        ViewFactory factory = context.getHost();
        this.view = factory.newVerticalLineLayout();
        labelFont = factory.createTextStyle(16);
        initView(factory);

        presenter.getSparePrinterList();
    }

    public boolean isNetOnly(){
        return NET_ONLY;
    }

    /**
     * The add button carries CMD_ADD as its id, which onClick switches on. The list takes weight
     * 1, so it fills the height left between the button and the page bar; the page bar keeps its
     * buttons visible at all times.
     */
    private void initView(ViewFactory factory) {
        int buttonHeight = factory.toPx(40);
        SelectableButton addSpareButton = new SelectableButton(factory, new Color(0xFFED8D03), "　+添加备用打印机　", CMD_ADD);
        addSpareButton.setListener(this);
        view.insertChild(addSpareButton.getPanel(), new LayoutParams(-2, buttonHeight).setMarginsFrom(factory, 20, 5, 0, 0));
        sparePrintsView = factory.createListView(this);
        view.insertChild(sparePrintsView, new LayoutParams(-1, 0).setWeight(1).setMarginsFrom(factory, 20, 10, 10, 20));
        PageInfoView pageInfoView = new PageInfoView(factory, sparePrintsView, true, true,
                null, factory.toPx(90), factory.toPx(40), factory.toPx(30));
        sparePrintsView.setSizeListener((InfoListener) pageInfoView);
        pageInfoView.setShowButtonAllTime(true);
        view.insertChild(pageInfoView.getView(), new LayoutParams().setGravity(1).setMargins(0, 0, 0, 20));
    }


    @Override
    public View2 getView() {
        return this.view;
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onCancelUpgradePermission(int requestCode) {

    }

    @Override
    public void onClose() {
        EcoCodes.mhc6Pd.send();
    }

    @Override
    public void onShow() {
        EcoCodes.mhc6Pv.send();
    }


    @Override
    public SparePrinterItemView newView() {
        return new SparePrinterItemView(context.getHost(), labelFont);
    }

    public ModuleRegistry2 getContext() {
        return this.context;
    }

    /**
     * Turns each PrintSpare into one row per spare printer id, each paired with its source
     * printer. Null entries, null id arrays and ids not found among the printers are skipped, and
     * a null store or printer array adds nothing. Example: source 5 with spares [7, 9], where 9 is
     * unknown, yields the single row 5 to 7.
     */
    private void loadSparePrints(PrintSpare[] sparePrintStore, List<SparePrintData> sparePrints) {
        PrinterTO[] printers = context.getPrint().getPrinters();
        if (sparePrintStore == null || printers == null)
            return;
        for (int i = 0; i < sparePrintStore.length; i++) {
            PrintSpare printSpare = sparePrintStore[i];
            if (printSpare == null) {
                continue;
            }
            PrinterTO srcPrint = context.getPrint().getPrinterById(printSpare.getPrintId());
            if (srcPrint == null) {
                AppLog.debugFormat(TAG, "not fount srcPrint %d", printSpare.getPrintId());
                continue;
            }
            long[] sparePrintIds = printSpare.getSparePrintIds();
            if (sparePrintIds == null) {
                continue;
            }
            for (int j = 0; j < sparePrintIds.length; j++) {
                PrinterTO sparePrint = context.getPrint().getPrinterById(sparePrintIds[j]);
                if (sparePrint == null) {
                    AppLog.debugFormat(TAG, "not fount sparePrint %d", sparePrintIds[j]);
                    continue;
                }
                sparePrints.add(new SparePrintData(this, srcPrint, sparePrint));
            }
        }
    }

    public static final int CMD_ADD = 2;

    public static final int CMD_LOAD = 3;


    /**
     * Only CMD_ADD is handled. With fewer than two eligible printers a message is shown instead of
     * the dialog: a count of 0 gives the not-configured text and a count of 1 gives the
     * fewer-than-two text. Otherwise OpSparePrintView opens with null as its second argument.
     */
    @Override
    public void onClick(View2 sender) {
        int cmd = sender.getId();
        switch (cmd) {
            case CMD_ADD:
                EcoCodes.mhc6Mc1.send();
                int printerCount = getPrintCount(context, isNetOnly());
                if (printerCount < 2) {
                    String type = isNetOnly() ? "网络打印机" : "打印机";
                    showMessage(printerCount <= 0 ? ("未配置" + type + "！") : ("配置的" + type + "数量少于2！"));
                } else {
                    new OpSparePrintView(this, null).showSetSparePrinterDialog();
                }
                break;
        }
    }

    /**
     * Counts non-null printers; when netOnly is true, only those whose comm value equals
     * PrinterEnum.Comm.NET are counted. A null array gives 0.
     */
    private int getPrintCount(ModuleRegistry2 context, boolean netOnly) {
        PrinterTO[] printerTOS = context.getPrint().getPrinters();
        int count = 0;
        if (printerTOS != null) {
            for (int i = 0; i < printerTOS.length; i++) {
                PrinterTO printerTO = printerTOS[i];
                if (printerTO == null) {
                    continue;
                }
                if (netOnly && (printerTO.getComm() != PrinterEnum.Comm.NET.getValue())) {
                    continue;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * onShow runs before the view is attached, so the page-view event is sent first.
     */
    public void show(LayoutHolder parent) {
        onShow();
        parent.addChild(getView(), new LayoutParams(-1, -1));
    }


    /**
     * Returns a fresh instance, whose constructor requests the spare-printer list again.
     */
    @Override
    public Page reLoad() {
        return new SparePrinterSetView(this.context);
    }

    /**
     * Rebuilds the rows from scratch on every update, so pairs that were removed disappear; set
     * must not be null, because it is dereferenced directly.
     */
    @Override
    public void updateSet(PrintSet set) {
        sparePrints.clear();
        loadSparePrints(set.getSparePrints(), sparePrints);
        sparePrintsView.setData(sparePrints);
        sparePrintsView.notifyDataChanged();
        view.repaint();
    }

    public void showLoading(String message) {

    }

    @Override
    public void showMessage(String message) {
        context.getMainView().showMessage(message);
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onTaskError(String error) {
        showToast(error);
    }

}
