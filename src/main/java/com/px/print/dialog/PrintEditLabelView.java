/*
 * Shows a dialog to rename a print label, and applies the new name only after an audit check
 * passes. The constructor builds the dialog and shows it at once, prefilled with the default text.
 * On confirm, onClicked validates the name, keeps it as pending, takes a task runnable and
 * registers this object as a client-task listener. doTask then sends the pending name for audit.
 * onPass writes the name into the label and the print model, asks for a repaint and closes the
 * dialog.
 */
package com.px.print.dialog;

import com.px.client.message.MessageCenter;
import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.event.RepaintEvent;
import com.px.print.printmodel.util.CustomModelHelper;

import unnamed.AuditClientRequest;
import unnamed.ClickCallback;
import unnamed.ConfirmDialogView2;
import unnamed.ControllerView;
import unnamed.ElementFactory;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.PassListener;
import unnamed.TaskHandler;
import unnamed.TextStyle;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.WrapperView;

/** 编辑标签名称 */
public class PrintEditLabelView implements ClickCallback, TaskHandler, PassListener {

    public static final String TAG = "PrintEditLabelView";
    public ModuleRegistry2 mManager;
    public ConfirmDialogView2 dialogView;

    public WrapperView nameInput;
    public Runnable waitView;
    public PrintModel mPrintModel;
    public ControllerView mTextLabel;
    public String mDefault;
    /**
     * The name that passed validation in onClicked; doTask and onPass both read it.
     */
    private String mPendingName;

    public PrintEditLabelView(ModuleRegistry2 mManager, PrintModel printModel, String defaultText, ControllerView textLab) {
        this.mManager = mManager;
        mPrintModel = printModel;
        mDefault = defaultText;
        mTextLabel = textLab;
        initView();
    }

    private void initView() {
        ViewFactory ui = mManager.getHost();
        PanelBuilder panelContent = ui.createColumnPanel();

        PanelBuilder panelInput = ui.createPanel();
        LayoutParams params = new LayoutParams(-1, -2);
        params.setGravity(17);
        params.setMarginsFrom(ui, 30, 0, 30, 0);
        panelContent.insertChild(panelInput, params);

        PanelBuilder row = ui.createRowPanel();
        TextStyle textStyle = ui.createTextStyle(18);
        nameInput = new WrapperView(ui, textStyle, 5, ui.dpToPx(5), WrapperView.create(ui, textStyle));
        // 输入标签名称
        ControllerView label = ui.createLabel("输入标签名称", textStyle);
        LayoutParams p1 = new LayoutParams(-2, -2);
        p1.setGravity(16);
        row.insertChild(label, p1);
        View2 nameView = nameInput.getView();
        LayoutParams p2 = new LayoutParams(0, -1);
        p2.setWeight(1);
        row.insertChild(nameView, p2);
        panelInput.insertChild(row, new LayoutParams(ui, -1, 50));
        // Prefills the input with the default text before the dialog is shown.
        nameInput.getOwner().setText(mDefault);

        dialogView = new ConfirmDialogView2(mManager.getMainView(), "设置标签名称", panelContent);
        // Showing from the constructor means that creating this object opens the dialog.
        dialogView.showSized(630, 300, this);
        // Selects the whole prefilled text so that typing replaces it.
        nameInput.getEditor().setSelectionRange(0, nameInput.getOwnerText().length());
        nameInput.getEditor().requestFocus();
    }

    @Override
    public void doTask(ElementFactory elementFactory) {
        // Sends the pending name for audit under the field name "tagName", together with the
        // runnable taken in onClicked.
        String fieldValue = mPendingName;
        AuditClientRequest auditClientRequest = AuditClientRequest.builder().value(fieldValue).fieldName("tagName").dicType(null).build();
        mManager.getPorsche().dispatch(this, waitView, auditClientRequest);
    }

    @Override
    public boolean onClicked(boolean isConfirm) {
        if (isConfirm) {
            String name = nameInput.getOwnerText();
            if (TextUtils2.isNullOrEmpty(name)) { // 判空
                mManager.getMainView().showMessage("标签名称不能为空");
                return false;
            } else if (name.length() > 9) { // 最多输入9个汉字校验
                nameInput.showError("不能超过9个汉字！");
                return false;
            }
            // The name is stored before the task is taken and the listener is added, so doTask and
            // onPass see the validated value.
            mPendingName = name;
            waitView = mManager.getPorsche().takeTask();
            mManager.getClientTask().addListener(this);
            // The dialog stays open on confirm; onPass closes it after the audit passes.
            return false;
        }
        return true;
    }

    @Override
    public void onPass() {
        // The updates are posted through the host instead of running inside onPass. They use the
        // name that was validated and sent for audit.
        final String name = mPendingName;
        mManager.getHost().post(new Runnable() {
            @Override
            public void run() {
                mTextLabel.setText(name);
                CustomModelHelper.getIns().putEditContent(mPrintModel, name);
                MessageCenter.dispatch(new RepaintEvent(false));
                // Guards the close in case the dialog field was never set.
                if (dialogView != null) {
                    dialogView.close();
                }
            }
        });
    }
}
