/*
 * Popup with four action buttons for one printer: enable or disable, clear tasks, delete, and
 * advanced configuration. It is the view side of PrintStateMainContract and creates a
 * PrintStateMainPresenter on itself. onClick sends each request to the presenter, and the outcome
 * returns through the on… callbacks, which log, show a toast, or update the printer and the state
 * list. The enabled flag is flipped before the request and restored on failure.
 */
package com.px.print.dialog;

import com.px.print.ApiException;
import com.px.print.PrintLog;
import com.px.print.fragment.PrintStateMainView;
import com.px.print.presenter.PrintStateMainContract;
import com.px.print.presenter.PrintStateMainPresenter;
import com.px.print.vo.PrinterVO;

import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.ColorPanel;
import unnamed.DeviceInfo;
import unnamed.EcoCodes;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.PopUpDialog;
import unnamed.TextStyle;
import unnamed.View2;
import unnamed.ViewFactory;

public class PrintStateActionView extends PopUpDialog implements PrintStateMainContract.StateActionView, ClickListener3 {
    public static final String TAG = "PrintStateActionView";
    public static final int CMD_START = 1;//启用
    public static final int CMD_CLEAR_TASK = 2;
    public static final int CMD_DELETE = 3;//删除
    public static final int CMD_MORE_CONFIG = 4;//高级配置
    public final PrinterVO printerVO;
    /**
     * Local copy of the printer's enabled state; it changes before the result arrives, and
     * printerVO is updated only in onModified.
     */
    public boolean enable;
    public final ModuleRegistry2 context;
    public final ViewFactory ui;
    public final PrintStateMainView printStateMainView;
    public PrintStateMainContract.StateActionPresenter presenter;

    public PrintStateActionView(PrinterVO printerVO, PrintStateMainView printStateMainView, ModuleRegistry2 context) {
        super(context.getMainView());
        this.printerVO = printerVO;
        this.printStateMainView = printStateMainView;
        this.enable = printerVO.isEnable();
        this.context = context;
        // ui comes from the superclass's uiContext, not from context.
        this.ui = uiContext.getLayoutBuilder();
        this.presenter = new PrintStateMainPresenter(this);
    }

    @Override
    public PanelBuilder initView() {
        PanelBuilder panel = ui.createLayoutHolder();
        panel.setSpacing(0);
        PanelBuilder builder = ui.createRow();
        panel.insertChild(builder, new LayoutParams(-1, -1));
        String[] s = {"启用", "清除任务", "删除", "高级配置"};
        int bottom;
        ColorPanel button;
        LayoutParams layoutParams = null;
        TextStyle textStyle = ui.createTextStyle(14);
        Color whiteColor = Color.WHITE;
        Color textColor = new Color(0xff48465a);
        Color strokeColor = new Color(0xfffa8c01);
        // Every button gets equal width (width 0, weight 1), and the third margin value is 5 for
        // each button except the last, where it is 0. The first button's label follows enable: the
        // disable text when the printer is enabled, the enable text otherwise.
        for (int i = 0; i < s.length; i++) {
            if (i == 0) {
                button = new ColorPanel(ui, enable ? "停用" : "启用", textStyle, textColor, strokeColor, whiteColor, whiteColor);
            } else {
                button = new ColorPanel(ui, s[i], textStyle, textColor, strokeColor, whiteColor, whiteColor);
            }
            button.setClickListener(this);
            button.getViewAt(i + 1);
            if (i == s.length - 1) {
                bottom = 0;
            } else {
                bottom = 5;
            }
            View2 cell = button.getView();
            layoutParams = new LayoutParams(0, -1);
            layoutParams.setWeight(1);
            layoutParams.setMarginsFrom(ui, 5, 0, bottom, 0);
            builder.insertChild(cell, layoutParams);
        }
        return panel;
    }

