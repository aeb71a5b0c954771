/*
 * Asks for a user name and password before the cash drawer is opened. showOpenBox stores the print
 * module, clears the password and schedules run on the UI thread, which builds the dialog once and
 * on later calls shows the error kept in err. Pressing OK validates the name and calls
 * checkOpenBoxPermission, which reads the user's data through the client, lets checkPermission
 * decide, and either closes the dialog and opens the drawer or reschedules run to show the error.
 * The volatile err and running fields are shared between the checking code and the UI pass.
 */
package com.px.view.uis;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.ClientPrintModule;
import com.px.client.module.PxClientModuleManager;

import java.util.Arrays;

/**
 * 验证权限 收银机开钱箱
 */
public class CheckOpenMoneyBoxDialog extends UpgradePermissionDialog {

    private static final String TAG = "CheckOpenMoneyBoxDialog";

    private ValidateInput passwordInput;
    private ValidateInput userNameInput;
    /**
     * Thread that called showOpenBox; the cancel branch of onClicked interrupts it.
     */
    private Thread taskThread;
    /**
     * Result of the last check: 0, a client code from pc.getCount(), or -1 or 10129 set locally;
     * run turns it into a field message.
     */
    private volatile int err = 0;
    private final PxClientModuleManager context;
    private final ElementFactory pc;
    private ConfirmDialogView dialog;
    private int type;
    private ClientPrintModule printModule;

    public CheckOpenMoneyBoxDialog(PxClientModuleManager context,
                                   ElementFactory pc) {
        super(context, pc);
        this.context = context;
        this.pc = pc;
    }

    public void showOpenBox(int type, ClientPrintModule printModule) {
        this.type = type;
        this.printModule = printModule;
        if (passwordInput != null) {
            passwordInput.setText("");
        }
        context.getUiBuilder().invokeLater(this);
        taskThread = Thread.currentThread();
    }

    /**
     * Set while a check is in progress so repeated OK clicks start at most one check;
     * checkOpenBoxPermission clears it at the end.
     */
    private volatile boolean running = false;

    @Override
    public boolean onClicked(boolean isOk) {
        if (isOk) {
            if (!running) {
                running = true;
                if (checkInput(userNameInput, userNameInput.getText())) {
                    checkOpenBoxPermission(pc);
                } else {
                    running = false;
                }
            }
            // Returning false keeps the dialog open; on success it is closed from
            // checkOpenBoxPermission instead.
            return false;
        } else {
            // Cancel clears the error and both fields so the next showOpenBox starts fresh, then
            // returns true to close.
            err = 0;
            userNameInput.setText("");
            userNameInput.setErrValue("");
            passwordInput.setText("");
            passwordInput.setErrValue("");
            taskThread.interrupt();
        }
        return true;
    }

    @Override
    public void run() {
        // The first pass only builds the dialog and fills in the current user; err is turned into
        // messages only on later passes.
        if (dialog == null) {
            UiBuilder ui = context.getUiBuilder();
            ILineLayout inputs = ui.newVerticalLineLayout();
            LayoutParams labelParams = new LayoutParams(10, -2)
                .setGravity(16).setMargins(0, 0, 13, 0);
            addInput(inputs, labelParams);
            IFrameLayout frame = ui.newFrameLayout();
            int margin = 40;
            frame.add(inputs, new LayoutParams(-1, -1)
                .setScaleMargins(ui, margin, 0, margin, 0));
            dialog = new ConfirmDialogView(context.getMainViewModule(),
                "权　限", frame);
            // Keeping the views on close lets later passes reuse the same inputs.
            dialog.setClearViewOnClose(false);
            userNameInput
                .setText(context.getClientSetModule().getCurrentUserName());
        } else {
            // An emptied user name is refilled with the current user, and both error texts are
            // cleared before the new one is set.
            if (StringTool.isEmpty(userNameInput.getText())) {
                userNameInput
                    .setText(context.getClientSetModule().getCurrentUserName());
            }
            userNameInput.setErrValue("");
            passwordInput.setErrValue("");
            Log.d(TAG, "error value =%d", err);
            // -1 and 10129 can be set by checkPermission. Otherwise err holds pc.getCount().
            switch (err) {
                case -1:
                    userNameInput.setErrValue("无此权限");
                    break;
                case 10022:
                    userNameInput.setErrValue("用户名不存在");
                    break;
                case 10034:
                    // Code 10034 gives the empty-password message when the field is blank,
                    // otherwise the wrong-password one.
                    if ("".equals(passwordInput.getText())) {
                        passwordInput.setErrValue("密码不能为空");
                    } else {
                        passwordInput.setErrValue("密码错误");
                    }

                    break;
                case 10129:
                    userNameInput.setErrValue("异常，请重试！");
                    break;
            }
        }
        dialog.showScale(600, 320, this);
        // -1 and 10022 focus the user name; every other value, including 0, focuses the password.
        if (err == 10022 || err == -1) {
            userNameInput.getInput().requestViewFocus();
            userNameInput.getLayout().doLayout();
            userNameInput.getView().repaint();
        } else if (err == 10034) {
            passwordInput.getInput().requestViewFocus();
            passwordInput.getLayout().doLayout();
            passwordInput.getView().repaint();
        } else {
            passwordInput.getInput().requestViewFocus();
            passwordInput.getLayout().doLayout();
            passwordInput.getView().repaint();
        }

    }

