/*
 * Drives the member balance transfer dialog. buildLayout creates the password, target card and
 * amount fields and shows the dialog with this presenter as its click callback. Confirming calls
 * onClicked, which builds a RechargeRecord4, opens a loading indicator and starts the client task
 * that calls doTask; doTask checks the password through updateMemberCard, resolves the target card
 * when needed, sends the transfer and reports the outcome. The fields transferRequest,
 * cancelCallback and message carry state from onClicked into doTask and from doTask into run, so
 * buildLayout must precede onClicked, and onClicked must set cancelCallback before doTask runs.
 */
package unnamed;

import java.util.UUID;

public class VipTransferPresenter implements ClickCallback, UpgradeTaskCallback, Runnable, ObserverRegistry {

    public final VipMemberListView transferService;

    public final ModuleRegistry2 host;

    public final SuggestController loadingController;

    public final MemberCard4 account;

    public RechargeRecord4 transferRequest;

    public WrapperView amountInput;

    public WrapperView passwordInput;

    public WrapperView cardInput;

    public ConfirmDialogView2 dialog;

    public Runnable cancelCallback;

    public String message = "";

    public VipTransferPresenter(ModuleRegistry2 host, VipMemberListView transferService, MemberCard4 account) {
        this.host = host;
        this.transferService = transferService;
        this.account = account;
        this.loadingController = new SuggestController(host, null);
        this.loadingController.setCancelable(true);
        this.loadingController.setFocusable(false);
    }

    public final String getTitle() {
        return "转　账";
    }

    public final String getActionName() {
        return "转账";
    }

    public void buildLayout() {
        ViewFactory viewFactory = this.host.getHost();
        PanelBuilder dialogLayout = viewFactory.getLayout();
        PanelBuilder contentLayout = viewFactory.createColumn();

        int infoRowHeight = viewFactory.dp(60);
        TextStyle labelStyle = viewFactory.sp(16);
        MemberCardPanel cardPanel = new MemberCardPanel(viewFactory, this.account, infoRowHeight, labelStyle, true);
        contentLayout.addView(cardPanel.getView(), new LayoutParams(-1, infoRowHeight));

        // 数字输入，允许小数
        InputField amountInputField = WrapperView.create(viewFactory, labelStyle, 8194);
        amountInput = new WrapperView(viewFactory, labelStyle, 20, amountInputField);
        InputField passwordInputField = WrapperView.create(viewFactory, labelStyle, true);
        passwordInput = new WrapperView(viewFactory, labelStyle, 20, passwordInputField);
        InputField cardInputField = WrapperView.create(viewFactory, labelStyle);
        cardInput = new WrapperView(viewFactory, labelStyle, 20, cardInputField);
        // Passwords longer than 16 characters are rejected as they are typed.
        this.passwordInput.setValidator(new MaxLengthValidator(16));

        // 布局卡号输入框的搜索控件
        this.loadingController.setLayout(this.cardInput.getContainer(), this.cardInput.getEditor());
        this.cardInput.getEditor().setObserver(this);

        // 卡号输入框设置自动检查输入的字符
        this.cardInput.setValidator(new AlphaNumericFilter() {
            @Override
            public boolean checkChange(String oldText, String newText) {
                boolean result = super.checkChange(oldText, newText);
                result = result && newText.length() <= MaxLengthValidator.DEFAULT_LIMIT;
                if (result) {
                    VipTransferPresenter.this.loadingController.search(newText, VipTransferPresenter.this.account, false);
                    VipTransferPresenter.this.resolveCard(newText, null);
                }

                return result;
            }
        });

        // Accepted amount edits are checked against the card balance at once, so the error text
        // appears while typing.
        this.amountInput.setValidator(new RangeValidator(2, 0.0d, (double) 99999999) {
            @Override
            public boolean checkChange(String oldText, String newText) {
                boolean result = super.checkChange(oldText, newText);
                if (result) {
                    VipTransferPresenter.this.checkAmount(newText);
                }

                return result;
            }
        });

        int infoHeight = viewFactory.dp(50);
        LayoutParams infoParams = new LayoutParams(-1, infoHeight);
        infoParams.setMargins(viewFactory, 0, 20, 0, 0);

        // All three labels share one width, measured from '*会员密码' plus 20, which keeps the input
        // columns aligned.
        int maxWidth = viewFactory.measureText("*会员密码", labelStyle).getSize().width + 20;
        contentLayout.addView(MemberCardPanel.buildInfoRow(viewFactory, labelStyle, "会员密码", true, maxWidth, 20,
                this.passwordInput.getView()), infoParams);

        contentLayout.addView(MemberCardPanel.buildInfoRow(viewFactory, labelStyle, "转入卡号", true, maxWidth, 20,
                this.cardInput.getView()), infoParams);

        contentLayout.addView(MemberCardPanel.buildInfoRow(viewFactory, labelStyle, "转入金额", true, maxWidth, 20,
                this.amountInput.getView()), infoParams);

        LayoutParams contentParams = new LayoutParams(-1, -1);
        contentParams.setMargins(viewFactory, 30, 10, 30, 20);
        dialogLayout.addView(contentLayout, contentParams);
        dialogLayout.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(this.host.getMainView(), getTitle(), dialogLayout);
        dialog.setSpacing(40);
        dialog.setShowCloseButton(false);
        this.dialog = dialog;
        // Passing this registers onClicked as the dialog's button handler.
        dialog.showWithHeight(480, this);
    }

