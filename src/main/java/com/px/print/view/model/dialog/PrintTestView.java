/*
 * Lets the user pick a printer from a grid list, then either opens the QR label print view or
 * sends a test-page print request. show() stores the receipt type, fills the list on the UI thread
 * and opens a confirm dialog. Each list item compares itself with curPrinter to show selection and
 * replaces it when clicked. The confirm result arrives in onClicked, which branches on the stored
 * receipt type and uses curPrinter's id.
 */
package com.px.print.view.model.dialog;

import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.ReceiptType;
import com.px.print.presenter.PrintModelMainContract;
import com.px.print.to.PrintTestTO;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityHost;
import unnamed.BaseItem;
import unnamed.BaseItemView;
import unnamed.ClickCallback;
import unnamed.ConfirmDialogView2;
import unnamed.DataListView;
import unnamed.DataView;
import unnamed.GridRenderer;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.ViewData;
import unnamed.ViewFactory;

/**
 * 打印测试
 */
public class PrintTestView implements ClickCallback {
    public static final String TAG = "PrintTestView";
    public final ModuleRegistry2 context;
    public byte[] data;
    /**
     * Kept between show() calls, so a printer picked earlier stays selected; it is set to the
     * first printer only while null.
     */
    public PrinterTO curPrinter = null;
    public PrintModelMainContract.MainPresenter mPresenter;
    public int modelType;

    public PrintTestView(ModuleRegistry2 context,
                         PrintModelMainContract.MainPresenter presenter) {
        this.context = context;
        this.mPresenter = presenter;
    }


    /**
     * Selection is by object identity. An item counts as selected when curPrinter is its own
     * PrinterTO, and clicking another item swaps curPrinter and refreshes the list so the
     * highlight moves.
     */
    private List<ViewData> getDatas(final List<PrinterTO> printers, final DataListView<BaseItemView, ViewData> printView) {
        List<ViewData> items = new ArrayList<ViewData>();

        for (int i = 0; i < printers.size(); i++) {
            final PrinterTO pd = printers.get(i);
            items.add(new BaseItem() {
                @Override
                public String getContent() {
                    return pd.getName() + "[" + pd.getWidth() + "]";
                }

                @Override
                public boolean isSelected() {
                    return curPrinter == pd;
                }

                @Override
                public void onClicked(DataView<ViewData> v) {
                    if (curPrinter != pd) {
                        curPrinter = pd;
                        printView.refresh();
                    }
                }
            });

        }
        return items;
    }


    public void show(final List<PrinterTO> details, int type) {
        ViewFactory ui = this.context.getHost();
        this.modelType = type;

        GridRenderer renderer = new GridRenderer(ui);
        renderer.setScaleDefaultSize(140, 40).setScaleMargin(9, 5);

        final DataListView<BaseItemView, ViewData> printView = new DataListView<BaseItemView, ViewData>(
                ui, "选择打印机：", renderer, true, 18, new LayoutParams()
                .setMarginsFrom(ui, 0, 0, 0, 10));
        // Items are built and set inside runOnUiThread, while curPrinter is defaulted directly in
        // this method.
        ui.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printView.setItems(getDatas(details, printView));
                printView.refresh();
            }
        });
        // When curPrinter is null, details must hold at least one printer, since get(0) on an
        // empty list throws.
        if (curPrinter == null) {
            curPrinter = details.get(0);
        }
        PanelBuilder p = ui.newColumn();
        p.insertChild(printView.getPanel(), new LayoutParams(-1, -1).setMarginsFrom(ui, 30, 10, 30, 10));
        ActivityHost host = this.context.getMainView();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(host, "打印测试页", p);
        dialog.setButtonTexts("取消", "打印");
        dialog.showWithHeight(600, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            if (modelType == ReceiptType.CODE_FOOD.getValue()
                    || modelType == ReceiptType.CODE_TABLE.getValue()) {
                mPresenter.showPrintView(curPrinter.getId());//二维码菜品和二维码桌台
            } else {
                //打印测试页
                PrintTestTO to = new PrintTestTO();
                to.setPrinterId(curPrinter.getId());
                to.setReceiptType(modelType);
                mPresenter.printTest(to);
            }
        }
        return true;
    }

}
