/*
 * Shows a dialog that adds a new source/spare printer pairing, or edits an existing one. The
 * constructor picks the mode from whether data is null and, when the parent view asks for network
 * printers only, filters the printer list. Both combo boxes list netPrinters in the same order, so
 * a selected index maps directly to an entry of that array. On confirm, onClicked checks the pair
 * and calls the presenter's add or modify method. The presenter's callbacks refresh the parent
 * view through updateSet or show messages through the main view.
 */
package com.px.print.dialog;

import com.px.print.PrintSet;
import com.px.print.api.to.PrinterTO;
import com.px.print.fragment.SparePrinterSetView;
import com.px.print.presenter.SparePrintContract;
import com.px.print.presenter.SparePrintPresenter;
import com.px.print.to.ModifySparePrintReq;
import com.px.print.util.PrintHelper;
import com.px.print.widget.SparePrintData;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickCallback;
import unnamed.Color;
import unnamed.ComboBox2;
import unnamed.ConfirmDialogView2;
import unnamed.ControllerView;
import unnamed.DataItemView;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.TextOptionAdapter;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.ViewFactory;

/** 设置、编辑备用打印机 */
public class OpSparePrintView implements SparePrintContract.MainView, ClickCallback {

    public static final String TAG = "OpSparePrintView";
    public final SparePrinterSetView sparePrinterSetView;
    public final SparePrintData data;
    /**
     * True when no existing pairing was passed in, which means the dialog creates one instead of
     * editing one.
     */
    public final boolean add;
    /**
     * The source of both combo boxes' items. Combo-box indexes are used directly as indexes into
     * this array.
     */
    public final PrinterTO[] netPrinters;

    public SparePrintContract.SetPresenter presenter;
    public ConfirmDialogView2 dialog;

    public ComboBox2<DataItemView<String>, String> srcPrintSpinner;
    public ComboBox2<DataItemView<String>, String> sparePrintSpinner;

    public OpSparePrintView(SparePrinterSetView sparePrinterSetView, SparePrintData data) {
        this.sparePrinterSetView = sparePrinterSetView;
        this.data = data;
        this.add = data == null;
        this.presenter = new SparePrintPresenter(this, this);
        PrinterTO[] printers = sparePrinterSetView.getContext().getPrint().getPrinters();
        // Filtering happens only in network-only mode: null entries and non-network printers are
        // dropped. If the host returns null, netPrinters stays null.
        if (printers != null && sparePrinterSetView.isNetOnly()) {
            List<PrinterTO> lst = new ArrayList<>();
            for (int i = 0; i < printers.length; i++) {
                PrinterTO printer = printers[i];
                if (printer != null && PrintHelper.isNetPrinter(printer)) {
                    lst.add(printer);
                }
            }
            printers = lst.toArray(new PrinterTO[lst.size()]);
        }
        netPrinters = printers;
    }

    public String getTitle() {
        return (add ? "添加" : "编辑") + "备用打印机";
    }

    public void showLoading(String message) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void updateSet(PrintSet printSet) {
        sparePrinterSetView.updateSet(printSet);
    }

    @Override
    public void onTaskError(String message) {
        // Prefixes the dialog title, for example "添加备用打印机", so the message shows which operation
        // failed.
        showMessage(getTitle() + message);
    }

    @Override
    public void showMessage(String message) {
        sparePrinterSetView.getContext().getMainView().showMessage(message);
    }

    public void showSetSparePrinterDialog() {
        ViewFactory ui = sparePrinterSetView.getContext().getHost();
        int height = ui.dpToPx(50);

        PanelBuilder panelContent = ui.createColumn();
        // The same params object serves as the layout for both row labels. newJLabel widens it to
        // the widest label, starting from 10.
        LayoutParams params = new LayoutParams(10, -2);
        params.setGravity(16);
        params.setMargins(0, 0, 13, 0);
        addPrintInput(ui, panelContent, params, height);

        PanelBuilder contentView = ui.createColumnPanel();
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMarginsFrom(ui, 30, 0, 30, 0);
        layoutParams.setGravity(17);
        contentView.insertChild(panelContent, layoutParams);

        contentView.pack();
        dialog = new ConfirmDialogView2(sparePrinterSetView.getContext().getMainView(), getTitle(), contentView);
        dialog.setSpacing(40);
        showDialog();
    }

