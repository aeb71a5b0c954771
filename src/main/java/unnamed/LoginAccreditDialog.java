/*
 * Shows a popup that asks for an account and password, carrying over the login panel and the ip,
 * account, password and save flag of a pending login. confirm validates the inputs, then queues a
 * task that checks the typed account against the stored history account and submits it with the
 * store and device ids through the data service. A zero result marks the panel closable, queues a
 * LoginTask built from the carried-over values and closes the dialog; other results show a
 * message. The static accessors give the anonymous task access to the dialog's context and fields.
 */
package unnamed;

public class LoginAccreditDialog extends BaseViewController {
    public final UiHost loginPanel;
    public final boolean savePassword;
    public final String ip;
    public final String account;
    public final String password;

    public LoginAccreditDialog(ModuleRegistry2 context, UiHost loginPanel,
                               boolean savePassword, String ip, String account, String password) {
        super(context);
        this.loginPanel = loginPanel;
        this.savePassword = savePassword;
        this.ip = ip;
        this.account = account;
        this.password = password;
    }

    public static ModuleRegistry2 getMessageContext(LoginAccreditDialog dialog) {
        return dialog.context;
    }

    public static ModuleRegistry2 getUserContext(LoginAccreditDialog dialog) {
        return dialog.context;
    }

    public static ModuleRegistry2 getConfigContext(LoginAccreditDialog dialog) {
        return dialog.context;
    }

    public static ModuleRegistry2 getNetworkContext(LoginAccreditDialog dialog) {
        return dialog.context;
    }

    public static ModuleRegistry2 getErrorContext(LoginAccreditDialog dialog) {
        return dialog.context;
    }

    public final void confirm() {
        final String accountName = viewTool.getText(10121);
        final String pwd = viewTool.getText(10106);
        // Rejects an empty account or a password shorter than six characters before any task is
        // queued; e.g. "abc12", with length 5, shows the invalid-input message.
        if (accountName.isEmpty() || pwd.length() < 6) {
            context.getMainView().showMessage("输入参数不合法");
            return;
        }
        // The check runs inside a queued task because it needs the ElementFactory runtime passed
        // to doTask; the typed values are captured as final locals.
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory runtime) {
                CloudAccount cloudAccount = runtime.getDataService().getHistory();
                // When a history account exists, only that same user name may proceed; with no
                // history, any account goes on to the data service.
                if (cloudAccount != null && !accountName.equals(cloudAccount.getUser())) {
                    getMessageContext(LoginAccreditDialog.this).getMainView().showMessage("请输入管理员账号");
                    return;
                }
                ItemRecord value = new ItemRecord();
                value.setName(accountName);
                value.setDescription(pwd);
                value.setImageUrl(getUserContext(LoginAccreditDialog.this).getSet().getStoreId());
                value.setRemark("Java");
                value.setUnit(getConfigContext(LoginAccreditDialog.this).getSet().getDeviceId());
                // A result of 0 means success, -1 selects the timeout message and any other value
                // the authorization-failed message.
                int errorCode = runtime.getDataService().countItems(value);
                if (errorCode == 0) {
                    getLoginPanel(LoginAccreditDialog.this).setClosable(true);
                    // The follow-up login uses the dialog's original ip, account and password, not
                    // the values typed here, with 2 as the final argument.
                    getNetworkContext(LoginAccreditDialog.this).getClientTask().addListener(new LoginTask(getLoginPanel(LoginAccreditDialog.this), isSavePassword(LoginAccreditDialog.this),
                            getIp(LoginAccreditDialog.this), getAccount(LoginAccreditDialog.this), getPassword(LoginAccreditDialog.this), 2));
                    LoginAccreditDialog.this.onClose();
                    return;
                }
                getErrorContext(LoginAccreditDialog.this).getMainView().showMessage(
                        errorCode == -1 ? "网络连接超时，请检查！" : "授权失败，请重新输入");
            }
        });
    }


    @Override
    public void onClick(final View2 v) {
        switch (v.getId()) {
            case 10123:
                confirm();
                break;
            case 10122:
                onClose();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClose() {
        context.getMainView().closePopup(view);
        // Called both by the cancel button and after a successful confirm, after which the panel
        // is left not closable and busy.
        loginPanel.setClosable(false);
        loginPanel.setBusy(true);
    }

    @Override
    public void show() {
        context.getMainView().showView(getView(), context.getHost().toPixels(550), context.getHost().toPixels(360));
    }

    public static UiHost getLoginPanel(LoginAccreditDialog dialog) {
        return dialog.loginPanel;
    }

    public static String getAccount(LoginAccreditDialog dialog) {
        return dialog.account;
    }

    public static String getPassword(LoginAccreditDialog dialog) {
        return dialog.password;
    }

    public static boolean isSavePassword(LoginAccreditDialog dialog) {
        return dialog.savePassword;
    }

    public static String getIp(LoginAccreditDialog dialog) {
        return dialog.ip;
    }

    @Override
    public String getUiPath() {
        return "/login/LoginAccreditDialog.ui";
    }
}
