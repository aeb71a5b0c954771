/*
 * Shows a dialog for changing a member's password and submits the change as a client task. show()
 * builds the current, new and confirm password inputs and opens a ConfirmDialogView with this
 * object as listener. On confirm, onClicked checks the new password through the filter, shows a
 * waiting view and queues this object as the task. doTask then sends either a CRM alter-password
 * request or a standard modify-password request, depending on the setting read in the constructor.
 * The waiting-view Runnable is shared by onClicked, doTask and onCancelUpgradePermission, so
 * doTask relies on onClicked having set it. Error text for the current password travels through
 * errValue and is applied later by run() via invokeLater.
 */
package com.px.vip.view.dialog;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.PasswordEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudMemberAlterPasswordArg;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipModifyPwdArg;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.VipMainView;

import java.util.UUID;

public class VipModifyPwdView implements ConfirmListener, UpgradeTaskCallback, Runnable {
    private static final String TAG = "VipModifyPwdView";
    private final PxClientModuleManager context;
    private final Vip vip;
    private ValidateInput passwordInput;
    private ValidateInput newPasswordInput;
    private PasswordEditFilter passwordFilter;
    private PasswordEditFilter confirmPasswordFilter;
    private ConfirmDialogView dialog;
    
    /**
     * Set in onClicked from showWaiting; running it removes the waiting view.
     */
    private Runnable waitView;
    private boolean isCRM; // CRM
    private long hotelId; // CRM
    /**
     * Written in doTask and read by run() after invokeLater, so the input's error text is set
     * outside the task itself.
     */
    private String errValue = "";
    private VipMainView vipMainView;
    
    public VipModifyPwdView(PxClientModuleManager context, Vip vip) {
        this.context = context;
        this.vip = vip;
        // CRM mode and hotel id are read once here; a setting changed after construction does not
        // affect this dialog.
        isCRM = context.getClientSetModule().getRSet().getVipCrm(); // CRM
        hotelId = context.getClientSetModule().getRSet().getHotelId(); // CRM
    }
    
    public VipModifyPwdView(PxClientModuleManager context, Vip vip, VipMainView vipMainView) {
        this(context, vip);
        this.vipMainView = vipMainView;
    }
    
    public void show() {
        final UiBuilder ui = context.getUiBuilder();
        final IFrameLayout view = ui.newFrameLayout();
        final ILineLayout center = ui.newVerticalLineLayout();
        final int height = ui.scaleFont(60);
        final TextStyle font = ui.newScaleFont(16);
        // title
        VipTitleView titleView = new VipTitleView(ui, vip, height, font);
        center.add(titleView.getView(), new LayoutParams(-1, height));
        
        // init
        passwordInput = new ValidateInput(ui, font, 20,
                ValidateInput.newTextField(ui, font, true));
        newPasswordInput = new ValidateInput(ui, font, 20,
                ValidateInput.newTextField(ui, font, true));
        ValidateInput passwordConfirmInput = new ValidateInput(ui, font, 20,
                ValidateInput.newTextField(ui, font, true));
        // The current password only gets a 16-character limit. The new and confirm inputs each get
        // a PasswordEditFilter that links both inputs, with the lower- and upper-case letter
        // options turned off.
        passwordInput.setEditFilter(new CharEditFilter(16));
        newPasswordInput.setEditFilter(passwordFilter = new PasswordEditFilter(newPasswordInput,
                passwordConfirmInput, false, 0, 6));
        passwordFilter.setLowLetter(false);
        passwordFilter.setUpLetter(false);
        
        passwordConfirmInput.setEditFilter(confirmPasswordFilter = new PasswordEditFilter(
                newPasswordInput, passwordConfirmInput, true, 0, 6));
        confirmPasswordFilter.setLowLetter(false);
        confirmPasswordFilter.setUpLetter(false);
        
        LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0,
                0);
        int labelWidth = ui.newLabel("*会员密码", font).getExpectedSize().width + 20;
        ILineLayout down = ui.newLineLayout();
        
        center.add(VipTitleView.newInputLine(ui, font, "会员密码", true, labelWidth, 20,
                passwordInput.getView()), lp);
        center.add(VipTitleView.newInputLine(ui, font, "新密码", true, labelWidth, 20,
                newPasswordInput.getView()), lp);
        center.add(VipTitleView.newInputLine(ui, font, "确认密码", true, labelWidth, 20,
                passwordConfirmInput.getView()), lp);
        
