/*
 * Runs a member-card dialog. show() builds the card and password fields and a read button, then
 * starts a card read at once through onClick. When the dialog calls back onClicked with a true
 * request, it validates the input, shows a loading view and calls readCard. readCard queues a
 * background task that looks cards up in one of three ways, chosen by the shop config. Each lookup
 * hands its cards to showCardCandidates, which dismisses the loading view and either closes the
 * dialog and posts run() to open a payment view with the usable cards, or shows an alert. cardId,
 * password, candidateCards and cancelCallback carry state between these steps, and show() must run
 * before any click or confirm because it creates the fields and dialog they use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VipIdInputView implements ClickCallback, ClickListener3, ResultListener, Runnable {
    private final VipInputItemView host;
    private final SuggestController presenter;
    private final MemberCard4 vipInfo;

    /**
     * Usable cards from the last successful lookup, which run() passes to the payment view. It
     * stays null under the host-only constructors until a lookup succeeds, and starts as an empty
     * list under the preset-card constructor.
     */
    public List<MemberCard4> candidateCards;
    /**
     * Set true when a card read succeeds and reset to false when an edit to the card text is
     * accepted by the input filter.
     */
    public boolean vipChecked;

    private ConfirmDialogView2 vipDialog;
    private CharInputKeyEventDispatcher vipPayPanel;
    private WrapperView cardInput;
    private WrapperView passwordInput;

    /**
     * When true, the card field prefers the host's VIP id text, and confirming a different number
     * is refused once the host already has a card id.
     */
    private boolean preOrderMode;

    /**
     * Blocks a second card read while one is pending; both reader callbacks clear it.
     */
    private boolean readingCard = false;
    /**
     * Card number and password of the latest lookup, saved by readCard and passed on by run().
     */
    private String cardId;
    private String password;

    /**
     * Dismisses the loading view shown by onClicked. It runs when results arrive, when the task is
     * cancelled, and again in queryCardList when no usable card is found.
     */
    private Runnable cancelCallback;

    /**
     * Without a preset card, reading and typing a card number are both allowed, and preOrderMode
     * is false.
     */
    public VipIdInputView(VipInputItemView host) {
        preOrderMode = false;
        this.host = host;
        presenter = new SuggestController(this.host.getBillModel(), this);
        this.vipInfo = null;
        this.host.getBillModel().getSet().getShopConfig().getHotelId();
    }

    public VipIdInputView(VipInputItemView host, boolean preOrderMode) {
        this(host);
        this.preOrderMode = preOrderMode;
    }

    /**
     * With a preset card, its number fills the field, reads are skipped and edits are rejected;
     * preOrderMode keeps its default of false.
     */
    public VipIdInputView(VipInputItemView host, MemberCard4 vipInfo) {
        this.host = host;
        presenter = new SuggestController(this.host.getBillModel(), this);

        this.vipInfo = vipInfo;
        this.candidateCards = new ArrayList<>();
    }

    @Override
    public void onClick(View2 view) {
        KeyDescriptors.descriptor159.send();
        if (vipInfo != null)
            return;

        if (readingCard)
            return;

        // Set before the request is made, so repeated clicks are ignored until one of the
        // callbacks below clears it.
        readingCard = true;
        AppLog.debug("VipIdInputView", "点击 读会员卡");

        host.getBillModel().getVip().putEntry(new StatusListener() {
            @Override
            public void onMessage(final String cardId2) {
                AppLog.debugFormat("VipIdInputView", "读卡成功 cardId=%s", cardId2);

                readingCard = false;

                ViewFactory handler = host.getBillModel().getHost();

                // The field updates are posted through the host view factory rather than made
                // directly inside the reader callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vipChecked = true;

                        cardInput.setText(cardId2);
                        // Passes the new text length as both arguments to the editor's setPadding,
                        // for example 8 and 8 for an eight-character card number.
                        int len = cardInput.getOwnerText().length();
                        cardInput.getEditor().setPadding(len, len);

                    }

                });
            }

            @Override
            public void onComplete() {
                AppLog.debug("VipIdInputView", "读卡失败");
                readingCard = false;

            }

        }, 3000);
    }

    @Override
    public boolean onClicked(boolean vipPayRequest) {
        presenter.clearSuggestions();

        if (vipPayRequest) {
            KeyDescriptors.descriptor161.send();
            String cardIdValue = cardInput.getOwnerText();
            String passwordValue = passwordInput.getOwnerText();

            if (!TextUtils2.equalsNullSafe("", passwordValue)) {
                KeyDescriptors.descriptor162.send();
            }

            // In pre-order mode, a number other than the host's VIP id text is refused only when
            // the host already holds a card id.
            if (preOrderMode && !TextUtils2.equalsNullSafe(cardIdValue, host.getVipIdText())) {
                if (TextUtils2.isNotEmpty(host.getCardId())) {
                    cardInput.showError("正餐先付不能更换会员");
                    return false;
                }
            }

            // A null or empty card number stops here, before any loading view is shown or request
            // is sent.
            if (TextUtils2.isNullOrEmpty(cardIdValue)) {
                cardInput.showError("会员卡号不能为空");
                cardInput.hasOwnerText();
                return false;
            }

            KeyDescriptors.descriptor160.send();
            // The returned handle is kept so the background task, or its cancel path, can dismiss
            // the loading view.
            cancelCallback = host.getBillModel().getMainView().showLoading(null, "会员信息校验中");

            readCard(cardIdValue, passwordValue);
            return false;

        }

        KeyDescriptors.descriptor157.send();
        KeyDescriptors.descriptor158.send();
        return true;
    }

    @Override
    public void run() {
        KeyDescriptors.descriptor163.send();
        if (this.host.getBillModel().getSet().getShopConfig().getVipCrm()) {
            new VipUseMoneyView(this.host, this.candidateCards, null, cardId, this.password).show();

        } else {
            new VipUseMoneyView2(this.host, this.candidateCards, null, cardId, this.password).show();

        }
    }

    /**
     * Loads card candidates.
     */
    private int loadCardCandidates(ElementFactory warehouse, String cardNo, String password) {
        MemberCard4[] cards = warehouse.getVipRemoteClient().checkVipCards(cardNo, password);

        int errCode = warehouse.getCount();
        if (warehouse.isSupportedCode(errCode)) {
            return errCode;
        }

        showCardCandidates(cardNo, cards, errCode == 0 ? null : ErrorMessages.getErrorMessage(errCode));

        return 0;
    }

    /**
     * Queries cards with a request.
     */
    private int queryCard(ElementFactory warehouse, String keyword, String password) {
        CardQueryRequest query = new CardQueryRequest();
        query.setFilter(keyword);
        query.setPassword(password);
        query.setFilterOption(27);
        query.setSize(100);

        VipListResult result = warehouse.getVipRemoteClient().queryCards(query);

        int errCode = warehouse.getCount();
        if (warehouse.isSupportedCode(errCode)) {
            return errCode;
        }

        showCardCandidates(keyword, result == null ? null : result.getVips(),
                errCode != 0 ? ErrorMessages.getErrorMessage(errCode) : null);

        return 0;
    }

    /**
     * Handles read card.
     */
    private void readCard(final String cardNo, final String password) {
        this.cardId = cardNo;
        this.password = password;
        final ModuleRegistry2 registry = host.getBillModel();

        registry.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory warehouse, int retry) {
                try {
                    // CRM uses its card list with each card's equities, as the older
                    // form's CRM lookup; otherwise a chain searches its cards (27), and
                    // the plain card query is the last resort.
                    if (registry.getSet().getShopConfig().getVipCrm()) {
                        return queryCardList(warehouse, cardNo, password);
                    } else {
                        if (registry.getSet().getShopConfig().getChain()) {
                            return queryCard(warehouse, cardNo, password);
                        } else {
                            return loadCardCandidates(warehouse, cardNo, password);
                        }
                    }
                } catch (Throwable e) {
                    AppLog.error("VipIdInputView", e);
                    showCardCandidates(cardNo, null, "系统错误");
                    return 0;
                }
            }

            @Override
            public void onCancelUpgradePermission(int retry) {
                cancelCallback.run();
            }
        });
    }

    /**
     * Queries the card list page for the keyword.
     */
    private int queryCardList(ElementFactory warehouse, final String keyword, String password) {
        CardQueryRequest query = new CardQueryRequest();
        query.setFilter(keyword);
        query.setPassword(password);
        query.setFilterOption(27);
        query.setSize(100);

        DishListResponse result;
        MemberCard[] cards2;
        int total;
        MemberCard4[] list;
        if (keyword != null && keyword.length() > 0) {
            result = warehouse.getVipRemoteClient().queryCardArray("", "", password, true, keyword);
            if (result != null && result.isSuccess()) {
                cards2 = result.getDishes();
                // cards with status 2 are not counted as usable
                total = cards2.length;
                for (int i = 0; i < cards2.length; i++) {
                    if (cards2[i].getStatus() == 2) {
                        total--;
                    }
                }
                // convertCards maps each cloud status to the state value that showCardCandidates
                // filters on.
                list = convertCards(warehouse, cards2);
            } else {
                cards2 = null;
                list = null;
                total = 0;
            }
        } else {
            result = null;
            cards2 = null;
            list = null;
            total = 0;
        }

        int errCode = warehouse.getCount();
        if (warehouse.isSupportedCode(errCode)) {
            return errCode;
        }

        showCardCandidates(keyword, list, errCode == 0 ? null : ErrorMessages.getErrorMessage(errCode));

        // Runs when no cards came back or every card had status 2. For example, two cards that
        // both have status 2 give a total of 0 and a disabled-card alert. A response with no cards
        // shows its message, or a default cloud-error text when the message is empty; with no
        // response at all, nothing extra is shown.
        if (cards2 == null || total <= 0) {
            cancelCallback.run();
            if (cards2 != null && cards2.length > 0) {
                host.getBillModel().getMainView().showAlert(null, "会员卡已停用");
            } else if (result != null) {
                host.getBillModel().getMainView().showAlert(null,
                        !"".equals(result.getMessage()) ? result.getMessage() : "云端响应错误");
            }
        }
        return 0;
    }

    /**
     * Shows card candidates.
     */
    private void showCardCandidates(String keyword, MemberCard4[] list, String message) {
        cancelCallback.run();
        List<MemberCard4> candidates;
        if (list == null || list.length <= 0) {
            candidates = null;

        } else {
            Arrays.sort(list, new Comparator<MemberCard4>() {
                @Override
                public int compare(MemberCard4 c1, MemberCard4 c2) {
                    double d1 = c1 == null ? 0 : c1.getRemain();
                    double d2 = c2 == null ? 0 : c2.getRemain();
                    return Double.compare(d2, d1);
                }
            });
            candidates = new ArrayList<>();
            for (int i = 0; i < list.length; i++) {
                MemberCard4 c = list[i];
                if (c == null)
                    continue;

                if (c.getState() == 0) {
                    candidates.add(c);
                }
            }
        }

        // At least one usable card: the dialog is closed, the candidates are stored and this
        // object is posted so that run() opens the payment view.
        if (candidates != null && candidates.size() > 0) {
            KeyDescriptors.descriptor157.send();
            vipDialog.close();
            this.candidateCards = candidates;
            host.getBillModel().getHost().post(this);
            return;
        }

        // No usable card: the alert follows the state of the first card after sorting, which is
        // the one with the highest balance. A non-null message always replaces the state text;
        // states 1 to 4 each have their own text, and any other state gets the wrong number or
        // password text.
        if (list != null && list.length > 0) {
            int m = list[0].getState();
            switch (m) {
                default:
                    host.getBillModel().getMainView().showAlert(null, message == null ? "指定会员号密码错误" : message);
                    break;
                case 1:
                    host.getBillModel().getMainView().showAlert(null, message == null ? "会员卡已停用" : message);
                    break;
                case 2:
                    host.getBillModel().getMainView().showAlert(null, message == null ? "会员卡已退卡" : message);
                    break;
                case 3:
                    host.getBillModel().getMainView().showAlert(null, message == null ? "会员卡已挂失" : message);
                    break;
                case 4:
                    host.getBillModel().getMainView().showAlert(null, message == null ? "会员卡已过期" : message);
                    break;
            }

        } else {
            host.getBillModel().getMainView().showAlert(null, message == null ? "指定会员号密码错误" : message);
        }
    }

    /**
     * Converts cloud member cards to {@link MemberCard4} items.
     */
    public static MemberCard4[] convertCards(ElementFactory warehouse, MemberCard[] cards) {
        MemberCard4[] list = new MemberCard4[cards.length];

        for (int i = 0; i < cards.length; i++) {
            MemberCard card = cards[i];
            MemberCard4 item = new MemberCard4();

            // The main and gift balances are summed, truncated to int, formatted by
            // formatCentsAsString and parsed back as the remaining amount.
            item.setRemain(Double.parseDouble(NumericUtils.formatCentsAsString((int) (card.getMainBalance() + card.getGiftBalance()))));

            item.setMemberId(card.getMemberId());
            item.setCardNum(card.getCardNo());
            item.setPhone(card.getMobile());
            item.setScore(card.getPointsNum());
            // The name is left blank when it equals the mobile number.
            item.setName(TextUtils2.equalsNullSafe(card.getMemberName(), card.getMobile()) ? "" : card.getMemberName());
            item.setBindTime(card.getStartDate());
            item.setLunar(MemberCard.toFlagCode(Integer.valueOf(card.getLunar())));
            item.setPid(card.getId());
            item.setBirthDay(card.getBirthday());
            item.setFinishTime(card.getAvaiableTime());
            // Sex code 1 maps to the female label; every other code maps to the male label.
            item.setSex(card.getSex() == 1 ? "女" : "男");
            item.setState(MemberCard.mapStatusToIndex(Integer.valueOf(card.getStatus())));
            item.setSyncVersion(card.getId());
            item.setVipState(card.getState());
            item.setType(2);
            item.setPwd(card.getPassword());
            // This isCheck value stays as the discount unless fillCardDetail finds discount type 1
            // or 3.
            item.setDiscount(String.valueOf(card.getIsCheck()));
            item.setGiftAmount(String.valueOf(card.getCardTypeId()));
            item.setDiscount(String.valueOf(card.getIsCheck()));
            item.setKindCode(card.getKindCode());
            item.setExtra(card.getCardTypeName());

            fillCardDetail(warehouse, item);

            list[i] = item;
        }

        return list;
    }

    /**
     * Fills card detail.
     */
    private static void fillCardDetail(ElementFactory warehouse, MemberCard4 card) {
        MemberCard detail = warehouse.getVipRemoteClient().queryCardEquities(card.getPid());
        if (detail != null) {
            card.setScoreBase((int) detail.getPointsAmount());
            card.setScoreRate((int) detail.getAsMoney());
            card.setUseVipPrice(detail.getVipPrice() == 1);
            switch ((int) detail.getDiscount()) {
                case 1: {
                    card.setDiscount(String.valueOf(detail.getDiscountValue()));
                    break;
                }

                case 3: {
                    card.setDiscount(String.valueOf(detail.getDiscountId()));
                    break;
                }

            }
            card.setDiscountType((int) detail.getDiscount());
            card.setDeposit((double) detail.getDeposit());

            card.setLevel(detail.getGradeName());
        }
    }

    @Override
    public void onResult(String info, MemberCard4 item) {
        cardInput.setText(info);
    }

    /**
     * Must run before the click and confirm handlers, since it creates the fields, dialog and key
     * dispatcher they use. It ends by starting a card read.
     */
    public void show() {
        IdRegistry.registryEntry110.send();
        ModuleRegistry2 registry = host.getBillModel();
        boolean isReadCardMode = registry.getSet().getShopConfig().getReadVipCard();
        ViewFactory hostFactory = registry.getHost();
        PanelBuilder rootPanel = hostFactory.getRootPanel();

        PanelBuilder tmpPanel = hostFactory.getContentPanel();
        PanelBuilder phonePanel = hostFactory.createColumn();
        TextStyle labelStyle = hostFactory.getTextStyle(18);

        String cardId = "";

        // Card number precedence: a preset card's number first. Otherwise, when VIP is enabled and
        // the host card id is non-empty, that id; else the host VIP id text. Pre-order mode then
        // prefers non-empty VIP id text, and a null result becomes empty.
        if (host.isVipEnabled()) {
            if (vipInfo == null) {
                if (TextUtils2.isNullOrEmpty(host.getCardId()))
                    cardId = host.getVipIdText();
                else
                    cardId = host.getCardId();
            } else {
                cardId = vipInfo.getCardNum();
            }
        } else {
            if (vipInfo == null) {
                cardId = host.getVipIdText();
            } else {
                cardId = vipInfo.getCardNum();
            }
        }

        if (preOrderMode) {
            if (TextUtils2.isNotEmpty(host.getVipIdText()))
                cardId = host.getVipIdText();
        }
        if (cardId == null)
            cardId = "";

        InputField cardField = hostFactory.createInputField(cardId, isReadCardMode ? "请读取卡号" : "请输入手机号/会员号");

        cardField.setSingleLine(true);
        cardField.setTextStyle(labelStyle);
        cardInput = new WrapperView(hostFactory, hostFactory.getTextStyle(14), 8,
                cardField);
        // Going by their log labels, the first hook runs on focus loss and detaches the key
        // dispatcher, and the second runs on focus gain and points it at the card editor. The null
        // checks cover calls made before the dispatcher is created further down.
        cardInput.getOwner().addObserver(new ObserverRegistry() {
            @Override
            public void addObserver(View2 instance) {
                AppLog.debugFormat("VipIdInputView", "vipInput focusLost %s", instance);
                if (vipPayPanel != null)
                    vipPayPanel.setTarget(null);
            }

            @Override
            public void removeObserver(View2 instance) {
                AppLog.debugFormat("VipIdInputView", "vipInput focusGained %s", instance);
                if (vipPayPanel != null) {
                    vipPayPanel.setTarget(cardInput.getEditor());
                }
                IdRegistry.registryEntry111.send();
            }
        });
        phonePanel.insertChild(cardInput.getView(),
                new LayoutParams(hostFactory, 400, 50));

        // Read button with id 3; clicking it calls onClick, which starts another card read.
        ControllerView icon = hostFactory.createLabel("读", hostFactory.getTextStyle(20));
        icon.setAlignment(0);
        icon.setColor(new Color(0x88FFFFFF, true));
        icon.setId(3);
        icon.setTextSize(12);
        icon.setClickListener(this);
        icon.setColor(new Color(0x66F08914, true));
        PanelBuilder lp2 = cardInput.getContainer();
        LayoutParams readBtn = new LayoutParams(hostFactory.dp(40),
                -1);
        readBtn.setGravity(16);
        readBtn.setMarginsFrom(hostFactory, 5, 5, 5, 5);
        lp2.insertChild(icon, readBtn);

        PasswordField passwordField = hostFactory.createPasswordField("", "请输入密码");
        passwordField.setValidator(new MaxLengthValidator(16));
        passwordField.setSingleLine(true);
        passwordField.setTextStyle(labelStyle);
        passwordInput = new WrapperView(hostFactory, labelStyle, 8,
                passwordField);
        passwordInput.getOwner().addObserver(new ObserverRegistry() {
            @Override
            public void addObserver(View2 instance) {
                AppLog.debugFormat("VipIdInputView", "passwordInput focusLost %s", instance);
            }

            @Override
            public void removeObserver(View2 instance) {
                AppLog.debugFormat("VipIdInputView", "passwordInput focusGained %s", instance);

                IdRegistry.registryEntry112.send();
            }
        });
        LayoutParams lp4 = new LayoutParams(hostFactory, 400, 50);
        lp4.setMarginsFrom(hostFactory, 0, 20, 0, 0);
        phonePanel.insertChild(passwordInput.getView(), lp4);
        tmpPanel.insertChild(phonePanel, new LayoutParams(17));
        LayoutParams lp3 = new LayoutParams(-1, -2);
        lp3.setGravity(17);
        lp3.setMarginsFrom(hostFactory, 30, 0, 30, 0);
        rootPanel.insertChild(tmpPanel, lp3);

        // The key dispatcher built from the main view's entries drives the dialog's screen, and
        // this object is the dialog's callback.
        this.vipDialog = new ConfirmDialogView2(registry.getMainView(), "会员卡",
                rootPanel);
        vipPayPanel = new CharInputKeyEventDispatcher(registry.getMainView().getEntries(),
                vipDialog, vipDialog.getTitle());
        vipDialog.setDialogScreen(this.vipPayPanel);

        ConfirmDialogView2 dialog = vipDialog;
        dialog.setSpacing(40);
        dialog.showWithHeight(340, this);

        // A preset card rejects every edit. Otherwise an edit accepted by the alphanumeric filter
        // clears the error text and resets vipChecked.
        cardInput.setFilter(new AlphaNumericFilter(MaxLengthValidator.DEFAULT_LIMIT) {
            @Override
            public boolean checkChange(String pre, String end) {
                AppLog.debugFormat("VipIdInputView", "vipInput checkChange pre='%s' end='%s' prePayVip=%s", pre,
                        end, vipInfo);
                if (vipInfo != null)
                    return false;
                boolean change = super.checkChange(pre, end);
                if (change) {
                    cardInput.showError("");
                    vipChecked = false;
                } else {
                    AppLog.debug("VipIdInputView", "vipInput checkChange false");
                }
                return change;
            }
        });
        cardInput.getEditor().requestFocus();

        // In read-card mode with VIP enabled, the field is disabled so that only the reader fills
        // it.
        if (host.isVipEnabled()) {
            if (isReadCardMode) {

                AppLog.debug("VipIdInputView", "vipInput.setEnable(false)");
                cardInput.setEnabled(false);
            }
        }

        presenter.bindViews(cardInput.getContainer(), cardInput.getEditor());

        // Starts a read right away; onClick ignores the null view.
        onClick(null);

    }
}
