/*
 * Builds the member-card recharge dialog and drives its flow. useNewPayFlow, read from the shop
 * config in the constructor, chooses a fixed local list of pay methods or server methods fetched
 * by loadPayMethods before buildView. UI code enqueues this object on the client task queue with
 * an action number, doTask runs the network step off the UI, and results return through
 * host.getHost().post. A confirm passes confirmRecharge, the large-amount and large-gift prompts
 * and the pay-code filter to doRecharge, which checks the shift and enqueues action 2 for
 * submission; handleRechargeResult reports the outcome. canClick and queriedAmount tie rule
 * answers to the amount currently typed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RechargeView implements SelectableChecker, UpgradeTaskCallback,
        Runnable, ClickListener3, PayMethodChangeListener {
    /**
     * Set true by onClick for button id 11 before the card list is requested, so repeat taps are
     * ignored. loadCardList clears it only when the list is empty or fails, and setCardListLoading
     * is the other way to clear it. Volatile because the worker side writes it.
     */
    public volatile boolean cardListLoading = false; // 卡列表加载中
    public MemberCard4 member;
    // 充值输入框
    public WrapperView amountInput;
    public WrapperView giftAmountInput;
    public WrapperView pointsInput;
    public WrapperView extraInput;
    /**
     * Run by handleRechargeResult after a successful recharge, and in the new flow also when the
     * dialog is cancelled through onClicked(false).
     */
    public final Runnable onSuccess;
    public ConfirmDialogView2 rechargeDialog;
    /**
     * Last rule-failure dialog shown; each new one takes its place and receives it through
     * showReplacing.
     */
    public ReChargeRuleFailDialog lastRuleFailDialog;
    /**
     * Gate for confirming. It is cleared on every amount edit and on retry, and set only by
     * applyRechargeRule when a rule answer matches the amount now typed; canSelect and onClicked
     * refuse while it is false.
     */
    public boolean canClick = false;
    /**
     * Pay type code. The local list uses 1 cash, 2 card swipe, 4 scan gun, and 5 and 6 for the two
     * account entries; the new flow overwrites it with a server item id. playPayClickSound tracks
     * 0 as unset.
     */
    public int payType = 1;
    /**
     * Created with 1000L and this view as its Runnable. The amount validator calls onChange on
     * valid edits, and run() enqueues action 1, the gift-rule query.
     */
    public final LazyTask refreshTimer = new LazyTask(1000L, this);
    public SwitchOption invoiceCheckBox; // 发票开关
    /**
     * Unlocks the gift-money and gift-points inputs through applyInvoiceNeeded. It is set after
     * the upgrade permission check, cleared when the remark dialog is cancelled, and sent with the
     * order as the user flag.
     */
    public boolean invoiceNeeded = false;
    /**
     * Reason typed in showRemarkDialog; that dialog refuses OK on an empty value, so once
     * confirmed it is non-empty.
     */
    public String remark = "";
    public DataListView2<BaseItemView, ViewData> paymentMethodList; // 支付方式列表
    public WrapperView scanCodeInput;
    /**
     * User looked up from the upgrade permission info; the legacy order sends its id and name as
     * the privilege fields.
     */
    public User upgradeCardInfo = null;
    /**
     * One validator instance shared by the gift-money and gift-points inputs. Unlike the amount
     * validator, it neither clears canClick nor schedules a rule query.
     */
    public RangeValidator amountWatcher; // 声明为成员变量以便重用
    /**
     * Taken once in the constructor. Both submit paths build the transaction number as card pid +
     * "_" + orderTime, so every submit from one dialog shares it; for example, pid 123 with
     * orderTime 5000 gives "123_5000".
     */
    public long orderTime;
    public final PayCodeEditFilter payCodeFilter;
    /**
     * Clock.now of the last accepted doRecharge. It is read and written under submitLock, so two
     * scans cannot both pass the 3000 window.
     */
    public long lastSubmitTime = 0L;
    public final Object submitLock = new Object();
    /**
     * Amount sent in the latest rule query. applyRechargeRule snapshots it and drops the answer if
     * the input has moved on. Volatile because the worker side writes it.
     */
    private volatile double queriedAmount;
    public final ModuleRegistry2 host;

    /**
     * 1 when the member's deposit value is not 2 and the points row is shown, 2 otherwise; sent as
     * the kind code in the new flow.
     */
    public int rechargeMode = 1; // 会员充值类型

    /**
     * Replaced on the worker side by loadPayMethods with the server's methods; buildNewPayLayout,
     * applyPayChannel and checkPayMethod read it.
     */
    public EntryScanner payMethodConfig = new EntryScanner(); // 支付方式配置数据
    public boolean hasScanGun = false; // 是否有码枪
    /**
     * -1 and the empty name mean no channel is chosen; submitRechargeNew rejects non-scan payments
     * in that state.
     */
    public int payChannelId = -1; // 支付渠道Id
    public String payChannelName = ""; // 支付渠道名称

    // 缓存支付方式及其ID的映射
    public final Map<String, Integer> payMethodMap = new LinkedHashMap<>();
    /**
     * When true, a null rule answer shows no failure dialog.
     */
    public boolean ruleLoadFailed = false;

    /**
     * Restored by onResult when the channel picker closes without a choice.
     */
    public int previousPayType;
    /**
     * Channel item picked in PayMethodView3 or defaulted by applyPayChannel. It is set to null
     * when a plain type is chosen, and handed to the picker to preselect it.
     */
    public ItemRecord3 selectedPayMethod; // 当前选择的细分支付方式
    public WrapperView commissionInput;
    /**
     * Clock.nowMillis of the last amount edit; onClicked refuses a non-scan confirm within 50 of
     * it.
     */
    public long lastAmountChangeTime = 0L;
    public User vipInfo;
    public boolean useNewPayFlow;
    /**
     * Snapshot of the main view's waiting state at construction; while it is true, onClicked
     * refuses every non-scan confirm.
     */
    public boolean rechargeForbidden;
    /**
     * When true, doRecharge skips the auth-code format check; it is set false whenever that check
     * fails.
     */
    public boolean payCodeChecked = false;
    /**
     * Dismiss action returned by showLoading. onCancelUpgradePermission runs it after submit
     * answers and early submit failures to close the loading overlay.
     */
    public Runnable dismissWaitCallback;

    /**
     * Reads the shop's CRM flag and the waiting state once, so later config changes do not affect
     * this dialog. The pay-code filter is built here around the listener from
     * createPayCodeListener.
     */
    public RechargeView(final ModuleRegistry2 pj, MemberCard4 member,
                        Runnable callback) {
        this.host = pj;
        this.member = member;
        this.onSuccess = callback;
        orderTime = Clock.now();
        useNewPayFlow = host.getSet().getShopConfig().getVipCrm();
        rechargeForbidden = host.getMainView().isWaiting();
        Clock.now();
        this.payCodeFilter = new PayCodeEditFilter(createPayCodeListener());
    }

    /**
     * Action 12 makes doTask call loadVipCard to fill the commission row.
     */
    private void requestVipCard() {
        host.getClientTask().insertItem(this, 12);
    }

    /**
     * The new flow builds only after the server methods arrive, because buildNewPayLayout reads
     * payMethodConfig; loadPayMethods posts buildView once they do.
     */
    public void show() {
        if (useNewPayFlow) {
            loadPayMethods();
        } else {
            buildView();
        }
    }

    /**
     * Builds the card panel and the amount, gift and points rows. It then either hands off to
     * buildNewPayLayout or builds the local pay-method list and shows the dialog itself. Runs on
     * the UI thread.
     */
    public void buildView() {
        ViewFactory f = host.getHost();
        ModeView con = f.getRootContainer();
        // 创建会员卡信息面板
        int cardHeight = f.dp(60);
        TextStyle textStyle = f.textStyle(16);
        // 创建会员卡面板
        MemberCard4 memberCard = member;
        MemberCardPanel cardPanel = new MemberCardPanel(f, memberCard,
                cardHeight, textStyle);
        con.addChild(cardPanel.getView(), new LayoutParams(-1, cardHeight));

        InputField amountEditor = WrapperView.create(f, textStyle);
        this.amountInput = new WrapperView(f, textStyle, 20, amountEditor);

        InputField extraEditor = WrapperView.create(f, textStyle);
        this.extraInput = new WrapperView(f, textStyle, 20, extraEditor);

        InputField giftAmount = WrapperView.create(f, textStyle);
        this.giftAmountInput = new WrapperView(f, textStyle, 20, giftAmount);

        InputField points = WrapperView.create(f, textStyle);
        this.pointsInput = new WrapperView(f, textStyle, 20, points);
        // Every amount edit clears canClick first, so an answer for the old amount cannot be
        // confirmed; only valid text schedules a new rule query through refreshTimer.
        amountInput.addValidator(new RangeValidator(2, 0.0, 9999999.0) {
            @Override
            public boolean checkChange(String originalText, String trimText) {
                canClick = false;
                boolean ret = isAmountValid(originalText, trimText);
                onAmountChanged(originalText, trimText);
                if (ret) {
                    refreshTimer.onChange();
                }
                return ret;
            }
        });

        amountWatcher = new RangeValidator(2, 0.0, 9999999.0) {
            @Override
            public boolean checkChange(String originalText, String trimText) {
                boolean ret = isAmountValid(originalText, trimText);
                onAmountChanged(originalText, trimText);
                return ret;
            }
        };
        // 设置输入验证器
        giftAmountInput.addValidator(amountWatcher);
        pointsInput.addValidator(amountWatcher);
        // The upper bound is Long.MAX_VALUE as a double; the row is added below with
        // LayoutParams(0, 0).
        extraInput.addValidator(new RangeValidator(2, 0.0, 9223372036854775807.0D) {
            @Override
            public boolean checkChange(String originalText, String trimText) {
                boolean ret = isAmountValid(originalText, trimText);
                onAmountChanged(originalText, trimText);
                return ret;
            }
        });

        // 赠送金额的修改按钮
        ControllerView unlockButton = this.createLabel(f, "改", 20, 10);
        PanelBuilder con2 = this.giftAmountInput.getContainer();
        LayoutParams para = new LayoutParams(f.dp(40), -1);
        para.setGravity(16);
        para.setMarginsFrom(f, 5, 5, 5, 5);
        con2.insertChild(unlockButton, para);

        int rowHeight = f.dp(40);
        LayoutParams rowPara = new LayoutParams(-1, rowHeight);
        rowPara.setMarginsFrom(f, 0, 15, 0, 0);

        // Label width is the measured width of this label plus 20, so every row's label column
        // lines up.
        final int LabelWidth = f.createTextLabel("*充值金额", textStyle).getSize().width + 20;
        PanelBuilder inputs1 = MemberCardPanel.buildInfoRow(f, textStyle, "实收金额", true, LabelWidth, 20, this.amountInput.getView());
        con.addChild(inputs1, rowPara);
        PanelBuilder inputs2 = MemberCardPanel.buildInfoRow(f, textStyle, "赠送金额", false, LabelWidth, 20, this.giftAmountInput.getView());
        con.addChild(inputs2, rowPara);

        PanelBuilder inputs4 = MemberCardPanel.buildInfoRow(f, textStyle, "", false, LabelWidth, 20, this.extraInput.getView());
        con.addChild(inputs4, new LayoutParams(0, 0));
        // A member whose deposit value is 2 gets no gift-points row and recharge mode 2. Any other
        // value shows the row read-only with mode 1. The points input exists either way and is
        // still read on submit.
        if (this.member.getDeposit() != 2) {
            PanelBuilder inputs3 = MemberCardPanel.buildInfoRow(f, textStyle, "赠送积分", false, LabelWidth, 20, this.pointsInput.getView());
            con.addChild(inputs3, rowPara);
            pointsInput.setEditable(false);
            this.rechargeMode = 1;
        } else {
            this.rechargeMode = 2;
        }
        // Gift money stays read-only until applyInvoiceNeeded(true) after the permission check.
        this.giftAmountInput.setEditable(false);

        paymentMethodList = createPayMethodList(f);
        rowHeight = f.dp(40);
        rowPara = new LayoutParams(-1, rowHeight);
        rowPara.setMarginsFrom(f, 0, 15, 0, 0);
        PanelBuilder inputs5 = MemberCardPanel.buildInfoRow(f, textStyle, "付款方式", true, LabelWidth, 20, this.paymentMethodList);
        con.addChild(inputs5, rowPara);
        // The list from the type 6 query is passed into the type 7 query, and hasScanGun is judged
        // from that same list afterward. hasWechatAccount is taken before that, from type 6 alone.
        List<PayItem2> accountItems = host.getPay().queryPayItems(6, null);
        boolean hasWechatAccount = accountItems.size() > 0;
        host.getPay().queryPayItems(7, accountItems);
        this.hasScanGun = accountItems.size() > 0;
        int dialogHeight = 630;
        TextStyle tstyle = f.textStyle(1, 14);
        Color checkedTextColor = new Color(-357376);
        Color uncheckedTextColor = new Color(-9606277);
        invoiceCheckBox = new SwitchOption(f, -12040614, tstyle, checkedTextColor, uncheckedTextColor, "需开发票", "无需开发票", 0, false) {
            @Override
            public void onClick(View2 v) {
                KeyDescriptors.INVOICE_SWITCH_CLICK.track();
                super.onClick(v);
            }
        };

        invoiceCheckBox.setValue(88);

        if (useNewPayFlow) {
            buildNewPayLayout(f, textStyle, paymentMethodList, rowPara, con);
        } else {
            List<ViewData> payItems = new ArrayList<>();
            // With a scan gun, its cell comes first and becomes the default pay type.
            if (this.hasScanGun) {
                ViewData scanCodeItem = createPayMethodItem(paymentMethodList, "扫码枪", 4);
                payItems.add(scanCodeItem);
                payType = 4;
            }
            ViewData cashItem = createPayMethodItem(paymentMethodList, "现金", 1);
            payItems.add(cashItem);
            if (host.getPay().queryPayItems(1, null).size() > 0) {
                ViewData swipeItem = createPayMethodItem(paymentMethodList, "刷卡", 2);
                payItems.add(swipeItem);
            }
            if (host.getPay().queryPayItems(7, null).size() > 0) {
                ViewData alipayItem = createPayMethodItem(paymentMethodList, "支付宝记账", 6);
                payItems.add(alipayItem);
            }
            if (hasWechatAccount) {
                ViewData wechatItem = createPayMethodItem(paymentMethodList, "微信记账", 5);
                payItems.add(wechatItem);
            }
            paymentMethodList.setData(payItems);
            // The grid fits four items per row, so a fifth needs a second row. Scan gun, cash,
            // swipe and both accounts give 5 items and a 96dp row.
            if (payItems.size() > 4) {
                rowPara.height = f.dp(96);
            }

            if (this.hasScanGun) {
                // The scan row raises the dialog to 750. Its top margin grows to 55 when the grid
                // has five items, to clear the second grid row.
                InputField scanCode2 = WrapperView.create(f, textStyle, "请使用扫码器进行扫描", 2);
                scanCodeInput = new WrapperView(f, textStyle, 20, scanCode2);
                dialogHeight = 750;

                // 付款码扫描框
                PanelBuilder inputs6 = MemberCardPanel.buildInfoRow(f, textStyle, "", false, LabelWidth, 20, this.scanCodeInput.getView());
                rowHeight = f.dp(useNewPayFlow ? 40 : 50);
                LayoutParams scanPara = new LayoutParams(-1, rowHeight);
                scanPara.setMarginsFrom(f, 0, payItems.size() >= 5 ? 55 : 20, 0, 0);
                con.addChild(inputs6, scanPara);
                this.scanCodeInput.addValidator(this.payCodeFilter);
            }

            View2 v = this.invoiceCheckBox.getView();
            LayoutParams p = new LayoutParams(f.dp(120), f.dp(40));
            p.setMarginsFrom(f, 0, 15, 0, 0);
            p.setGravity(5);
            con.addChild(v, p);
            PanelBuilder topPanel = f.newContainer();
            LayoutParams panelPara = new LayoutParams(-1, -1);
            panelPara.setMarginsFrom(f, 30, 0, 30, 0);
            panelPara.setGravity(16);
            topPanel.insertChild(con, panelPara);
            ActivityHost mh = host.getMainView();

            String hint2 = getConfirmTitle();
            topPanel.pack();
            ConfirmDialogView2 dialog = new ConfirmDialogView(mh, hint2, topPanel, "确定");
            dialog.setSpacing(30);
            this.rechargeDialog = dialog;
            // This view is the button callback, so its onClicked handles confirm and cancel.
            dialog.showWithHeight(this.hasScanGun ? dialogHeight : 600, this);
            // Confirm stays disabled until a rule answer for the typed amount posts
            // updateButtonStates(true).
            this.rechargeDialog.updateButtonStates(false); // 暂时禁用确定按钮
            this.amountInput.getEditor().requestFocus();
        }
    }

    @Override
    public synchronized int doTask(ElementFactory kd, int action) {
        int code = -1;
        if (action != 1) {
            if (action != 2) {
                switch (action) {
                    case 11:
                        code = loadCardList(kd);
                        break;
                    case 12:
                        code = loadVipCard(kd);
                        break;
                    case 13:
                        code = doNothing(kd, action);
                        break;
                    default:
                        break;
                }
            } else {
                code = submitOrder(kd, action);
            }
        } else {
            code = queryRechargeInfoNow(kd);
        }
        return code;
    }

    public DataListView2<BaseItemView, ViewData> createPayMethodList(ViewFactory f) {
        // Items share the width left after three 10dp gaps. With 400 total and 10dp equal to 10,
        // each item is (400 - 30) / 4 = 92 wide.
        DataListView2<BaseItemView, ViewData> paymentMethodList = f.createGridView(new GridRenderer(f) {
            @Override
            public int getItemWidth(int totalWidth, int spacing) {
                return (totalWidth - f.dp(10) * 3) / 4;
            }

            @Override
            public int getItemHeight(int totalHeight, int spacing) {
                return f.dp(40);
            }

            @Override
            public int getYMargin(int spacing) {
                return f.dp(15);
            }
        });

        return paymentMethodList;
    }

    /**
     * Clicks on the label go to onClick, which branches on the id given here: 10 unlocks, 11
     * changes the commission user.
     */
    public ControllerView createLabel(ViewFactory f, String text, int textSize, int id) {
        ControllerView unlockButton = f.createTextLabel(text, f.textStyle(textSize));

        unlockButton.setGravity(0);
        unlockButton.setBackgroundColor(new Color(-1996488705, true));
        unlockButton.setId(id);
        unlockButton.setAlignment(12);
        unlockButton.setOnClickListener(this);
        unlockButton.setBackgroundColor(new Color(1727039764, true));
        return unlockButton;
    }

    /**
     * Stores the commission user; the hasOwnerText call goes to the scan input when scanning is
     * the pay type, else to the extra input.
     */
    public void setVipInfo(User user) {
        vipInfo = user;
        if (payType == 4) {
            scanCodeInput.hasOwnerText();
        } else {
            extraInput.hasOwnerText();
        }
    }

    /**
     * Worker-side action 12. With no user yet, it looks one up by the file index name, and posts a
     * found user's name into the commission input. The commission row must exist before this runs,
     * as buildNewPayLayout ensures.
     */
    public int loadVipCard(ElementFactory kd) {
        if (vipInfo == null) {
            vipInfo = kd.getDataService().findItem(kd.getFileIndex().getName());
        }
        int code;
        if (vipInfo != null) {
            code = 0;
            // 更新UI显示
            host.getHost().post(new StringCallTask(commissionInput.getEditor(), vipInfo.getDisplayName()));
        } else {
            code = -1;
        }
        return code;
    }

    /**
     * Worker-side action 11: fetches all users and posts a selection dialog preset to the current
     * commission user. A null or empty list, or any throwable, clears cardListLoading and returns
     * -1; on success the flag stays set.
     */
    public int loadCardList(ElementFactory kd) {
        try {
            final User[] users = kd.getDataService().listItems(0, Integer.MAX_VALUE);
            final User selected = vipInfo;
            if (users != null && users.length > 0) {
                host.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        VipSelectDialog dialog = new VipSelectDialog(RechargeView.this, users);
                        dialog.setSelectedUser(selected);
                        dialog.show();
                    }
                });
                return 0;
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        cardListLoading = false;
        return -1;
    }

    public void setCardListLoading(boolean loading) {
        cardListLoading = loading;
    }

    public ModuleRegistry2 getRegistry() {
        return host;
    }

    /**
     * A null user keeps the current one and just shows its name again. Does nothing before the
     * commission row exists.
     */
    public void showCommissionUser(User user) {
        WrapperView input = commissionInput;
        if (input != null) {
            if (user == null) {
                User current = this.vipInfo;
                if (current != null) {
                    input.setText(current.getDisplayName());
                }
            } else {
                input.setText(user.getDisplayName());
                this.vipInfo = user;
            }
        }
    }

    /**
     * A repeat of the current type only reopens the channel picker for the two grouped types in
     * the new flow. A change records the old type for onResult and shows the scan row only for
     * type 4, clearing and focusing it. In the new flow it then resolves the channel.
     */
    public void selectPayType(int type) {
        int current = payType;
        if (current == type) {
            if (useNewPayFlow && (type == EntryScanner.lastType1 || type == EntryScanner.lastType8)) {
                applyPayChannel(type, false);
            }
            return;
        }

        previousPayType = current;
        this.payType = type;
        if (scanCodeInput != null) {
            boolean useCodeInput = type == 4;
            scanCodeInput.getView().setVisibility(useCodeInput ? 0 : 4);
            if (useCodeInput) {
                scanCodeInput.setText("");
                scanCodeInput.getEditor().requestFocus();
            } else if (amountInput != null && TextUtils2.isNullOrBlank(amountInput.getOwnerText())) {
                amountInput.hasOwnerText();
            } else {
                extraInput.hasOwnerText();
            }
        }
        if (useNewPayFlow) {
            applyPayChannel(type, false);
        }
    }

    /**
     * For the two grouped types, refreshList true quietly takes the group's first item and copies
     * its count, name and id into channel id, channel name and pay type. False opens
     * PayMethodView3, whose choice returns through onResult. Other types look up an [id, name]
     * pair by type; with no pair, only payType changes. With refreshList true, the group list must
     * hold at least one item.
     */
    public void applyPayChannel(int type, boolean refreshList) {
        this.payType = type;
        if (type == EntryScanner.lastType1) {
            KeyDescriptors.CHANNEL_PAY_SELECTED.track();
            if (refreshList) {
                selectedPayMethod = (ItemRecord3) payMethodConfig.getType1Items().get(0);
                payChannelId = selectedPayMethod.getItemCount();
                payChannelName = selectedPayMethod.getItemName();
                payType = selectedPayMethod.getItemId();
                return;
            }
            PayMethodView3 dialog = new PayMethodView3(host, this, payMethodConfig, 2);
            dialog.show(selectedPayMethod);
        } else if (type == EntryScanner.lastType8) {
            KeyDescriptors.CHANNEL_PAY_SELECTED.track();
            if (refreshList) {
                selectedPayMethod = (ItemRecord3) payMethodConfig.getType8Items().get(0);
                payChannelId = selectedPayMethod.getItemCount();
                payChannelName = selectedPayMethod.getItemName();
                payType = selectedPayMethod.getItemId();
                return;
            }
            PayMethodView3 dialog = new PayMethodView3(host, this, payMethodConfig, 1);
            dialog.show(selectedPayMethod);
        } else {
            // Each entry of getDataByType is an Object[] holding the channel id as an Integer at 0
            // and the name at 1.
            Object[] val = (Object[]) payMethodConfig.getDataByType().get(type);
            if (val != null) {
                payChannelId = (Integer) val[0];
                payChannelName = (String) val[1];
                payType = type;
                selectedPayMethod = null;
                if (payType == 4) {
                    KeyDescriptors.SCAN_PAY_SELECTED.track();
                } else {
                    KeyDescriptors.CHANNEL_PAY_SELECTED.track();
                }
            }
        }
    }

    /**
     * Clears the scan text on the UI thread so the next scan starts empty; does nothing unless the
     * pay type is 4 and the scan row exists.
     */
    public void refreshPayCodeInput() { // 扫码枪支付时清空付款码输入
        if (payType == 4 && scanCodeInput != null) {
            host.getHost().post(new Runnable() {
                @Override
                public void run() {
                    scanCodeInput.setText("");
                    scanCodeInput.hasOwnerText();
                }
            });
        }
    }

    @Override
    public void onCancelUpgradePermission(int taskId) {
        AppLog.debugFormat(TAG, "onCancelUpgradePermission action=%d reset payCodeEditFilter", taskId);
        this.payCodeFilter.reset();
        Runnable callback = dismissWaitCallback;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onClick(View2 v) {
        int id = v.getId();
        if (id == 10) {
            checkUpgradePermission();
        } else if (id == 11 && !cardListLoading) {
            cardListLoading = true;
            requestCardList();
        }
    }

    /**
     * Selection is computed from payType each time the grid draws, so the notifyDataChanged after
     * a click repaints the new choice.
     */
    public ViewData createPayMethodItem(final DataListView2<BaseItemView, ViewData> listView, final String name, final int type) {
        return new BaseItem() {
            @Override
            public boolean isSelected() {
                return payType == type;
            }

            @Override
            public String getContent() {
                return name;
            }

            @Override
            public void onClicked(DataView<ViewData> dp) {
                selectPayType(type);
                listView.notifyDataChanged();
            }
        };
    }

    /**
     * Once unlocked, later taps go straight to the remark dialog. Otherwise UpgradePreCheckTask
     * runs with a permission code chosen by the flow. Its run override unlocks the gift fields,
     * records the permitted user when upgradePermission is set, and opens the remark dialog.
     */
    public void checkUpgradePermission() {
        if (invoiceNeeded) {
            showRemarkDialog();
            return;
        }
        // 触发升级权限校验流程
        new UpgradePreCheckTask(host, useNewPayFlow ? 1400002009 : 600007) {
            @Override
            public void run() {
                super.run();
                applyInvoiceNeeded(true);
                if (upgradePermission) {
                    upgradeCardInfo = context.getUser().findUser(super.getUpgradePermissionInfo().getName());
                }
                showRemarkDialog();
            }
        }.doTask();
    }

    @Override
    public boolean canSelect(int position) {
        playPayClickSound();
        boolean clickable = canClick;
        if (!clickable) {
            AppLog.debugFormat(TAG, "充值规则loading，充值返回，canClick:%s", clickable);
            host.getMainView().showToast("充值规则获取中，请稍等");
            return false;
        }
        confirmRecharge();
        return false;
    }

    @Override
    public boolean onClicked(boolean okClick) {
        if (okClick) {
            KeyDescriptors.DIALOG_CONFIRM.track();
        } else {
            KeyDescriptors.DIALOG_CANCEL.track();
        }
        boolean clickable = canClick;
        if (!clickable && okClick) {
            AppLog.debugFormat(TAG, "充值规则loading，充值返回，canClick:%s", clickable);
            host.getMainView().showToast("充值规则获取中，请稍等");
            return false;
        }
        playPayClickSound();
        NumericUtils.parseLeadingDouble(amountInput.getOwnerText());
        if (okClick) {
            if (payType != 4) { // 非扫码枪支付流程
                AppLog.debug(TAG, "非扫码枪支付点击确认");
                extraInput.hasOwnerText();
                // Example: an edit at 1000 and a click at 1030 give 30, which is under 50, so the
                // click is dropped.
                if (Clock.nowMillis() - lastAmountChangeTime < 50L || rechargeForbidden) {
                    return false;
                }
            } else {
                // A scan payment hides the soft keyboard, and keeps it hidden, before the confirm
                // chain starts: the scanner types the code.
                host.getMainView().setKeyboardVisible(false);
                host.getMainView().saveKeyboardVisible(false);
                scanCodeInput.getOwnerText();
            }
            confirmRecharge();
            return false;
        }
        if (useNewPayFlow) {
            Runnable callback = onSuccess;
            if (callback != null) {
                callback.run();
            }
        }
        return true;
    }

    /**
     * Non-scan amounts above 100000 stop at a warning; scan payments skip that limit. For example,
     * 150000 in cash shows the warning, while the same amount by scan gun goes on to
     * checkLargeRecharge.
     */
    public final void confirmRecharge() {
        double rechargeAmount = NumericUtils.parseLeadingDouble(amountInput.getOwnerText());
        double giftAmount = NumericUtils.parseLeadingDouble(giftAmountInput.getOwnerText());
        double pointAmount = NumericUtils.parseLeadingDouble(pointsInput.getOwnerText());
        if (payType != 4 && rechargeAmount > 100000.0) {
            showOverLimitWarning();
            return;
        }
        checkLargeRecharge(rechargeAmount, giftAmount, pointAmount);
    }

    public final void showOverLimitWarning() {
        host.getMainView().showDialogFull("超限提醒",
                "单笔充值金额过大，不能超过10万元!", 600, 300,
                new ClickCallback() {
                    @Override
                    public boolean onClicked(boolean ok) {
                        return true;
                    }
                }, "", "知道了");
    }

    /**
     * Amounts of 10000 or more need an extra confirm whose wording and margins differ for scan and
     * other payment. Confirming continues to showGiftConfirm; cancelling clears the amount input.
     * showGiftConfirm receives the gift money first and the gift points second.
     */
    public final void checkLargeRecharge(double rechargeAmount, double giftAmount,
                                         double pointAmount) {
        final double amount = rechargeAmount;
        final double giftAmt = giftAmount;
        final double pointAmt = pointAmount;

        if (rechargeAmount >= 10000.0) { // 充值金额大于等于10000时提醒
            PanelBuilder confirmDialog = host.getHost().newContainer();
            ViewFactory gi = host.getHost();
            if (payType != 4) {
                ControllerView l1 = gi.createTextLabel("本次充值金额为", gi.textStyle(18));
                View2 mNewVipLevel = gi.createTextLabel(NumericUtils.formatDoubleTwoDecimals(amount) + "元", gi.textStyle(1, 24));
                ControllerView textLabel = gi.createTextLabel("充值金额过大，请确认收到支付金额后，点击确认。", gi.textStyle(18));
                mNewVipLevel.setTextColor(Color.HIGHLIGHT);
                LayoutParams para1 = new LayoutParams(600, 45);
                para1.setMarginsFrom(gi, 210, 20, 0, 0);
                confirmDialog.insertChild(l1, para1);

                LayoutParams paraMemberLevel = new LayoutParams(600, 45);
                paraMemberLevel.setMarginsFrom(gi, 235, 50, 0, 0);
                confirmDialog.insertChild(mNewVipLevel, paraMemberLevel);

                LayoutParams mParaWarn = new LayoutParams(600, 45);
                mParaWarn.setMarginsFrom(gi, 80, 80, 0, 0);
                confirmDialog.insertChild(textLabel, mParaWarn);

            } else {
                ControllerView l1 = gi.createTextLabel("本次充值实收金额为", gi.textStyle(18));
                View2 mNewVipLevel = gi.createTextLabel(NumericUtils.formatDoubleTwoDecimals(amount) + "元", gi.textStyle(1, 24));
                ControllerView textLabel = gi.createTextLabel("请确认。", gi.textStyle(18));
                mNewVipLevel.setTextColor(Color.HIGHLIGHT);
                LayoutParams para1 = new LayoutParams(600, 45);
                para1.setMarginsFrom(gi, 80, 50, 0, 0);
                confirmDialog.insertChild(l1, para1);

                LayoutParams paraMemberLevel = new LayoutParams(600, 45);
                paraMemberLevel.setMarginsFrom(gi, 255, 50, 0, 0);
                confirmDialog.insertChild(mNewVipLevel, paraMemberLevel);

                LayoutParams mParaWarn = new LayoutParams(600, 45);
                mParaWarn.setMarginsFrom(gi, 400, 50, 0, 0);
                confirmDialog.insertChild(textLabel, mParaWarn);
            }
            ActivityHost mh = host.getMainView();
            confirmDialog.pack();
            ConfirmDialogView2 largeRechargeDialog = new ConfirmDialogView2(mh,
                    "大额充值提醒", confirmDialog);

            largeRechargeDialog.setPositiveText("确认");
            largeRechargeDialog.setNegativeText("取消");
            largeRechargeDialog.setSpacing(40);

            largeRechargeDialog.showSized(600, 300, new ClickCallback() {
                @Override
                public boolean onClicked(boolean okClick) {
                    if (okClick) {
                        showGiftConfirm(giftAmt, pointAmt);
                    } else {
                        RechargeView.this.amountInput.setText("");
                    }
                    return true;
                }
            });
        } else {
            showGiftConfirm(giftAmt, pointAmt);
        }
    }

    /**
     * Action 11 makes doTask run loadCardList.
     */
    public final void requestCardList() {
        // 请求卡片列表数据
        host.getClientTask().insertItem(this, 11);
    }

    /**
     * Remark text is capped at 64 characters and prefilled with the last remark. OK on empty text
     * returns false and keeps the dialog open. Cancel locks the gift fields again through
     * applyInvoiceNeeded(false).
     */
    public final void showRemarkDialog() { // 弹出修改原因弹窗
        ViewFactory viewFactory = host.getHost();
        int scaledHeight = viewFactory.dp(50);
        //输入框
        TextStyle style = viewFactory.textStyle(18);
        final WrapperView remarkInput = new WrapperView(viewFactory, style, 10, WrapperView.create(viewFactory, style));
        PanelBuilder remarkPanel = viewFactory.newPanelContainer();
        remarkInput.addValidator(new MaxLengthValidator(64));
        remarkInput.setText(remark);
        ControllerView l1 = viewFactory.createTextLabel("修改原因", style);
        LayoutParams para1 = new LayoutParams(16);
        para1.setMarginsFrom(viewFactory, 30, 0, 0, 0);
        remarkPanel.insertChild(l1, para1);
        LayoutParams para3 = new LayoutParams(0, scaledHeight);
        para3.setGravity(16);
        para3.setMargins(20, 0, 30, 0);
        para3.setWeight(1);
        remarkPanel.insertChild(remarkInput.getView(), para3);

        new ConfirmDialogView2(host.getMainView(), "修改原因", remarkPanel).showSized(600, 300, new ClickCallback() {
            @Override
            public boolean onClicked(boolean okClick) {
                if (okClick) {
                    remark = remarkInput.getOwnerText();
                    if (remark.equals("")) {
                        return false;
                    }
                    KeyDescriptors.REMARK_CONFIRMED.track();
                } else {
                    applyInvoiceNeeded(false);
                }
                extraInput.hasOwnerText();
                return true;
            }
        });
    }

    /**
     * Worker-side action 2. With the CRM flag it goes to submitRechargeNew. Otherwise it builds
     * the legacy order from the inputs, the operator, the permitted user and, for scan payment,
     * the code. The flag is read again here rather than taken from useNewPayFlow.
     */
    public int submitOrder(final ElementFactory kd, int clientAction) {
        if (host.getSet().getShopConfig().getVipCrm()) {
            return submitRechargeNew(kd, clientAction);
        } else {
            int code;
            int payType = this.payType;
            CallNumberResult ret;
            OrderBean record = new OrderBean();
            record.setOpUuid(UUID.randomUUID().toString());
            record.setPayType(payType);
            record.setIsnoinvoice(invoiceCheckBox.isChecked());
            record.setMemberCardId(((int) member.getPid()));
            record.setPay(NumericUtils.parseLeadingDouble(amountInput.getOwnerText()));
            record.setPayFree(NumericUtils.parseLeadingDouble(giftAmountInput.getOwnerText()));
            record.setCredits(NumericUtils.parseLeadingDouble(pointsInput.getOwnerText()));
            record.setIsUser(invoiceNeeded);
            record.setUserReason(remark);
            record.setTxNo(member.getPid() + "_" + orderTime);
            User op = host.getUser().findUser(host.getSet().getUserName());
            if (op != null) {
                record.setOpId(op.getNumberId());
                record.setOpName(op.getDisplayName());
            }
            User upgradeUser = this.upgradeCardInfo;
            if (upgradeUser != null) {
                record.setPrivilegeId(upgradeUser.getNumberId());
                record.setPrivilegeName(this.upgradeCardInfo.getDisplayName());
            }
            if (payType == 4) {
                record.setCode(scanCodeInput.getOwnerText());
            }
            ret = kd.getVipRemoteClient().submit(record);
            // If isSupportedCode accepts the code read from getCount after the submit, it is
            // returned at once, before the cleanup and result handling below.
            code = kd.getCount(); // 获取错误码
            if (kd.isSupportedCode(code)) {
                return code;
            }
            onCancelUpgradePermission(clientAction);
            // 提交结果
            handleRechargeResult(host, onSuccess, rechargeDialog, code, ret,
                    getRechargeTitle(), record.getPayType() == 1);

            return code;
        }
    }

    /**
     * Worker-side rule query for one amount. The CRM flag routes it to queryRechargeRule;
     * otherwise getGiftInfo is asked. An answer fills gift money and points and re-enables
     * confirm; null shows the rule-failure dialog unless ruleLoadFailed is set. Returns the
     * getCount value either way.
     */
    public int queryRechargeInfo(ElementFactory kd, final double rechargeAmount) {
        AppLog.debugFormat(TAG, "getRechargeInfo recharge money=%s", rechargeAmount);
        queriedAmount = rechargeAmount;
        if (host.getSet().getShopConfig().getVipCrm()) {
            queryRechargeRule(kd, rechargeAmount);
        } else {
            MemberRechargeArg arg = new MemberRechargeArg();
            arg.setMemberCardId(member.getPid());
            arg.setRechargeAmount(rechargeAmount);
            GiftInfo2 ret = kd.getVipRemoteClient().getGiftInfo(arg);
            // The button re-enable is posted apart from applyRechargeRule, so it happens even when
            // that method drops a stale answer. canClick then stays false, so canSelect and
            // onClicked still refuse.
            if (ret != null) {
                applyRechargeRule(NumericUtils.formatTwoDecimalsNoNegZero(ret.getGiftMoney()),
                        ret.getGiftPoints());
                host.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        rechargeDialog.updateButtonStates(true); // 恢复确定按钮
                    }
                });
            } else if (!ruleLoadFailed) {
                AppLog.debugFormat(TAG, "getRechargeInfo show ReChargeRuleFailDialog lastReChargeRuleFailDialog=%s", lastRuleFailDialog);
                host.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        // The new failure dialog gets this view and the amount; the previous one
                        // is passed to showReplacing.
                        ReChargeRuleFailDialog dialog = new ReChargeRuleFailDialog(host, rechargeDialog, RechargeView.this, rechargeAmount);
                        ReChargeRuleFailDialog last = lastRuleFailDialog;
                        lastRuleFailDialog = dialog;
                        AppLog.debugFormat(TAG, "getRechargeInfo thread lastReChargeRuleFailDialog=%s", lastRuleFailDialog);
                        dialog.showReplacing(last);
                    }
                });
            }
        }
        return kd.getCount();
    }

    /**
     * CRM version of the rule query. It sends the card pid, the hotel id, the amount scaled to int
     * by scaleDoubleToInt, and the member's getExtraTime as card type id. Answers and nulls are
     * handled as in queryRechargeInfo.
     */
    public int queryRechargeRule(ElementFactory kd, final double rechargeAmount) {
        AppLog.debugFormat(TAG, "getRechargeInfoNew  money=%s,canClick=%s", rechargeAmount, canClick);
        queriedAmount = rechargeAmount;
        RechargeParams arg = new RechargeParams();
        arg.setCardId(member.getPid());
        arg.setHotelId(host.getSet().getShopConfig().getHotelId());
        arg.setRechargeMoney(NumericUtils.scaleDoubleToInt(rechargeAmount));
        arg.setCardTypeId(member.getExtraTime());
        RechargeGiftRet ret = kd.getVipRemoteClient().getRechargeRule(arg);
        AppLog.debugFormat(TAG, "getRechargeInfoNew ret=%s", ret);
        if (ret != null) {
            applyRechargeRule(NumericUtils.formatTwoDecimalsNoNegZero(ret.getGiftMoney()),
                    ret.getGiftPoints());
            host.getHost().post(new Runnable() {
                @Override
                public void run() {
                    rechargeDialog.updateButtonStates(true); // 恢复确定按钮
                }
            });
        } else if (!ruleLoadFailed) {
            AppLog.debugFormat(TAG, "getRechargeInfoNew show ReChargeRuleFailDialog lastReChargeRuleFailDialog=%s", lastRuleFailDialog);
            host.getHost().post(new Runnable() {
                @Override
                public void run() {
                    ReChargeRuleFailDialog dialog = new ReChargeRuleFailDialog(host, rechargeDialog, RechargeView.this, rechargeAmount);
                    ReChargeRuleFailDialog last = lastRuleFailDialog;
                    lastRuleFailDialog = dialog;
                    AppLog.debugFormat(TAG, "getRechargeInfoNew thread lastReChargeRuleFailDialog=%s", lastRuleFailDialog);
                    dialog.showReplacing(last);
                }
            });

        }
        return kd.getCount();
    }

    public int queryRechargeInfoNow(ElementFactory kd) {
        return queryRechargeInfo(kd, NumericUtils.parseLeadingDouble(amountInput.getOwnerText()));
    }

    /**
     * Retry of the rule query: disables confirm, clears canClick and asks again. A null answer
     * shows no new failure dialog and leaves confirm disabled; the answer is returned as is.
     */
    public Object retryRechargeInfo(final ElementFactory kd, final double rechargeAmount) {
        host.getHost().post(new Runnable() {
            @Override
            public void run() {
                rechargeDialog.updateButtonStates(false); // 暂时禁用确定按钮
            }
        });
        canClick = false;
        AppLog.debugFormat(TAG, "retryRechargeInfo  money=%s,canClick=%s", rechargeAmount, canClick);
        queriedAmount = rechargeAmount;
        if (host.getSet().getShopConfig().getVipCrm()) {
            return this.retryRechargeRule(kd, rechargeAmount);
        }
        MemberRechargeArg arg = new MemberRechargeArg();
        arg.setMemberCardId(member.getPid());
        arg.setRechargeAmount(rechargeAmount);

        GiftInfo2 ret = kd.getVipRemoteClient().getGiftInfo(arg);
        AppLog.debugFormat(TAG, "retryRechargeInfo  ret=%s", ret);
        if (ret != null) {
            applyRechargeRule(NumericUtils.formatTwoDecimalsNoNegZero(ret.getGiftMoney()),
                    ret.getGiftPoints());
            host.getHost().post(new Runnable() {
                @Override
                public void run() {
                    rechargeDialog.updateButtonStates(true); // 恢复确定按钮
                }
            });
        }
        return ret;
    }

    /**
     * CRM retry; as in retryRechargeInfo, a null answer leaves confirm disabled and canClick
     * false.
     */
    public Object retryRechargeRule(final ElementFactory kd, final double rechargeAmount) {
        AppLog.debugFormat(TAG, "retryRechargeInfoNew  money=%s,canClick=%s", rechargeAmount, canClick);
        queriedAmount = rechargeAmount;
        RechargeParams arg = new RechargeParams();
        arg.setCardId(member.getPid());
        arg.setHotelId(host.getSet().getShopConfig().getHotelId());
        arg.setRechargeMoney(NumericUtils.scaleDoubleToInt(rechargeAmount));
        arg.setCardTypeId(member.getExtraTime());
        RechargeGiftRet ret = kd.getVipRemoteClient().getRechargeRule(arg);
        AppLog.debugFormat(TAG, "retryRechargeInfoNew ret=%s", ret);
        if (ret != null) {
            applyRechargeRule(NumericUtils.formatTwoDecimalsNoNegZero(ret.getGiftMoney()),
                    ret.getGiftPoints());
            host.getHost().post(new Runnable() {
                @Override
                public void run() {
                    rechargeDialog.updateButtonStates(true); // 恢复确定按钮
                }
            });
        }
        return ret;
    }

    /**
     * Snapshots queriedAmount now, then, on the UI thread, applies the answer only if the typed
     * amount still parses to that value. For example, with a query for 100 and the user typing
     * 1000 first, 1000 != 100, so the gift fields and canClick stay as they are. Two parses of the
     * same text give equal doubles.
     */
    public void applyRechargeRule(final String giftMoney, final long giftPoints) {
        final double amount = queriedAmount;
        host.getHost().post(new Runnable() {
            @Override
            public void run() {
                if (NumericUtils.parseLeadingDouble(amountInput.getOwnerText()) != amount) {
                    return;
                }
                giftAmountInput.setText(giftMoney);
                pointsInput.setText(String.valueOf(giftPoints));
                canClick = true;
            }
        });
    }

    /**
     * Records the edit time only when the two texts differ.
     */
    public void onAmountChanged(String originalText, String trimText) {
        if (!TextUtils2.equalsNullSafe(originalText, trimText)) {
            lastAmountChangeTime = Clock.nowMillis();
            AppLog.debugFormat(TAG, "changeTime = %s", lastAmountChangeTime);
        }
    }

    /**
     * Identical texts pass with no check. Otherwise it stamps the edit time and requires at most 2
     * decimals and a value from 0 to 9999999 with 1e-05 slack: "12.345" fails on decimals, "-1" on
     * range.
     */
    public boolean isAmountValid(String originalText, String trimText) {
        if (originalText.equals(trimText)) {
            return true;
        }
        lastAmountChangeTime = Clock.nowMillis();
        boolean ret = NumericUtils.isNumericWithDecimals(trimText, 2);
        double number = NumericUtils.parseLeadingDouble(trimText);
        return ret && number - 0.0 > -1e-05 && number - 9999999.0 < 1e-05;
    }

    /**
     * Gift money of 2000 or more needs a confirm. Confirming, or a smaller amount, continues with
     * the gift points; cancel stops the chain without clearing anything.
     */
    public final void showGiftConfirm(final double amount, final double giftAmount) {
        if (amount >= 2000.0) {
            PanelBuilder confirmDialog = this.host.getHost().newContainer();
            ViewFactory f = this.host.getHost();
            ControllerView l1 = f.createTextLabel("确认赠送", f.textStyle(18));
            View2 mNewCash = f.createTextLabel(NumericUtils.formatDoubleTwoDecimals(amount) + "元", f.textStyle(1, 24));
            ControllerView mWarn = f.createTextLabel("吗？", f.textStyle(18));
            mNewCash.setTextColor(Color.HIGHLIGHT);

            LayoutParams para1 = new LayoutParams(600, 45);
            para1.setMarginsFrom(f, 165, 50, 0, 0);
            confirmDialog.insertChild(l1, para1);

            LayoutParams para2 = new LayoutParams(600, 45);
            para2.setMarginsFrom(f, 255, 50, 0, 0);
            confirmDialog.insertChild(mNewCash, para2);

            LayoutParams para3 = new LayoutParams(600, 45);
            para3.setMarginsFrom(f, 420, 50, 0, 0);
            confirmDialog.insertChild(mWarn, para3);

            ActivityHost mh = this.host.getMainView();
            confirmDialog.pack();
            ConfirmDialogView2 largeRechargeDialog = new ConfirmDialogView2(mh,
                    "大额赠送金额提醒", confirmDialog);
            largeRechargeDialog.setPositiveText("确认");
            largeRechargeDialog.setNegativeText("取消");
            largeRechargeDialog.setSpacing(40);

            largeRechargeDialog.showSized(600, 300, new ClickCallback() {
                @Override
                public boolean onClicked(boolean okClick) {
                    if (okClick) {
                        RechargeView.this.showPointsGiftConfirm(giftAmount);
                    }
                    return true;
                }
            });
        } else {
            RechargeView.this.showPointsGiftConfirm(giftAmount);
        }
    }

    /**
     * The same 2000 threshold applies to gift points. Confirming, or a smaller value, passes the
     * pay code on.
     */
    public final void showPointsGiftConfirm(final double amount) {
        if (amount >= 2000.0) {
            PanelBuilder confirmDialog = this.host.getHost().newContainer();
            ViewFactory f = this.host.getHost();
            ControllerView l1 = f.createTextLabel("确认赠送", f.textStyle(18));
            View2 mNewCash = f.createTextLabel(NumericUtils.formatDoubleTwoDecimals(amount) + "积分", f.textStyle(1, 24));
            ControllerView mWarn = f.createTextLabel("吗？", f.textStyle(18));
            mNewCash.setTextColor(Color.HIGHLIGHT);

            LayoutParams para1 = new LayoutParams(600, 45);
            para1.setMarginsFrom(f, 165, 50, 0, 0);
            confirmDialog.insertChild(l1, para1);

            LayoutParams para2 = new LayoutParams(600, 45);
            para2.setMarginsFrom(f, 255, 50, 0, 0);
            confirmDialog.insertChild(mNewCash, para2);

            LayoutParams para3 = new LayoutParams(600, 45);
            para3.setMarginsFrom(f, 440, 50, 0, 0);
            confirmDialog.insertChild(mWarn, para3);

            ActivityHost mh = this.host.getMainView();
            confirmDialog.pack();
            ConfirmDialogView2 largeRechargeDialog = new ConfirmDialogView2(mh,
                    "大额赠送积分提醒", confirmDialog);
            largeRechargeDialog.setPositiveText("确认");
            largeRechargeDialog.setNegativeText("取消");
            largeRechargeDialog.setSpacing(40);

            largeRechargeDialog.showSized(600, 300, new ClickCallback() {
                @Override
                public boolean onClicked(boolean okClick) {
                    if (okClick) {
                        RechargeView.this.submitCurrentPayCode();
                    }
                    return true;
                }
            });
        } else {
            RechargeView.this.submitCurrentPayCode();
        }
    }

    /**
     * Scan payment passes the scanned text and any other type an empty string; both callers ignore
     * the result.
     */
    private boolean submitCurrentPayCode() {
        String code = payType == 4 ? scanCodeInput.getOwnerText() : "";
        return payCodeFilter.filterInput(code, false);
    }

    /**
     * Listener wrapped by payCodeFilter. On the AWT thread, onCode calls doRecharge through
     * submitCode and returns its result. Off that thread, it calls submitCode through retryCode on
     * the same thread and returns false. A refused recharge resets the filter so the same code can
     * be sent again.
     */
    public final PayCodeListener createPayCodeListener() {
        return new PayCodeListener() {
            @Override
            public boolean onCode(final String authCode) {
                if (ThreadTool.isAwtThread()) {
                    return submitCode(authCode);
                }
                retryCode(authCode);
                return false;
            }

            public final boolean submitCode(String authCode) {
                boolean submitted = doRecharge(authCode);
                if (!submitted) {
                    payCodeFilter.reset();
                }
                return submitted;
            }

            public final void retryCode(final String authCode) {
                submitCode(authCode);
            }

            public final void clearHint() {
                scanCodeInput.setError("");
            }

            // Enter clears the scan row's error text; every input is accepted.
            @Override
            public boolean onInput(String text, boolean enter) {
                if (enter && scanCodeInput != null) {
                    clearHint();
                }
                return true;
            }
        };
    }

    /**
     * Run by refreshTimer; queues action 1, the rule query for the amount typed when it runs.
     */
    @Override
    public void run() {
        // 查询充值规则
        host.getClientTask().insertItem(this, 1);
    }

    // 加载服务器配置的支付方式
    public final void loadPayMethods() {
        // Runs on the client task worker: maps each server PaymentType to an ItemRecord3, builds
        // payMethodConfig and posts buildView. A null or empty answer, or any throwable, ends in a
        // failure toast and no dialog.
        host.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                try {
                    PaymentType[] payTypes = kd.getVipRemoteClient().getPaymentTypes(host.getSet().getShopConfig().getHotelId());
                    if (payTypes != null && payTypes.length > 0) {
                        List<ItemRecord3> itemList = new ArrayList<>();
                        for (PaymentType pt : payTypes) {
                            ItemRecord3 it = new ItemRecord3();
                            it.setItemId(pt.getId());
                            it.setItemName(pt.getName());
                            // The type goes to item count and the pay type to memo, so
                            // applyPayChannel later reads the channel id back from getItemCount
                            // and the pay type from getItemId.
                            it.setItemCount(pt.getType());
                            it.setItemMemo(pt.getPayType());
                            itemList.add(it);
                        }
                        payMethodConfig = new EntryScanner(itemList);
                        // 切到主线程刷新UI
                        host.getHost().post(new Runnable() {
                            @Override
                            public void run() {
                                buildView();
                            }
                        });
                        return;
                    }
                } catch (Throwable e) {
                    AppLog.error(TAG, e);
                }
                host.getMainView().showToast("获取支付方式失败!");
            }
        });
    }

    /**
     * Records tracking events only: whether the amount is filled, and whether the pay type is set
     * or unset (0).
     */
    public final void playPayClickSound() {
        WrapperView input = amountInput;
        if (input != null && input.getOwnerText().length() > 0) {
            KeyDescriptors.AMOUNT_FILLED.track();
        }
        if (payType == 0) {
            KeyDescriptors.PAY_TYPE_UNSET.track();
        } else {
            KeyDescriptors.PAY_TYPE_SET.track();
        }
    }

    /**
     * Action 13 handler; does nothing and returns 0.
     */
    public int doNothing(ElementFactory kd, int action) {
        return 0;
    }

    /**
     * A non-zero code toasts the error text for it. With code 0 and a result: 10004 asks to sync
     * data, 1003048 and 1003049 post RechargeErrorTask, 1005201 shows a downgrade tip, and success
     * closes the dialog, toasts and runs the callback. Any other result toasts its own message or
     * a generic failure. Code 0 with a null result shows nothing.
     */
    public void handleRechargeResult(ModuleRegistry2 pj, Runnable callback,
                                     ConfirmDialogView2 dialog, int resultCode, CallNumberResult ret, String vip, boolean success) {
        if (resultCode != 0) {
            KeyDescriptors.RECHARGE_FAILED.track();
            pj.getMainView().showToast("会员" + vip + "失败," + ErrorMessages.getErrorMessage(resultCode));
        } else {
            if (ret != null) {
                AppLog.debugFormat(TAG, "ret=%s", ret);

                if (ret.getCode() == 10004) {
                    pj.getMainView().showToast("与云端失去联系，请尝试更新数据确认充值结果");
                } else if (ret.getCode() == 1003048
                    || ret.getCode() == 1003049) {
                    pj.getHost().post(new RechargeErrorTask(this, pj, ret));
                } else if (ret.getCode() == 1005201) {
                    AppLog.info(TAG, "payment downgrade");
                    KeyDescriptors.PAYMENT_DOWNGRADE.track();
                    TipDialogHelper.showTipDialog(pj, ret.getMessage());
                } else if (ret.isSuccess()) {
                    KeyDescriptors.RECHARGE_SUCCESS.track();
                    dialog.close();
                    pj.getMainView().showToast("充值成功");
                    if (callback != null) {
                        callback.run();
                    }
                } else if (TextUtils2.isNotEmpty(ret.getMessage())) {
                    String msg = ret.getMessage();
                    // Strips the five-character payment-center prefix, so "支付中心:X" becomes "X".
                    String shown = msg.startsWith("支付中心:") ? msg.substring(5) : msg; // 去掉返回信息的前缀
                    KeyDescriptors.RECHARGE_FAILED.track();
                    pj.getMainView().showToast("充值失败,\n" + shown);
                } else {
                    KeyDescriptors.RECHARGE_FAILED.track();
                    pj.getMainView().showToast("糟糕，出了点小问题，充值失败了");
                }
            }
        }
    }

    /**
     * Title used in failure toasts and the no-shift dialog; subclasses may override it.
     */
    public String getRechargeTitle() {
        return "充值";
    }

    public String getConfirmTitle(){ return "充　值"; }

    private static final String TAG = "VipReChargeView";

    /**
     * UI-side start of a submit. It accepts at most one call per 3000 of Clock.now, so of submits
     * at 10000 and 12000 only the first gets through. The stamp is taken before the amount and
     * code checks, so a call refused by them still blocks retries for that span.
     */
    public final boolean doRecharge(String authCode) {
        AppLog.infoFormat(TAG, "doRecharge code=%s", authCode);
        long now = Clock.now();
        synchronized (submitLock) {
            if (now - lastSubmitTime < 3000L) {
                return false;
            }
            lastSubmitTime = now;
        }
        if (NumericUtils.parseLeadingDouble(amountInput.getOwnerText()) > 0.0) {
            // The amount must parse above 0. For scan payment, the auth code must also pass
            // PayAuthCodeRule unless payCodeChecked is set.
            amountInput.setError("");
            // 扫码枪付款码校验
            if (payType == 4 && !payCodeChecked && !PayAuthCodeRule.isValidAuthCode(authCode)) {
                payCodeChecked = false;
                scanCodeInput.setError("支付码错误");
                KeyDescriptors.RECHARGE_FAILED.track();
                return false;
            }
            AppLog.info("VipReChargeView-new Thread", "doRecharge - waitView");
            // The overlay's dismiss action is kept so onCancelUpgradePermission can close it after
            // the submit answer or a failure.
            dismissWaitCallback = host.getMainView().showLoading(null, "会员充值中...", 0L);
            host.getClientTask().addListener(new TaskHandler() {
                @Override
                public void doTask(ElementFactory kd) {
                    kd.getReaderDevice().loadDuty("", false, true, true);
                    // Worker side: after loadDuty, a count of 10094 means no shift is open. The UI
                    // part then offers to open one on tab 5 instead of submitting; otherwise it
                    // queues action 2.
                    final boolean notOpened = kd.getCount() == 10094;
                    host.getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            if (notOpened) {
                                // Resets the filter and closes the overlay before asking, since no
                                // submit will run.
                                onCancelUpgradePermission(2); // 重置
                                host.getMainView().showDialogFull("提示", getRechargeTitle() + "失败，未开班，是否去开班", 600, 300, new ClickCallback() {
                                    @Override
                                    public boolean onClicked(boolean okClick) {
                                        if (okClick) {
                                            ConfirmDialogView2 dialog = rechargeDialog;
                                            if (dialog != null) {
                                                dialog.close();
                                            }
                                            host.getMainView().selectTab(5);
                                        }
                                        payCodeFilter.reset();
                                        return true;
                                    }
                                }, "取消", "去开班");
                            } else {
                                host.getClientTask().insertItem(RechargeView.this, 2);
                            }
                        }
                    });

                }
            });
            // True means the submit was queued; the result arrives later through action 2.
            return true;
        }
        KeyDescriptors.RECHARGE_FAILED.track();
        amountInput.setError("请填写充值金额！(至少为0.01)");
        return false;
    }

    /**
     * Channel check for scan payment. detectChannel maps the scanned code to 7, 6 or 12, and the
     * code and detected type are written into whichever record is non-null. Each channel needs its
     * config flag and an [id, name] entry, which become payChannelId and payChannelName; anything
     * else toasts and returns -1.
     */
    public int checkPayMethod(CardRechargeInfo record, MemberCard5 otherRecord) {
        String authCode = scanCodeInput.getOwnerText();
        int payMethodId = PayAuthCodeRule.detectChannel(authCode);
        if (record != null) {
            record.setAuthCode(authCode);
            record.setPayType(payMethodId);
        } else if (otherRecord != null) {
            otherRecord.setCode(authCode);
            otherRecord.setPayType(payMethodId);
        }
        if (payMethodId == 7) {
            if (!payMethodConfig.getType7Flag()) {
                host.getMainView().showToast("未配置支付宝支付，请选择其它支付方式！");
                return -1;
            }
            Object[] val = (Object[]) payMethodConfig.getDataByType().get(7);
            if (val == null) {
                AppLog.debugFormat(TAG, "CRM 支付宝支付方式接口错误");
                host.getMainView().showToast("支付宝支付方式接口错误");
                return -1;
            }
            payChannelId = (Integer) val[0];
            payChannelName = (String) val[1];
        } else if (payMethodId == 6) {
            if (!payMethodConfig.getType6Flag()) {
                host.getMainView().showToast("未配置微信支付，请选择其它支付方式！");
                return -1;
            }
            Object[] val = (Object[]) payMethodConfig.getDataByType().get(6);
            if (val == null) {
                AppLog.debugFormat(TAG, "CRM 微信支付方式接口错误");
                host.getMainView().showToast("微信支付方式接口错误");
                return -1;
            }
            payChannelId = (Integer) val[0];
            payChannelName = (String) val[1];
        } else {
            if (payMethodId != 12) {
                AppLog.debugFormat(TAG, "CRM 支付失败：付款码格式不正确,请顾客出示正确的付款码。");
                host.getMainView().showToast("支付失败：付款码格式不正确,请顾客出示正确的付款码。");
                return -1;
            }
            if (!payMethodConfig.getType12Flag()) {
                host.getMainView().showToast("未配置云闪付支付，请选择其它支付方式！");
                return -1;
            }
            Object[] val = (Object[]) payMethodConfig.getDataByType().get(12);
            if (val == null) {
                AppLog.debugFormat(TAG, "CRM 云闪付支付方式接口错误");
                host.getMainView().showToast("云闪付支付方式接口错误");
                return -1;
            }
            payChannelId = (Integer) val[0];
            payChannelName = (String) val[1];
        }
        return 0;
    }

    /**
     * Worker-side CRM submit. Non-scan payment needs a chosen channel; scan payment gets its
     * channel from checkPayMethod. It fills the card, gift, commission, amount, invoice and member
     * fields, submits, then reports order timing after cleanup and result handling. A code
     * accepted by isSupportedCode returns before the cleanup and the timing report.
     */
    public final int submitRechargeNew(ElementFactory kd, int clientAction) {
        CallNumberResult ret;
        final int code;
        long t1 = Clock.now();
        // Example: cash with payChannelId still -1 stops here with a toast and -1.
        if ((payChannelId == -1 || payChannelName.equals("")) && payType != 4) {
            onCancelUpgradePermission(clientAction);
            host.getMainView().showToast("获取支付方式失败！");
            KeyDescriptors.RECHARGE_FAILED.track();
            return -1;
        } else {
            CardRechargeInfo record = new CardRechargeInfo();
            record.setPayType(payType);
            // For scan payment, checkPayMethod replaces the 4 set above with the detected channel
            // type.
            if (payType == 4 && checkPayMethod(record, null) == -1) {
                AppLog.debugFormat(TAG, "crm recharge kickBack check error");
                onCancelUpgradePermission(clientAction);
                KeyDescriptors.RECHARGE_FAILED.track();
                return -1;
            }

            record.setKindCode(rechargeMode);

            record.setCardId(member.getPid());
            // Money fields go through scaleDoubleToInt; the recharge money is scaled, then cast
            // back to double.
            record.setGiftMoney(NumericUtils.scaleDoubleToInt(NumericUtils.parseLeadingDouble(giftAmountInput.getOwnerText())));
            record.setGiftPointsNum(NumericUtils.parseLeadingDouble(pointsInput.getOwnerText()));
            // uuid
            record.setUuid(UUID.randomUUID().toString());
            // 支付渠道Id
            record.setPayMethodId(payChannelId);
            // 支付渠道名
            record.setPayMethodName(payChannelName);
            // 操作人
            User op = host.getUser().findUser(host.getSet().getUserName());
            if (op != null) {
                record.setOperatorId(op.getId());
                record.setOperatorName(op.getDisplayName());
            }

            WrapperView commission = commissionInput;
            // Commission is sent only when the commission row shows text, which loadVipCard and
            // showCommissionUser set only when vipInfo is non-null.
            if (commission != null && TextUtils2.hasText(commission.getOwnerText())) {
                record.setCommissionId(getVipInfo().getId());
                record.setCommissionName(getVipInfo().getDisplayName());
            }

            record.setRechargeMoney((double) NumericUtils.scaleDoubleToInt(NumericUtils.parseLeadingDouble(amountInput.getOwnerText())));
            record.setTxNo(member.getPid() + "_" + orderTime);
            record.setHotelId(host.getSet().getShopConfig().getHotelId());
            // The invoice switch sends 1 when on and 2 when off.
            record.setInvoiced(invoiceCheckBox.isChecked() ? 1 : 2);
            // 会员专属属性
            record.setVipName(member.getName());
            record.setCardNo(member.getCardNum());
            record.setPhone(member.getPhone());
            record.setUser(invoiceNeeded);
            record.setRemark(remark);

            ret = kd.getVipRemoteClient().submit(record);
            code = kd.getCount(); // 获取错误码
            if (kd.isSupportedCode(code)) {
                return code;
            }
            onCancelUpgradePermission(clientAction);
            // 提交结果
            handleRechargeResult(host, onSuccess, rechargeDialog, code, ret, getRechargeTitle(), record.getPayType() == 0);

            // 扫码支付与其它支付的下单耗时分别上报
            JsonObject2 eventData = new JsonObject2();
            // Scan payment fills payType and payment_order; other payment fills mixpay_order and
            // CustomPayment; the rest are 0. A scan detected as 6 that takes 800 reports payType
            // 6, payment_order 800, mixpay_order 0 and CustomPayment 0.
            eventData.put("TRADE_ID", record.getTxNo());
            eventData.putInt("payType", payType == 4 ? record.getPayType() : 0);
            eventData.putLong("payment_order", payType == 4 ? (Clock.now() - t1) : 0L);
            eventData.putLong("mixpay_order", payType != 4 ? (Clock.now() - t1) : 0L);
            eventData.putInt("CustomPayment", payType != 4 ? record.getPayType() : 0);
            KeyDescriptors.RECHARGE_ORDER_TIMING.report(eventData);
            return code;
        }
    }

    /**
     * Acts only when the flag changes. The parameter, named rechargeMode, is the new value and
     * also sets whether gift money and points are editable.
     */
    public final void applyInvoiceNeeded(boolean rechargeMode) {
        if (invoiceNeeded != rechargeMode) {
            invoiceNeeded = rechargeMode;
            giftAmountInput.setEditable(rechargeMode);
            pointsInput.setEditable(rechargeMode);
        }
    }

    /**
     * Builds the new-flow layout. The scan gun comes first when the config has its flag, then the
     * server methods without types 6 and 7. Then come the scan row, the commission row with its
     * change button, the invoice switch and the 640-wide dialog. requestVipCard runs after
     * commissionInput exists, because loadVipCard writes to it.
     */
    public final void buildNewPayLayout(ViewFactory f, TextStyle textStyle, DataListView2<BaseItemView, ViewData> listView,
                                        LayoutParams rowPara, ModeView con) {
        int labelWidth = f.createTextLabel("*充值金额", textStyle).getSize().width + 20;
        if (payMethodConfig.getHasTypeFlag()) {
            // Clearing before the put makes the scan gun the first entry.
            payMethodMap.clear();
            payMethodMap.put("扫码枪", 4);
            payType = 4;
        }
        Map<String, Integer> methods = payMethodConfig.getIndexByKey();
        payMethodMap.putAll(filterPayMethods(methods));
        fillPayMethodList(f, payMethodMap, listView, rowPara, 4);
        int dialogHeight;
        if (payMethodConfig.getHasTypeFlag()) {
            // Each extra grid row adds 80: 6 methods give (6 - 1) / 4 * 80 + 630 = 710, while 4
            // methods give 630.
            dialogHeight = (payMethodMap.size() - 1) / 4 * 80 + 630;
            InputField scanEditor = WrapperView.create(f, textStyle, "请使用扫码器进行扫描", 2);
            scanCodeInput = new WrapperView(f, textStyle, 20, scanEditor);
            // 付款码扫描框
            PanelBuilder scanRow = MemberCardPanel.buildInfoRow(f, textStyle, "", false, labelWidth, 20, scanCodeInput.getView());
            int scanHeight = f.dp(useNewPayFlow ? 40 : 50);
            LayoutParams scanPara = new LayoutParams(-1, scanHeight);
            // A top margin of 45 instead of 20 clears the second grid row once there are five or
            // more methods.
            scanPara.setMarginsFrom(f, 0, payMethodMap.size() >= 5 ? 45 : 20, 0, 0);
            con.addChild(scanRow, scanPara);
            scanCodeInput.addValidator(payCodeFilter);
        } else {
            dialogHeight = 630;
        }
        InputField commissionEditor = WrapperView.create(f, textStyle);
        commissionInput = new WrapperView(f, textStyle, 20, commissionEditor);
        commissionInput.setEditable(false);
        // 提成人的修改按钮
        ControllerView changeButton = createLabel(f, "改", 20, 11);
        PanelBuilder commissionContainer = commissionInput.getContainer();
        LayoutParams buttonPara = new LayoutParams(f.dp(40), -1);
        buttonPara.setGravity(16);
        buttonPara.setMarginsFrom(f, 5, 5, 5, 5);
        commissionContainer.insertChild(changeButton, buttonPara);
        PanelBuilder commissionRow = MemberCardPanel.buildInfoRow(f, textStyle, "提  成  人", false, labelWidth, 20, commissionInput.getView());
        LayoutParams commissionPara = new LayoutParams(-1, f.dp(40));
        commissionPara.setMarginsFrom(f, 0, 10, 0, 0);
        con.addChild(commissionRow, commissionPara);
        requestVipCard();
        View2 v = invoiceCheckBox.getView();
        LayoutParams p = new LayoutParams(f.dp(120), f.dp(40));
        p.setMarginsFrom(f, 0, 15, 0, 0);
        p.setGravity(5);
        con.addChild(v, p);
        PanelBuilder topPanel = f.newContainer();
        LayoutParams panelPara = new LayoutParams(-1, -1);
        panelPara.setMarginsFrom(f, 30, 0, 30, 0);
        panelPara.setGravity(16);
        topPanel.insertChild(con, panelPara);
        ActivityHost mh = host.getMainView();
        String title = getConfirmTitle();
        topPanel.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView(mh, title, topPanel, "确定");
        dialog.setSpacing(30);
        this.rechargeDialog = dialog;
        dialog.showSized(640, payMethodConfig.getHasTypeFlag() ? dialogHeight : 620, this);
        this.rechargeDialog.updateButtonStates(false); // 暂时禁用确定按钮
        this.amountInput.getEditor().requestFocus();
    }

    // 去掉支付方式 6 和 7
    public Map<String, Integer> filterPayMethods(Map<String, Integer> map) {
        // Keeps the source order; types 6 and 7 are reached only through a scanned code in
        // checkPayMethod.
        Map<String, Integer> result = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue().intValue() != 6 && entry.getValue().intValue() != 7) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Picker result. An item becomes the channel and pay type. Null restores the type from before
     * the picker and shows the scan row again when that type was 4. The grid is then repainted.
     */
    @Override
    public void onResult(ItemRecord3 item) {
        if (item != null) {
            this.selectedPayMethod = item;
            payChannelId = item.getItemCount();
            payChannelName = item.getItemName();
            payType = item.getItemId();
        } else {
            payType = previousPayType;
            if (payType == 4) {
                WrapperView scan = scanCodeInput;
                if (scan != null) {
                    scan.getView().setVisibility(0);
                }
            }
        }
        paymentMethodList.notifyDataChanged();
        if (TextUtils2.isNullOrBlank(amountInput.getOwnerText())) {
            amountInput.hasOwnerText();
        } else {
            extraInput.hasOwnerText();
        }
    }

    /**
     * Fills the grid in map order and grows the row to 96dp past maxPerRow items. The default
     * choice is the scan gun when configured, else the first match applied quietly, else only a
     * log line. When called from buildNewPayLayout in the scan case, payType is already 4, so
     * selectPayType(4) takes its same-type branch.
     */
    public void fillPayMethodList(ViewFactory f, Map<String, Integer> methods, DataListView2<BaseItemView, ViewData> listView,
                                  LayoutParams rowPara, int maxPerRow) {
        List<ViewData> items = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : methods.entrySet()) {
            items.add(createPayMethodItem(listView, entry.getKey(), entry.getValue().intValue()));
        }
        listView.setData(items);
        if (items.size() > maxPerRow) {
            rowPara.height = f.dp(96);
        }
        if (payMethodConfig.getHasTypeFlag()) {
            selectPayType(4);
        } else if (payMethodConfig.getFirstMatch() != null) {
            applyPayChannel(payMethodConfig.getFirstMatch().getItemId(), true);
        } else {
            AppLog.debugFormat(TAG, "get pay method error, null returned");
        }
    }

    public User getVipInfo() {
        return vipInfo;
    }

}
