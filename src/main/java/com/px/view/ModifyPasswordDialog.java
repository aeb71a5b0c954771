/*
 * Shows a dialog for changing the current user's password, with fields for the old password, the
 * new one and a confirmation. On OK, the new-password filter checks the new and confirm fields. If
 * they pass, a waiting indicator appears and this object is queued as a client task. doTask then
 * sends the old and new passwords to the data service, stores the new password on success, shows
 * the result, hides the indicator and posts run() to copy errValue onto the old-password field.
 * newPwd, errValue and waitView are written in one step and read in a later one.
 */
package com.px.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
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
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class ModifyPasswordDialog implements ConfirmListener, UpgradeTaskCallback, Runnable {
    private static final String TAG = "ModifyPasswordDialog";

    private String newPwd;
    private ConfirmDialogView dialog;
    private ValidateInput passwordInput;
    private PasswordEditFilter passwordFilter;
    private String errValue = "";
    private final PxClientModuleManager context;
    private Runnable waitView;

    public ModifyPasswordDialog(PxClientModuleManager context) {
        this.context = context;
    }

    /**
     * Makes one form row: a label column of fixed width labelWidth with the text pushed to its
     * right edge, an optional red asterisk before it, then the input filling the rest of the row.
     */
    public static IView newInputLine(UiBuilder ui, TextStyle font, String label, boolean need, int labelWidth, int margin, IView input) {

        final ILineLayout line = ui.newLineLayout();

        final ILabel textLabel = ui.newLabel(label, font);

        final ILineLayout left = ui.newLineLayout();
        // An empty spacer with weight 1 takes up the spare width, which right-aligns the asterisk
        // and label.
        left.add(ui.newFrameLayout(), new LayoutParams(0, 1).setWeight(1));// 占位
        if (need) {
            final ILabel needLabel = ui.newLabel("* ", font);
            needLabel.setForeground(Color.RED);
            left.add(needLabel);
        }
        left.add(textLabel);
        line.add(left, new LayoutParams(labelWidth, -2).setGravity(16).setMargins(0, 0, margin, 0));

        line.add(input, new LayoutParams(0, -1).setWeight(1));
        return line;
    }

    public void show() {
        final UiBuilder ui = context.getUiBuilder();

        IFrameLayout view = ui.newFrameLayout();
        final ILineLayout center = ui.newVerticalLineLayout();
        final int height = ui.scaleFont(60);
        TextStyle font = ui.newScaleFont(18);

        passwordInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, true));
        final ValidateInput newPasswordInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, true));
        final ValidateInput passwordConfirmInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, true));
        passwordInput.setEditFilter(new CharEditFilter(16));

        int minLength = 6;
        int maxLength = 10;
        // Both filters get both inputs and the same 6 and 10 length limits; the new-password
        // filter is kept because onClicked asks it for the checked password.
        newPasswordInput.setEditFilter(passwordFilter = new PasswordEditFilter(newPasswordInput, passwordConfirmInput, false, minLength, maxLength));
        passwordConfirmInput.setEditFilter(new PasswordEditFilter(newPasswordInput, passwordConfirmInput, true, minLength, maxLength));

        final LayoutParams lp = new LayoutParams(-1, height).setMargins(0, 20, 0, 0);
        // The label column is sized from one prompt plus 20; all three prompts are six characters
        // long, so the rows line up.
        final int labelWidth = ui.newLabel("请输入旧密码", font).getExpectedSize().width + 20;
        final ILineLayout down = ui.newLineLayout();
        center.add(newInputLine(ui, font, "请输入旧密码", false, labelWidth, 20, passwordInput.getView()), lp);
        center.add(newInputLine(ui, font, "请输入新密码", false, labelWidth, 20, newPasswordInput.getView()), lp);
        center.add(newInputLine(ui, font, "再次输入密码", false, labelWidth, 20, passwordConfirmInput.getView()), lp);

        center.add(down, new LayoutParams(-1, height).setMargins(0, 30, 0, 0));

        final int margin = ui.scaleFont(30);
        view.add(center, new LayoutParams(-1, -1).setMargins(margin, margin, margin, margin));

        dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()) //
                .setScalexMargin(margin);

        dialog.showScale(480, this);
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            newPwd = passwordFilter.checkPassword();
            // A null result means the filter rejected the input, so no task is queued.
            if (newPwd != null) {
                waitView = context.getMainViewModule().showWaiting(null, "密码修改中...");
                context.getClientTaskModule().addClientTask(this);
            }
            return false;
        }

        return true;
    }

    private String getTitle() {
        return "修改密码";
    }

    /**
     * Code 10034 gets a dedicated wrong-old-password message; any other non-zero code takes its
     * text from ErrorMessages, and zero closes the dialog and reports success.
     */
    public static void showResult(PxClientModuleManager context, ConfirmDialogView dialog, int err) {
        if (err != 0) {
            context.getMainViewModule().showToast("修改密码失败," + (err == 10034 ? "原始密码输入错误" : ErrorMessages.getErrorMessage(err)) + "!");
        } else {
            dialog.close();
            context.getMainViewModule().showToast("修改密码成功！");
        }
    }

    @Override
    public void run() {
        // Runs on the UI thread after doTask and shows errValue on the old-password field; an
        // empty value clears any shown error.
        passwordInput.setErrValue(errValue);
    }

    @Override
    public int doTask(ElementFactory pc, int action) {
        final String pwd = passwordInput.getText();
        try {
            int err = 0;
            if (err == 0) {
                errValue = "";
                err = pc.getDataService().checkCredentials(pwd, newPwd);
                // When the factory reports this code as supported, it is returned at once, with no
                // result shown and the waiting view left up; onCancelUpgradePermission takes it
                // down if that step is cancelled.
                if (pc.isSupportedCode(err)) {// 没有权限
                    return err;
                }
                if (err == 0) {
                    // The stored password changes only when the service returns 0.
                    context.getClientSetModule().setCurrentUserPassword(newPwd);
                }
                showResult(context, dialog, err);
            } else {
                errValue = "密码错误！";
            }
        } catch (Throwable ex) {
            Log.e(TAG, ex);
            context.getMainViewModule().showToast("修改密码失败!");
        }
        // Runs the Runnable returned by showWaiting; this happens on every path that reaches here,
        // including after an exception.
        if (waitView != null) {
            waitView.run();
        }
        context.getUiBuilder().invokeLater(this);
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        if (waitView != null) {
            waitView.run();
        }
    }
}
