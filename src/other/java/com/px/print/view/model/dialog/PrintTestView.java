/*
 * Lets the user pick one printer entry from a list and, on confirm, send it a test page. show maps
 * the model code, picks a default entry into current, fills the list and opens the confirm dialog
 * with this object as its listener. The list items, onClicked and doTask all read the shared
 * current. onClicked resolves the Print and stores data and type before queuing this object, and
 * doTask then reads print, current, type and data to call testPrint.
 */
package com.px.print.view.model.dialog;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.view.model.PrintModelMainView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印测试页
 */
public class PrintTestView implements ConfirmListener, PermissionClientTask {
    private static final String TAG = "PrintTestView";
    private final PxClientModuleManager context;
    private final PrintModelMainView printModelMainView;
    private int modelType;
    /**
     * The selected entry. show sets it, item clicks change it, and onClicked and doTask read it.
     */
    private PrintDetail current = null;
    /**
     * print, type and data are set by onClicked just before this task is queued, and doTask reads
     * them.
     */
    private Print print;
    private int type;
    private byte[] data;
 
    public PrintTestView(PxClientModuleManager context, PrintModelMainView printModelMainView) {
        this.context = context;
        this.printModelMainView = printModelMainView;
    }

    /**
     * Maps an incoming model code to the code that is matched against each entry's types. Codes
     * 15, 17, 31, 32 and 49 become 2, 3, 17, 31 and 39, and the other listed codes stay the same.
     * Any unlisted code also passes through unchanged because there is no default. The mapping is
     * applied only once, so 31 gives 17, not 3.
     */
    private int getDetailType(int modelType) {
        switch (modelType) {
            case 1:
                modelType = 1;
                break;
            case 15:
            case 2:
                modelType = 2;
                break;
            case 17:
            case 3:
                modelType = 3;
                break;
            case 4:
                modelType = 4;
                break;
            case 5:
                modelType = 5;
                break;
            case 6:
                modelType = 6;
                break;
            case 7:
                modelType = 7;
                break;
            case 8:
                modelType = 8;
                break;
            case 10:
                modelType = 10;
                break;
            case 11:
                modelType = 11;
                break;
            case 12:
                modelType = 12;
                break;
            case 13:
                modelType = 13;
                break;
            case 14:
                modelType = 14;
                break;
            case 16:
                modelType = 16;
                break;
            case 23:
                modelType = 23;
                break;
            case 29:
                modelType = 29;
                break;
            case 31:
                modelType = 17;
                break;
            case 32:
                modelType = 31;
                break;
            case 49:
                modelType = 39;
                break;
        }
        return modelType;
    }

    public void show(final List<PrintDetail> details, int modelType, boolean is58) {
        UiBuilder ui = context.getUiBuilder();
        modelType = getDetailType(modelType);
        this.modelType = modelType;

        PaintDicViewFactory factory = new PaintDicViewFactory(ui);
        factory.setScaleDefaultSize(140, 40).setScaleMargin(9, 5);
        final PageViewWithButton<PaintSelectItemView, SelectItemData> printView = new PageViewWithButton<>(ui,
                "选择打印机：", factory, true, 18,
                new LayoutParams().setScaleMargins(ui, 0, 0, 0, 10));
        // Each item's selection mark reads current, which the searches below assign within this
        // same call.
        ui.invokeLater(new Runnable() {
            @Override
            public void run() {
                printView.setDatas(getDatas(details, printView));
                printView.updatePageView();
            }
        });
        current = null;
        int i;
        // First pass takes the first entry whose type test holds and whose is58 flag equals the
        // requested one.
        for (i = 0; i < details.size(); i++) {
            PrintDetail p = details.get(i);
            boolean typeOk = ArrayTool.findInt(p.getTypes(), modelType) >= 0;
            // option bit 2 inverts the type match
            if ((p.getOption() & 2) > 0) {
                typeOk = !typeOk;
            }
            if (typeOk && p.is58() == is58) {
                current = p;
                break;
            }
        }
        if (current == null) {
            // Second pass runs only when the first found nothing, and it applies the same type
            // test without the is58 condition.
            for (i = 0; i < details.size(); i++) {
                PrintDetail p = details.get(i);
                boolean typeOk = ArrayTool.findInt(p.getTypes(), modelType) >= 0;
                if ((p.getOption() & 2) > 0) {
                    typeOk = !typeOk;
                }
                if (typeOk) {
                    current = p;
                    break;
                }
            }
        }

        // The last fallback is the first entry, so details must be non-empty or get(0) throws.
        if (current == null) {
            current = details.get(0);
        }
        ILayout frame = ui.newFrameLayout();
        frame.add(printView.getView(), new LayoutParams(-1, -1)
                .setScaleMargins(ui, 30, 10, 30, 10));
        new ConfirmDialogView(context.getMainViewModule(), "打印测试页", frame)
                .setButton("取消", "打印").showScale(600, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            print = context.getClientPrintModule().findPrintByDetailId(this.current.getId());
            if (print != null) {
                if ((this.modelType != 52) && (this.modelType != 53)){
                    boolean drv = print.isDrv();
                    data = this.printModelMainView.getTestPrintData(drv);
                    if (data == null) {
                        context.getMainViewModule().showMessage("生成测试页数据失败！");
                    } else {
                        type = this.printModelMainView.getType();
                        context.getClientTaskModule().addClientTask(this);
                    }
                } else {
                    this.printModelMainView.setPrintId(this.print.getId());
                    this.printModelMainView.showPrintView();
                }
            } else {
                context.getMainViewModule().showMessage("数据错误，请重启收银端！");
            }
        }
        return true;
    }

    /**
     * Builds one item per entry. Selection compares by identity with current. The label is the
     * name plus a tag: [58] if is58, else [76] if is76, else [80], so an entry with both flags
     * shows [58].
     */
    private List<SelectItemData> getDatas(final List<PrintDetail> details,
            final PageViewWithButton<PaintSelectItemView, SelectItemData> printView) {
        List<SelectItemData> ret = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            final PrintDetail pd = details.get(i);
            ret.add(new BaseSelectItemData() {
                @Override
                public boolean isSelected() {
                    return PrintTestView.this.current == pd;
                }

                @Override
                public String getContent() {
                    StringBuilder sb = new StringBuilder();
                    sb.append(pd.getName());
                    sb.append("[").append(pd.is58()?"58":(pd.is76()?"76":"80")).append("]");
                    return sb.toString();
                }

                @Override
                public void onClicked(ViewItem<SelectItemData> item) {
                    // Clicking the already selected entry does nothing. Another entry becomes
                    // current, and the page is redrawn so the mark moves.
                    if (PrintTestView.this.current != pd) {
                        PrintTestView.this.current = pd;
                        printView.updatePageView();
                    }
                }
            });
        }

        return ret;
    }

    @Override
    public int doTask(PxClient client, int action) {
        int err = client.getPrintClient().testPrint(String.valueOf(print.getId()),
                current.getOption(), type, data);
        if (!client.isNoPermission(err)) {
            if (err == 0) {
                context.getMainViewModule().showMessage("打印测试页成功！");
            } else {
                context.getMainViewModule().showMessage("打印测试页失败," + ErrManager.getErrStr(err));
            }
            err = 0;
        }
        return err;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
    }
}
