/*
 * Builds and runs the member-card withdrawal dialog. buildView creates the password, refund and
 * remark inputs and shows the dialog. On confirm, canSelect checks the amounts, shows a loading
 * prompt and queues this object as a client task. doTask then checks the password, sends either a
 * RefundRecord or a CardQuitInfo depending on isVipMode, and reports the outcome through
 * showMembershipResult. The task side stores its error in statusMessage and posts run() through
 * the host so the text appears on the password field. cancelAction, set in canSelect, is what
 * onCancelUpgradePermission runs to dismiss the loading prompt.
 */
package unnamed;

import java.util.UUID;

/**
 * 功    能：会员退卡
 */
public class VipWithdrawalView implements SelectableChecker, UpgradeTaskCallback, Runnable, SelectChangeListener {
    public final ModuleRegistry2 context;
    /**
     * Read once from the shop config at construction. When true, doTask uses doTaskForIrs; when
     * false, it uses doTaskForCrm. It also decides whether cancelling triggers a refresh and
     * whether onSelectChange re-disables the amount inputs.
     */
    public boolean isVipMode;               //是否会员模式
    public final VipMemberListView callback;      //回调
    public final MemberCard4 member;           //会员卡
    public boolean isAndroidDevice;        //是否安卓设备

    public ConfirmDialogView2 dialog;
    public WrapperView passwordInput;     //密码框
    public WrapperView refundDepositInput;  //退押金框
    public WrapperView refundBalanceInput;  //退余额框
    public WrapperView remarkInput;        //备注框
    public SwitchOption depositSwitch;       //押金开关
    public SwitchOption balanceSwitch;       //余额开关
    /**
     * Stays null until canSelect passes validation and stores the handle returned by showLoading.
     */
    public Runnable cancelAction;            //升级权限被取消时

    /**
     * Written on the task path and read by run(); an empty value clears the password field's
     * error.
     */
    public String statusMessage = "";
    /**
     * Updated by the password and remark validators on every edit, and compared in onClicked to
     * filter out Enter keys that arrive right after typing.
     */
    public long lastTapTime = 0L; // 上次输入的时间

    public VipWithdrawalView(ModuleRegistry2 context, VipMemberListView callback, MemberCard4 member) {
        this.context = context;
        this.isVipMode = context.getSet().getShopConfig().getVipCrm();
        this.callback = callback;
        this.member = member;
        isAndroidDevice = context.getHost().isAndroid();
    }

