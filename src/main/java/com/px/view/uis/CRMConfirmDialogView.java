/*
 * Extends the confirm dialog with a third button whose clicks go to a CRMConfirmListener through
 * onAction2. genButtons lays out cancel (id 1), confirm (id 2) and the extra button (id
 * CMD_CONFIRM2) in equal-weight slots. Only the confirm button is built through the overridden
 * newButton, so the fl and confirmLabel fields refer to it, and disableConfirmButton later
 * restyles that frame according to an amount.
 */
package com.px.view.uis;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.ui.UiContext;

/**
 * 和ConfirmDialogView区别，加了一个点击充值按钮
 */
public class CRMConfirmDialogView extends ConfirmDialogView {
    private static final String TAG = "CRMConfirmDialogView";
    public static final int CMD_CONFIRM2 = 4;
    private IView confirmButton;

    public String getConfirmStr2() {
        return confirmStr2;
    }

    public void setConfirmStr2(String confirmStr2) {
        this.confirmStr2 = confirmStr2;
    }

    private String confirmStr2 = "开卡并充值";

    public CRMConfirmDialogView(UiContext context, String title, IView view) {
        super(context, title, view);
    }

    public CRMConfirmDialogView setButton(String cancel1, String confirm1,String confirm2) {
        super.setButton(cancel1,confirm1);
        this.confirmStr2 = confirm2;
        return this;
    }

    @Override
    protected ILineLayout genButtons() {
        UiBuilder ui = context.getUiBuilder();
        ILineLayout bts = ui.newLineLayout();
        TextStyle font = ui.newScaleFont(24);
        // super.newButton bypasses the override below, so the cancel and extra buttons leave fl
        // and confirmLabel untouched.
        IView cancelButton = super.newButton(ui, "/img/pay_no.png", cancelStr,
            font, ui
                .getDefaultLabelColor(), 1);
        //原收款当“确认”按钮用
        confirmButton = newButton(ui, "/img/pay_yes.png", confirmStr, font,
            Color.WHITE, 2);
        //新增一个“开卡并充值”
        IView confirmButton2 = super.newButton(ui, "/img/pay_yes.png", confirmStr2,
            font, Color.WHITE, CMD_CONFIRM2);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton2.setOnClickListener(this);

        bts.add(cancelButton, new LayoutParams(0, -1)
            .setWeight(1)
            .setScaleMargins(ui, 0, 0, ui.scaleFont(20), 0));
        bts.add(confirmButton, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, ui.scaleFont(20), 0));
        bts.add(confirmButton2, new LayoutParams(0, -1)
            .setWeight(1));
        return bts;
    }

    /**
     * Frame of the last button built by the override; genButtons uses the override only for the
     * confirm button.
     */
    private IFrameLayout fl;

    @Override
    protected IView newButton(UiBuilder ui, String bgImg,
                              String msg, TextStyle f, Color c, int cmd) {
        fl = ui.newFrameLayout();
        fl.setBackGroundImage(bgImg);
        fl.setBackImageMode((byte) 1);
        ILabel confirmButton = ui.newLabel(msg, f);
        confirmButton.setForeground(c);
        confirmButton.setHorizontalAlignment(0);
        fl.add(confirmButton, new LayoutParams(-1, -2).setGravity(16));
        fl.setCursor(12);
        fl.setId(cmd);
        // Only id 2 is remembered as confirmLabel, which disableConfirmButton recolours.
        if (2 == cmd) {
            this.confirmLabel = confirmButton;
        }
        return fl.toJPanel();
    }

    @Override
    public void onClick(IView v) {
        super.onClick(v);
        // Superclass handling runs first for every click; id CMD_CONFIRM2 additionally runs
        // onAction2.
        switch (v.getId()) {
            case CMD_CONFIRM2:
                onAction2(CMD_CONFIRM2);
            default:
                break;
        }

    }

    public void onAction2(int action) {
        Log.d(TAG, title + confirmStr2);
        boolean close;
        if (onConfirm != null) {
            try {
                // The listener must be a CRMConfirmListener; a failed cast or any exception thrown
                // by it is logged and treated as a request to close.
                CRMConfirmListener crmConfirm = (CRMConfirmListener) onConfirm;
                close = crmConfirm.onClicked(action);
            } catch (Throwable e) {
                close = true;
                Log.e(TAG, e);
            }
        } else {
            close = true;
        }
        if (close) {
            close();
        }
    }

    /**
     * An amount above zero, e.g. 12.5, removes the click listener and shows the grey image and
     * default colour; zero or less, e.g. 0, restores the listener, hand cursor value and white
     * label. Does nothing before genButtons has created the button.
     */
    public void disableConfirmButton(double discountMoney) {
        //当实收金额为0时允许点击按钮
        if (confirmButton != null){
            if (discountMoney>0){
                confirmButton.setOnClickListener(null);
                confirmButton.setCursor(0);
                fl.setBackGroundImage("/img/pay_no.png");
                confirmLabel.setForeground(context.getUiBuilder().getDefaultLabelColor());
            } else {
                confirmButton.setOnClickListener(this);
                confirmButton.setCursor(12);
                fl.setBackGroundImage("/img/pay_yes.png");
                confirmLabel.setForeground(Color.WHITE);
            }
        }
    }
}
