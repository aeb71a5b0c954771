package unnamed;

/**
 * Dialog that asks for the old password, a new password and its confirmation, then sends the
 * change (USER.UPDATE_PWD) as a client task.
 */
public class ChangePasswordDialog implements ClickCallback, UpgradeTaskCallback, Runnable {
    public static final int MIN_LENGTH = 6;
    public static final int MAX_LENGTH = 10;

    public final ModuleRegistry2 context;
    public WrapperView passwordInput;
    public WrapperView newPasswordInput;
    public WrapperView passwordConfirmInput;
    public ConfirmDialogView2 dialog;
    public String newPwd;
    public String errValue = "";
    public Runnable waitView;

    public ChangePasswordDialog(ModuleRegistry2 context) {
        this.context = context;
    }

    /**
     * One form row: the label in a column of labelWidth, then the input taking the rest.
     */
    public static View2 createInputLine(ViewFactory factory, TextStyle style, String label, int labelWidth, int margin, View2 input) {
        PanelBuilder line = factory.createRowPanel();
        LayoutParams labelParams = new LayoutParams(labelWidth, -2);
        labelParams.setGravity(16);
        labelParams.setMargins(0, 0, margin, 0);
        line.insertChild(factory.createLabel(label, style), labelParams);
        LayoutParams inputParams = new LayoutParams(0, -1);
        inputParams.setWeight(1);
        line.insertChild(input, inputParams);
        return line;
    }

    public final WrapperView createPasswordInput(ViewFactory factory, TextStyle style, int maxLength) {
        WrapperView input = new WrapperView(factory, style, 20, WrapperView.createSecureEditor(factory, style, true));
        input.setStyle(new MaxLengthValidator(maxLength));
        return input;
    }

    public void show() {
        ViewFactory factory = context.getHost();
        ModeView center = factory.newVerticalLineLayout();
        int height = factory.scale(60);
        TextStyle font = factory.createTextStyle(18);
        passwordInput = createPasswordInput(factory, font, 16);
        newPasswordInput = createPasswordInput(factory, font, MAX_LENGTH);
        passwordConfirmInput = createPasswordInput(factory, font, MAX_LENGTH);

        int labelWidth = factory.scale(130);
        String[] labels = {"请输入旧密码", "请输入新密码", "再次输入密码"};
        WrapperView[] inputs = {passwordInput, newPasswordInput, passwordConfirmInput};
        for (int i = 0; i < labels.length; i++) {
            LayoutParams lp = new LayoutParams(-1, height);
            lp.setMargins(0, 20, 0, 0);
            center.insertChild(createInputLine(factory, font, labels[i], labelWidth, 20, inputs[i].getView()), lp);
        }

        int margin = factory.scale(30);
        PanelBuilder view = factory.createPanel();
        LayoutParams centerParams = new LayoutParams(-1, -1);
        centerParams.setMargins(margin, margin, margin, margin);
        view.insertChild(center, centerParams);

        dialog = new ConfirmDialogView2(context.getMainView(), "修改密码", view);
        dialog.setPadding(margin);
        dialog.showSized(600, 480, this);
    }

    /**
     * The new password when it has 6 to 10 characters and the confirmation matches it; otherwise
     * the reason is shown beside the input and null is returned.
     */
    public final String checkNewPassword() {
        String password = newPasswordInput.getOwnerText();
        newPasswordInput.setErrorText("");
        passwordConfirmInput.setErrorText("");
        if (password == null || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            newPasswordInput.setErrorText("密码长度需为" + MIN_LENGTH + "-" + MAX_LENGTH + "位");
            return null;
        }
        if (!password.equals(passwordConfirmInput.getOwnerText())) {
            passwordConfirmInput.setErrorText("两次输入的密码不一致");
            return null;
        }
        return password;
    }

    @Override
    public boolean onClicked(boolean ok) {
        // Returning false keeps the dialog open; on success showResult closes it.
        if (ok) {
            newPwd = checkNewPassword();
            if (newPwd != null) {
                waitView = context.getMainView().showLoading(null, "密码修改中...");
                context.getClientTask().addItem(this);
            }
            return false;
        }
        return true;
    }

    public static void showResult(ModuleRegistry2 context, ConfirmDialogView2 dialog, int err) {
        if (err != 0) {
            // Error 10034 is a wrong old password; every other code is looked up.
            context.getMainView().showToast("修改密码失败," + (err == 10034 ? "原始密码输入错误" : ErrorMessages.getErrorMessage(err)) + "!");
        } else {
            dialog.close();
            context.getMainView().showToast("修改密码成功！");
        }
    }

    @Override
    public void run() {
        passwordInput.setErrorText(errValue);
    }

    @Override
    public int doTask(ElementFactory pc, int action) {
        String pwd = passwordInput.getOwnerText();
        try {
            errValue = "";
            int err = pc.getDataService().checkCredentials(pwd, newPwd);
            if (pc.isSupportedCode(err)) {
                return err;
            }
            if (err == 0) {
                // The stored password changes only after the server accepted the update.
                context.getSet().setPassword(newPwd);
                // the login that the till's sessions share: a new worker's session logs in with it
                ((LoginClient) pc.getFileIndex()).account.setDescription(newPwd);
            }
            showResult(context, dialog, err);
        } catch (Throwable ex) {
            AppLog.error("ChangePasswordDialog", ex);
            context.getMainView().showToast("修改密码失败!");
        }
        if (waitView != null) {
            waitView.run();
        }
        context.getHost().post(this);
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        if (waitView != null) {
            waitView.run();
        }
    }
}