    /**
     * Must be called before the other instance methods that touch the inputs, because the input
     * fields and switches stay null until this runs.
     */
    public void buildView() {
        ViewFactory factory = context.getHost();
        PanelBuilder root = factory.createRoot();

        PanelBuilder panel = factory.createColumn();
        int size = factory.dp(36);
        TextStyle textStyle = factory.createStyle(16);
        // 卡片信息
        View2 memberCardPanel = buildMemberInfoView(factory, member, size, textStyle);
        LayoutParams cardLayoutParams = new LayoutParams(-1, size * 2);
        panel.insertChild(memberCardPanel, cardLayoutParams);

        InputField inputField = WrapperView.create(factory, textStyle, true);
        passwordInput = new WrapperView(factory, textStyle, 20, inputField);

        inputField = WrapperView.create(factory, textStyle, 8194);
        refundDepositInput = new WrapperView(factory, textStyle, 20, inputField);

        inputField = WrapperView.create(factory, textStyle, 8194);
        refundBalanceInput = new WrapperView(factory, textStyle, 20, inputField);

        inputField = WrapperView.create(factory, textStyle);
        remarkInput = new WrapperView(factory, textStyle, 20, inputField);

        // 数值
        refundDepositInput.setText(NumericUtils.formatTwoDecimalsNoNegZero(member.getDeposit()));
        refundBalanceInput.setText(NumericUtils.formatTwoDecimalsNoNegZero(member.getAvailableRemain()));

        TextStyle switchTextStyle = factory.createStyle(1, 20);
        Color buttonColor = new Color(-357376);
        Color switchOffColor = new Color(-9606277);
        depositSwitch = new SwitchOption(factory, -12040614, switchTextStyle, buttonColor, switchOffColor, "退还", "不退还", 1);

        switchTextStyle = factory.createStyle(1, 20);
        buttonColor = new Color(-357376);
        switchOffColor = new Color(-9606277);
        balanceSwitch = new SwitchOption(factory, -12040614, switchTextStyle, buttonColor, switchOffColor, "退还", "不退还", 2);

        depositSwitch.setListener(this);
        balanceSwitch.setListener(this);
        // Both amounts are limited to the range 0 to 99999999 and are disabled. They can only
        // change through the switches, which rewrite the text in onSelectChange.
        refundDepositInput.setValidator(new RangeValidator(2, 0.0, 99999999.0));
        refundDepositInput.setEnabled(false);
        refundBalanceInput.setValidator(new RangeValidator(2, 0.0, 99999999.0));
        refundBalanceInput.setEnabled(false);
        // Each edit stamps lastTapTime before the usual length check: up to 16 characters for the
        // password and 64 for the remark.
        passwordInput.setValidator(new MaxLengthValidator(16) {
            @Override
            public boolean checkChange(String old, String str) {
                recordTapTime(); // 记录输入
                return super.checkChange(old, str);
            }
        });
        remarkInput.setValidator(new MaxLengthValidator(64) {
            @Override
            public boolean checkChange(String old, String str) {
                recordTapTime(); // 记录输入
                return super.checkChange(old, str);
            }
        });

        int height = factory.dp(50);
        LayoutParams layoutParams = new LayoutParams(-1, height);
        layoutParams.setMarginsFrom(factory, 0, 20, 0, 0);
        int gap = factory.dp(20);
        // The label width is measured from the widest label plus the gap, so all four rows line
        // up.
        int labelWidth = factory.createText("*会员密码", textStyle).getPreferredSize().width + gap;
        // Cards with kind code 2 show the shorter "密码" label.
        String passwordLabel = member.getKindCode() == 2 ? "密码" : "会员密码";
        View2 item = MemberCardPanel.buildInfoRow(factory, textStyle, passwordLabel, true, labelWidth, gap, passwordInput.getView());
        panel.insertChild(item, layoutParams);
        item = MemberCardPanel.buildInfoRow(factory, textStyle, "退还押金", true, labelWidth, gap, buildRow(factory, refundDepositInput.getView(), depositSwitch.getView()));
        panel.insertChild(item, layoutParams);
        item = MemberCardPanel.buildInfoRow(factory, textStyle, "退还余额", true, labelWidth, gap, buildRow(factory, refundBalanceInput.getView(), balanceSwitch.getView()));
        panel.insertChild(item, layoutParams);
        item = MemberCardPanel.buildInfoRow(factory, textStyle, "退卡备注", false, labelWidth, gap, remarkInput.getView());
        panel.insertChild(item, layoutParams);
        layoutParams = new LayoutParams(-1, -1);
        layoutParams.setMarginsFrom(factory, 30, 10, 30, 20);
        root.insertChild(panel, layoutParams);

        ActivityHost uiContext = context.getMainView();
        String name = returnCardTitle();
        root.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView(uiContext, name, root, "确定");
        dialog.setSpacing(40);
        dialog.setShowDivider(false);
        this.dialog = dialog;
        // The dialog is shown with a fixed height of 550, and this object is passed as its
        // handler. Focus is requested only after the dialog is shown.
        dialog.showWithHeight(550, this);

        passwordInput.getEditor().requestFocus();
    }