    private void addInput(ILineLayout inputs, LayoutParams labelParams) {
        UiBuilder ui = context.getUiBuilder();

        CharEditFilter filter = new CharEditFilter(20) {
            @Override
            public boolean checkChange(String preText, String endText) {
                // Each change the base filter accepts is revalidated through checkInput with the
                // new text.
                boolean r = super.checkChange(preText, endText);
                if (r) {
                    CheckOpenMoneyBoxDialog.this.checkInput(userNameInput, endText);
                }
                return r;
            }
        };
        TextStyle font = ui.newScaleFont(20);
        userNameInput = new ValidateInput(ui, font, 10,
            ValidateInput.newTextField(ui, font));
        userNameInput.setEditFilter(filter);
        ILineLayout down = ui.newLineLayout();
        down.add(newJLabel("用户名", labelParams), labelParams);
        down.add(userNameInput.getView(), new LayoutParams(ui, 0, 50)
            .setScaleMargins(ui, 20, 0, 20, 0).setWeight(1));
        inputs.add(down, new LayoutParams(-1, -2).setMargins(0, 20, 0, 0));

        passwordInput = new ValidateInput(ui, font, 10,
            ValidateInput.newTextField(ui, font, true));
        passwordInput.setEditFilter(new CharEditFilter(16) {
            @Override
            public boolean checkChange(String preText, String endText) {
                boolean r = super.checkChange(preText, endText);
                // Clearing the password also clears its error, whatever the base filter decided.
                if (endText.equals("")) {
                    passwordInput.setErrValue("");
                }
                return r;
            }
        });
        down = ui.newLineLayout();
        down.add(newJLabel("密　码", labelParams), labelParams);
        down.add(passwordInput.getView(), new LayoutParams(ui, 0, 50)
            .setScaleMargins(ui, 20, 0, 20, 0).setWeight(1));
        inputs.add(down, new LayoutParams(-1, -2)
            .setScaleMargins(ui, 0, 20, 0, 0));
    }

    private void checkOpenBoxPermission(ElementFactory pc) {
        try {
            if (pc != null) {
                // The returned data is checked only when pc.getCount() is 0 afterwards; any other
                // count goes straight back to run as the error.
                String[] ret = pc.getReaderDevice()
                    .readPair(userNameInput.getText(),
                        passwordInput.getText());
                err = pc.getCount();
                boolean checkResult = false;
                if (err == 0) {
                    checkResult = checkPermission(ret, userNameInput.getText());
                }
                if (checkResult) {
                    dialog.close();
                    printModule.openMoneyBox(true);
                } else {
                    // A failed check reschedules run, which shows err and refocuses a field.
                    context.getUiBuilder().invokeLater(this);
                }
            } else {
                // Without a client, retry the check from a client task
                context.getClientTaskModule()
                    .addClientTask(new UpgradeTaskCallback() {
                        @Override
                        public int doTask(ElementFactory pc, int action) {
                            CheckOpenMoneyBoxDialog.this.checkOpenBoxPermission(pc);
                            return 0;
                        }

                        @Override
                        public void onCancelUpgradePermission(int action) {
                        }
                    });
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
            // Any throwable becomes 10129, which run shows as a retry message.
            err = 10129;
            context.getUiBuilder().invokeLater(this);
        }
        running = false;
    }

    private boolean checkPermission(String[] permissionData,
                                    String checkUserName) {
        boolean result = true;
        String currentUserName =
            context.getClientSetModule().getCurrentUserName();
        // 收银员收银
        if (checkUserName.equals(currentUserName) && ArrayTool
            .findInt(context.getClientSetModule().getPermissions(),
                1022) >= 0) {
            err = 0;
        } else {
            // 其他管理员收银
            if (permissionData != null && permissionData.length >= 2) {
                // Entry 1 holds comma-separated codes: "1001,1022" splits into two codes and
                // passes because "1022" is among them.
                String[] permissions = permissionData[1].split(",");
                System.out.println(Arrays.toString(permissions));
                // The name "root" passes whatever codes were returned.
                if ("root".equals(userNameInput.getText())) {
                    err = 0;
                } else {
                    if (ArrayTool.findObj(permissions, "1022") < 0) {
                        err = -1;
                        result = false;
                    } else {
                        err = 0;
                    }
                }
            } else {
                // Null data or fewer than two entries gives 10129 and a failed check.
                Log.d(TAG, "returned permissions data error");
                err = 10129;
                result = false;
            }
        }
        return result;
    }
}