    private void addPrintInput(ViewFactory ui, PanelBuilder panelContent, LayoutParams params, int height) {
        TextStyle textStyle = ui.createTextStyle(18);
        // In add mode an id of -1 is passed, so the combo box starts with no printer matched.
        srcPrintSpinner = newPrintInput(ui, textStyle, add ? -1 : data.getSrcId());

        PanelBuilder row = ui.createRowPanel();
        ControllerView label = newJLabel(ui, "\u3000原打印机IP：", params);
        row.insertChild(label, params);
        LayoutParams p2 = new LayoutParams(0, height);
        p2.setMargins(12, 0, 20, 0);
        p2.setWeight(1);
        row.insertChild(srcPrintSpinner.getView(), p2);
        LayoutParams p3 = new LayoutParams(-1, -2);
        p3.setMargins(0, 20, 0, 0);
        panelContent.insertChild(row, p3);

        sparePrintSpinner = newPrintInput(ui, textStyle, add ? -1 : data.getSpareId());
        row = ui.createRowPanel();
        label = newJLabel(ui, "备用打印机IP：", params);

        row.insertChild(label, params);
        LayoutParams p4 = new LayoutParams(0, height);
        p4.setMargins(12, 0, 20, 0);
        p4.setWeight(1);
        row.insertChild(sparePrintSpinner.getView(), p4);
        LayoutParams p5 = new LayoutParams(-1, -2);
        p5.setMargins(0, 20, 0, 0);
        panelContent.insertChild(row, p5);

    }

    /**
     * Raises params.width to this label's preferred width. For example, width 10 and a label that
     * prefers 120 gives 120. Because both rows share params, the rows end with the larger of the
     * two widths.
     */
    private ControllerView newJLabel(ViewFactory ui, String text, LayoutParams params) {
        ControllerView lab = ui.createLabel(text, Color.DARK_GRAY, 18);
        params.width = Math.max(params.width, lab.getPreferredSize().width);
        return lab;
    }

    /**
     * Adds one item per netPrinters slot, formatted as "ip ( name ) ". A null slot gets an empty
     * item so that item positions stay aligned with the array. The item whose printer id equals id
     * is remembered for preselection.
     */
    private ComboBox2<DataItemView<String>, String> newPrintInput(ViewFactory ui, TextStyle textStyle, long id) {
        ModuleRegistry2 context = sparePrinterSetView.getContext();
        ControllerView label = ui.createLabel("", textStyle);
        ComboBox2<DataItemView<String>, String> printSpinner = new ComboBox2<>(context.getMainView(), new TextOptionAdapter(ui, textStyle), label, 6);
        label.setClickListener(printSpinner);
        label.setPadding(12, 12, 12, 12);
        int target = -1;
        if (netPrinters != null) {
            for (int i = 0; i < netPrinters.length; i++) {
                PrinterTO printer = netPrinters[i];
                if (printer != null) {
                    String ip = PrintHelper.getIp(printer);
                    printSpinner.add(ip + " ( " + printer.getName() + " ) ");
                    if (printer.getId() == id) {
                        target = i;
                    }
                } else {
                    printSpinner.add("");
                }
            }
        }
        if (target > 0) {
            printSpinner.setSelectedIndex(target);
        }
        return printSpinner;
    }

    public PrinterTO srcPrint;
    public PrinterTO sparePrint;

    @Override
    public boolean onClicked(boolean isConfirm) {
        if (!isConfirm) {
            return true;
        }
        sparePrinterSetView.getContext();
        int srcIndex = srcPrintSpinner.getSelectedIndex();
        int spareIndex = sparePrintSpinner.getSelectedIndex();

        // The same index means the same entry, so a printer cannot be its own spare.
        if (srcIndex == spareIndex) {
            showMessage("原打印机不能和备用打印机相同！");
            return false;
        }

        srcPrint = netPrinters[srcIndex];
        sparePrint = netPrinters[spareIndex];
        // An entry can be null when a null slot's empty item was chosen.
        if (srcPrint == null || sparePrint == null) {
            showMessage("请选择打印机！");
            return false;
        }

        // In edit mode, choosing the ids that are already stored is rejected, because there is
        // nothing to send.
        if (!add) {
            if (data.getSrcId() == srcPrint.getId() && data.getSpareId() == sparePrint.getId()) {
                showMessage("配置无更改！");
                return false;
            }
        }

        // The two printers must use the same communication kind, compared through getComm.
        if (srcPrint.getComm() != sparePrint.getComm()) {
            showMessage("原打印机和备用打印机需都为网络打印机或都为驱动打印机！");
            return false;
        }

        // A matching IP means both entries point at the same physical
        // device.
        if (TextUtils2.equalsNullSafe(PrintHelper.getIp(srcPrint), PrintHelper.getIp(sparePrint))) {
            showMessage("原打印机和备用打印机为同一物理设备！");
            return false;
        }

        // Add sends just the two new ids. Modify also carries the stored pair, along with the new
        // one.
        if (add) {
            presenter.addSparePrinter(srcPrint.getId(), sparePrint.getId());
        } else {
            ModifySparePrintReq req = new ModifySparePrintReq(data.getSrcId(), data.getSpareId(), srcPrint.getId(), sparePrint.getId());
            presenter.modifySparePrinter(req);
        }
        // Returns true only after a request has been handed to the presenter; each rejection above
        // returns false.
        return true;
    }

    private void showDialog() {
        // Shows the dialog 400 units high, with this class handling its confirm and cancel clicks.
        dialog.showWithHeight(400, this);
    }

    @Override
    public void onCancelUpgradePermission(int printId) {

    }
}
