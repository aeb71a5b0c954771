/*
 * Builds and drives the open-card-and-recharge dialog. show lays out the amount, deposit, gift,
 * points, pay-method, scan-code, commission and invoice inputs, then opens the dialog with this
 * view as its click callback. A confirm passes through onClicked, canSelect and confirmRecharge2,
 * then through threshold checks for the limit, a large amount, a large gift and large points, and
 * ends in submitCurrentPayCode. That method throttles, validates, shows a loading overlay and
 * queues the view on the client task. doNothing fills depositConfig, calls createRecharge and
 * passes the outcome to onCreateCardResult, reading payType, payChannelId and payCodeChecked set
 * by the earlier steps.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 会员充值 */
public class VipRechargeView extends RechargeView {
    /**
     * Dialog this one was opened from. Its content height is set back to 520 when the recharge
     * dialog is dismissed. doNothing passes it to onCreateCardResult, which closes it on success.
     */
    public final ConfirmDialogView2 parentDialog;
    /**
     * Request object sent by createRecharge. Its getDeposit() value is displayed divided by 100.
     * doNothing writes the amounts, pay method, operator and timestamps into it before sending.
     */
    public final MemberCard5 depositConfig;
    /**
     * Matched against RECHARGE_TYPE_PWD and RECHARGE_TYPE_FREE in queryPayInfo; any other value
     * makes that method send nothing.
     */
    public final int rechargeType;

    /**
     * Recharge amount typed by the user; its text feeds the limit checks, the actual-amount
     * display and the request.
     */
    public WrapperView amountField;
    /**
     * Display-only deposit field; queryRechargeInfoNow subtracts its text from the amount text.
     */
    public WrapperView depositField;
    /**
     * Display-only field that queryRechargeInfoNow fills with the amount minus the deposit.
     */
    public WrapperView actualAmountField;

    /**
     * Keeps the deposit config, the recharge type and the parent dialog. A null payMethodConfig
     * leaves the inherited field unchanged and only shows a failure toast.
     */
    public VipRechargeView(ModuleRegistry2 host, MemberCard4 member,
                           EntryScanner payMethodConfig, MemberCard5 config,
                           Runnable onSuccess, ConfirmDialogView2 parent, int rechargeType) {
        super(host, member, onSuccess);
        depositConfig = config;
        this.rechargeType = rechargeType;
        parentDialog = parent;
        if (payMethodConfig != null) {
            this.payMethodConfig = payMethodConfig;
        } else {
            host.getMainView().showToast("获取支付方式失败！");
        }
    }

    @Override
    public String getRechargeTitle() { return "开卡并充值"; }

    /**
     * Notice for a non-scan-gun amount above 100000. Its single button only closes the notice, so
     * nothing is submitted.
     */
    private void showLimitWarning() {
        host.getMainView().showDialogFull("超限提醒", "单笔充值金额过大，不能超过10万元!", 600, 300, new ClickCallback() {
            @Override
            public boolean onClicked(boolean confirm) { return true; }
        }, "", "知道了");
    }

    /**
     * First step of the confirm chain, reached from canSelect. For example, a non-scan-gun amount
     * of 150000 stops at the limit warning. An amount of 15000 moves on to
     * showLargeRechargeConfirm, which asks again because it is at least 10000.
     */
    private void confirmRecharge2() {
        double rechargeAmount = NumericUtils.parseLeadingDouble(((WrapperView)amountField).getOwnerText());
        double giftAmount = NumericUtils.parseLeadingDouble(((WrapperView)giftAmountInput).getOwnerText());
        double pointsAmount = NumericUtils.parseLeadingDouble(((WrapperView)pointsInput).getOwnerText());

        // The 100000 cap is skipped for the scan gun (payType 4), so scan-gun amounts above it
        // still reach the large-amount dialog.
        if (payType != 4 && rechargeAmount > 100000) {
            showLimitWarning();
        } else {
            showLargeRechargeConfirm(rechargeAmount, giftAmount, pointsAmount);
        }
    }

    /**
     * Final step of the confirm chain, called once the gift and points checks pass or are
     * confirmed.
     */
    public boolean triggerRecharge() { return submitCurrentPayCode(); }

    /**
     * Computes the account part of the payment as the amount minus the deposit, with a floor of
     * zero. The formatted value is posted to actualAmountField through the host and then passed to
     * the superclass query. The return value is kd.getCount() read afterwards.
     */
    @Override
    public int queryRechargeInfoNow(ElementFactory kd) {
        // Example: amount 150 and deposit 50.00 give 100.00; amount 30 with the same deposit gives
        // -20, which the next line clamps to 0.
        double actualAmount = NumericUtils.parseLeadingDouble(((WrapperView)amountField).getOwnerText()) -
                NumericUtils.parseLeadingDouble(((WrapperView)depositField).getOwnerText());
        if (actualAmount < 0) actualAmount = 0;
        final double finalActual = actualAmount;
        host.getHost().post(new StringCallTask(((WrapperView)actualAmountField).getEditor(), NumericUtils.formatDoubleTwoDecimals(finalActual)));
        super.queryRechargeInfo(kd, finalActual);
        return kd.getCount();
    }