    /**
     * 构建会员基本信息
     *
     * @param avatarSize 头像尺寸
     * @return 会员信息视图
     */
    public final View2 buildMemberInfoView(ViewFactory factory, MemberCard4 member, int avatarSize, TextStyle textStyle) {
        PanelBuilder rootView = factory.createRow();
        rootView.setSpacing(-1250066);
        PanelBuilder avatarView = factory.createImagePanel("/img/login/user_ico.png");
        avatarView.pack();
        LayoutParams layoutParams = new LayoutParams(avatarSize, avatarSize);
        rootView.insertChild(avatarView, layoutParams);

        PanelBuilder infoView = factory.createColumn();
        layoutParams = new LayoutParams(0, -1);
        layoutParams.setWeight(1);
        layoutParams.setMarginsFrom(factory, 10, 0, 0, 0);
        rootView.insertChild(infoView, layoutParams);

        PanelBuilder leftView = factory.createRow();
        PanelBuilder rightView = factory.createRow();

        LayoutParams layoutParams1 = new LayoutParams(0, -2);
        layoutParams1.setWeight(6);
        layoutParams1.setGravity(16);

        LayoutParams layoutParams2 = new LayoutParams(0, -2);
        layoutParams2.setWeight(4);
        layoutParams2.setGravity(16);

        View2 textView = factory.createText("卡号：" + member.getLoginAccount(), textStyle);
        leftView.insertChild(textView, layoutParams1);
        textView = factory.createText("姓名：" + member.getName(), textStyle);
        leftView.insertChild(textView, layoutParams2);
        double available = member.getAvailableRemain();
        // The balance line shows the available amount plus the rest of the total. For example, a
        // remain of 150 with 100 available shows 100 plus 50.
        double storeValue = member.getRemain() - available;
        String amount = "￥" + NumericUtils.formatTruncatedTwoDecimals(available) + "+" + NumericUtils.formatTruncatedTwoDecimals(storeValue);
        textView = factory.createText("余额：" + amount, textStyle);
        rightView.insertChild(textView, layoutParams1);
        textView = factory.createText("押金：" + NumericUtils.formatTwoDecimalsNoNegZero(member.getDeposit()), textStyle);
        rightView.insertChild(textView, layoutParams2);

        layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(1);
        infoView.insertChild(leftView, layoutParams);
        layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(1);
        infoView.insertChild(rightView, layoutParams);
        rootView.pack();
        return rootView;
    }

    /**
     * Runs on the client-task path. A return of 0 means the task is finished. A return for which
     * isSupportedCode is true is handed back without dismissing the loading prompt, as the retry
     * comments indicate.
     */
    private int doTaskForCrm(ElementFactory context, int taskId) {
        String pwd = this.passwordInput.getOwnerText();
        // The password is checked through updateMemberCard. Only a result of 0 leads to building
        // the withdrawal request.
        int ret = callback.updateMemberCard(context, this.member, pwd);
        if (ret == 0) {
            statusMessage = "";
            // 生成退卡单
            CardQuitInfo request = new CardQuitInfo();
            // A new UUID is generated on every call, so a retried task sends a different operation
            // id.
            String uuid = UUID.randomUUID().toString();
            request.setOpUuid(uuid);
            request.setMemberCardId((int) member.getPid());
            double quitDeposit = NumericUtils.parseLeadingDouble(refundDepositInput.getOwnerText());
            double quitMoney = NumericUtils.parseLeadingDouble(refundBalanceInput.getOwnerText());
            request.setQuitDeposit(quitDeposit);
            request.setQuitMoney(quitMoney);
            request.setRemark(remarkInput.getOwnerText());
            request.setKindCode(member.getKindCode()); // 设置类型

            // canProcess is called before the remote request, and the outcome code is then read
            // from context.getCount() rather than taken from res.
            this.context.getClientTask().canProcess(context); // 升级权限
            CallNumberResult res = context.getVipRemoteClient().withdrawalVip(request);
            ret = context.getCount();
            if (context.isSupportedCode(ret)) return ret; // 请重试
            onCancelUpgradePermission(taskId);
            // The prompt is dismissed before the result is shown, so a failure toast does not
            // appear under a loading overlay.
            showMembershipResult(this.context, this.callback, dialog, ret, res, returnCardLabel());
        } else {
            if (context.isSupportedCode(ret)) return ret; // 请重试

            statusMessage = "会员密码错误！";
            onCancelUpgradePermission(taskId);
        }
        // run() is posted through the host instead of being called directly. After a successful
        // path it clears the password error; after a wrong password it shows "会员密码错误！".
        this.context.getHost().invokeLater(this);
        return 0;
    }

