/*
 * Asks for a user name and password in a confirm dialog, checks them through the ElementFactory's
 * reader device, and blocks the caller of showDialog until a check succeeds or the user cancels.
 * showDialog posts run through the factory's invokeLater, then polls the shared state field: 1 is
 * waiting, 2 is a pending submit that it handles by calling doUpgrade on its own thread, and 3 is
 * finished. onClicked sets these states from the dialog buttons, and finish interrupts the polling
 * thread. run builds or rebuilds the form, clears it after resetState, or shows the message for
 * the last error code.
 */
package unnamed;

public class UpgradePermissionDialog implements Runnable, ClickCallback {

    /**
     * Shared between the polling thread and the click callback: 1 waiting, 2 submit requested, 3
     * done.
     */
    public int state;

    /**
     * Factory version the current dialog was built for; a different version makes run rebuild the
     * dialog.
     */
    public int version;

    public boolean success;

    /**
     * Strings returned by readPair on the last successful check.
     */
    public String[] results;

    /**
     * Last code from callback.getCount(). 0 means success, and run turns -1, 10022 and 10034 into
     * field messages.
     */
    public int errorCode = 0;

    /**
     * Set while a submit is being handled, so further confirm clicks are ignored until doUpgrade
     * clears it.
     */
    public boolean busy = false;

    public boolean resetRequested = false;

    public final ElementFactory callback;

    public final ModuleRegistry2 context;

    public ConfirmDialogView2 dialog;

    public Thread thread;

    public WrapperView userNameInput;

    public WrapperView passwordInput;