    /**
     * Requests pay info again through a descriptor chosen by rechargeType. The failure paths in
     * doNothing and onCreateCardResult call it before returning.
     */
    public final void queryPayInfo() {
        switch (rechargeType) {
            case RECHARGE_TYPE_PWD: KeyDescriptors.descriptor26.send(); break;
            case RECHARGE_TYPE_FREE: KeyDescriptors.descriptor16.send(); break;
        }
    }

    /**
     * Queues this view on the client task with code 12; show calls it once, after the commission
     * row is added.
     */
    public void refreshPage() { host.getClientTask().insertItem(this, 12); }

    /**
     * Click callback of the recharge dialog. Back (confirm false) runs onSuccess and returns true.
     * For a non-scan-gun method, confirm clears the hidden extra input, then returns false if the
     * amount changed less than 50 ms ago or recharge is forbidden. Otherwise canSelect decides,
     * and that always returns false. The scan-code filter also calls this with true once a code
     * has a valid length.
     */
    @Override
    public boolean onClicked(boolean confirm) {
        if (confirm) {
            if (payType != 4) {
                ((WrapperView)extraInput).setText("");
                AppLog.debug("NewVipReChargeView", "非扫码枪支付点击确认");
                ((WrapperView)extraInput).hasOwnerText();
                if (Clock.uptimeMillis() - lastAmountChangeTime < 50 || rechargeForbidden) return false;
            }
            return canSelect(0);
        } else {
            if (onSuccess != null) onSuccess.run();
            return true;
        }
    }

