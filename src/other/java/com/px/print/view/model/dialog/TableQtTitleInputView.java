/*
 * Lets the user set the title text of the table-code labels through a one-field dialog. onClick
 * builds the dialog, prefills it from the first title label of viewPrintSet, then selects all the
 * text and gives it focus. On confirm the text is checked and written to clientPrintSource and
 * viewPrintSet at once. It is then sent to the server in a queued task that only logs the outcome.
 */
package com.px.print.view.model.dialog;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.ViewPrintSet;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.List;

/**
 * 上传桌台码标签名称
 */
public class TableQtTitleInputView implements ClickListener, ConfirmListener {
    private static final String TAG = "UploadLogoView";
    private final PxClientModuleManager context;
    private final ClientPrintSource clientPrintSource;
    /**
     * Created anew on each onClick. setDefaultValue and onClicked read it, so neither works before
     * the dialog has been opened once.
     */
    private ValidateInput nameInput;
    private final ViewPrintSet viewPrintSet;

    public TableQtTitleInputView(PxClientModuleManager context, ClientPrintSource clientPrintSource,
            ViewPrintSet viewPrintSet) {
        this.context = context;
        this.clientPrintSource = clientPrintSource;
        this.viewPrintSet = viewPrintSet;
    }

    @Override
    public void onClick(IView view) {
        UiBuilder ui = context.getUiBuilder();
        ILayout frame = ui.newFrameLayout();
        ILayout input = ui.newVerticalLineLayout();
        frame.add(input, new LayoutParams(-1, -2)
                .setGravity(17)
                .setScaleMargins(ui, 30, 0, 30, 0));

        ILayout up = ui.newLineLayout();
        Font font = ui.newScaleFont(18);
        nameInput = new ValidateInput(ui, font, 5, ui.scaleFont(5),
                ValidateInput.newTextField(ui, font));
        up.add(ui.newLabel("输入标签名称", font),
                new LayoutParams(-2, -2)
                        .setGravity(16));
        up.add(nameInput.getView(), new LayoutParams(0, -1).setWeight(1));
        input.add(up, new LayoutParams(ui, -1, 50));
        setDefaultValue();
        new ConfirmDialogView(context.getMainViewModule(), "设置标签名称", frame).showScale(630, 300, this);
        // Runs after setDefaultValue and after the dialog is shown, so the selection covers the
        // prefilled text and typing replaces it.
        nameInput.getInput().setSelection(0, nameInput.getText().length());
        nameInput.getInput().requestViewFocus();
    }
    
    /**
     * Copies the text of the first label from getTabQtTitle into the input. With no viewPrintSet,
     * or a null or empty list, the input keeps its initial content.
     */
    public void setDefaultValue() {
        if (this.viewPrintSet != null) {
            List<ILabel> labels = this.viewPrintSet.getTabQtTitle();
            if (labels != null && labels.size() > 0) {
                ILabel label = labels.get(0);
                this.nameInput.setText(label.getText());
            }
        }
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            final String qtTitle = nameInput.getText();
            // Either failed check returns false and leaves the input as typed. The limit counts
            // Java chars, so any ten-character text fails, not only Chinese text.
            if (StringTool.isEmpty(qtTitle)) {
                this.context.getMainViewModule().showMessage("标签名称不能为空");
                return false;
            } else if (qtTitle.length() > 9) {
                this.nameInput.setErrValue("不能超过9个汉字！");
                return false;
            }
            // Local state changes before the server call, so the view shows the new title even if
            // saving fails later.
            this.clientPrintSource.setTableQtTitle(qtTitle);
            this.viewPrintSet.setTabQtTileView(qtTitle);
            this.context.getClientTaskModule().addClientTask(new PermissionClientTask() {
                @Override
                public int doTask(PxClient client, int action) {
                    int err;
                    err = client.getRestaurantClient().setTableQtTitle(qtTitle);
                    // A code for which isNoPermission is true is returned as is. Any other result
                    // is only logged and reported as 0.
                    if (!client.isNoPermission(err)) {
                        Log.i(TAG, err == 0 ? "不干胶标签：桌台码保存标题成功！"
                                : "不干胶标签：桌台码保存标题失败," + ErrManager.getErrStr(err));
                        err = 0;
                    }
                    return err;
                }

                @Override
                public void onCancelUpgradePermission(int action) {
                }
            });
        }
        return true;
    }
}