    /**
     * Has the same flow as doTaskForCrm, but builds a RefundRecord that also carries the card
     * number, name and the shop's hotel id.
     */
    private int doTaskForIrs(ElementFactory context, int taskId) {
        String pwd = passwordInput.getOwnerText();
        int ret = callback.updateMemberCard(context, member, pwd);
        if (ret == 0) {
            statusMessage = "";
            // 生成退卡单
            RefundRecord request = new RefundRecord();
            String uuid = UUID.randomUUID().toString();
            request.setOpUuid(uuid);
            request.setCardId(member.getPid());
            request.setVipName(member.getName());
            request.setCardNo(member.getCardNum());
            double quitDeposit = NumericUtils.parseLeadingDouble(refundDepositInput.getOwnerText());
            double quitMoney = NumericUtils.parseLeadingDouble(refundBalanceInput.getOwnerText());
            request.setRefundDeposit(quitDeposit);
            request.setHotelId(this.context.getSet().getShopConfig().getHotelId());
            request.setMainRefundMoney(quitMoney);
            request.setRefundReason(remarkInput.getOwnerText());
            request.setVipName(member.getName());
            request.setKindCode(member.getKindCode()); // 设置类型

            this.context.getClientTask().canProcess(context); // 升级权限
            CallNumberResult res = context.getVipRemoteClient().withdrawalVip(request);
            ret = context.getCount();
            if (context.isSupportedCode(ret)) return ret; // 请重试
            onCancelUpgradePermission(taskId);
            showMembershipResult(this.context, this.callback, dialog, ret, res, returnCardLabel());
        } else {
            // Unlike the CRM path, the failure is recorded before the retry check, so each
            // retryable attempt is also counted.
            KeyDescriptors.vipQuitFailed.record();

            if (context.isSupportedCode(ret)) return ret; // 请重试
            statusMessage = "会员密码错误！";
            onCancelUpgradePermission(taskId);
        }
        this.context.getHost().invokeLater(this);
        return 0;
    }

    @Override
    public int doTask(ElementFactory context, int taskId) {
        if (isVipMode) {
            return doTaskForIrs(context, taskId);
        } else {
            return doTaskForCrm(context, taskId);
        }
    }

    @Override
    public void onCancelUpgradePermission(int flag) {
        cancelAction.run();
    }

    @Override
    public boolean onClicked(boolean entry) {
        trackInputs();

        if (entry) {
            KeyDescriptors.vipQuitConfirm.record();
            // 输入后50毫秒内的回车或安卓设备上的回车不提交
            if (Clock.nowMillis() - lastTapTime < 50 || isAndroidDevice) {
                AppLog.debug("VipWithDrawalView", isAndroidDevice ? "安卓设备" : "扫码枪触发回车事件");
                return false;
            }
            return canSelect(0);
        } else {
            KeyDescriptors.vipQuitCancel.record();
        }
        if (isVipMode) {
            VipMemberListView view = callback;
            if (view != null) view.refreshIfRemote(); // 触发刷新
        }
        return true;
    }

    /**
     * 状态变化回调
     *
     * @param id    1押金 2余额
     * @param value 0关闭   1开启
     */
    @Override
    public void onSelectChange(int id, int value) {
        // Id 1 is the deposit and id 2 is the balance. A value of 1 restores the member's full
        // amount, and any other value writes "0.00". Other ids change no text.
        switch (id) {
            case 1:
                KeyDescriptors.vipDepositSwitch.record();
                refundDepositInput.setText(value == 1 ? NumericUtils.formatTwoDecimalsNoNegZero(member.getDeposit()) : "0.00");
                break;
            case 2:
                KeyDescriptors.vipBalanceSwitch.record();
                refundBalanceInput.setText(value == 1 ? NumericUtils.formatTwoDecimalsNoNegZero(member.getAvailableRemain()) : "0.00");
                break;
        }
        if (isVipMode) {
            refundDepositInput.setEnabled(false);
            refundBalanceInput.setEnabled(false);
        }
    }

    @Override
    public void run() {
        passwordInput.setError(statusMessage);
    }