    /**
     * Builds the whole form on the host view factory and opens it. Each field is created before a
     * row uses it. The pay-method map is filled before fillPayMethodList and the height
     * calculation read its size.
     */
    @Override
    public void show() {
        ViewFactory g = host.getHost();
        PanelBuilder rootView = g.createColumn();
        int rowHeight = g.dp(60);
        TextStyle textStyle = g.textStyle(16);
        View2 cardPanel = new MemberCardPanel(g, member, rowHeight, textStyle).getView();
        rootView.insertChild(cardPanel, new LayoutParams(-1, rowHeight));

        // 充值金额
        InputField editText1 = WrapperView.create(g, textStyle);
        amountField = new WrapperView(g, textStyle, 20, editText1);
        InputField editText2 = WrapperView.create(g, textStyle);
        giftAmountInput = new WrapperView(g, textStyle, 20, editText2);
        InputField editText3 = WrapperView.create(g, textStyle);
        pointsInput = new WrapperView(g, textStyle, 20, editText3);
        InputField editText4 = WrapperView.create(g, textStyle);
        extraInput = new WrapperView(g, textStyle, 20, editText4);

        // Shared validator for the four inputs: up to two decimals in the range 0 to 9999999. It
        // records each change through onAmountChanged and returns the validity.
        RangeValidator filter1 = new RangeValidator(2, 0.0D, 9999999.0D) {
            @Override
            public boolean checkChange(String preText, String endText) {
                boolean result = isAmountValid(preText, endText);
                onAmountChanged(preText, endText);
                return result;
            }
        };
        amountField.setListener(filter1);
        giftAmountInput.setListener(filter1);
        pointsInput.setListener(filter1);
        extraInput.setListener(filter1);

        // The 改 label with id 10 sits inside the gift-amount container, next to the gift input
        // that is disabled further down.
        ControllerView label1 = createLabel(g, "改", 20, 10);
        PanelBuilder panel1 = giftAmountInput.getContainer();
        LayoutParams lp1 = new LayoutParams(g.dp(40), -1);
        lp1.setGravity(16);
        lp1.setMarginsFrom(g, 5, 5, 5, 5);
        panel1.insertChild(label1, lp1);

        int inputHeight = g.dp(40);
        LayoutParams lp = new LayoutParams(-1, inputHeight);
        lp.setMarginsFrom(g, 0, 7, 0, 0);

        // All rows share one label width, measured from the text *充值金额 plus 20.
        int labelWidth = g.text("*充值金额", textStyle).getPreferredSize().width + 20;
        InputField editText5 = WrapperView.create(g, textStyle);
        depositField = new WrapperView(g, textStyle, 20, editText5);
        // Deposit and actual-amount fields are display-only. The deposit text is set from
        // getDeposit() / 100 below, so a deposit of 5000 shows 50.00.
        depositField.setEnabled(false);

        InputField editText6 = WrapperView.create(g, textStyle);
        actualAmountField = new WrapperView(g, textStyle, 20, editText6);

        // The amount row is labelled 实收金额. The second row, with deposit and account recharge side
        // by side, is added only when the deposit is above 1.
        PanelBuilder row = MemberCardPanel.buildInfoRow(g, textStyle,
                "实收金额", 1.0 <= depositConfig.getDeposit(), labelWidth, 20,
                ((WrapperView)amountField).getView());
        rootView.insertChild(row, lp);

        ((WrapperView)depositField).setText(
                NumericUtils.formatDoubleTwoDecimals(depositConfig.getDeposit() / 100.0));
        ((WrapperView)actualAmountField).setEnabled(false);

        if (depositConfig.getDeposit() > 1.0) {
            row = MemberCardPanel.buildDualInfoRow(g, textStyle,
                    "卡片押金", "账户充值", labelWidth, 20,
                    ((WrapperView)depositField).getView(), ((WrapperView)actualAmountField).getView());
            rootView.insertChild(row, lp);
        }

        row = MemberCardPanel.buildInfoRow(g, textStyle,
                "赠送金额", false, labelWidth, 20,
                ((WrapperView)giftAmountInput).getView());
        rootView.insertChild(row, lp);

        // The points row is left out for members whose kind code is 2. pointsInput is still
        // created, and confirmRecharge2 and doNothing still read it.
        if (member.getKindCode() != 2) {
            row = MemberCardPanel.buildInfoRow(g, textStyle,
                    "赠送积分", false, labelWidth, 20,
                    ((WrapperView)pointsInput).getView());
            rootView.insertChild(row, lp);
            ((WrapperView)pointsInput).setEnabled(false);
        }

        // extraInput is added with a 0 by 0 layout, so it takes no visible space; onClicked and
        // onResult still work with it.
        row = MemberCardPanel.buildInfoRow(g, textStyle,
                "", false, labelWidth, 20,
                ((WrapperView)extraInput).getView());
        rootView.insertChild(row, new LayoutParams(0, 0));
        ((WrapperView)giftAmountInput).setEnabled(false);

        ((WrapperView)amountField).setListener(new RangeValidator(2, 0.0D, 9999999.0D) {
            // Amount-specific validator installed on amountField after the shared one. Each edit
            // clears canClick, so a confirm right after typing does nothing until canClick is set
            // again. A valid amount below the deposit keeps the text, shows an error and returns
            // true without refreshTimer.onChange. A valid amount at or above the deposit clears
            // the error and triggers the refresh.
            @Override
            public boolean checkChange(String preText, String endText) {
                canClick = false;
                boolean result = isAmountValid(preText, endText);
                onAmountChanged(preText, endText);
                if (result) {
                    // The comparison uses the value after scaleDoubleToInt, the same form that
                    // doNothing compares with getDeposit().
                    double amount = NumericUtils.scaleDoubleToInt(NumericUtils.parseLeadingDouble(endText));
                    if (amount < depositConfig.getDeposit()) {
                        ((WrapperView)amountField).setError("充值金额不能小于押金金额");
                        return true;
                    }
                    ((WrapperView)amountField).setError("");
                    refreshTimer.onChange();
                }
                return result;
            }
        });

        // 支付方式列表
        paymentMethodList = createPayMethodList(g);
        LayoutParams payParams = new LayoutParams(-1, g.dp(40));
        payParams.setMarginsFrom(g, 0, 15, 0, 0);
        PanelBuilder payListView = MemberCardPanel.buildInfoRow(g, textStyle,
                "付款方式", true, labelWidth, 20, paymentMethodList);
        rootView.insertChild(payListView, payParams);

        List<PayItem2> allPayItems = host.getPay().queryPayItems(6, null);
        host.getPay().queryPayItems(7, allPayItems);
        // addSweepGun is read once here and decides below whether the scan-code row and its filter
        // are built; scanCodeInput is only created in that branch.
        boolean addSweepGun = payMethodConfig.getHasTypeFlag();

        // With a scan gun, the map is reset to hold just 扫码枪 mapped to 4, and the gun becomes the
        // default payType before the filtered methods are added.
        if (payMethodConfig.getHasTypeFlag()) {
            payMethodMap.clear();
            payMethodMap.put("扫码枪", 4);
            payType = 4;
        }
        Map<String, Integer> scanCodeMap = payMethodConfig.getIndexByKey();
        payMethodMap.putAll(filterPayMethods(scanCodeMap));
        fillPayMethodList(g, payMethodMap, paymentMethodList, payParams, 4);

        // Dialog height starts at 650. With a scan gun it grows by 60 per extra group of four pay
        // methods: 9 methods give (9-1)/4 = 2 groups, so 770, while 4 or fewer add nothing.
        int additionalHeight = 650;
        if (addSweepGun) {
            InputField sweepGunInput = WrapperView.create(g, textStyle, "请使用扫码器进行扫描", 2);
            scanCodeInput = new WrapperView(g, textStyle, 20, sweepGunInput);
            additionalHeight += ((payMethodMap.size() - 1) / 4) * 60;
            row = MemberCardPanel.buildInfoRow(g, textStyle, "", false, labelWidth, 20,
                    ((WrapperView)scanCodeInput).getView());
            LayoutParams lp2 = new LayoutParams(-1, g.dp(40));
            // The scan row's top margin is 45 instead of 10 when there are more than four pay
            // methods.
            lp2.setMarginsFrom(g, 0, payMethodMap.size() > 4 ? 45 : 10, 0, 0);
            rootView.insertChild(row, lp2);

            // Scan-code filter with a maximum of 24 characters. Once an accepted change has a
            // valid auth-code length, it sets payCodeChecked and submits at once through
            // onClicked(true). Any other change clears the flag, so submitCurrentPayCode checks
            // the code again.
            AlphaNumericFilter filter2 = new AlphaNumericFilter(true, false, false) {
                @Override
                public boolean checkChange(String preText, String endText) {
                    AppLog.infoFormat("NewVipReChargeView", "checkChange pre:%s, end:%s", preText, endText);
                    boolean isChanged = super.checkChange(preText, endText);
                    if (isChanged && PayAuthCodeRule.isValidLength(endText)) {
                        payCodeChecked = true;
                        onClicked(true);
                        ((WrapperView)scanCodeInput).setError("");
                    } else {
                        payCodeChecked = false;
                    }
                    return isChanged;
                }
            };
            filter2.setMaxLength(24);
            ((WrapperView)scanCodeInput).setListener(filter2);
        }

        // 提成人
        InputField tichengEditText = WrapperView.create(g, textStyle);
        // The commission input is disabled and gets a 改 label with id 11, like the gift field.
        // doNothing reads the chosen user from getVipInfo.
        commissionInput = new WrapperView(g, textStyle, 20, tichengEditText);
        commissionInput.setEnabled(false);
        ControllerView labelT = createLabel(g, "改", 20, 11);
        PanelBuilder paneltT = ((WrapperView)commissionInput).getContainer();
        LayoutParams lpT = new LayoutParams(g.dp(40), -1);
        lpT.setGravity(16);
        lpT.setMarginsFrom(g, 5, 5, 5, 5);
        paneltT.insertChild(labelT, lpT);
        row = MemberCardPanel.buildInfoRow(g, textStyle, "提  成  人", false,
                labelWidth, 20, commissionInput.getView());
        lpT = new LayoutParams(-1, g.dp(40));
        lpT.setMarginsFrom(g, 0, 5, 0, 0);
        rootView.insertChild(row, lpT);

        // The page is queued before the invoice switch and the dialog are created.
        refreshPage();

        // 开发票
        TextStyle fStyle = g.textStyle(1, 14);
        Color checkedBg = new Color(-357376);
        Color uncheckedBg = new Color(-9606277);
        // Invoice switch, unchecked at start; doNothing sends 1 when it is checked and 2
        // otherwise.
        invoiceCheckBox = new SwitchOption(g, -12040614, fStyle,
                checkedBg, uncheckedBg, "需开发票", "无需开发票", 0, false);
        invoiceCheckBox.setValue(88);
        View2 invoiceView = invoiceCheckBox.getView();
        LayoutParams lpI = new LayoutParams(g.dp(120), g.dp(40));
        lpI.setMarginsFrom(g, 0, 15, 0, 0);
        lpI.setGravity(5);
        rootView.insertChild(invoiceView, lpI);

        PanelBuilder container = g.rootPanel();
        lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(g, 30, 0, 30, 0);
        lp.setGravity(16);
        container.insertChild(rootView, lp);

        ActivityHost activity = host.getMainView();
        String title = getConfirmTitle();
        container.pack();
        // This view is the dialog's click callback, so both the 确定 button and the 上一步 (previous
        // step) button reach onClicked.
        rechargeDialog = new ConfirmDialogView(activity, title, container, "确定");
        rechargeDialog.setSpacing(30);
        // Dismissing the recharge dialog sets the parent dialog's content height back to 520.
        rechargeDialog.setOnDismiss(new Runnable() {
            @Override
            public void run() { parentDialog.setContentHeight(520); }
        });
        rechargeDialog.setNegativeText("上一步");
        rechargeDialog.refresh();
        rechargeDialog.showSized(640, additionalHeight, this);
        ((WrapperView)amountField).getEditor().requestFocus();
    }

