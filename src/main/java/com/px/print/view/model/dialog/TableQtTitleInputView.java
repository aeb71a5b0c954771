/*
 * Dialog for editing the title printed on table-code labels. onClick builds an input row, prefills
 * it from the first title item in viewPrintSet, opens a confirm dialog, then selects the text and
 * focuses it. On confirm, onClicked checks the text, stores it in clientPrintSource, updates
 * viewPrintSet's display and queues a client task that passes the title to the table config and
 * logs the outcome.
 */
package com.px.print.view.model.dialog;

import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.ViewPrintSet;

import java.util.List;

import unnamed.AppLog;
import unnamed.ClickCallback;
import unnamed.ClickListener3;
import unnamed.ConfirmDialogView2;
import unnamed.ControllerView;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.TextItem;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.UpgradeTaskCallback;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.WrapperView;

/**
 * 桌台码标题上传弹窗
 */

@Deprecated
public class TableQtTitleInputView implements ClickListener3, ClickCallback {

    public static final String TAG = "UploadLogoView";

    public final ModuleRegistry2 context;
    public WrapperView nameInput;
    public final ClientPrintSource clientPrintSource;
    public final ViewPrintSet viewPrintSet;

    public TableQtTitleInputView(ModuleRegistry2 context, ClientPrintSource clientPrintSource, ViewPrintSet viewPrintSet) {
        this.context = context;
        this.clientPrintSource = clientPrintSource;
        this.viewPrintSet = viewPrintSet;
    }


    @Override
    public void onClick(View2 sender) {
        ViewFactory ui = this.context.getHost();
        PanelBuilder panel = ui.newColumn();
        PanelBuilder middlePanel = ui.newPanel();
        // 17: centred, 16: vertically centred
        panel.insertChild(middlePanel, new LayoutParams(-1, -2)
                .setGravity(17)
                .setMarginsFrom(ui, 30, 0, 30, 0));
        PanelBuilder row = ui.newRow();
        TextStyle textStyle = ui.getTextStyle(18);
        // setDefaultValue writes into nameInput, so it must run after this assignment.
        nameInput = new WrapperView(ui, textStyle, 5, ui.scale(5), WrapperView.create(ui, textStyle));
        row.insertChild(ui.createLabel("输入标签名称", textStyle), new LayoutParams(-2, -2).setGravity(16));
        row.insertChild(nameInput.getView(), new LayoutParams(0, -1).setWeight(1));
        middlePanel.insertChild(row, new LayoutParams(ui, -1, 50));
        setDefaultValue();
        new ConfirmDialogView2(this.context.getMainView(), "设置标签名称", panel).showSized(630, 300, this);
        // Selecting the whole prefilled text lets the first keystroke replace it.
        nameInput.getEditor().setSelectionRange(0, nameInput.getOwnerText().length());
        nameInput.getEditor().requestFocus();
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            final String qtTitle = nameInput.getOwnerText();
            // Empty input shows a message and returns false; only input that passes both checks
            // reaches the true return.
            if (TextUtils2.isNullOrEmpty(qtTitle)) {
                context.getMainView().showMessage("标签名称不能为空");
                return false;
            }
            // String.length counts UTF-16 chars, so the limit of 9 applies alike to letters and
            // common Chinese characters; a 10-character title is rejected with an error on the
            // field.
            if (qtTitle.length() > 9) {
                nameInput.showError("不能超过9个汉字！");
                return false;
            }
            //保存
            clientPrintSource.setTableQtTitle(qtTitle);
            //刷新页面
            viewPrintSet.setTabQtTileView(qtTitle);
            //桌台码保存标题
            context.getClientTask().addItem(new UpgradeTaskCallback() {

                @Override
                public int doTask(ElementFactory ui, int userPermission) {
                    // A session or permission code is handed back without logging. Any other result is logged
                    // with its error text, and the task returns 0.
                    int result = ui.getTableConfig().indexOf(qtTitle);
                    if (ui.isSupportedCode(result)) {
                        return result;
                    }
                    AppLog.info(TAG,
                            result == 0 ? "不干胶标签：桌台码保存标题成功！" : "不干胶标签：桌台码保存标题失败," + ErrorMessages.getErrorMessage(result));

                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int userPermission) {
                }
            });
        }
        return true;
    }


    /**
     * Uses only the first controller in the title list and casts it to TextItem. A null
     * viewPrintSet or an empty or null list leaves the field as created.
     */
    public void setDefaultValue() {
        if (viewPrintSet != null) {
            List<ControllerView> tabQtTitle = viewPrintSet.getTabQtTitle();
            if (tabQtTitle != null && tabQtTitle.size() > 0) {
                TextItem textItem = (TextItem)tabQtTitle.get(0);
                nameInput.setText(textItem.getText());
            }
        }
    }
}