    @Override
    public boolean canSelect(int code) {
        KeyDescriptors.vipQuitConfirm.record();

        boolean success = true;
        double deposit = NumericUtils.parseLeadingDouble(refundDepositInput.getOwnerText());
        double refund = NumericUtils.parseLeadingDouble(refundBalanceInput.getOwnerText());
        // The 0.001 tolerance absorbs floating-point rounding. With 100.00 available, 100.0005
        // passes and 100.01 fails. Both fields are checked, so both errors can show at once.
        if (refund < 0 || refund > member.getAvailableRemain() + 0.001) {
            refundBalanceInput.setError("退还金额错误！");
            success = false;
        } else {
            refundBalanceInput.setError("");
        }
        if (deposit < 0 || deposit > member.getDeposit() + 0.001) {
            refundDepositInput.setError("退还押金错误！");
            success = false;
        } else {
            refundDepositInput.setError("");
        }
        if (success) {
            String msg = "会员退卡中...";
            // The loading handle must be stored before the task is queued, because every task path
            // that dismisses the prompt runs cancelAction.
            cancelAction = context.getMainView().showLoading(null, msg); // 进度提示
            passwordInput.setError("");

            context.getClientTask().addItem(this);
        } else {
            KeyDescriptors.vipQuitFailed.record();
        }
        return false;
    }

    /**
     * A nonzero result gives a failure toast with the text from ErrorMessages. A result of 0 with
     * a null res does nothing. On success the dialog closes and the list refreshes. With "退卡", the
     * success toast reads "会员退卡成功！".
     */
    public static void showMembershipResult(ModuleRegistry2 context, VipMemberListView callback, ConfirmDialogView2 dialog, int result, CallNumberResult res, String operationName) {
        if (result != 0) {
            KeyDescriptors.vipQuitFailed.record();
            showToast(context, operationName, result);
        } else if (res != null) {
            if (res.isSuccess()) {
                KeyDescriptors.vipQuitSuccess.record();
                dialog.close();
                context.getMainView().showToast("会员" + operationName + "成功！");
                callback.refreshIfRemote(); // 触发刷新
            } else {
                KeyDescriptors.vipQuitFailed.record();
                context.getMainView().showToast("会员" + operationName + "失败," + res.getMessage());
            }
        }
    }

    private static void showToast(ModuleRegistry2 context, String operationName, int result) {
        String message = "会员" + operationName + "失败," + ErrorMessages.getErrorMessage(result);
        context.getMainView().showToast(message);
    }

    public final String returnCardLabel() {
        return "退卡";
    }

    /**
     * The title places a full-width space between the two characters. returnCardLabel gives the
     * plain form used in the toasts.
     */
    public final String returnCardTitle() {
        return "退　卡";
    }

    /**
     * The first view takes the remaining width with a 10 right margin. The second view gets a
     * fixed width of dp(140).
     */
    public final View2 buildRow(ViewFactory factory, View2 first, View2 second) {
        PanelBuilder rootView = factory.createRow();

        LayoutParams layoutParams1 = new LayoutParams(0, -1);
        layoutParams1.setMarginsFrom(factory, 0, 0, 10, 0);
        layoutParams1.setWeight(1);
        rootView.insertChild(first, layoutParams1);
        LayoutParams layoutParams2 = new LayoutParams(factory.dp(140), -1);
        rootView.insertChild(second, layoutParams2);

        return rootView;
    }

    /**
     * Null-checks both inputs so it can run before buildView has created them. It records an event
     * for each field that holds text.
     */
    public final void trackInputs() {
        String string = remarkInput != null ? remarkInput.getOwnerText() : "";
        if (string.length() > 0) {
            KeyDescriptors.vipRemarkEntered.record();
        }
        string = passwordInput != null ? passwordInput.getOwnerText() : "";
        if (string.length() > 0) {
            KeyDescriptors.vipPasswordEntered.record();
        }
    }

    /**
     * 记录输入时间
     */
    public void recordTapTime() {
        // The time is in milliseconds from Clock, the same clock onClicked compares against.
        lastTapTime = Clock.nowMillis();
    }
}