    /**
     * A null selection falls back to previousPayType and re-shows the scan input when that is the
     * scan gun. The channel id and name keep their previous values.
     */
    @Override
    public void onResult(ItemRecord3 payMethod) {
        if (payMethod != null) {
            this.selectedPayMethod = payMethod;
            payChannelId = payMethod.getItemCount();
            payChannelName = payMethod.getItemName();
            payType = payMethod.getItemId();
        } else if ((payType = previousPayType) == 4) {
            // 无选中项时回到扫码枪支付
            WrapperView scanInput = scanCodeInput;
            if (scanInput != null) {
                scanInput.getView().setVisibility(0);
            }
        }
        paymentMethodList.notifyDataChanged();
        if (TextUtils2.isEmpty(((WrapperView)amountField).getOwnerText())) {
            ((WrapperView)amountField).hasOwnerText();
        } else {
            ((WrapperView)extraInput).hasOwnerText();
        }
    }

    /**
     * These are the only two rechargeType values for which queryPayInfo sends a descriptor.
     */
    private static final int RECHARGE_TYPE_FREE = 9;
    private static final int RECHARGE_TYPE_PWD = 8;

    /**
     * Validates, fills and sends the open-card-and-recharge request. Each early exit calls
     * onCancelUpgradePermission(flag) and queryPayInfo and returns -1. Otherwise the result is
     * kd.getCount() read after createRecharge.
     */
    @Override
    public int doNothing(ElementFactory kd, int flag) {
        // A missing channel (id -1 or an empty name) is refused only for non-scan-gun payment; the
        // scan gun is checked separately through checkPayMethod.
        if ((payChannelId == -1 || payChannelName.equals("")) && payType != 4) {
            onCancelUpgradePermission(flag);
            host.getMainView().showToast("获取支付方式失败！");
            queryPayInfo();
            return -1;
        }
        // The amount goes through scaleDoubleToInt before it is compared with getDeposit(), the
        // value that the deposit field shows divided by 100.
        double rechargeAmount = NumericUtils.scaleDoubleToInt(NumericUtils.parseLeadingDouble(((WrapperView)amountField).getOwnerText()));
        if (rechargeAmount < depositConfig.getDeposit()) {
            onCancelUpgradePermission(flag);
            ((WrapperView)amountField).setError("充值金额不能小于押金金额");
            queryPayInfo();
            return -1;
        } else if (rechargeAmount - depositConfig.getDeposit() < 1 && depositConfig.getDeposit() == 0) {
            onCancelUpgradePermission(flag);
            ((WrapperView)amountField).setError("充值金额必须大于0.01");
            queryPayInfo();
            return -1;
        } else {
            ((WrapperView)amountField).setError("");
            depositConfig.setPayType(payType);
            // checkPayMethod runs only for the scan gun, with payType already written into the
            // config.
            if (payType == 4 && checkPayMethod(null, depositConfig) == -1) {
                AppLog.error("NewVipReChargeView", "createCardAndRecharge kickBack check error");
                onCancelUpgradePermission(flag);
                queryPayInfo();
                return -1;
            }
            // The amount text is parsed again for the request. The gift also goes through
            // scaleDoubleToInt, while points are parsed as a whole number with parseLeadingLong.
            depositConfig.setRechargeMoney(NumericUtils.scaleDoubleToInt(NumericUtils.parseLeadingDouble(((WrapperView)amountField).getOwnerText())));
            depositConfig.setGiftMoney((long) NumericUtils.scaleDoubleToInt(NumericUtils.parseLeadingDouble(((WrapperView)giftAmountInput).getOwnerText())));
            depositConfig.setGiftPointsNum(NumericUtils.parseLeadingLong(((WrapperView)pointsInput).getOwnerText()));
            // Each call makes a fresh random op UUID, so every attempt carries a new one.
            depositConfig.setOpUuid(UUID.randomUUID().toString());
            // Commission fields are set only when the commission input exists and getVipInfo
            // returns a user; otherwise they keep whatever the config held.
            User commissionUser = getVipInfo();
            if (commissionInput != null && commissionUser != null) {
                depositConfig.setCommissionId(commissionUser.getId());
                depositConfig.setCommissionName(commissionUser.getDisplayName());
            }
            depositConfig.setPayMethodId(payChannelId);
            depositConfig.setPayMethodName(payChannelName);
            // orderTime fills ctime, utime and the transaction number; for example, pid P1 and
            // orderTime 1000 give P1_1000.
            depositConfig.setCtime(orderTime);
            depositConfig.setHotelId(host.getSet().getShopConfig().getHotelId());
            depositConfig.setOpSource(2);
            // The operator is looked up by host.getSet().getUserName(). If no user is found, the
            // operator fields are left unchanged.
            User operatorUser = host.getUser().findUser(host.getSet().getUserName());
            if (operatorUser != null) {
                depositConfig.setOperatorId(operatorUser.getId());
                depositConfig.setOperatorName(operatorUser.getDisplayName());
            }
            depositConfig.setTxNo(member.getPid() + "_" + orderTime);
            depositConfig.setUtime(orderTime);
            depositConfig.setInvoiced(invoiceCheckBox.isChecked() ? 1 : 2);
            // createRecharge returns the server result, while the status code is read afterwards
            // from kd.getCount().
            RechargeResult rechargeResult = kd.getVipRemoteClient().createRecharge(depositConfig);
            int statusCode = kd.getCount();
            // A code that isSupportedCode accepts returns here without onCreateCardResult or
            // resetState.
            if (kd.isSupportedCode(statusCode)) return statusCode;
            // For any other code, permission is released and the outcome is shown. payCodeChecked
            // is then reset so the next scan is checked again.
            onCancelUpgradePermission(flag);
            onCreateCardResult(host, onSuccess, rechargeDialog, statusCode, rechargeResult, getRechargeTitle(), parentDialog, depositConfig.getPayType() == 0);
            resetState();
            return statusCode;
        }
    }