    public UpgradePermissionDialog(ModuleRegistry2 context, ElementFactory callback) {
        this.callback = callback;
        this.context = context;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public boolean onClicked(boolean millis) {
        // True starts a submit only when none is in progress and the user name is not empty; a
        // failed name check clears busy again. Any other click ends the dialog with state 3 and
        // returns true.
        if (millis) {
            if (!busy) {
                busy = true;
                if (validateUserName(userNameInput, userNameInput.getOwnerText())) {
                    finish(2);
                } else {
                    busy = false;
                }
            }
            return false;
        }

        // State 3 makes showDialog return the success flag, which is false unless a check already
        // succeeded.
        finish(3);
        return true;
    }

    @Override
    public void run() {
        ViewFactory factory = context.getHost();

        // Builds the form on the first run or after the factory version changed, closing any old
        // dialog first.
        if (dialog == null || isVersionChanged(factory)) {
            if (dialog != null) {
                dialog.close();
            }
            version = factory.getVersion();
            ModeView root = factory.getRootView();
            // Both rows share these label params, and createLabel widens their width to fit each
            // label.
            LayoutParams labelParams = new LayoutParams(10, -2);
            labelParams.setGravity(16);
            labelParams.setMargins(0, 0, 13, 0);

            buildForm(root, labelParams);

            PanelBuilder list = factory.createPanel();

            LayoutParams viewParams = new LayoutParams(-1, -1);
            viewParams.setMarginsFrom(factory, 40, 0, 40, 0);

            list.insertChild(root, viewParams);

            dialog = new ConfirmDialogView2(context.getMainView(), "权　限", list);
            dialog.setHideOnClose(false);

        } else if (resetRequested) {
            // After resetState, the next run clears both fields and their errors instead of
            // showing a message.
            resetRequested = false;
            userNameInput.setText("");
            passwordInput.setText("");
            passwordInput.setError("");
            userNameInput.setError("");

        } else {
            // The password error is cleared first so that only the current code's message shows.
            // Codes other than the three listed, including 0, leave the user name error as it was.
            passwordInput.setError("");
            switch (errorCode) {
                case -1: {
                    userNameInput.setError("该用户也无此权限！");
                    break;
                }
                case 10022: {
                    userNameInput.setError("用户名不存在");
                    break;
                }
                case 10034: {
                    passwordInput.setError("密码错误");
                    break;
                }
            }
        }

        dialog.showSized(600, 320, this);
    }

    public void finish(int dialogState) {
        // Stores the new state and interrupts the thread that showDialog recorded, so its polling
        // loop sees the change.
        state = dialogState;
        thread.interrupt();
    }

    public boolean showDialog() {
        // success starts false on each call, so a cancel returns false unless a check succeeds
        // first.
        state = 1;
        success = false;

        ViewFactory factory = context.getHost();

        factory.invokeLater(this);

        // Recorded so that finish can interrupt this thread, which is the one that polls below.
        thread = Thread.currentThread();

        // Sleeps through sleepQuietly(5000L) between checks while waiting. State 2 runs doUpgrade
        // here, which moves the state back to 1 or on to 3, and state 3 returns the result.
        while (true) {
            int loopState = state;
            if (loopState != 2) {
                if (loopState != 3) {
                    IoUtils.sleepQuietly(5000L);

                } else {
                    return success;
                }

            } else {
                doUpgrade(callback);
            }
        }
    }

    public ControllerView createLabel(String text, LayoutParams params) {
        // Makes a dark gray label at size 20 and raises params.width to the label's preferred
        // width when that is larger. A params object shared across rows therefore ends up as wide
        // as the widest label.
        ControllerView label = context.getHost().newLabel(text, Color.DARK_GRAY, 20);
        params.width = Math.max(params.width, label.getPreferredSize().width);
        return label;
    }

    public final void buildForm(ModeView container, LayoutParams labelParams) {
        ViewFactory factory = context.getHost();

        // Once the 20-character limit check passes, the new text is also checked, so the
        // empty-name error updates while the user types.
        final MaxLengthValidator maxLen20Validator = new MaxLengthValidator(20) {
            @Override
            public boolean checkChange(String oldText, String newText) {
                boolean valid = super.checkChange(oldText, newText);
                if (valid) {
                    validateUserName(getUserNameInput(UpgradePermissionDialog.this), newText);
                }
                return valid;
            }
        };

        TextStyle style = factory.createTextStyle(20);
        userNameInput = new WrapperView(factory, style, 10, WrapperView.create(factory, style));
        userNameInput.setValidator(maxLen20Validator);

        PanelBuilder list = factory.createRowPanel();
        list.insertChild(createLabel("用户名", labelParams), labelParams);
        View2 view = userNameInput.getView();

        LayoutParams viewParams = new LayoutParams(factory, 0, 50);
        viewParams.setMarginsFrom(factory, 20, 0, 20, 0);
        viewParams.setWeight(1);

        list.insertChild(view, viewParams);

        LayoutParams listParams = new LayoutParams(-1, -2);
        listParams.setMargins(0, 20, 0, 0);

        container.insertChild(list, listParams);

        passwordInput = new WrapperView(factory, style, 10, WrapperView.create(factory, style, true));

        // Only the length is checked: this override accepts any new text of at most getMaxLength()
        // characters and does not call super.checkChange.
        passwordInput.setValidator(new AlphaNumericFilter(16) {
            @Override
            public boolean checkChange(String oldText, String newText) {
                return newText.length() <= getMaxLength();
            }
        });

        list = factory.createRowPanel();
        list.insertChild(createLabel("密　码", labelParams), labelParams);
        view = passwordInput.getView();

        viewParams = new LayoutParams(factory, 0, 50);
        viewParams.setMarginsFrom(factory, 20, 0, 20, 0);
        viewParams.setWeight(1);

        list.insertChild(view, viewParams);

        listParams = new LayoutParams(-1, -2);
        listParams.setMarginsFrom(factory, 0, 20, 0, 0);

        container.insertChild(list, listParams);
    }

    public final boolean isVersionChanged(ViewFactory factory) {
        return version != factory.getVersion();
    }

    public void doUpgrade(ElementFactory callback) {
        // Sends the entered credentials once per submit. A zero code stores the results, sets
        // state 3 so showDialog returns true, and closes the dialog. Any other code, unless
        // cancelled, re-registers this dialog so the next run() shows that code's message on the
        // matching field.
        try {
            String[] verification = callback.getReaderDevice().readPair(userNameInput.getOwnerText(), passwordInput.getOwnerText());

            // The result code comes from callback.getCount() after readPair, not from readPair's
            // return value.
            errorCode = callback.getCount();

            if (errorCode == 0) {
                success = true;
                results = verification;
                state = 3;
                dialog.close();

            } else if (state != 3) {
                context.getHost().invokeLater(this);
            }

        } catch (Throwable thrown) {
            // If readPair or getCount throws, errorCode keeps its earlier value and run is not
            // posted again.
            AppLog.error("UpgradePermissionDialog", thrown);
        }

        // An attempt that left the state at 2 goes back to 1, so the loop waits for the next
        // submit instead of calling doUpgrade again. State 3, set by success or a cancel, is kept.
        if (state == 2) {
            state = 1;
        }

        // Lets the next confirm click start a new submit.
        busy = false;
    }

    public static WrapperView getUserNameInput(UpgradePermissionDialog dialog) {
        return dialog.userNameInput;
    }

    /**
     * Empty text puts the empty-name message on the given field and returns false; any other text
     * clears that field's error. It runs both on submit and from the user name validator while the
     * user types.
     */
    public boolean validateUserName(WrapperView wrapperView, String text) {
        if (!TextUtils2.isNotEmpty(text)) {
            wrapperView.setError("用户名不能为空！");
            return false;
        }
        wrapperView.setError("");
        return true;
    }

    public void resetState() {
        // The next run clears the fields instead of showing errors, and the earlier result no
        // longer counts as success.
        resetRequested = true;
        errorCode = 0;
        success = false;
    }

    public boolean verifyUpgrade(ElementFactory callback) {
        // Repeats the reader check with the current field texts, but only after an earlier
        // success. It returns true only when getCount is 0 again.
        boolean valid = success;
        if (valid) {
            callback.getReaderDevice().readPair(userNameInput.getOwnerText(), passwordInput.getOwnerText());
            valid = callback.getCount() == 0;
        }
        return valid;
    }

    public CallbackHost createRequest() {
        // Packs the entered user name and password only after a successful check; otherwise it
        // returns null.
        if (success) {
            return new CallbackHost(userNameInput.getOwnerText(), passwordInput.getOwnerText());
        }
        return null;
    }

    public String[] getResults() {
        return results;
    }
}