    /**
     * A nonzero code takes precedence over the result. With code 0 and a null result nothing is
     * shown, and only a successful result closes the dialog and refreshes the member list.
     */
    public final void showTransferResult(ModuleRegistry2 host, VipMemberListView transferService, ConfirmDialogView2 dialog, int
            code, CallNumberResult result, String type) {
        if (code != 0) {
            host.getMainView().showToast("会员" + type + "失败," + ErrorMessages.getErrorMessage(code));
        } else if (result != null) {
            if (result.isSuccess()) {
                dialog.close();
                host.getMainView().showToast("会员" + type + "成功！");
                transferService.refreshData();
            } else {
                host.getMainView().showToast("会员" + type + "失败," + result.getMessage());
            }

        }
    }

    /**
     * Local mode looks the card up by name in the host's member store. Remote mode queries only
     * when a task is given and otherwise returns null without touching the message. Empty input
     * sets the empty-card message and returns null.
     */
    public final MemberCard4 resolveCard(String cardNo, ElementFactory tempTask) {
        MemberCard4 to = null;
        if (TextUtils2.isNotEmpty(cardNo)) {
            if (!this.transferService.isRemoteMode()) {
                to = this.host.getVip().findRecordByName(cardNo);
                this.showCardStatus(to);
            } else if (tempTask != null) {
                to = this.transferService.queryMemberCard(tempTask, cardNo);
                this.showCardStatus(to);
            }
        } else {
            this.cardInput.setText("卡号不能为空！");
        }

        return to;
    }

    public final void showCardStatus(MemberCard4 vipCard) {
        if (vipCard == null) {
            this.cardInput.setText("此卡号不存在！");
        } else {
            this.cardInput.setText("");
        }

    }

    public final boolean checkAmount(String amountStr) {
        double amount = NumericUtils.parseLeadingDouble(amountStr);
        // Valid amounts run from 0.01 to the card balance plus 0.001, where the extra tolerates
        // floating error; with 100.00 remaining, 100.00 and 0.01 pass while 100.01 and 0.005 fail.
        boolean success = !(amount < 0.01D) && !(amount > this.account.getRemain() + 0.001D);
        if (success) {
            this.amountInput.setText("");
        } else {
            this.amountInput.setText("转入金额错误！");
        }

        return success;
    }