    /**
     * Always returns false; the confirm chain runs only while canClick is set.
     */
    @Override
    public boolean canSelect(int flag) {
        if (canClick) confirmRecharge2();
        return false;
    }

    /**
     * Entry point after the confirm dialogs. At most one attempt passes per 3000 ms. The time is
     * stored before any validation, so a rejected attempt still blocks the next 3 seconds:
     * attempts at 10000, 12000 and 13000 ms pass, fail and pass. It always returns false; the
     * remaining work is queued on the client task.
     */
    public final boolean submitCurrentPayCode() {

        long currentTime = Clock.currentTimeMillis();
        // The lock keeps the read and the update of lastSubmitTime together when calls overlap.
        synchronized (submitLock) {
            if (currentTime - lastSubmitTime < 3000L) return false;
            lastSubmitTime = currentTime;
        }
        // The error shows only when the parsed amount is not above zero and the deposit is 1 or
        // more. A zero amount with no deposit passes here and is refused in doNothing.
        if (!(NumericUtils.parseLeadingDouble(((WrapperView)amountField).getOwnerText())>0) && !(1 > depositConfig.getDeposit())) {
            ((WrapperView)amountField).setError("请填写充值金额！(至少为0.01并且不小于押金)");
        } else {
            ((WrapperView)amountField).setError("");
            if (payType == 4) {
                String payCode = ((WrapperView)scanCodeInput).getOwnerText();
                // A code already accepted by the scan filter skips this auth-code check. Otherwise
                // an invalid code shows 支付码错误 and stops the submission.
                if (!payCodeChecked && !PayAuthCodeRule.isValidAuthCode(payCode)) {
                    payCodeChecked = false;
                    ((WrapperView)scanCodeInput).setError("支付码错误");
                    return false;
                }
            }
            AppLog.info("NewVipReChargeView-new Thread", "doRecharge - waitView");
            // The Thread is handed to post as a runnable; its body shows the loading overlay and
            // keeps the dismiss callback in dismissWaitCallback.
            Thread waitThread = new Thread(new Runnable() {
                @Override
                public void run() { dismissWaitCallback = host.getMainView().showLoading(null, "会员充值中...", 0L); }
            });
            host.getHost().post(waitThread);
            try {
                waitThread.join();
            } catch (InterruptedException e) { e.printStackTrace(); }
            // The client task loads duty state first, and the result is inspected inside a
            // runnable posted to the host.
            host.getClientTask().addListener(new TaskHandler() {
                @Override
                public void doTask(ElementFactory a) {
                    a.getReaderDevice().loadDuty("", false, true, true);
                    host.getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            // Code 10094 matches the not-opened-shift prompt. Permission is
                            // released with 13, and the dialog's confirm closes the recharge
                            // dialog and selects tab 5. Any other code shows the loading overlay
                            // again and queues this view with 13.
                            if (a.getCount() == 10094) {
                                onCancelUpgradePermission(13);
                                host.getMainView().showDialogFull("提示", getRechargeTitle() + "失败，未开班，是否去开班", 600, 300, new ClickCallback() {
                                    @Override
                                    public boolean onClicked(boolean confirm) {
                                        if (confirm) {
                                            if (rechargeDialog != null) rechargeDialog.close();
                                            host.getMainView().selectTab(5);
                                        }
                                        return true;
                                    }
                                }, "取消", "去开班");
                            } else {
                                dismissWaitCallback = host.getMainView().showLoading(null, "会员开卡充值中...");
                                host.getClientTask().insertItem(VipRechargeView.this, 13);
                            }
                        }
                    });
                }
            });
        }
        return false;
    }

    /**
     * Second threshold: amounts of 10000 or more need an extra confirmation, whose wording differs
     * for the scan gun. Confirm moves on to submitGift, and cancel clears the amount so it must be
     * entered again. Smaller amounts go straight to submitGift.
     */
    private void showLargeRechargeConfirm(final double rechargeAmount, final double giftAmount,
                                          final double pointsAmount) {
        if (rechargeAmount >= 10000.0D) {
            PanelBuilder container = host.getHost().rootPanel();
            ViewFactory view = host.getHost();
            if (payType != 4) {
                ControllerView note1 = view.text("本次充值金额为", view.textStyle(18));
                View2 amount1 = view.text(NumericUtils.formatDoubleTwoDecimals(rechargeAmount) + "元", view.textStyle(1, 24));
                ControllerView note2 = view.text("充值金额过大，请确认收到支付金额后，点击确认。", view.textStyle(18));
                amount1.setTextColor(Color.RED);
                LayoutParams lp1 = new LayoutParams(600, 45);
                lp1.setMarginsFrom(view, 210, 20, 0, 0);
                container.insertChild(note1, lp1);
                LayoutParams lp2 = new LayoutParams(600, 45);
                lp2.setMarginsFrom(view, 235, 50, 0, 0);
                container.insertChild(amount1, lp2);
                LayoutParams lp3 = new LayoutParams(600, 45);
                lp3.setMarginsFrom(view, 80, 80, 0, 0);
                container.insertChild(note2, lp3);
            } else {
                ControllerView note1 = view.text("本次充值实收金额为", view.textStyle(18));
                View2 amount2 = view.text(NumericUtils.formatDoubleTwoDecimals(rechargeAmount) + "元", view.textStyle(1, 24));
                ControllerView note2 = view.text("请确认。", view.textStyle(18));
                amount2.setTextColor(Color.RED);
                LayoutParams lp1 = new LayoutParams(600, 45);
                lp1.setMarginsFrom(view, 80, 50, 0, 0);
                container.insertChild(note1, lp1);
                LayoutParams lp2 = new LayoutParams(600, 45);
                lp2.setMarginsFrom(view, 255, 50, 0, 0);
                container.insertChild(amount2, lp2);
                LayoutParams lp3 = new LayoutParams(600, 45);
                lp3.setMarginsFrom(view, 400, 50, 0, 0);
                container.insertChild(note2, lp3);
            }
            ActivityHost mainView = host.getMainView();
            container.pack();
            ConfirmDialogView2 dialog = new ConfirmDialogView2(mainView, "大额充值提醒", container);
            dialog.setPositiveText("确认");
            dialog.setNegativeText("取消");
            dialog.setSpacing(40);
            dialog.showSized(600, 300, new ClickCallback() {
                @Override
                public boolean onClicked(boolean confirm) {
                    if (confirm) submitGift(VipRechargeView.this, giftAmount, pointsAmount);
                    else amountField.setText("");
                    return true;
                }
            });
        } else {
            submitGift(this, giftAmount, pointsAmount);
        }
    }

    /**
     * Static step that only opens the large-gift check through showGiftConfirm2.
     */
    public static void submitGift(VipRechargeView tj, final double giftAmount, final double pointsAmount) {
        tj.showGiftConfirm2(giftAmount, pointsAmount);
    }

    /**
     * Static step that only opens the large-points check through showPointsConfirm.
     */
    public static void submitRecharge(VipRechargeView tj, final double pointsAmount) {
        tj.showPointsConfirm(pointsAmount);
    }

    /**
     * Third threshold: a gift of 2000 or more must be confirmed before the points check. Cancel
     * ends the chain without submitting.
     */
    private void showGiftConfirm2(final double giftAmount, final double pointsAmount) {
        if (giftAmount >= 2000.0D) {
            PanelBuilder container = host.getHost().rootPanel();
            ViewFactory view = host.getHost();
            ControllerView note1 = view.text("确认赠送", view.textStyle(18));
            View2 amount = view.text(NumericUtils.formatDoubleTwoDecimals(giftAmount) + "元", view.textStyle(1, 24));
            ControllerView note2 = view.text("吗？", view.textStyle(18));
            amount.setTextColor(Color.RED);
            LayoutParams lp1 = new LayoutParams(600, 45);
            lp1.setMarginsFrom(view, 165, 50, 0, 0);
            container.insertChild(note1, lp1);
            LayoutParams lp2 = new LayoutParams(600, 45);
            lp2.setMarginsFrom(view, 255, 50, 0, 0);
            container.insertChild(amount, lp2);
            LayoutParams lp3 = new LayoutParams(600, 45);
            lp3.setMarginsFrom(view, 420, 50, 0, 0);
            container.insertChild(note2, lp3);
            ActivityHost mainView = host.getMainView();
            container.pack();
            ConfirmDialogView2 dialog = new ConfirmDialogView2(mainView, "大额赠送金额提醒", container);
            dialog.setPositiveText("确认");
            dialog.setNegativeText("取消");
            dialog.setSpacing(40);
            dialog.showSized(600, 300, new ClickCallback() {
                @Override
                public boolean onClicked(boolean confirm) {
                    if (confirm) submitRecharge(VipRechargeView.this, pointsAmount);
                    return true;
                }
            });
        } else {
            showPointsConfirm(pointsAmount);
        }
    }

    /**
     * Fourth threshold: 2000 or more points must be confirmed before triggerRecharge. Cancel ends
     * the chain, so nothing is submitted.
     */
    private void showPointsConfirm(final double pointsAmount) {
        if (pointsAmount >= 2000.0D) {
            PanelBuilder container = host.getHost().rootPanel();
            ViewFactory view = host.getHost();
            ControllerView note1 = view.text("确认赠送", view.textStyle(18));
            View2 amount = view.text(NumericUtils.formatDoubleTwoDecimals(pointsAmount) + "积分", view.textStyle(1, 24));
            ControllerView note2 = view.text("吗？", view.textStyle(18));
            amount.setTextColor(Color.RED);
            LayoutParams lp1 = new LayoutParams(600, 45);
            lp1.setMarginsFrom(view, 165, 50, 0, 0);
            container.insertChild(note1, lp1);
            LayoutParams lp2 = new LayoutParams(600, 45);
            lp2.setMarginsFrom(view, 255, 50, 0, 0);
            container.insertChild(amount, lp2);
            LayoutParams lp3 = new LayoutParams(600, 45);
            lp3.setMarginsFrom(view, 440, 50, 0, 0);
            container.insertChild(note2, lp3);
            ActivityHost mainView = host.getMainView();
            container.pack();
            ConfirmDialogView2 dialog = new ConfirmDialogView2(mainView, "大额赠送积分提醒", container);
            dialog.setPositiveText("确认");
            dialog.setNegativeText("取消");
            dialog.setSpacing(40);
            dialog.showSized(600, 300, new ClickCallback() {
                @Override
                public boolean onClicked(boolean confirm) {
                    if (confirm) triggerRecharge();
                    return true;
                }
            });
        } else {
            triggerRecharge();
        }
    }

    /**
     * After a finished submission the next one checks its auth code again (payCodeChecked).
     */
    public final void resetState() {
        payCodeChecked = false;
    }

    /**
     * Maps the outcome to the UI. A non-zero status gives a toast from ErrorMessages, and a zero
     * status with a null result does nothing. Codes 1003048 and 1003049 post a RetryPaymentTask,
     * and 10004 reports lost contact with the cloud. Code 1005201 sends descriptor19 and shows the
     * server message. Success closes both dialogs and runs onSuccess. Other failures show the
     * server message or a generic toast. The non-zero status branch and both message branches call
     * queryPayInfo.
     */
    public void onCreateCardResult(ModuleRegistry2 pj, Runnable onSuccess,
                                   ConfirmDialogView2 receiveDialog, int statusCode,
                                   RechargeResult rechargeResult, String action,
                                   final ConfirmDialogView2 createCardDialog, boolean showCashHint) {
        AppLog.debugFormat("NewVipReChargeView", "开卡并充值 ret=%s", rechargeResult);
        if (statusCode != 0) {
            queryPayInfo();
            pj.getMainView().showToast("开卡并充值失败," + ErrorMessages.getErrorMessage(statusCode));
        } else if (rechargeResult != null) {
            if (rechargeResult.getCode() == 10004) {
                pj.getMainView().showToast("与云端失去联系，请尝试更新数据确认开卡并充值结果");
            } else if (rechargeResult.getCode() != 1003048 && rechargeResult.getCode() != 1003049) {
                if (rechargeResult.getCode() == 1005201) {
                    AppLog.info("NewVipReChargeView", "payment downgrade");
                    KeyDescriptors.descriptor19.send();
                    TipDialogHelper.showTipDialog(pj, rechargeResult.getMessage());
                } else if (rechargeResult.isSuccess()) {
                    receiveDialog.close();
                    pj.getMainView().showToast("开卡并充值成功");
                    createCardDialog.close();
                    if (onSuccess != null) onSuccess.run();
                } else if (TextUtils2.isNotEmpty(rechargeResult.getMessage())) {
                    String error = rechargeResult.getMessage();
                    // The 支付中心: prefix is five characters long, so substring(5) keeps only the
                    // message after it.
                    if (error.startsWith("支付中心:")) error = error.substring(5);
                    queryPayInfo();
                    pj.getMainView().showToast("开卡并充值失败,\n" + error);
                } else {
                    queryPayInfo();
                    pj.getMainView().showToast("糟糕，出了点小问题，开卡并充值失败了");
                }
            } else {
                pj.getHost().post(new RetryPaymentTask(this, pj, rechargeResult));
            }
        }
    }
}