        // button
        center.add(down, new LayoutParams(-1, height).setScaleMargins(ui, 0, 30, 0, 0));
        int margin = 30;
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, margin, margin, 0));
        
        dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel())
                .setScalexMargin(40);
        dialog.showScale(500, this);
    }
    
    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            // checkPassword returns null when the new password fails the filter's checks; in that
            // case nothing is sent and the dialog stays open.
            String newPwd = passwordFilter.checkPassword();
            if (newPwd != null) {// 需要成功，程序才会成功
                waitView = context.getMainViewModule().showWaiting(null, "会员密码修改中...");
                context.getClientTaskModule().addClientTask(this);
            }
            // Confirm returns false in both cases; on success the dialog is closed by
            // dialog.close() in doTask or showResult.
            return false;
        }
        return true;
    }
    
    private String getTitle() {
        return "修改密码";
    }
    
    private String getAction() {
        return getTitle();
    }
    
    /**
     * Shared result reporter: a nonzero err shows its error message and a null ret shows nothing.
     * Otherwise the dialog closes when isSuccess holds, or else the server's message is shown.
     * Unlike the CRM branch, it does not notify VipMainView.
     */
    public static void showResult(PxClientModuleManager context, ConfirmDialogView dialog,
            int err, CloudOpRet ret, String action) {
        if (err != 0)
            context.getMainViewModule().showToast("会员" + action + "失败," + ErrorMessages.getErrorMessage(err));
        else if (ret != null) {
            if (ret.isSuccess()) {
                dialog.close();
                context.getMainViewModule().showToast("会员" + action + "成功！");
            } else {
                context.getMainViewModule().showToast("会员" + action + "失败," + ret.getErrorMsg());
            }
        }
    }
    
    @Override
    public void run() {
        // Runs through invokeLater from doTask and copies errValue into the current password
        // input; an empty value clears any earlier error.
        passwordInput.setErrValue(errValue);
    }
    
    @Override
    public int doTask(ElementFactory pc, int client_action) {
        try {
            String pwd = passwordInput.getText();
            int err = 0;
            if (err == 0) {
                // Cleared before each request, so a previous error is removed once run() applies
                // it.
                errValue = "";
                if (isCRM) { // CRM
                    CloudMemberAlterPasswordArg arg = new CloudMemberAlterPasswordArg();
                    arg.setHotelId(hotelId);
                    // Each request carries a fresh random UUID as its operation id.
                    arg.setOpUuid(UUID.randomUUID().toString());
                    arg.setCardId(vip.getPid());
                    arg.setPwd(pwd);
                    arg.setNewPwd(passwordFilter.getPassword());
                    CloudOpRet ret = pc.getVipClient().crmAlterPassword(arg);
                    // The pc's count is the call's error code. A code that pc reports as supported
                    // is returned at once, without a result or removal of the waiting view, which
                    // leaves it to the task module.
                    err = pc.getCount(); // 权限操作
                    if (pc.isSupportedCode(err))
                        return err;
                    onCancelUpgradePermission(client_action);// 移除Upgrade
                        
                    if (err != 0)
                        context.getMainViewModule().showToast(
                                "会员" + getAction() + "失败," + ErrorMessages.getErrorMessage(err));
                    else if (ret != null) {
                        // The CRM reply counts as successful only with error code 200, not through
                        // isSuccess as in showResult.
                        if (ret.getErrorCode() == 200) {
                            dialog.close();
                            context.getMainViewModule().showToast("会员" + getAction() + "成功！");
                            if (vipMainView != null)
                                vipMainView.onVipOpOK();
                        } else {
                            context.getMainViewModule().showToast(
                                    "会员" + getAction() + "失败," + ret.getErrorMsg());
                        }
                    }
                } else {
                    CloudVipModifyPwdArg arg = new CloudVipModifyPwdArg();
                    arg.setOpUuid(UUID.randomUUID().toString());
                    // The long card id is narrowed to int for this request type.
                    arg.setMemberCardId((int) vip.getPid());
                    arg.setPwd(pwd);
                    arg.setNewPwd(passwordFilter.getPassword());
                    CloudOpRet ret = pc.getVipClient().modifyPwd(arg);
                    err = pc.getCount();// 权限操作
                    if (pc.isSupportedCode(err))
                        return err;
                    onCancelUpgradePermission(client_action);// 移除Upgrade
                    showResult(context, dialog, err, ret, getAction());
                }
            } else {
                errValue = "会员密码错误！";
                onCancelUpgradePermission(client_action);// 移除Upgrade
            }
            context.getUiBuilder().invokeLater(this);
        } catch (Throwable e) {
            Log.e(TAG, e);
            context.getMainViewModule().showToast("会员" + getAction() + "失败");
        }
        // Reached after both the normal path and the exception path, so the waiting view is
        // removed before returning 0.
        waitView.run();
        return 0;
    }
    
    @Override
    public void onCancelUpgradePermission(int client_action) {
        // Called from doTask once the error code is known not to be a supported code; it removes
        // the waiting view.
        waitView.run();
    }
    
}