    /**
     * Returns null unless the amount checks out and, in local mode, the target card is found; in
     * remote mode the target id stays unset here and doTask fills it in after querying.
     */
    public final RechargeRecord4 buildTransferRequest() {
        String password = null;
        String toCardNo = null;
        double amount = 0.0D;
        String amountStr = this.amountInput.getOwnerText();
        boolean success = this.checkAmount(amountStr);
        toCardNo = this.cardInput.getOwnerText();
        MemberCard4 to = this.resolveCard(toCardNo, null);
        RechargeRecord4 transferRequest = null;
        if (success && (this.transferService.isRemoteMode() || to != null)) {
            password = this.passwordInput.getOwnerText();
            transferRequest = new RechargeRecord4();
            // A fresh random UUID per request serves as the operation id.
            transferRequest.setOpUuid(UUID.randomUUID().toString());
            transferRequest.setMemberCardId((int) this.account.getPid());
            transferRequest.setPassword(password);
            amount = NumericUtils.parseLeadingDouble(amountStr);
            transferRequest.setOutRechargeAmount(amount);
            if (to != null) {
                transferRequest.setInMemberCardId((int) to.getPid());
            }
        }

        return transferRequest;
    }

    /**
     * updateMemberCard with the entered password acts as the password check: 0 continues to the
     * transfer, a code the task supports is returned as is, and any other code sets the password
     * error message.
     */
    @Override
    public int doTask(ElementFactory task, int i) {
        try {
            String password = this.passwordInput.getOwnerText();
            int result = this.transferService.updateMemberCard(task, this.account, password);
            if (task.isSupportedCode(result)) {
                return result;
            } else {
                if (result == 0) {
                    this.message = "";
                    MemberCard4 to = this.resolveCard(this.cardInput.getOwnerText(), task);
                    // With no target card, the task ends quietly after closing the loading
                    // indicator and posts no message.
                    if (to == null) {
                        this.onCancelUpgradePermission(i);
                        return 0;
                    }

                    this.transferRequest.setInMemberCardId((int) to.getPid());
                    this.host.getClientTask().canProcess(task);
                    CallNumberResult extendedResult = task.getVipRemoteClient().transferVipBalance(this.transferRequest);
                    // The transfer outcome code is read from task.getCount after the call, not
                    // from the call's return value.
                    result = task.getCount();
                    if (task.isSupportedCode(result)) {
                        return result;
                    } else {
                        this.onCancelUpgradePermission(i);
                        this.showTransferResult(this.host, this.transferService, this.dialog, result, extendedResult, this.getActionName());
                    }
                } else {
                    this.onCancelUpgradePermission(i);
                    this.message = "会员密码错误！";
                }

                // Schedules run on the host so the password field shows message, which is empty
                // after a transfer attempt and holds the password error otherwise.
                this.host.getHost().post(this);
            }
        } catch (Throwable e) {
            // Any failure is logged, the loading indicator closes, a failure message is shown,
            // and the method still returns 0.
            AppLog.error("VipTransferBalanceView", e);
            this.onCancelUpgradePermission(i);
            this.host.getMainView().showToast("会员" + this.getActionName() + "失败");
        }

        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int reason) {
        this.cancelCallback.run();
    }

    @Override
    public boolean onClicked(boolean isPositive) {
        // Any open card search popup is closed whichever button was pressed.
        this.loadingController.dismiss();
        if (!isPositive) {
            return true;
        } else {
            // The positive branch always returns false; the dialog is closed later by
            // showTransferResult on success.
            RechargeRecord4 transferRequest = this.buildTransferRequest();
            if (transferRequest != null) {
                this.transferRequest = transferRequest;
                // The close action for the loading indicator is stored so doTask can end it.
                this.cancelCallback = this.host.getMainView().showLoading(null, "会员转账中...");
                this.passwordInput.setText("");
                this.host.getClientTask().start(this);
            }

            return false;
        }
    }

    @Override
    public void run() {
        this.passwordInput.setText(this.message);
    }

    @Override
    public void addObserver(View2 contentView) {
        // Any notification from the card editor hides a search popup that is showing.
        if (this.loadingController.isShowing()) {
            this.loadingController.dismiss();
        }

    }

    @Override
    public void removeObserver(View2 view) {

    }
}