    @Override
    public void onClick(View2 v) {
        final long printerId = printerVO.getPrinterId();
        // Buttons are matched by id against the CMD constants; any other id goes straight to
        // hideView.
        switch (v.getId()) {
            case CMD_START: {
                modify(printerId);
                break;
            }
            case CMD_CLEAR_TASK: {
                EcoCodes.fbpjMc6.send();
                PrintLog.i(TAG, "清除打印机任务：" + printerId);
                presenter.clearTask(printerId);
                break;
            }
            case CMD_DELETE: {
                EcoCodes.fbpjMc5.send();
                PrintLog.i(TAG, "删除打印机：" + printerId);
                // Deletion is allowed when the printer belongs to the current device or this
                // device is the main register. With no current device, ifMainPos returns false and
                // the id passed is empty.
                if (printerVO.isOwnerPrinter(getCurrentDevId()) || ifMainPos()) {
                    presenter.deletePrint(printerId);
                } else {
                    showMessage("该打印机非本收银点创建，请到" + printerVO.getOwnerPos() + "中删除");
                }
                break;
            }
            case CMD_MORE_CONFIG: {
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        PrinterAdvanceConfigDialog dialog = new PrinterAdvanceConfigDialog(context, printerVO);
                        // The advanced dialog is created and shown inside the posted Runnable, 600
                        // by 405 dp.
                        context.getMainView().showView(dialog.getView(), ui.dp(600), ui.dp(405));
                    }
                });
                break;
            }
        }
        // The popup is hidden on every click, whatever the id.
        hideView();
    }

    private boolean ifMainPos() {
        DeviceInfo deviceInfo = context.getSet().getCurrentDev();
        return deviceInfo != null && deviceInfo.isMainPos();
    }

    /**
     * Returns an empty string rather than null when there is no current device.
     */
    private String getCurrentDevId() {
        DeviceInfo deviceInfo = context.getSet().getCurrentDev();
        String curDevId = "";
        if (deviceInfo != null)
            curDevId = deviceInfo.getDevId();
        return curDevId;
    }

    @Override
    public void onModifyError(ApiException e) {
        PrintLog.i(TAG, "启用/停用打印机失败");
        // Undoes the flip made in modify; printerVO was never changed, so it still holds the old
        // state.
        this.enable = !this.enable;
        showToast(e.getErrorMsg());
    }

    @Override
    public void onModified() {
        PrintLog.i(TAG, "启用/停用打印机成功");
        printerVO.setEnable(this.enable);
        uiContext.updateView();
    }

    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showToast(String msg) {
        context.getMainView().showToast(msg);
    }

    @Override
    public void showMessage(String msg) {
        context.getMainView().showMessage(msg);
    }

    @Override
    public void onDeletePrinterError(ApiException e) {
        PrintLog.i(TAG, "删除打印机失败");
        showToast(e.getErrorMsg());
    }

    @Override
    public void onCancelUpgradePermission(int partType) {

    }

    @Override
    public void onDeletePrinter() {
        PrintLog.i(TAG, "删除打印机成功");
        // The state view removes the printer from its list by id.
        printStateMainView.deletePrinter(printerVO.getPrinterId());
    }

    /**
     * The event is sent only when going from enabled to disabled. Example: with enable true, it
     * sends the event, flips enable to false and asks the presenter to set false; onModified then
     * stores false in printerVO, while onModifyError restores true.
     */
    private void modify(long printerId) {
        PrintLog.i(TAG, "启用/停用打印机" + printerId);
        if (this.enable) {
            EcoCodes.fbpjMc7.send();
        }
        this.enable = !this.enable;
        presenter.updateEnable(printerId, this.enable);
    }

    @Override
    public void onClearTaskError(ApiException e) {
        PrintLog.i(TAG, "清除打印机任务失败");
        showToast(e.getErrorMsg());
    }

    @Override
    public void onClearTask() {
        PrintLog.i(TAG, "清除打印机任务成功");
        showToast("清除打印机任务成功");
    }
}
