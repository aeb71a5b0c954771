/*
 * Registers a member card through a dialog with two layouts, picked by the shop's CRM flag. One is
 * a card-creation form that checks a physical card number and an SMS code against the cloud; the
 * other is a select page that either creates a card or takes one from a searchable card list.
 * show() must run first, because initInputViews creates the input widgets that every page builder
 * lays out. Phone, card-number and button callbacks queue background tasks that write results into
 * fields such as existingCards, crmCard, vipCards and the type arrays, then return to the UI
 * thread to refresh widgets. Submitting assembles a MemberInfo3, MemberInfo7 or MemberCard5 from
 * that state, adds the member remotely, and may open a recharge view afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the listener for its own widgets: clicks by view id (onClick), button-group selections
 * (onSelectChange), the action that builds a recharge request (canSelect), the dialog buttons
 * (onClicked) and the birthday check text (getStringById).
 */
public class VipAddView implements SelectableChecker, ClickListener3, SelectChangeListener, StringByIdProvider {
    public int labelWidth;
    public WrapperView phoneField;
    /**
     * Last CRM phone lookup response from checkPhone, stored even when it failed; existingCards
     * and memberDetail change only on a successful one.
     */
    public DishListResponse memberQueryResult;
    /**
     * Card accepted by checkCardValid after the latest card check, with its label set to the
     * checked number. checkCard resets it to null first, so a non-null value means a finished
     * check accepted this card.
     */
    public CloudCardRet crmCard;
    public TextStyle textStyle;
    public ViewFactory uiFactory;
    public LayoutHolder contentHolder;
    public LayoutParams memberPanelParams;
    public ControllerView cardTypeLabel;
    public PanelBuilder cardPanel;
    public PasswordChecker passwordChecker;
    /**
     * Lists card levels: CloudVipType names on the non-CRM pages, or CRM grade names after
     * loadCrmGrades. Its selected index is used directly as an index into types or gradeList.
     */
    public ComboBox2 levelCombo;
    public ModeView modePanel;
    /**
     * CRM grade picked in levelCombo; loadCrmGrades defaults it to the first grade it receives.
     */
    public NamedItem selectedGrade;
    public TimeSelectItem birthdayField;
    public DataListView2<VipAddCardView, PageAccessor> vipCardList;
    public SelectButton2 femaleButton;
    /**
     * First card of a successful CRM phone lookup; supplies the name, birthday and sex used to
     * prefill the form.
     */
    public MemberCard memberDetail;
    public InputField searchInput;
    /**
     * The dialog itself; each page builder assigns it before showing, and it stays null until
     * then.
     */
    public ConfirmDialogView2 submitButton;
    public View2 memberInfoView;
    /**
     * CRM cards found for the typed phone; read by showCardSelectDialog and checkNotVirtualMember.
     */
    public MemberCard[] existingCards;
    /**
     * CRM card types from loadVipTypes; rebuildCardTypeView and applyCrmCardType search it by
     * default flag and type id.
     */
    public CloudCardType[] crmVipTypes;
    /**
     * Cards found for the phone in non-CRM mode (null when a register-mode lookup finds none), or
     * CRM cards converted by showCardSelectDialog.
     */
    public MemberCard4[] vipCards;
    public NamedItem[] gradeList;
    public CloudVipType[] cloudVipTypes;
    public WrapperView nameField;
    /**
     * Last balance-query result, labelled with its card number, so checking the same number again
     * skips the network. A null result is stored too, which forces the next check to query again.
     */
    public CloudCardRet crmCheckedCard;
    public CloudCardType selectedCrmType;
    public LayoutHolder dividerHolder;
    public ControllerView levelLabel;
    public PanelBuilder cardNoRow;
    public PasswordChecker confirmPasswordChecker;
    public ComboBox2 cardTypeCombo;
    public ModeView mainPanel;
    public SelectButton2 maleButton;
    public View2 depositRow;
    public WrapperView cardNoField;
    public LayoutHolder codeButton;
    public ControllerView codeLabel;
    public PanelBuilder cardTypeRow;
    public ComboBox2 payTypeCombo;
    public ModeView cardFormPanel;
    public SelectButton2 yesButton;
    public View2 viewCardsButton;
    /**
     * Holds the deposit amount: it sits under the deposit label in buildMemberInfoPage, and its
     * text is parsed with parseLeadingDouble into the request deposit.
     */
    public WrapperView passwordField;
    public ControllerView remarkField;
    public PanelBuilder levelRow;
    public ModeView formPanel;
    public SelectButton2 noButton;
    public WrapperView verifyCodeField;
    public PanelBuilder phoneRow;
    public WrapperView extraField;
    /**
     * While true, further read clicks are ignored; volatile because the card-reader callbacks
     * clear it, as well as the click handler that sets it.
     */
    public volatile boolean processingRead;
    public int fieldWidth;
    /**
     * Phone whose lookup completed in showPhoneCheckResult. getInputPhone and the SMS button
     * accept the typed phone only when it equals this value.
     */
    public String lastCheckPhone = null;
    /**
     * 1 for the create-new-card content, 2 for taking a listed card; buildVipRequest sends addType
     * 1 only for 2.
     */
    public int clickMode = 1;
    /**
     * Id of the chosen gender button, 3 for female and 4 for male. Requests send either vipType ==
     * 3 or vipType - 2, so female gives 1 and male gives 2.
     */
    public int vipType = 3;
    /**
     * Whether depositRow is currently attached to cardPanel; selectVipCard compares against it so
     * the row is added or removed only when the state changes.
     */
    public boolean hasDeposit = false;
    /**
     * One-shot guard. The request builders clear it, so a lookup that runs during a submit keeps
     * the typed name, sex and birthday. The next empty lookup result re-arms it instead of
     * resetting the form.
     */
    public boolean canClick = true;
    /**
     * Whether the chosen type calls for a recharge after adding; the non-CRM add opens a
     * RechargeView when it is set.
     */
    public boolean rechargeAfterAdd = false;
    /**
     * SMS code returned by sendTelMessage; 0 means no code has been received, and getVerifyCode
     * treats that as a mismatch.
     */
    public int verifyCode = 0;
    /**
     * 8 when the member has a physical card (yes button), 9 when not (no button). It decides
     * whether the card number row is shown, validated and sent.
     */
    public int cardTypeMode = 8;
    /**
     * Card number put aside when switching to no-card mode and put back on switching to card mode.
     */
    public String cardNoCache = "";
    /**
     * Time of the last SMS request; a new request within 60000 ms of it is refused.
     */
    public long lastSendTime = 0L;
    public boolean phoneInvalid = false;
    /**
     * Length a complete phone number must have; onPhoneChanged compares against it.
     */
    public int phoneLength = 11;
    /**
     * Built with 300L and a runnable that reads cardNoField when it runs, not the text that
     * triggered it, so the check always uses the field's current number.
     */
    public final LazyTask saveDelayer = new LazyTask(300L, new Runnable() {
        @Override
        public void run() {
            checkCard(cardNoField.getText(), null);
        }
    });
    /**
     * False while the typed phone matches an existing CRM member; the gender buttons and the CRM
     * birthday picker ignore clicks then, and the name field is made read-only.
     */
    public boolean infoEditable = true;
    /**
     * Passed unchanged to queryBalance and queryCloudCardType; nothing here reassigns it.
     */
    public int queryType = 1;
    public final ModuleRegistry2 context;
    public final boolean isRegisterMode;
    public final VipMemberListView vipCallback;
    public MemberCard4 selectedVipCard;
    public CloudVipType selectedVipType;
    public CloudCardType selectedCrmVipType;
    public final boolean crmMode;
    /**
     * Holds the shop config's hotel id; sent to sendTelMessage, and as a decimal string to
     * queryBalance.
     */
    public final long createTimeMillis;

    /**
     * Reads the remote-mode flag, the CRM flag and the hotel id once. No widgets exist until
     * show() runs.
     */
    public VipAddView(ModuleRegistry2 context, VipMemberListView vipCallback) {
        this.context = context;
        isRegisterMode = vipCallback.isRemoteMode();
        this.vipCallback = vipCallback;
        selectedVipCard = null;
        selectedVipType = null;
        selectedCrmVipType = null;
        crmMode = context.getSet().getShopConfig().getVipCrm();
        createTimeMillis = context.getSet().getShopConfig().getHotelId();
    }

    /**
     * Detaches the view-cards button from the phone row. Every phone edit calls it, so the button
     * returns only after a fresh lookup finds several cards. phoneRow is built only by
     * buildCreateCardPage, so on the select page this does nothing.
     */
    public final void hideTipLine() {
        if (phoneRow != null) {
            phoneRow.removeChild(viewCardsButton);
        }
    }

    /**
     * Lays out the CRM form. The left column holds the physical-card question, phone, the optional
     * SMS row, card number, card type and level; the right column holds name with gender,
     * birthday, the password pair and remark, with a divider between. It needs initInputViews
     * first, and it stores uiFactory, which rebuildCardTypeView, showViewCardsButton and
     * loadCrmGrades rely on.
     */
    public final void buildCreateCardPage() {
        this.uiFactory = context.getHost();
        LayoutHolder root = this.uiFactory.createFrame();
        root.setClickListener(this);
        this.mainPanel = this.uiFactory.createRow();
        this.cardFormPanel = this.uiFactory.createColumn();
        this.dividerHolder = this.uiFactory.createFrame();
        Separator line = uiFactory.createLine(5, 3, Color.BORDER, uiFactory.getAccentColor());
        LayoutParams lineParams = new LayoutParams(1, -1);
        lineParams.setGravity(16);
        lineParams.setMargins(this.uiFactory, 0, -10, 0, 20);
        dividerHolder.addChild(line, lineParams);
        this.formPanel = this.uiFactory.createColumn();
        // fieldWidth sizes the left column's labels and labelWidth the right column's. Each is a
        // sample label's preferred width plus 4, and the one-character-longer sample gives the
        // wider right column.
        fieldWidth = this.uiFactory.createLabel("*押金支", this.textStyle).getPreferredSize().width + 4;
        labelWidth = this.uiFactory.createLabel("*押金支付", this.textStyle).getPreferredSize().width + 4;
        int rowHeight = this.uiFactory.dp(40);
        LayoutParams rowParams = new LayoutParams(-1, rowHeight);
        rowParams.setMargins(this.uiFactory, 0, 12, 0, 10);
        LayoutParams formParams = new LayoutParams(-1, 0);
        formParams.setWeight(1);
        formParams.setMargins(this.uiFactory, 0, 12, 0, 10);
        PanelBuilder cardRow = this.uiFactory.createRow();
        ControllerView cardQuestion = this.uiFactory.createLabel("是否有实体卡片", this.textStyle);
        LayoutParams questionParams = new LayoutParams(-2, -1);
        questionParams.setMargins(this.uiFactory, this.uiFactory.dp(20), 0, 0, 0);
        cardRow.addChild(cardQuestion, questionParams);
        View2 yesView = yesButton.getView();
        LayoutParams yesParams = new LayoutParams(0, -1);
        yesParams.setWeight(1);
        yesParams.setMargins(this.uiFactory, 5, 0, 5, 0);
        cardRow.addChild(yesView, yesParams);
        View2 noView = noButton.getView();
        LayoutParams noParams = new LayoutParams(0, -1);
        noParams.setWeight(1);
        cardRow.addChild(noView, noParams);
        InputField codeInput = WrapperView.create(this.uiFactory, this.textStyle);
        verifyCodeField = new WrapperView(this.uiFactory, this.textStyle, 20, codeInput);
        PanelBuilder birthdayRow = this.uiFactory.createFrame();
        View2 birthdayView = birthdayField.getView();
        LayoutParams birthdayParams = new LayoutParams(16);
        birthdayParams.setMargins(this.uiFactory, 20, 0, 0, 0);
        birthdayRow.addChild(birthdayView, birthdayParams);
        birthdayRow.setStyle(Color.BORDER, this.uiFactory.dp(2));
        // Only the label text is set to today's date here, replacing the empty text initInputViews
        // gave it in CRM mode; the picker's timestamp is not touched.
        String today = Clock.formatDate(Clock.now());
        birthdayField.getValueLabel().setText(today);
        cardRow.pack();
        cardFormPanel.addChild(cardRow, rowParams);
        memberPanelParams = new LayoutParams(this.uiFactory, 406, -1);
        this.phoneRow = this.uiFactory.createRow();
        View2 phoneView = phoneField.getView();
        LayoutParams phoneParams = new LayoutParams(0, -1);
        phoneParams.setWeight(2);
        phoneRow.addChild(phoneView, phoneParams);
        // Built now but left detached: showViewCardsButton attaches it when a lookup finds more
        // than one card, and hideTipLine removes it.
        viewCardsButton = buildIconButton(this.uiFactory, "/img/pay_yes.png", "点击查看", this.textStyle, Color.TEXT_LIGHT, 11);
        cardFormPanel.addChild(MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "手机号", true, fieldWidth, 10, this.phoneRow), rowParams);
        // Built even when the SMS row is left out, so codeButton and codeLabel exist for the phone
        // handlers that enable and disable them.
        View2 codeView = buildCodeButton(this.uiFactory, "/img/pay_no.png", "获取验证码", this.textStyle, this.uiFactory.getAccentColor(), 7);
        PanelBuilder codeRow = this.uiFactory.createRow();
        PanelBuilder codeFieldRow = MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "验证码", false, fieldWidth, 10, verifyCodeField.getView());
        LayoutParams codeFieldParams = new LayoutParams(0, -1);
        codeFieldParams.setWeight(3);
        codeRow.addChild(codeFieldRow, codeFieldParams);
        LayoutParams codeButtonParams = new LayoutParams(0, -1);
        codeButtonParams.setWeight(1);
        codeButtonParams.setMargins(this.uiFactory, 5, 0, 0, 0);
        codeRow.addChild(codeView, codeButtonParams);
        // The SMS row is added only in verify mode 1, the same mode in which getVerifyCode demands
        // a code.
        if (vipCallback.getVerifyMode() == 1) {
            codeRow.pack();
            cardFormPanel.addChild(codeRow, rowParams);
        }
        // Read button with id 10, placed inside the card number field's container; its clicks
        // reach onClick.
        ControllerView readLabel = buildReadCardButton(this.uiFactory, "读", 20, 10);
        PanelBuilder cardNoContainer = cardNoField.getContainer();
        LayoutParams readParams = new LayoutParams(this.uiFactory.dp(40), -1);
        readParams.setGravity(16);
        readParams.setMargins(this.uiFactory, 5, 5, 5, 5);
        cardNoContainer.addChild(readLabel, readParams);
        cardNoRow = MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "卡号", true, fieldWidth, 10, cardNoField.getView());
        cardFormPanel.addChild(cardNoRow, rowParams);
        cardTypeRow = MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "卡类型", true, fieldWidth, 10, cardTypeCombo.getView());
        cardFormPanel.addChild(cardTypeRow, rowParams);
        levelRow = MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "卡等级", true, fieldWidth, 10, levelCombo.getView());
        cardFormPanel.addChild(levelRow, rowParams);
        PanelBuilder nameRow = this.uiFactory.createRow();
        View2 nameView = nameField.getView();
        LayoutParams nameParams = new LayoutParams(0, -1);
        nameParams.setWeight(2);
        nameRow.addChild(nameView, nameParams);
        View2 femaleView = femaleButton.getView();
        LayoutParams femaleParams = new LayoutParams(0, -1);
        femaleParams.setWeight(1);
        femaleParams.setMargins(this.uiFactory, 5, 0, 5, 0);
        nameRow.addChild(femaleView, femaleParams);
        View2 maleView = maleButton.getView();
        LayoutParams maleParams = new LayoutParams(0, -1);
        maleParams.setWeight(1);
        nameRow.addChild(maleView, maleParams);
        formPanel.addChild(MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "姓名", false, labelWidth, 10, nameRow), formParams);
        birthdayRow.pack();
        formPanel.addChild(MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "生日", false, labelWidth, 10, birthdayRow), formParams);
        formPanel.addChild(MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "会员密码", false, labelWidth, 10, passwordChecker.getFirstInput().getView()), formParams);
        formPanel.addChild(MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "确认密码", false, labelWidth, 10, passwordChecker.getConfirmInput().getView()), formParams);
        this.remarkField = this.uiFactory.createTextArea(true, false, 100);
        this.remarkField.setTextStyle(this.textStyle);
        this.remarkField.setListener(new ChangeChecker(100));
        PanelBuilder remarkRow = this.uiFactory.createFrame();
        remarkRow.setStyle(Color.BORDER, 2);
        LayoutParams remarkParams = LayoutParams.obtain();
        remarkParams.setMargins(this.uiFactory, 5, 5, 5, 5);
        remarkRow.addChild(remarkField, remarkParams);
        remarkRow.pack();
        PanelBuilder remarkFormRow = MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "备注", false, labelWidth, 10, remarkRow);
        LayoutParams remarkFormParams = new LayoutParams(-1, 0);
        remarkFormParams.setWeight(2);
        remarkFormParams.setMargins(this.uiFactory, 0, 12, 0, 10);
        formPanel.addChild(remarkFormRow, remarkFormParams);
        // Loads card types in the background; in CRM mode this fills crmVipTypes, which
        // rebuildCardTypeView and applyCrmCardType need.
        loadVipTypes(this.uiFactory);
        LayoutParams cardFormParams = new LayoutParams(0, -1);
        cardFormParams.setWeight(1);
        cardFormParams.setMargins(this.uiFactory, 0, 0, 0, 10);
        mainPanel.addChild(cardFormPanel, cardFormParams);
        LayoutParams dividerParams = new LayoutParams(2, -1);
        dividerParams.setMargins(this.uiFactory, 20, 10, 10, 0);
        mainPanel.addChild(dividerHolder, dividerParams);
        LayoutParams formPanelParams = new LayoutParams(0, -1);
        formPanelParams.setWeight(1);
        mainPanel.addChild(formPanel, formPanelParams);
        LayoutParams mainParams = new LayoutParams(-1, -1);
        mainParams.setMargins(this.uiFactory, 20, 10, 20, 5);
        root.addChild(mainPanel, mainParams);
        ActivityHost host = context.getMainView();
        String title = getAddVipTitle();
        root.pack();
        // The extra button text offers opening with recharge, and the positive text is set to
        // open-only just below. setSubmitStatus(true) then shows the dialog with this view as its
        // listener.
        ConfirmDialogView2 dialog = new ConfirmDialogView(host, title, root, "开卡并充值");
        dialog.setTitleParams(new LayoutParams(-2, context.getHost().dp(40), 17));
        submitButton = dialog;
        submitButton.setPositiveText("仅开卡");
        setSubmitStatus(true);
    }

    /**
     * Content for the create-new-card choice: card level, card number, deposit with pay type, and
     * the password pair. It is built once and cached in memberInfoView. Later calls only reattach
     * it to contentHolder after refresh4, and loadVipTypes runs only on the first build, so
     * levelCombo is not filled twice.
     */
    public final void buildMemberInfoPage() {
        if (memberInfoView == null) {
            ViewFactory factory = context.getHost();
            PanelBuilder panel = factory.createColumn();
            LayoutParams params = new LayoutParams(-1, 0);
            params.setWeight(1);
            params.setMargins(factory, 0, 12, 0, 10);
            panel.addChild(MemberCardPanel.buildInfoRow(factory, textStyle, "卡类型", true, labelWidth, 10, levelCombo.getView()), params);
            panel.addChild(MemberCardPanel.buildInfoRow(factory, textStyle, "会员卡号", true, labelWidth, 10, cardNoField.getView()), params);
            // The deposit row edits passwordField, whose text fillGradeRequest parses as the
            // deposit; the pay type combo shares the same line.
            PanelBuilder depositLine = MemberCardPanel.buildInfoRow(factory, textStyle, "押金", false, labelWidth, 10, passwordField.getView());
            ControllerView payLabel = factory.createLabel("支付方式", textStyle);
            LayoutParams payLabelParams = new LayoutParams();
            payLabelParams.setMargins(factory, 20, 0, 20, 0);
            payLabelParams.setGravity(16);
            depositLine.addChild(payLabel, payLabelParams);
            View2 payView = payTypeCombo.getView();
            LayoutParams payParams = new LayoutParams(0, -1);
            payParams.setWeight(1);
            depositLine.addChild(payView, payParams);
            panel.addChild(depositLine, params);
            panel.addChild(MemberCardPanel.buildInfoRow(factory, textStyle, "会员密码", false, labelWidth, 10, passwordChecker.getFirstInput().getView()), params);
            panel.addChild(MemberCardPanel.buildInfoRow(factory, textStyle, "确认密码", false, labelWidth, 10, passwordChecker.getConfirmInput().getView()), params);
            memberInfoView = panel;
            loadVipTypes(factory);
        }
        contentHolder.refresh4();
        contentHolder.addChild(memberInfoView, new LayoutParams(-1, -1));
        contentHolder.relayout();
        contentHolder.repaint();
    }

    /**
     * Content for the existing-card choice: a search box with button, a paged card list, the
     * password pair in register mode, and a deposit pay-type row that is attached only when the
     * selected card has a deposit. It is built once and cached in cardPanel. The first build also
     * queues a task that loads all cards and the cloud types.
     */
    public final void buildSearchPage() {
        if (cardPanel == null) {
            ViewFactory factory = context.getHost();
            PanelBuilder panel = factory.createColumn();
            PanelBuilder searchRow = factory.createRow();
            PanelBuilder inputFrame = factory.createFrame();
            inputFrame.setStyle(Color.INPUT_BORDER, 2);
            this.searchInput = factory.createSearchInput("", "输入卡号检索");
            this.searchInput.setFont(factory.getFont(20));
            this.searchInput.setSingleLine(true);
            LayoutParams inputParams = new LayoutParams(-1, -2);
            inputParams.setGravity(16);
            inputParams.setMargins(factory, 20, 0, 0, 0);
            inputFrame.addChild(this.searchInput, inputParams);
            inputFrame.pack();
            LayoutParams frameParams = new LayoutParams(-1, -1);
            frameParams.setWeight(7);
            frameParams.setRawMargins(0, 0, factory.dp(10), 0);
            searchRow.addChild(inputFrame, frameParams);
            View2 searchButton = buildIconButton(factory, "/img/pay_yes.png", "搜索", textStyle, Color.TEXT_LIGHT, 6);
            LayoutParams searchParams = new LayoutParams(-1, -1);
            searchParams.setWeight(1);
            searchParams.setRawMargins(0, 0, 0, 0);
            searchRow.addChild(searchButton, searchParams);
            LayoutParams searchRowParams = new LayoutParams(-1, 0);
            searchRowParams.setWeight(1);
            searchRowParams.setRawMargins(this.labelWidth + factory.dp(10), factory.dp(10), 0, factory.dp(10));
            panel.addChild(searchRow, searchRowParams);
            PanelBuilder listRow = factory.createRow();
            PanelBuilder listPanel = factory.createColumn();
            listPanel.setStyle(Color.LIST_BORDER, 1);
            // Each list row is a VipAddCardView 36 dp high spanning the list's width.
            this.vipCardList = factory.createListView(new BaseButtonView<VipAddCardView>(100, 50, 0, 0) {
                @Override
                public VipAddCardView newView() {
                    return new VipAddCardView(factory, textStyle);
                }

                @Override
                public int getItemHeight(int width, int height) {
                    return factory.dp(36);
                }

                @Override
                public int getItemWidth(int width, int height) {
                    return width;
                }
            });
            this.vipCardList.setFocusable(false);
            View2 header = buildListHeader(factory);
            LayoutParams headerParams = new LayoutParams(-1, factory.dp(40));
            headerParams.setMargins(factory, 1, 1, 1, 0);
            listPanel.addChild(header, headerParams);
            LayoutParams listParams = new LayoutParams(-1, 0);
            listParams.setWeight(1);
            listParams.setMargins(factory, 1, 0, 1, 1);
            listPanel.addChild(this.vipCardList, listParams);
            PageInfoView pageInfo = new PageInfoView(factory, this.vipCardList, true, false, listRow, factory.dp(60), factory.dp(40));
            pageInfo.setShowButtonAllTime(true);
            pageInfo.setShowInfoAllTime(true);
            this.vipCardList.setInfoListener((InfoListener) pageInfo);
            listPanel.pack();
            LayoutParams listPanelParams = new LayoutParams(0, -1);
            listPanelParams.setWeight(1);
            listRow.addChild(listPanel, listPanelParams);
            View2 pageInfoView = pageInfo.getView();
            LayoutParams pageInfoParams = new LayoutParams();
            pageInfoParams.setGravity(16);
            pageInfoParams.setMargins(factory, 10, 0, 0, 0);
            listRow.addChild(pageInfoView, pageInfoParams);
            LayoutParams listRowParams = new LayoutParams(-1, 0);
            // Register mode adds two password rows below, so the list takes weight 5 instead of 4.
            listRowParams.setWeight(isRegisterMode ? 5 : 4);
            listRowParams.setRawMargins(this.labelWidth + factory.dp(10), factory.dp(10), 0, factory.dp(10));
            panel.addChild(listRow, listRowParams);
            if (isRegisterMode) {
                // Replaces passwordChecker and confirmPasswordChecker with a new pair, so
                // fillSelectedCardRequest validates the inputs laid out here.
                buildPasswordFields(factory, 20);
                LayoutParams passwordParams = new LayoutParams(-1, 0);
                passwordParams.setWeight(1);
                passwordParams.setMargins(factory, 0, 10, 0, 10);
                panel.addChild(MemberCardPanel.buildInfoRow(factory, textStyle, "会员密码", false, this.labelWidth, 10, passwordChecker.getFirstInput().getView()), passwordParams);
                panel.addChild(MemberCardPanel.buildInfoRow(factory, textStyle, "确认密码", false, this.labelWidth, 10, passwordChecker.getConfirmInput().getView()), passwordParams);
            }
            // A fresh pay type combo; the row holding it goes into depositRow, and selectVipCard
            // attaches or removes that row.
            buildPayTypeCombo(factory, 20);
            // depositRow starts detached, so hasDeposit starts false to match.
            hasDeposit = false;
            PanelBuilder depositLine = MemberCardPanel.buildInfoRow(factory, textStyle, "押金支付方式", true, this.labelWidth, 10, payTypeCombo.getView());
            depositLine.pack();
            depositRow = depositLine;
            cardPanel = panel;
            // Runs on a worker: searchCards(null) fetches the cards, and listVipTypes fills
            // cloudVipTypes for selectVipCard. Cards whose finishTime is not after now are left
            // out of the list.
            context.getClientTask().addItem(new UpgradeTaskCallback() {
                @Override
                public int doTask(ElementFactory taskContext, int upgradeType) {
                    vipCallback.upgrade(taskContext);
                    MemberCard4[] cards = taskContext.getVipRemoteClient().searchCards(null);
                    CloudVipType[] types = taskContext.getVipRemoteClient().listVipTypes();
                    cloudVipTypes = types;
                    if (cards != null && cards.length > 0) {
                        // One list shared by the initial fill and the text listener; the listener
                        // clears and refills it whenever the text changes.
                        List list = new ArrayList<>();
                        searchInput.setTextChangeListener(new ViewCallback() {
                            public String lastText = "";

                            @Override
                            public void onResult(InputField input) {
                                String text = input.getText();
                                // Repeated notifications for unchanged text are skipped. A card
                                // matches if its number contains the text as typed, or
                                // getLowerCardNum contains the lowercased text; empty text matches
                                // every unexpired card. Example: "12" matches "A123".
                                if (!text.equals(this.lastText)) {
                                    this.lastText = text;
                                    String lowerText = text.toLowerCase();
                                    boolean filter = TextUtils2.isNotEmpty(text);
                                    list.clear();
                                    for (int i = 0; i < cards.length; i++) {
                                        MemberCard4 card = cards[i];
                                        if (card != null && (!filter || card.getCardNum().contains(text) || card.getLowerCardNum().contains(lowerText))
                                                && Clock.now() < card.getFinishTime()) {
                                            list.add(new PageAccessor(card, VipAddView.this));
                                        }
                                    }
                                    vipCardList.setData(list);
                                    vipCardList.repaint();
                                }
                            }
                        });
                        for (int i = 0; i < cards.length; i++) {
                            MemberCard4 card = cards[i];
                            if (card != null && Clock.now() < card.getFinishTime()) {
                                list.add(new PageAccessor(card, VipAddView.this));
                            }
                        }
                        // The initial list is handed to the view on the UI thread. If no cards
                        // come back, the listener is never installed and the list stays empty.
                        factory.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                vipCardList.setData(list);
                            }
                        });
                    }
                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int upgradeType) {
                }
            });
        }
        contentHolder.refresh4();
        contentHolder.addChild(cardPanel, new LayoutParams(-1, -1));
        contentHolder.relayout();
        contentHolder.repaint();
    }

    /**
     * Non-CRM dialog. It shows the phone with a view-cards button, name with gender, birthday,
     * optionally a create-or-existing choice, and then contentHolder, into which
     * buildMemberInfoPage or buildSearchPage put their content. contentHolder is created here, so
     * those builders can only run after this.
     */
    public final void buildSelectPage() {
        ViewFactory factory = context.getHost();
        LayoutHolder root = factory.createFrame();
        root.setClickListener(this);
        PanelBuilder page = factory.createColumn();
        this.modePanel = factory.createColumn();
        contentHolder = factory.createFrame();
        LayoutParams modeParams = new LayoutParams(-1, 0);
        modeParams.setWeight(4);
        LayoutParams contentParams = new LayoutParams(-1, 0);
        contentParams.setWeight(5);
        page.addChild(this.modePanel, modeParams);
        page.addChild(contentHolder, contentParams);
        // labelWidth is the widest label on these pages plus 4, so every row lines up with the
        // deposit pay-type label.
        labelWidth = factory.createLabel("*押金支付方式", this.textStyle).getPreferredSize().width + 4;
        LayoutParams rowParams = new LayoutParams(-1, 0);
        rowParams.setWeight(1);
        rowParams.setMargins(factory, 0, 12, 0, 10);
        PanelBuilder birthdayRow = factory.createFrame();
        View2 birthdayView = birthdayField.getView();
        LayoutParams birthdayParams = new LayoutParams(16);
        birthdayParams.setMargins(factory, 20, 0, 0, 0);
        birthdayRow.addChild(birthdayView, birthdayParams);
        birthdayRow.setStyle(Color.BORDER, factory.dp(2));
        memberPanelParams = new LayoutParams(factory, 620, -1);
        PanelBuilder phoneLine = factory.createRow();
        phoneLine.addChild(MemberCardPanel.buildInfoRow(factory, this.textStyle, "手机", false, labelWidth, 10, phoneField.getView()), memberPanelParams);
        View2 viewButton = buildIconButton(factory, "/img/pay_yes.png", "查看已有会员卡信息", this.textStyle, Color.TEXT_LIGHT, 5);
        LayoutParams viewParams = new LayoutParams(factory, 170, 44);
        viewParams.setMargins(factory, 10, 0, 0, 0);
        phoneLine.addChild(viewButton, viewParams);
        phoneLine.pack();
        LayoutParams phoneParams = new LayoutParams(factory, 620, 0);
        phoneParams.setWeight(1);
        phoneParams.setMargins(factory, 0, 0, 0, 20);
        this.modePanel.addChild(phoneLine, phoneParams);
        PanelBuilder nameRow = factory.createRow();
        View2 nameView = nameField.getView();
        LayoutParams nameViewParams = new LayoutParams(0, -1);
        nameViewParams.setWeight(2);
        nameRow.addChild(nameView, nameViewParams);
        View2 femaleView = femaleButton.getView();
        LayoutParams femaleParams = new LayoutParams(0, -1);
        femaleParams.setWeight(1);
        femaleParams.setMargins(factory, 5, 0, 5, 0);
        nameRow.addChild(femaleView, femaleParams);
        View2 maleView = maleButton.getView();
        LayoutParams maleParams = new LayoutParams(0, -1);
        maleParams.setWeight(1);
        nameRow.addChild(maleView, maleParams);
        PanelBuilder nameFormRow = MemberCardPanel.buildInfoRow(factory, this.textStyle, "姓名", false, labelWidth, 10, nameRow);
        LayoutParams nameParams = new LayoutParams(-1, 0);
        nameParams.setWeight(1);
        nameParams.setMargins(factory, 0, 0, 0, 10);
        this.modePanel.addChild(nameFormRow, nameParams);
        birthdayRow.pack();
        this.modePanel.addChild(MemberCardPanel.buildInfoRow(factory, this.textStyle, "生日", true, labelWidth, 10, birthdayRow), rowParams);
        SelectButtonGroup group = new SelectButtonGroup();
        group.setSelectChangeListener(this);
        PanelBuilder modeRow = factory.createRow();
        // Ids 1 and 2 reach onSelectChange, which sets clickMode and builds the matching content.
        View2 newCardButton = buildTypeButton(group, factory, "创建新卡", 1);
        LayoutParams newCardParams = new LayoutParams(0, -1);
        newCardParams.setMargins(factory, 0, 0, 20, 0);
        newCardParams.setWeight(1);
        modeRow.addChild(newCardButton, newCardParams);
        View2 existingButton = buildTypeButton(group, factory, "已有会员卡", 2);
        LayoutParams existingParams = new LayoutParams(0, -1);
        existingParams.setWeight(1);
        modeRow.addChild(existingButton, existingParams);
        // Outside register mode the user picks create or existing, starting on create. Register
        // mode hides the choice, opens the card list directly, and moves weight from the top panel
        // (4 to 3) to the content (5 to 7) on params objects already passed to addChild.
        if (!isRegisterMode) {
            this.modePanel.addChild(MemberCardPanel.buildInfoRow(factory, this.textStyle, "会员卡", true, labelWidth, 10, modeRow), rowParams);
            onSelectChange(0, 1);
        } else {
            modeParams.setWeight(3);
            contentParams.setWeight(7);
            onSelectChange(0, 2);
        }
        LayoutParams pageParams = new LayoutParams(-1, -1);
        pageParams.setMargins(factory, 30, 10, 30, 10);
        root.addChild(page, pageParams);
        ActivityHost host = context.getMainView();
        String title = getAddVipTitle();
        root.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(host, title, root);
        dialog.setTitleParams(new LayoutParams(-2, context.getHost().dp(40), 17));
        submitButton = dialog;
        // false picks the select page's 700 by 720 dp size.
        setSubmitStatus(false);
    }

    /**
     * Dispatches on view id: 5 shows the cards found for the phone, 6 searches the card list, 7
     * requests an SMS code, 10 reads a card from the reader, and 11 shows the CRM member's
     * existing cards. Other ids do nothing.
     */
    @Override
    public void onClick(View2 view) {
        int id = view.getId();
        if (id != 5) {
            if (id != 6) {
                if (id != 7) {
                    if (id != 10) {
                        if (id == 11) {
                            AppLog.debug("VipAddView", "新CRM 查看已有会员卡");
                            showCardSelectDialog();
                        }
                    } else if (!this.processingRead) {
                        this.processingRead = true;
                        AppLog.debug("VipAddView", "点击 读会员卡");
                        this.context.getVip().putEntry(new StatusListener() {
                            @Override
                            public void onMessage(String cardNo) {
                                AppLog.debugFormat("VipAddView", "读卡成功 cardId=%s", cardNo);
                                // The number is written on the UI thread and the caret moved to
                                // its end; a null number only clears the flag.
                                context.getHost().runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        processingRead = false;
                                        if (cardNo != null) {
                                            cardNoField.setText(cardNo);
                                            int length = cardNoField.getText().length();
                                            cardNoField.getEditor().setSelectionRange(length, length);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onComplete() {
                                AppLog.debug("VipAddView", "读卡失败");
                                processingRead = false;
                            }
                        }, 3000L);
                    }
                } else {
                    AppLog.debug("VipAddView", "点击 获取验证码");
                    if (this.cardTypeMode == 8) {
                        StatEvents.CARD_GET_CODE.track();
                    } else {
                        StatEvents.NO_CARD_GET_CODE.track();
                    }
                    String phone = this.phoneField.getText();
                    // Only a phone whose lookup has finished (lastCheckPhone) can request a code;
                    // any other click falls through with no effect.
                    if (this.lastCheckPhone != null && this.lastCheckPhone.equals(phone)) {
                        long now = Clock.now();
                        // The gap is checked and updated under the lock, so two quick clicks can't
                        // both pass it. Example: a click 45000 ms after the last send returns here
                        // and sends nothing.
                        synchronized (this) {
                            if (now - this.lastSendTime < 60000L) {
                                return;
                            }
                            this.lastSendTime = now;
                            // Sends the phone as a number, then disables the button and swaps its
                            // image and inset until the countdown restores them.
                            requestVerifyCode(Long.parseLong(phone));
                            this.codeButton.setClickListener((ClickListener3) null);
                            this.codeButton.setBackgroundImage("/img/pay_no.png");
                            this.codeButton.setInset(0);
                            AppLog.info("VipAddView-excute", "点击 获取验证码 - 获取验证码");
                            // counts down on a worker thread, then restores the button on the UI thread
                            ThreadTool.executeRunnable(new Runnable() {
                                public long remaining = 60000L;

                                @Override
                                public void run() {
                                    // Reached on the second run, after the worker has reposted
                                    // this runnable to the UI thread. It restores the label,
                                    // listener, image and inset that the click replaced.
                                    if (this.remaining < 1000L) {
                                        codeLabel.setText("获取验证码");
                                        codeButton.setClickListener(VipAddView.this);
                                        codeButton.setBackgroundImage("/img/pay_yes.png");
                                        codeButton.setInset(12);
                                        codeButton.relayout();
                                        return;
                                    }
                                    // From 60000 it posts "60（s）", "59（s）" down to "0（s）",
                                    // sleeping 1000 ms each time. After 61 steps remaining is
                                    // -1000, the loop ends, and the runnable is posted to the UI
                                    // thread, where the branch above ends it.
                                    do {
                                        context.getHost().runOnUi(new StringCallTask(codeLabel, this.remaining / 1000L + "（s）"));
                                        IoUtils.sleepQuietly(1000L);
                                        this.remaining -= 1000L;
                                    } while (0L <= this.remaining);
                                    context.getHost().runOnUi(this);
                                }
                            });
                        }
                    }
                }
            } else {
                AppLog.debug("VipAddView", "点击 搜索会员卡");
                searchCards(this.searchInput.getText());
            }
        } else {
            AppLog.debug("VipAddView", "点击 查看已有会员卡");
            showExistingVipDialog();
        }
    }

    @Override
    public boolean onClicked(boolean isOk) {
        // Records which fields are filled, under the card or no-card stat set.
        updateButtonSounds(this.cardTypeMode == 8);
        if (isOk) {
            // Reads the CRM flag from the config again rather than crmMode. A null MemberInfo7
            // from buildCrmVipRequest only records a stat in addCrmVip.
            if (this.context.getSet().getShopConfig().getVipCrm()) {
                addCrmVip(buildCrmVipRequest());
                return false;
            }
            MemberInfo3 request = buildVipRequest();
            if (request != null) {
                // A finish time that parses to a long below Clock.serverTime() is refused before
                // anything is sent, with the message for error code 10144. Blank or missing finish
                // times skip this check.
                if (request.getFinishTime() != null && request.getFinishTime().trim().length() > 0
                        && Long.valueOf(request.getFinishTime()) - Clock.serverTime() < 0L) {
                    this.context.getMainView().showToast("添加会员失败，" + ErrorMessages.getErrorMessage(10144));
                    return false;
                }
                // dismissLoading closes the spinner. It runs from onCancelUpgradePermission, which
                // doTask calls itself once the error code is settled, or from the catch.
                Runnable dismissLoading = this.context.getMainView().showLoading(null, "添加会员中...");
                this.context.getClientTask().addItem(new UpgradeTaskCallback() {
                    @Override
                    public int doTask(ElementFactory taskContext, int upgradeType) {
                        try {
                            vipCallback.upgrade(taskContext);
                            CallNumberResult result = taskContext.getVipRemoteClient().addVip(request);
                            AppLog.debugFormat("VipAddView", "addVipRet = %s", result);
                            // getCount carries the task's error code. A code that isSupportedCode
                            // accepts is returned at once, before the spinner is dismissed or any
                            // toast is shown.
                            int errorCode = taskContext.getCount();
                            if (taskContext.isSupportedCode(errorCode)) {
                                return errorCode;
                            }
                            onCancelUpgradePermission(upgradeType);
                            if (errorCode != 0) {
                                context.getMainView().showToast("添加会员失败，" + ErrorMessages.getErrorMessage(errorCode));
                            } else if (result != null) {
                                if (result.isSuccess()) {
                                    submitButton.close();
                                    context.getMainView().showToast("添加会员成功");
                                    vipCallback.refreshData();
                                    // When the chosen type calls for a recharge, a RechargeView
                                    // opens on the UI thread for a card built from the request and
                                    // the returned code, with a callback that refreshes the member
                                    // list.
                                    if (rechargeAfterAdd) {
                                        context.getHost().runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                new RechargeView(context, MemberCard4.fromVipRequest(request, result.getCode()), new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        vipCallback.refreshData();
                                                    }
                                                }).show();
                                            }
                                        });
                                    }
                                } else {
                                    context.getMainView().showToast("添加会员失败，" + result.getMessage());
                                }
                            }
                        } catch (Throwable e) {
                            AppLog.error("VipAddView", e);
                            dismissLoading.run();
                            context.getMainView().showToast("添加会员失败");
                        }
                        return 0;
                    }

                    @Override
                    public void onCancelUpgradePermission(int upgradeType) {
                        dismissLoading.run();
                    }
                });
            }
            return false;
        }
        // Cancel path: only records a cancel stat for the current card mode.
        int mode = this.cardTypeMode;
        if (mode != 8) {
            if (mode == 9) {
                StatEvents.NO_CARD_CANCEL.track();
            }
        } else {
            StatEvents.CARD_CANCEL.track();
        }
        return true;
    }

    @Override
    public void onSelectChange(int newId, int oldId) {
        if (oldId != 1) {
            if (oldId != 2) {
                if (oldId != 3 && oldId != 4) {
                    if (oldId != 8) {
                        if (oldId == 9) {
                            StatEvents.NO_CARD_ENTER.track();
                            StatEvents.CARD_LEAVE.track();
                            ((ConfirmDialogView) this.submitButton).updateIcons(0.0);
                            this.cardNoCache = this.cardNoField.getText();
                            this.cardNoField.setText("");
                            this.cardTypeMode = 9;
                            if (this.cardNoRow != null) {
                                rebuildCardTypeView(9);
                            }
                        }
                    } else {
                        StatEvents.CARD_ENTER.track();
                        StatEvents.NO_CARD_LEAVE.track();
                        // Switch back to a card: the number put aside is restored and checked
                        // again if not blank. rebuildCardTypeView needs cardNoRow, which exists
                        // only after buildCreateCardPage.
                        this.cardTypeMode = 8;
                        this.cardNoField.setText(this.cardNoCache);
                        if (TextUtils2.isNotBlank(this.cardNoField.getText())) {
                            checkCard(this.cardNoField.getText(), null);
                        }
                        if (this.cardNoRow != null) {
                            rebuildCardTypeView(8);
                        }
                    }
                } else {
                    if (this.cardTypeMode == 8) {
                        StatEvents.CARD_GENDER.track();
                    } else {
                        StatEvents.NO_CARD_GENDER.track();
                    }
                    // Stores the gender button id; requests later turn 3 and 4 into the sex value.
                    this.vipType = oldId;
                }
            } else {
                this.clickMode = oldId;
                buildSearchPage();
            }
        } else {
            this.clickMode = oldId;
            buildMemberInfoPage();
        }
    }

    /**
     * Entry point: creates the input widgets, then builds the CRM form or the select page
     * according to the shop's CRM flag. Each builder ends by showing the dialog.
     */
    public void show() {
        initInputViews();
        if (this.context.getSet().getShopConfig().getVipCrm()) {
            buildCreateCardPage();
        } else {
            buildSelectPage();
        }
    }

    /**
     * Converts the CRM member's cards from the last phone lookup into MemberCard4 rows for
     * MemberCardInfoPage. It is reached through id 11, whose button is attached only after a
     * lookup found more than one card, so existingCards is set by then.
     */
    public void showCardSelectDialog() {
        this.vipCards = new MemberCard4[this.existingCards.length];
        for (int i = 0; i < this.existingCards.length; i++) {
            MemberCard4 card = new MemberCard4();
            card.setName(this.existingCards[i].getMemberName());
            card.setPhone(this.existingCards[i].getMobile());
            card.setCardNum(this.existingCards[i].getCardNo());
            card.setLevel(this.existingCards[i].getCardTypeName());
            card.setState(this.existingCards[i].getStatus());
            card.setPhone(this.existingCards[i].getMobile());
            // Main plus gift balance, scaled by 0.01: 12000 and 500 give 125.0.
            double balance = this.existingCards[i].getMainBalance() + this.existingCards[i].getGiftBalance();
            card.setRemain(balance * 0.01);
            card.setDeposit((double) this.existingCards[i].getDeposit());
            card.setFinishTime(this.existingCards[i].getAvaiableTime());
            card.setState(this.existingCards[i].getState());
            this.vipCards[i] = card;
        }
        new MemberCardInfoPage(this.context, this.vipCards).show();
    }

    /**
     * Shows the cards queryVipCardsByPhone found; vipCards may be null or empty when that lookup
     * found none or has not run.
     */
    public void showExistingVipDialog() {
        new MemberCardPage(this.context, this.vipCards).show();
    }

    /**
     * Creates every widget the page builders share and wires validators that react to typing: the
     * phone validator drives onPhoneChanged lookups, and the card validator drives CRM card
     * checks. It must run before any build method, and each call replaces all the widgets.
     */
    public final void initInputViews() {
        ViewFactory factory = this.context.getHost();
        this.textStyle = factory.getFont(16);
        this.phoneField = new WrapperView(factory, this.textStyle, 20, WrapperView.create(factory, this.textStyle, 2));
        this.nameField = new WrapperView(factory, this.textStyle, 20, WrapperView.create(factory, this.textStyle));
        this.nameField.setValidator(new ChangeChecker(50));
        // Besides its numeric range check, the validator caps the length at 11 and calls
        // onPhoneChanged for each accepted edit, which may start a lookup.
        this.phoneField.setValidator(new RangeValidator(0, 0.0, 9.9999999999E10) {
            @Override
            public boolean checkChange(String str, String after) {
                boolean isOk = super.checkChange(str, after) && after.length() <= 11;
                if (isOk) {
                    onPhoneChanged(phoneField, after);
                }
                return isOk;
            }
        });
        this.extraField = new WrapperView(factory, this.textStyle, 20, WrapperView.create(factory, this.textStyle));
        this.extraField.setValidator(new ChangeChecker(100));
        int iconSize = factory.dp(30);
        // In CRM mode the picker starts at 0 and ignores clicks while infoEditable is false, so an
        // existing member's birthday can't be changed. Otherwise it starts at the current time.
        if (this.crmMode) {
            this.birthdayField = new TimeSelectItem(this.context.getMainView(), this.textStyle, factory.createLabel("", this.textStyle), iconSize, iconSize, 0L, "会员生日") {
                @Override
                public void onClick(View2 view) {
                    if (infoEditable) {
                        super.onClick(view);
                    }
                }
            };
        } else {
            this.birthdayField = new TimeSelectItem(this.context.getMainView(), this.textStyle, factory.createLabel("", this.textStyle), iconSize, iconSize, Clock.now(), "会员生日");
        }
        this.birthdayField.setShowTime(false);
        if (this.crmMode) {
            this.birthdayField.getValueLabel().setText("");
        }
        // This view is the picker's formatter; getStringById returns the message for a future
        // birthday.
        this.birthdayField.setFormatter(this);
        this.birthdayField.setYear(1900);
        this.cardNoField = new WrapperView(factory, this.textStyle, 20, WrapperView.create(factory, this.textStyle));
        this.passwordField = new WrapperView(factory, this.textStyle, 20, WrapperView.create(factory, this.textStyle));
        this.passwordField.setValidator(new RangeValidator(2, 0.0, 9.999999999E07));
        // Edits that change nothing are rejected, and in CRM mode the number is capped at 27
        // characters. Accepted edits update the empty-number error. In CRM mode any real edit then
        // schedules a delayed cloud check when the new text is not blank, or clears the type and
        // level combos when it is blank.
        this.cardNoField.setValidator(new AlphaNumericFilter() {
            @Override
            public boolean checkChange(String str, String after) {
                if (after.equals(str)) {
                    return false;
                }
                boolean isOk = super.checkChange(str, after);
                if (crmMode) {
                    isOk &= after.length() <= 27;
                }
                if (isOk) {
                    checkCardNo(cardNoField, after);
                }
                if (crmMode) {
                    if (TextUtils2.isNotBlank(after)) {
                        scheduleCardCheck(after);
                        return isOk;
                    }
                    clearVipSelection();
                }
                return isOk;
            }
        });
        this.levelLabel = factory.createLabel("", this.textStyle);
        this.levelLabel.setInset(12);
        this.levelCombo = new ComboBox2<>(this.context.getMainView(), new TextOptionAdapter(factory, this.textStyle), this.levelLabel, 20);
        this.levelLabel.setPopup(this.levelCombo);
        this.cardTypeLabel = factory.createLabel("", this.textStyle);
        this.cardTypeLabel.setInset(12);
        // The card type combo starts empty. applyCrmCardType or rebuildCardTypeView fill it, and
        // rebuildCardTypeView replaces it outright.
        this.cardTypeCombo = new ComboBox2<>(this.context.getMainView(), new TextOptionAdapter(factory, this.textStyle), this.cardTypeLabel, 20);
        this.cardTypeCombo.setIconSize(0);
        this.cardTypeCombo.setShowSelect(false);
        this.cardTypeLabel.setPopup(this.cardTypeCombo);
        buildPasswordFields(factory, 20);
        SelectButtonGroup genderGroup = new SelectButtonGroup();
        genderGroup.setSelectChangeListener(this);
        // Gender buttons carry ids 3 and 4, which onSelectChange stores in vipType; their clicks
        // are ignored while infoEditable is false.
        this.femaleButton = new SelectButton2(factory, new Color(-1209085), "女", 3, -2171160, factory.getAccentColor()) {
            @Override
            public void onClick(View2 view) {
                if (infoEditable) {
                    super.onClick(view);
                }
            }
        };
        this.maleButton = new SelectButton2(factory, new Color(-1209085), "男", 4, -2171160, factory.getAccentColor()) {
            @Override
            public void onClick(View2 view) {
                if (infoEditable) {
                    super.onClick(view);
                }
            }
        };
        genderGroup.addButton(this.femaleButton);
        genderGroup.addButton(this.maleButton);
        SelectButtonGroup cardGroup = new SelectButtonGroup();
        cardGroup.setSelectChangeListener(this);
        // Ids 8 and 9 set cardTypeMode through onSelectChange; the field itself starts at 8.
        this.yesButton = new SelectButton2(factory, new Color(-1209085), "是", 8, -2171160, factory.getAccentColor());
        this.noButton = new SelectButton2(factory, new Color(-1209085), "否", 9, -2171160, factory.getAccentColor());
        cardGroup.addButton(this.yesButton);
        cardGroup.addButton(this.noButton);
        buildPayTypeCombo(factory, 20);
    }

    /**
     * Blank numbers are dropped here. The delayed task does not use this argument and reads
     * cardNoField instead.
     */
    public final void scheduleCardCheck(String cardNo) {
        if (TextUtils2.isNotBlank(cardNo)) {
            saveDelayer.onChange();
        }
    }

    /**
     * Asks the cloud to text a code to the phone. A non-zero result code is kept as verifyCode for
     * getVerifyCode to compare; a zero code shows the result's message, and a null result shows a
     * send-failure toast.
     */
    public final void requestVerifyCode(long phone) {
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory taskContext, int upgradeType) {
                vipCallback.upgrade(taskContext);
                CallNumberResult result = taskContext.getVipRemoteClient().sendTelMessage(createTimeMillis, phone);
                int errorCode = taskContext.getCount();
                if (taskContext.isSupportedCode(errorCode)) {
                    return errorCode;
                }
                if (result != null && result.getCode() != 0) {
                    verifyCode = result.getCode();
                    AppLog.debug("VipAddView", "CRM create vip card, SMS verifyCode sent");
                    context.getMainView().showToast("会员验证码已发送");
                } else {
                    context.getMainView().showToast(result != null ? result.getMessage() : "会员验证码发送失败");
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int upgradeType) {
            }
        });
    }

    /**
     * Makes a masked password field and a confirm field, each with a checker (the second flagged
     * as the confirm side), both created with 0 and 6 and with upper and lower case turned off.
     * Each call replaces passwordChecker and confirmPasswordChecker, so validatePassword then
     * reads the newest pair.
     */
    public final void buildPasswordFields(ViewFactory factory, int maxLength) {
        WrapperView password = new WrapperView(factory, this.textStyle, maxLength, WrapperView.create(factory, this.textStyle, true));
        WrapperView confirm = new WrapperView(factory, this.textStyle, maxLength, WrapperView.create(factory, this.textStyle, true));
        password.setValidator(passwordChecker = new PasswordChecker(password, confirm, false, 0, 6));
        passwordChecker.setAllowUpper(false);
        passwordChecker.setAllowLower(false);
        confirm.setValidator(confirmPasswordChecker = new PasswordChecker(password, confirm, true, 0, 6));
        confirmPasswordChecker.setAllowUpper(false);
        confirmPasswordChecker.setAllowLower(false);
    }

    /**
     * Validates the phone on each accepted edit and returns it when complete and valid, otherwise
     * "". With phoneLength 11: "2…" is flagged as wrong; "1381234" is flagged as too short and
     * disables the SMS button; "13812345678" clears the error and starts checkPhone in CRM mode or
     * queryVipCardsByPhone otherwise. buildVipRequest also calls it to get the telephone.
     */
    public final String onPhoneChanged(WrapperView field, String phone) {
        hideTipLine();
        // Empty text clears the error and is treated as "", but phoneInvalid keeps its previous
        // value.
        if (TextUtils2.isEmpty(phone)) {
            field.setError("");
            phone = "";
        }
        // Shorter than a full number: name editing is unlocked again, undoing an earlier member
        // match.
        if (phone.length() < phoneLength) {
            infoEditable = true;
            nameField.setEditable(true);
        }
        if (phone.length() > 0 && phone.length() <= phoneLength) {
            if (!phone.startsWith("1")) {
                phoneInvalid = true;
                field.setError("请输入正确的手机号！");
            } else if (phone.length() == phoneLength) {
                phoneInvalid = false;
                field.setError("");
            } else {
                phoneInvalid = true;
                field.setError("手机号长度不足！");
                if (this.codeButton != null) {
                    this.codeButton.setClickListener((ClickListener3) null);
                    this.codeButton.setBackgroundImage("/img/pay_no.png");
                    this.codeButton.setInset(0);
                }
            }
        }
        if (phone.length() == phoneLength && !phoneInvalid) {
            if (context.getSet().getShopConfig().getVipCrm()) {
                checkPhone(field, phone);
            } else {
                queryVipCardsByPhone(field, phone);
            }
        } else {
            // Incomplete or invalid phone: the panel width goes back to expanded and "" is
            // returned. The dialog is refreshed in every case.
            updatePanelWidth(true);
            phone = "";
        }
        submitButton.refresh();
        return phone;
    }

    /**
     * Sets the phone panel params' width: 406 dp in CRM mode, otherwise 620 dp expanded or 440 dp
     * after cards were found. Only the params are changed here; no relayout is requested.
     */
    public final void updatePanelWidth(boolean expanded) {
        if (context.getSet().getShopConfig().getVipCrm()) {
            memberPanelParams.width = context.getHost().dp(406);
        } else {
            memberPanelParams.width = context.getHost().dp(expanded ? 620 : 440);
        }
    }

    /**
     * Looks up cards for a complete phone on a worker, then prefills or resets the form on the UI
     * thread.
     */
    public final void queryVipCardsByPhone(WrapperView field, String phone) {
        context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory taskContext, int upgradeType) {
                // Register mode asks the server for up to 999 cards filtered by the phone with
                // filter option 10; otherwise local records are scanned for an exact phone match.
                // vipCards ends up null when the server finds none, but an empty array in the
                // local case.
                if (isRegisterMode) {
                    CardQueryRequest query = new CardQueryRequest();
                    query.setFilterOption(10);
                    query.setFilter(phone);
                    query.setSize(999);
                    vipCallback.upgrade(taskContext);
                    VipListResult result = taskContext.getVipRemoteClient().queryCards(query);
                    if (result != null && result.getVips() != null && result.getVips().length > 0) {
                        vipCards = result.getVips();
                    } else {
                        vipCards = null;
                    }
                } else {
                    MemberCard4[] allCards = context.getVip().getAllRecords();
                    List list = new ArrayList<>();
                    for (MemberCard4 card : allCards) {
                        if (matchesPhone(card, phone)) {
                            list.add(card);
                        }
                    }
                    vipCards = new MemberCard4[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        vipCards[i] = (MemberCard4) list.get(i);
                    }
                }
                context.getHost().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Found cards: the count is shown and the panel narrowed. Name, sex ("女"
                        // selects female, anything else male) and birthday come from the first
                        // card.
                        if (vipCards != null && vipCards.length > 0) {
                            field.setError("有" + vipCards.length + "张会员卡");
                            updatePanelWidth(false);
                            nameField.setText(vipCards[0].getName());
                            if ("女".equals(vipCards[0].getSex())) {
                                femaleButton.setSelected(true);
                            } else {
                                maleButton.setSelected(true);
                            }
                            birthdayField.setTimestamp(vipCards[0].getBirthDay() + 46800000L);
                            submitButton.refresh();
                        } else if (canClick) {
                            nameField.setText("");
                            femaleButton.setSelected(true);
                            birthdayField.setTimestamp(Clock.now());
                            updatePanelWidth(true);
                            submitButton.refresh();
                        } else {
                            canClick = true;
                        }
                    }
                });
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int upgradeType) {
            }
        });
    }

    /**
     * Adds a selectable button with the given id to the group, so its selection reaches
     * onSelectChange.
     */
    public final View2 buildTypeButton(SelectButtonGroup group, ViewFactory factory, String text, int id) {
        SelectButton2 button = new SelectButton2(factory, new Color(-1209085), text, id, -2171160, factory.getAccentColor());
        group.addButton(button);
        return button.getView();
    }

    /**
     * Unlike buildIconButton, keeps the frame and label in codeButton and codeLabel so the SMS
     * logic can disable, relabel and enable it again; no inset is set at first.
     */
    public View2 buildCodeButton(ViewFactory factory, String image, String text, TextStyle style, Color color, int id) {
        this.codeButton = factory.createFrame();
        this.codeButton.setBackgroundImage(image);
        this.codeButton.setImageMode((byte) 1);
        this.codeLabel = factory.createLabel(text, style);
        this.codeLabel.setTextColor(color);
        this.codeButton.addChild(this.codeLabel, new LayoutParams(17));
        this.codeButton.setId(id);
        this.codeButton.setClickListener(this);
        this.codeButton.pack();
        return this.codeButton;
    }

    /**
     * Shows the dialog: the CRM form at 900 dp wide and 520 dp high, or 550 dp with the SMS row;
     * the select page at 700 by 720 dp.
     */
    public final void setSubmitStatus(boolean withCardForm) {
        ViewFactory factory = this.context.getHost();
        if (withCardForm) {
            int defaultHeight = factory.dp(520);
            int height = this.vipCallback.getVerifyMode() == 1 ? factory.dp(550) : defaultHeight;
            this.submitButton.show(factory.dp(900), height, this);
        } else {
            this.submitButton.show(factory.dp(700), factory.dp(720), this);
        }
    }

    /**
     * Text label used as the card reader button, with id 10 and this view as its click listener.
     */
    public final ControllerView buildReadCardButton(ViewFactory factory, String text, int fontSize, int id) {
        ControllerView label = factory.createLabel(text, factory.getFont(fontSize));
        label.setAlignment(0);
        label.setBackground(new Color(-1996488705, true));
        label.setId(id);
        label.setInset(12);
        label.setClickListener(this);
        label.setBackground(new Color(1727039764, true));
        return label;
    }

    /**
     * Copies deposit, type id, finish time as decimal text, and number from the card picked in the
     * list. It returns true only with a card picked and, in register mode, with passwords that
     * validate. The password is set before the card check either way.
     */
    public final boolean fillSelectedCardRequest(MemberInfo3 request) {
        if (isRegisterMode) {
            request.setPwd(passwordChecker.validatePassword());
        }
        if (this.selectedVipCard != null) {
            request.setDeposit(this.selectedVipCard.getDeposit());
            request.setCardTypeId((int) this.selectedVipCard.getType());
            request.setFinishTime("" + this.selectedVipCard.getFinishTime());
            request.setCardNum(this.selectedVipCard.getCardNum());
            return !isRegisterMode || request.getPwd() != null;
        }
        return false;
    }

    /**
     * Returns "" when codes aren't required, null after showing an error, or the typed code when
     * it equals String.valueOf(verifyCode). Example: verifyCode 4821 accepts only "4821"; "04821"
     * fails, as does any code before one was received (verifyCode 0).
     */
    public final String getVerifyCode() {
        if (vipCallback.getVerifyMode() == 1) {
            String code = verifyCodeField.getText();
            if (TextUtils2.isBlank(code)) {
                context.getMainView().showToast("请输入验证码!");
                return null;
            }
            if (verifyCode == 0 || !TextUtils2.equalsNullSafe(String.valueOf(verifyCode), code)) {
                verifyCodeField.setError("验证码错误");
                context.getMainView().showToast("短信验证码错误！");
                return null;
            }
            return code;
        }
        return "";
    }

    /**
     * Sends the keyword to the server search, then applies the same contains-and-unexpired filter
     * locally before replacing the list. An empty or null result leaves the current list as it is.
     */
    public final void searchCards(String keyword) {
        context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory taskContext, int upgradeType) {
                vipCallback.upgrade(taskContext);
                MemberCard4[] cards = taskContext.getVipRemoteClient().searchCards(keyword);
                int errorCode = taskContext.getCount();
                if (taskContext.isSupportedCode(errorCode)) {
                    return errorCode;
                }
                if (cards != null && cards.length > 0) {
                    List list = new ArrayList<>();
                    String text = keyword;
                    String lowerText = text.toLowerCase();
                    boolean filter = TextUtils2.isNotEmpty(text);
                    list.clear();
                    for (int i = 0; i < cards.length; i++) {
                        MemberCard4 card = cards[i];
                        if (card != null && (!filter || card.getCardNum().contains(text) || card.getLowerCardNum().contains(lowerText))
                                && Clock.now() < card.getFinishTime()) {
                            list.add(new PageAccessor(card, VipAddView.this));
                        }
                    }
                    context.getHost().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            vipCardList.setData(list);
                            vipCardList.repaint();
                        }
                    });
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int upgradeType) {
            }
        });
    }

    /**
     * Replaces the card type combo after a card/no-card switch. All three card rows are removed
     * and added back, so they stay last in the column, with the number row only in mode 8. In mode
     * 9 with types loaded, the first default CRM type becomes selectedCrmType as the combo's only
     * entry, and its grades load into levelCombo; in mode 8 the combo stays empty until a card
     * check fills it.
     */
    public final void rebuildCardTypeView(int mode) {
        this.cardFormPanel.removeChild(this.cardNoRow);
        this.cardFormPanel.removeChild(this.cardTypeRow);
        this.cardFormPanel.removeChild(this.levelRow);
        this.cardTypeLabel = this.uiFactory.createLabel("", this.textStyle);
        this.cardTypeLabel.setInset(12);
        this.cardTypeCombo = new ComboBox2<>(this.context.getMainView(), new TextOptionAdapter(this.uiFactory, this.textStyle), this.cardTypeLabel, 20);
        this.cardTypeCombo.setIconSize(0);
        this.cardTypeCombo.setShowSelect(false);
        this.cardTypeLabel.setPopup(this.cardTypeCombo);
        AppLog.debugFormat("VipAddView", "vipTypesCrm = %s", Arrays.toString(this.crmVipTypes));
        if (mode == 9 && this.crmVipTypes != null) {
            for (int i = 0; i < this.crmVipTypes.length; i++) {
                CloudCardType type = this.crmVipTypes[i];
                if (type != null && type.isDefault()) {
                    this.selectedCrmType = type;
                    this.cardTypeCombo.add(type.getName());
                    loadCrmGrades(type.getCardTypeId());
                    break;
                }
            }
        }
        this.cardTypeRow = MemberCardPanel.buildInfoRow(this.uiFactory, this.textStyle, "卡类型", true, this.fieldWidth, 10, this.cardTypeCombo.getView());
        LayoutParams layoutParams = new LayoutParams(-1, this.context.getHost().dp(40));
        layoutParams.setMargins(this.context.getHost(), 0, 12, 0, 10);
        if (mode == 8) {
            this.cardFormPanel.addChild(this.cardNoRow, layoutParams);
        }
        this.cardFormPanel.addChild(this.cardTypeRow, layoutParams);
        this.cardFormPanel.addChild(this.levelRow, layoutParams);
        this.cardFormPanel.relayout();
        this.cardFormPanel.repaint();
    }

    /**
     * Outside CRM mode it leaves the request alone and returns true. In CRM mode it needs
     * selectedCrmVipType and fills type id, deposit, number and password, returning false if the
     * number or password is null; an empty number is only flagged by checkCardNo.
     */
    public final boolean fillCrmTypeRequest(MemberInfo3 request) {
        boolean filled = true;
        if (this.crmMode) {
            if (this.selectedCrmVipType == null) {
                return false;
            }
            request.setCardTypeId((int) this.selectedCrmVipType.getCardTypeId());
            request.setDeposit(NumericUtils.parseLeadingDouble(passwordField.getText()));
            String cardNo = cardNoField.getText();
            checkCardNo(cardNoField, cardNo);
            request.setCardNum(cardNo);
            request.setPwd(passwordChecker.validatePassword());
            if (request.getCardNum() == null || request.getPwd() == null) {
                filled = false;
            }
        }
        return filled;
    }

    /**
     * In no-card mode only, refuses when a card from the last phone lookup has the confirmed phone
     * and state 2, with a toast that the member already has a virtual card. An unconfirmed phone
     * makes getInputPhone return null, so no card matches then.
     */
    public final boolean checkNotVirtualMember() {
        if (!hasPhysicalCard() && this.existingCards != null) {
            for (int i = 0; i < this.existingCards.length; i++) {
                MemberCard card = this.existingCards[i];
                if (card.getMobile().equals(getInputPhone()) && card.getState() == 2) {
                    context.getMainView().showToast("您已为虚拟卡会员，无需注册！");
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Empties the level and type combos and their labels; the level label also loses its inset,
     * which loadCrmGrades puts back.
     */
    public void clearVipSelection() {
        if (this.levelCombo != null) {
            this.levelCombo.clearVip();
            this.levelLabel.setText("");
            this.levelLabel.setInset(0);
        }
        if (this.cardTypeCombo != null) {
            this.cardTypeCombo.clearVip();
            this.cardTypeLabel.setText("");
        }
    }

    /**
     * Fills the combo from the first two entries of MemberInfo3.PAY_TYPES, skipping any named "扫码"
     * or "其他". buildVipRequest maps the choice back to its position in PAY_TYPES.
     */
    public final void buildPayTypeCombo(ViewFactory factory, int maxLength) {
        ControllerView label = factory.createLabel("", this.textStyle);
        label.setInset(12);
        this.payTypeCombo = new ComboBox2<>(this.context.getMainView(), new TextOptionAdapter(factory, this.textStyle), label, maxLength);
        String[] payTypes = MemberInfo3.PAY_TYPES;
        for (int i = 0; i < 2; i++) {
            String payType = payTypes[i];
            if (!"扫码".equals(payType) && !"其他".equals(payType)) {
                this.payTypeCombo.add(payType);
            }
        }
        label.setPopup(this.payTypeCombo);
    }

    /**
     * List header with number, deposit and type columns; the number column has weight 2 and the
     * other two weight 1.
     */
    public final View2 buildListHeader(ViewFactory factory) {
        PanelBuilder header = factory.createRow();
        String[] titles = {"卡号", "押金", "卡类型"};
        for (int i = 0; i < titles.length; i++) {
            ControllerView title = factory.createLabel(titles[i], this.textStyle);
            title.setAlignment(0);
            LayoutParams params = new LayoutParams(0, -2);
            params.setGravity(16);
            params.setWeight(i == 0 ? 2 : 1);
            header.addChild(title, params);
        }
        header.setBackgroundColor(new Color(-1315855));
        header.pack();
        return header;
    }

    /**
     * Takes the card picked in the list. It sets rechargeAfterAdd and the confirm text from the
     * cloud type whose name equals the card's level, where recharge type 0 means no recharge; with
     * no match both stay as they were. A null card is stored and then rejected with a
     * NullPointerException.
     */
    public void selectVipCard(MemberCard4 card) {
        if (card != this.selectedVipCard) {
            this.selectedVipCard = card;
            if (this.selectedVipCard != null && this.cloudVipTypes != null) {
                String typeName = this.selectedVipCard.getLevel();
                for (int i = 0; i < this.cloudVipTypes.length; i++) {
                    CloudVipType type = this.cloudVipTypes[i];
                    if (TextUtils2.equalsNullSafe(typeName, type.getCardTypeName())) {
                        if (type.getRechargeType() == 0) {
                            this.rechargeAfterAdd = false;
                            this.submitButton.setConfirmText("确认");
                            break;
                        }
                        this.rechargeAfterAdd = true;
                        this.submitButton.setConfirmText("确认并充值");
                        break;
                    }
                }
            }
            if (card == null) {
                AppLog.debugFormat("VipAddView", "onSelectVipCard vip is null!");
                throw new NullPointerException("onSelectVipCard vip is null!");
            }
            // A deposit above 0.001 shows the deposit pay-type row, otherwise the row is removed,
            // and the layout changes only when that state flips. Example: a 50.0 card attaches the
            // row; a second 50.0 card only relayouts the list.
            boolean showDeposit = card.getDeposit() > 0.001;
            if (this.hasDeposit != showDeposit) {
                if (showDeposit) {
                    LayoutParams params = new LayoutParams(-1, 0);
                    params.setWeight(1);
                    params.setMargins(this.context.getHost(), 0, 10, 0, 10);
                    this.cardPanel.addChild(this.depositRow, params);
                } else {
                    this.cardPanel.removeChild(this.depositRow);
                }
                this.hasDeposit = showDeposit;
                this.cardPanel.relayout();
                this.cardPanel.repaint();
            } else if (this.vipCardList != null) {
                this.vipCardList.relayout();
            }
        }
    }

    public MemberCard4 getSelectedVipCard() {
        return selectedVipCard;
    }

    /**
     * CRM phone lookup on a worker. It stores the response and, on success, the cards with the
     * first one as memberDetail, then shows the result on the UI thread.
     */
    public final void checkPhone(WrapperView field, String phone) {
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory taskContext, int upgradeType) {
                vipCallback.upgrade(taskContext);
                // The cloud's card list by the member's phone (239, the phone as the mobile)
                DishListResponse result = taskContext.getPlatform().queryCardArray("", phone, "", false, "");
                int errorCode = taskContext.getCount();
                if (taskContext.isSupportedCode(errorCode)) {
                    return errorCode;
                }
                memberQueryResult = result;
                if (result != null && result.isSuccess()) {
                    existingCards = result.getDishes();
                    memberDetail = existingCards != null && existingCards.length > 0 ? existingCards[0] : null;
                }
                context.getHost().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        showPhoneCheckResult(result, field, phone);
                    }
                });
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int upgradeType) {
            }
        });
    }

    /**
     * A successful response either locks the form to an existing member or unlocks it for a new
     * one. Both branches set lastCheckPhone, which the SMS button and getInputPhone require, and
     * enable the code button. A failed or null response is only logged, so lastCheckPhone keeps
     * its previous value.
     */
    public final void showPhoneCheckResult(DishListResponse result, WrapperView field, String phone) {
        if (result != null && result.isSuccess()) {
            MemberCard[] cards = result.getDishes();
            if (cards != null && cards.length > 0) {
                field.setError("已有" + cards.length + "张卡");
                this.nameField.setEditable(false);
                this.infoEditable = false;
                if (cards.length > 1) {
                    showViewCardsButton();
                }
                // Prefills from memberDetail, the first card; sex 1 selects the female button.
                this.nameField.setText(this.memberDetail.getMemberName());
                this.birthdayField.setTimestamp(this.memberDetail.getBirthday());
                if (this.memberDetail.getSex() == 1) {
                    this.femaleButton.setSelected(true);
                } else {
                    this.maleButton.setSelected(true);
                }
                this.lastCheckPhone = phone;
                this.codeButton.setClickListener(this);
                this.codeButton.setBackgroundImage("/img/pay_yes.png");
                this.codeButton.setInset(12);
                this.codeLabel.setTextColor(Color.TEXT_LIGHT);
                this.submitButton.refresh();
            } else {
                this.lastCheckPhone = phone;
                this.nameField.setEditable(true);
                this.infoEditable = true;
                this.codeButton.setClickListener(this);
                // As in queryVipCardsByPhone, a submit that cleared canClick keeps the form and
                // only re-arms the flag.
                if (this.canClick) {
                    this.nameField.setText("");
                    this.femaleButton.setSelected(true);
                    this.birthdayField.setTimestamp(Clock.now());
                    this.submitButton.refresh();
                } else {
                    this.canClick = true;
                }
                this.codeButton.setBackgroundImage("/img/pay_yes.png");
                this.codeButton.setInset(12);
                this.codeLabel.setTextColor(Color.TEXT_LIGHT);
            }
        } else {
            AppLog.debug("VipAddView", "获取卡列表失败，云端响应错误");
        }
    }

    /**
     * Exact string match, called on the typed phone, so a card without a phone never matches.
     */
    public final boolean matchesPhone(MemberCard4 card, String phone) {
        return phone.equals(card.getPhone());
    }

    /**
     * Image-backed button with a centred label, inset 12 and the given id; its clicks go to
     * onClick.
     */
    public View2 buildIconButton(ViewFactory factory, String image, String text, TextStyle style, Color color, int id) {
        LayoutHolder button = factory.createFrame();
        button.setBackgroundImage(image);
        button.setImageMode((byte) 1);
        View2 label = factory.createLabel(text, style);
        label.setTextColor(color);
        button.addChild(label, new LayoutParams(17));
        button.setInset(12);
        button.setId(id);
        button.setClickListener(this);
        button.pack();
        return button;
    }

    /**
     * Sets or clears the empty-number error and returns the number unchanged; submitButton is
     * refreshed only when it exists, since it is null until a page builder has run.
     */
    public final String checkCardNo(WrapperView field, String cardNo) {
        if (TextUtils2.isEmpty(cardNo)) {
            field.setError("卡号不能为空！");
        } else {
            field.setError("");
        }
        if (this.submitButton != null) {
            this.submitButton.refresh();
        }
        return cardNo;
    }

    /**
     * Applies a balance-query result on the UI thread. Null means a server error. A non-empty
     * message is an error: two known texts show as card-not-found on the field, and others as a
     * toast. An empty message applies the card's type, validates it into crmCard and updates the
     * dialog icons with its deposit.
     */
    public final void handleCheckedCard(CloudCardRet card, Runnable onFinish) {
        this.context.getHost().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (card == null) {
                    AppLog.debug("VipAddView", "server checkCard error.");
                    context.getMainView().showToast("服务器响应错误");
                    cardNoField.setError("服务器响应错误");
                    return;
                }
                if (!card.getMessage().isEmpty()) {
                    if (!card.getMessage().contains("会员卡不存在,或已经删除")
                            && !card.getMessage().contains("该卡号与系统中待激活卡号数据不匹配!")) {
                        context.getMainView().showToast(card.getMessage());
                    } else {
                        cardNoField.setError("卡号不存在");
                    }
                } else {
                    cardNoField.setError("");
                    applyCrmCardType(card);
                    crmCard = checkCardValid(card);
                    if (crmCard != null) {
                        ((ConfirmDialogView) submitButton).updateIcons(crmCard.getDeposit());
                    }
                    // onFinish runs even if validation rejected the card; its callers go through
                    // getValidCrmCard, which returns null for a null crmCard.
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
            }
        });
    }

    /**
     * Shows the checked card's CRM type as a combo entry and as the label, then stops the user
     * picking another type by removing the label's click listener. Grades for the matched type
     * load into levelCombo. Without loaded types nothing changes.
     */
    public final void applyCrmCardType(CloudCardRet card) {
        CloudCardType matched = null;
        if (this.crmVipTypes != null) {
            for (int i = 0; i < this.crmVipTypes.length; i++) {
                if (card.getCardTypeId() == this.crmVipTypes[i].getCardTypeId()) {
                    matched = this.crmVipTypes[i];
                    this.cardTypeCombo.add(matched.getName());
                    this.cardTypeLabel.setText(matched.getName());
                    break;
                }
            }
            this.cardTypeCombo.setShowSelect(false);
            this.cardTypeLabel.setClickListener((ClickListener3) null);
        }
        if (matched != null) {
            loadCrmGrades(matched.getCardTypeId());
        }
    }

    /**
     * Queries the cloud for a card number's type and state. Blank numbers are ignored. crmCard is
     * cleared first so an earlier acceptance can't carry over, then a cached result for the same
     * number is reused without a request.
     */
    public final void checkCard(String cardNo, Runnable onFinish) {
        if (TextUtils2.isBlank(cardNo)) {
            return;
        }
        this.crmCard = null;
        if (this.crmCheckedCard != null && this.crmCheckedCard.getLabel().equals(cardNo)) {
            handleCheckedCard(this.crmCheckedCard, onFinish);
            return;
        }
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory taskContext, int upgradeType) {
                vipCallback.upgrade(taskContext);
                CloudCardRet cloudCardRet = taskContext.getVipRemoteClient().queryBalance(cardNo, String.valueOf(createTimeMillis), queryType);
                StatEvents.CARD_CHECK.track();
                int errorCode = taskContext.getCount();
                if (taskContext.isSupportedCode(errorCode)) {
                    return errorCode;
                }
                // A fetched result is cached and labelled with the number. Code 500 clears the
                // type and level combos, and any other code loads that card type's grades.
                crmCheckedCard = cloudCardRet;
                if (cloudCardRet != null) {
                    cloudCardRet.setLabel(cardNo);
                    if (cloudCardRet.getCode() != 500) {
                        loadCrmGrades((long) cloudCardRet.getCardTypeId());
                    } else {
                        context.getHost().runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                clearVipSelection();
                            }
                        });
                    }
                }
                AppLog.debugFormat("VipAddView", "crmCheckCardNo = %s err=%s", cloudCardRet, ErrorMessages.getErrorMessage(taskContext.getCount()));
                handleCheckedCard(cloudCardRet, onFinish);
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int upgradeType) {
            }
        });
    }

    /**
     * Accepts a card only with status 1 that is still valid: ctime plus available whole years must
     * not be before now. Example: available 2 with a ctime three years back fails with the expiry
     * error. Status 2 is reported as already used; other statuses return null without a field
     * error.
     */
    public final CloudCardRet checkCardValid(CloudCardRet ret) {
        if (ret != null) {
            if (ret.getStatus() == 2) {
                this.cardNoField.setError("该卡片已使用");
                return null;
            }
            if (ret.getStatus() == 1) {
                Calendar calendar = Calendar.getInstance(Clock.TIME_ZONE);
                calendar.setTimeInMillis(ret.getCtime());
                calendar.add(Calendar.YEAR, (int) ret.getAvailable());
                if (calendar.getTimeInMillis() >= Clock.now()) {
                    return ret;
                }
                this.cardNoField.setError("卡片不在有效期内");
            }
        } else {
            this.cardNoField.setError("未找到卡片信息");
        }
        return null;
    }

    /**
     * Builds the non-CRM add request with a fresh op UUID. Outside register mode a level must be
     * picked first.
     */
    public final MemberInfo3 buildVipRequest() {
        boolean filled = false;
        this.canClick = false;
        MemberInfo3 request = new MemberInfo3();
        request.setOpUuid(UUID.randomUUID().toString());
        if (!this.isRegisterMode) {
            if (this.levelCombo == null || this.levelCombo.getSelectedIndex() == -1) {
                this.context.getMainView().showToast("卡类型为空，请检查！");
                return null;
            }
        }
        // onPhoneChanged validates the phone again and may start another lookup; canClick, cleared
        // above, stops that lookup from wiping the form. It returns "" for an incomplete or
        // invalid phone.
        request.setTelephone(onPhoneChanged(this.phoneField, this.phoneField.getText()));
        request.setMemberName(this.nameField.getText());
        // true when the female button (id 3) is chosen.
        request.setSex(this.vipType == 3);
        // In fixed mode the birthday is sent as the picker's text with lunar flag 1; otherwise as
        // Clock.toBirthday of the timestamp with flag 0.
        if (!this.birthdayField.isFixedMode()) {
            request.setLunar(0);
            request.setBirthday(Clock.toBirthday(this.birthdayField.getTimestamp()));
        } else {
            request.setLunar(1);
            request.setBirthday(this.birthdayField.getText());
        }
        if (this.payTypeCombo != null) {
            // Sent 1-based: the chosen name's position in PAY_TYPES plus 1, so position 1 sends 2.
            request.setRechargeType(ArrayUtils3.indexOfOrZero(MemberInfo3.PAY_TYPES, this.payTypeCombo.getDatas().get(this.payTypeCombo.getSelectedIndex())) + 1);
        }
        // Create-new (clickMode 1) sends addType 0 with the chosen type and the typed card;
        // existing (clickMode 2) sends addType 1 with the listed card's details.
        if (this.clickMode != 2) {
            request.setAddType(0);
            if (fillGradeRequest(request) && fillCrmTypeRequest(request)) {
                filled = true;
            }
        } else {
            request.setAddType(1);
            filled = fillSelectedCardRequest(request);
        }
        // Null if any part failed, the phone is null, or phoneInvalid is set.
        return !filled || request.getTelephone() == null || this.phoneInvalid ? null : request;
    }

    /**
     * Returns the typed phone only once a CRM lookup for exactly that phone has finished; an empty
     * phone also shows a toast. Any other input yields null.
     */
    public final String getInputPhone() {
        String phone = this.phoneField.getText();
        if (TextUtils2.isEmpty(phone)) {
            this.context.getMainView().showToast("手机号不能为空！");
        }
        if (this.lastCheckPhone != null && this.lastCheckPhone.equals(phone)) {
            return phone;
        }
        return null;
    }

    /**
     * Builds the CRM open-with-recharge request. The checks run in order: SMS code, card type,
     * grade, confirmed phone, matching passwords, and a remark of at most 100 characters. Each
     * failure returns null, mostly after a toast.
     */
    public final MemberCard5 buildRechargeRequest() {
        this.canClick = false;
        String code = getVerifyCode();
        if (code == null) {
            return null;
        }
        if (this.cardTypeCombo != null && this.cardTypeCombo.getSelectedIndex() != -1) {
            if (this.levelCombo != null && this.levelCombo.getSelectedIndex() != -1) {
                String phone = getInputPhone();
                if (phone == null) {
                    return null;
                }
                String password = this.passwordChecker.validatePassword();
                if (password == null) {
                    this.context.getMainView().showToast("两次密码输入不同！");
                    return null;
                }
                String remark = this.remarkField.getText();
                if (remark != null && remark.length() > 100) {
                    this.context.getMainView().showToast("备注消息不能大于100字!");
                    return null;
                }
                MemberCard5 request = new MemberCard5();
                request.setCheckCode(code);
                request.setMobile(phone);
                request.setPassword(password);
                request.setRemark(this.remarkField.getText());
                // The type id comes from the checked card when there is a physical card, otherwise
                // from the default type chosen in rebuildCardTypeView.
                if (this.cardTypeMode == 8 && this.crmCard != null) {
                    request.setCardTypeId((long) this.crmCard.getCardTypeId());
                } else if (this.selectedCrmType != null) {
                    request.setCardTypeId(this.selectedCrmType.getCardTypeId());
                }
                request.setMemberName(this.nameField.getText());
                // vipType - 2 gives 1 for female (id 3) and 2 for male (id 4). State is 1 with a
                // card and 2 without.
                request.setSex(this.vipType - 2);
                if (this.selectedGrade != null) {
                    request.setGradeId(this.selectedGrade.getId());
                    request.setGradeName(this.selectedGrade.getName());
                }
                request.setLunar(!this.birthdayField.isFixedMode() ? 0 : 1);
                request.setBirthday(this.birthdayField.getTimestamp());
                request.setState(this.cardTypeMode == 8 ? 1 : 2);
                request.setStatus(1);
                // With a physical card, the number must match a finished check. If it doesn't, a
                // check starts and null is returned, and the recharge view opens from the check's
                // callback instead.
                if (hasPhysicalCard()) {
                    String cardNo = this.cardNoField.getText();
                    if (TextUtils2.isEmpty(cardNo)) {
                        this.context.getMainView().showToast("卡号不能为空！");
                        return null;
                    }
                    if (this.crmCard != null && cardNo.equals(this.crmCard.getLabel())) {
                        return fillRechargeCard(request) ? request : null;
                    }
                    checkCard(cardNo, new Runnable() {
                        @Override
                        public void run() {
                            if (fillRechargeCard(request)) {
                                showRechargeDialog(request);
                            }
                        }
                    });
                    return null;
                }
                return request;
            }
            this.context.getMainView().showToast("卡等级为空，请检查！");
            return null;
        }
        this.context.getMainView().showToast("卡类型为空，请检查！");
        return null;
    }

    /**
     * After getValidCrmCard accepts the card, adds the typed number, the checked card's deposit
     * and op source 2.
     */
    public final boolean fillRechargeCard(MemberCard5 request) {
        CloudCardRet card = getValidCrmCard();
        if (card != null) {
            request.setCardNo(this.cardNoField.getText());
            request.setDeposit(card.getDeposit());
            request.setOpSource(2);
            return true;
        }
        return false;
    }

    /**
     * Open-only path: a card carrying any deposit is refused, with a toast that such a card can't
     * be opened without recharging.
     */
    public final boolean fillCrmCard(MemberInfo7 request) {
        CloudCardRet card = getValidCrmCard();
        if (card != null) {
            if (card.getDeposit() > 0.0) {
                this.context.getMainView().showToast("带押金白卡无法仅开卡！");
                return false;
            }
            request.setCardNo(this.cardNoField.getText());
            request.setDeposit(card.getDeposit());
            return true;
        }
        return false;
    }

    /**
     * Checks crmCard again at submit time, with toasts. Status 2 means the number already belongs
     * to a member, and status 1 must still be within ctime plus available years. Unlike
     * checkCardValid, other statuses pass.
     */
    public final CloudCardRet getValidCrmCard() {
        CloudCardRet card = this.crmCard;
        if (card != null) {
            if (card.getStatus() == 2) {
                this.context.getMainView().showToast("会员开卡失败，该卡号已经存在会员!");
                return null;
            }
            if (card.getStatus() == 1) {
                Calendar calendar = Calendar.getInstance(Clock.TIME_ZONE);
                calendar.setTimeInMillis(card.getCtime());
                calendar.add(Calendar.YEAR, (int) card.getAvailable());
                if (calendar.getTimeInMillis() < Clock.now()) {
                    this.context.getMainView().showToast("会员开卡失败，卡片不在有效期内!");
                    return null;
                }
            }
            return card;
        }
        return null;
    }

    /**
     * Runs the same checks and sets the same fields as buildRechargeRequest, but builds a
     * MemberInfo7 with a fresh op UUID for the open-only add.
     */
    public final MemberInfo7 buildCrmVipRequest() {
        this.canClick = false;
        String code = getVerifyCode();
        if (code == null) {
            return null;
        }
        if (this.cardTypeCombo != null && this.cardTypeCombo.getSelectedIndex() != -1) {
            if (this.levelCombo != null && this.levelCombo.getSelectedIndex() != -1) {
                String phone = getInputPhone();
                if (phone == null) {
                    return null;
                }
                String password = this.passwordChecker.validatePassword();
                if (password == null) {
                    this.context.getMainView().showToast("两次密码输入不同！");
                    return null;
                }
                String remark = this.remarkField.getText();
                if (remark != null && remark.length() > 100) {
                    this.context.getMainView().showToast("备注消息不能大于100字!");
                    return null;
                }
                MemberInfo7 request = new MemberInfo7();
                request.setOpUuid(UUID.randomUUID().toString());
                request.setCheckCode(code);
                request.setMobile(phone);
                request.setPassword(password);
                request.setRemark(this.remarkField.getText());
                request.setName(this.nameField.getText());
                request.setSex(this.vipType - 2);
                if (this.selectedGrade != null) {
                    request.setGrade(this.selectedGrade.getId());
                    request.setGradeName(this.selectedGrade.getName());
                }
                request.setLunar(!this.birthdayField.isFixedMode() ? 0L : 1L);
                request.setBirthday(this.birthdayField.getTimestamp());
                request.setState(this.cardTypeMode != 8 ? 2L : 1L);
                if (hasPhysicalCard()) {
                    String cardNo = this.cardNoField.getText();
                    if (TextUtils2.isEmpty(cardNo)) {
                        this.context.getMainView().showToast("卡号不能为空！");
                        return null;
                    }
                    // A number not yet checked starts a check whose callback submits through
                    // addCrmVip, and null is returned here so onClicked doesn't submit twice.
                    if (this.crmCard != null && cardNo.equals(this.crmCard.getLabel())) {
                        return fillCrmCard(request) ? request : null;
                    }
                    checkCard(cardNo, new Runnable() {
                        @Override
                        public void run() {
                            if (fillCrmCard(request)) {
                                addCrmVip(request);
                            }
                        }
                    });
                    return null;
                }
                // Only the no-card path reaches this virtual-member check.
                if (!checkNotVirtualMember()) {
                    return null;
                }
                return request;
            }
            this.context.getMainView().showToast("卡等级为空，请检查！");
            return null;
        }
        this.context.getMainView().showToast("卡类型为空，请检查！");
        return null;
    }

    /**
     * Records the open-only stat for the card mode. For a non-null request it stamps the hotel id
     * and operator, then adds the member in the background. A supported error code is returned
     * before any UI change; otherwise the spinner is dismissed and a result toast shown, and
     * success closes the dialog and refreshes the list.
     */
    public final void addCrmVip(MemberInfo7 request) {
        int mode = this.cardTypeMode;
        if (mode != 8) {
            if (mode == 9) {
                StatEvents.NO_CARD_OPEN_ONLY.track();
            }
        } else {
            StatEvents.CARD_OPEN_ONLY.track();
        }
        if (request != null) {
            request.setHotelId(this.context.getSet().getShopConfig().getHotelId());
            // Operator is the display name, or the login name when that is null; both fields stay
            // unset when no user matches the configured name.
            User user = this.context.getUser().findByName(this.context.getSet().getUserName());
            if (user != null) {
                request.setOperatorId(user.getId());
                request.setOperator(user.getDisplayName() != null ? user.getDisplayName() : user.getName());
            }
            Runnable dismissLoading = this.context.getMainView().showLoading(null, "添加会员中...");
            this.context.getClientTask().addItem(new UpgradeTaskCallback() {
                @Override
                public int doTask(ElementFactory taskContext, int upgradeType) {
                    try {
                        CallNumberResult result = taskContext.getVipRemoteClient().addMember(request);
                        AppLog.debugFormat("VipAddView", "crm addVipRet = %s", result);
                        int errorCode = taskContext.getCount();
                        if (taskContext.isSupportedCode(errorCode)) {
                            return errorCode;
                        }
                        onCancelUpgradePermission(upgradeType);
                        if (errorCode != 0) {
                            context.getMainView().showToast("添加会员失败，" + ErrorMessages.getErrorMessage(errorCode));
                        } else if (result != null) {
                            if (result.isSuccess()) {
                                submitButton.close();
                                context.getMainView().showToast("添加会员成功");
                                vipCallback.refreshData();
                            } else {
                                context.getMainView().showToast("添加会员失败，" + result.getMessage());
                            }
                        }
                    } catch (Throwable e) {
                        AppLog.error("VipAddView", e);
                        dismissLoading.run();
                        context.getMainView().showToast("添加会员失败");
                    }
                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int upgradeType) {
                    dismissLoading.run();
                }
            });
        }
    }

    /**
     * Fills type id, deposit, number and password, and returns false if any required part is
     * missing. In CRM mode the type id is selectedGrade's id, otherwise selectedVipType's; a null
     * selection fails. The deposit is parsed from the deposit field's text with
     * parseLeadingDouble.
     */
    public final boolean fillGradeRequest(MemberInfo3 request) {
        boolean filled = true;
        if (this.crmMode) {
            if (this.selectedGrade == null) {
                return false;
            }
            request.setCardTypeId((int) this.selectedGrade.getId());
            request.setDeposit(NumericUtils.parseLeadingDouble(this.passwordField.getText()));
            String cardNo = this.cardNoField.getText();
            checkCardNo(this.cardNoField, cardNo);
            request.setCardNum(cardNo);
            request.setPwd(this.passwordChecker.validatePassword());
            return request.getCardNum() == null || request.getPwd() == null ? false : filled;
        }
        if (this.selectedVipType == null) {
            return false;
        }
        request.setCardTypeId((int) this.selectedVipType.getId());
        request.setDeposit(NumericUtils.parseLeadingDouble(this.passwordField.getText()));
        String cardNo = this.cardNoField.getText();
        checkCardNo(this.cardNoField, cardNo);
        request.setCardNum(cardNo);
        request.setPwd(this.passwordChecker.validatePassword());
        return request.getCardNum() == null || request.getPwd() == null ? false : filled;
    }

    /**
     * Birthday check for the picker: returns an error message for a time after now, and null to
     * accept.
     */
    @Override
    public String getStringById(long time) {
        if (time > Clock.now()) {
            return "会员生日不能大于当前时间";
        }
        return null;
    }

    /**
     * Loads card types in the background. CRM mode fills crmVipTypes and takes the first as
     * selectedCrmVipType.
     */
    public final void loadVipTypes(ViewFactory factory) {
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory taskContext, int upgradeType) {
                vipCallback.upgrade(taskContext);
                if (context.getSet().getShopConfig().getVipCrm()) {
                    crmVipTypes = taskContext.getVipRemoteClient().queryCloudCardType(0L, context.getSet().getShopConfig().getHotelId(), queryType);
                    if (crmVipTypes != null && crmVipTypes.length > 0) {
                        selectedCrmVipType = crmVipTypes[0];
                        new ItemSelectListener() {
                            @Override
                            public void onSelectItemChanged(Object item) {
                                selectedCrmVipType = crmVipTypes[cardTypeCombo.getSelectedIndex()];
                                rechargeAfterAdd = true;
                                submitButton.setConfirmText("仅开卡");
                            }
                        };
                    }
                } else {
                    // Non-CRM mode fills cloudVipTypes, takes the first as the default, installs a
                    // listener on levelCombo, and adds the type names on the UI thread.
                    CloudVipType[] types = taskContext.getVipRemoteClient().listVipTypes();
                    cloudVipTypes = types;
                    if (types != null && types.length > 0) {
                        selectedVipType = types[0];
                        ItemSelectListener listener = new ItemSelectListener() {
                            @Override
                            public void onSelectItemChanged(Object item) {
                                // Names are added in array order, so the selected index picks the
                                // matching element of types.
                                selectedVipType = types[levelCombo.getSelectedIndex()];
                                if (selectedVipType.getRechargeType() == 0) {
                                    rechargeAfterAdd = false;
                                    submitButton.setConfirmText("确认");
                                } else {
                                    rechargeAfterAdd = true;
                                    submitButton.setConfirmText("确认并充值");
                                }
                            }
                        };
                        levelCombo.setSelectItemChangeListener(listener);
                        factory.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < types.length; i++) {
                                    CloudVipType type = types[i];
                                    levelCombo.add(type.getCardTypeName());
                                }
                            }
                        });
                    }
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int upgradeType) {
            }
        });
    }

    /**
     * Fetches the grades of a CRM card type, defaults to the first, and refills levelCombo on the
     * UI thread. It replaces the combo's listener so a pick sets selectedGrade and the open-only
     * confirm text. It depends on uiFactory, which only buildCreateCardPage sets.
     */
    public final void loadCrmGrades(long typeId) {
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory taskContext, int upgradeType) {
                gradeList = taskContext.getVipRemoteClient().queryCardGrade(context.getSet().getShopConfig().getHotelId(), typeId);
                if (gradeList != null && gradeList.length > 0) {
                    selectedGrade = gradeList[0];
                    ItemSelectListener listener = new ItemSelectListener() {
                        @Override
                        public void onSelectItemChanged(Object item) {
                            selectedGrade = gradeList[levelCombo.getSelectedIndex()];
                            rechargeAfterAdd = true;
                            submitButton.setConfirmText("仅开卡");
                        }
                    };
                    levelCombo.setSelectItemChangeListener(listener);
                    uiFactory.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            levelCombo.clearVip();
                            levelLabel.setInset(12);
                            for (int i = 0; i < gradeList.length; i++) {
                                NamedItem grade = gradeList[i];
                                levelCombo.add(grade.getName());
                            }
                        }
                    });
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int upgradeType) {
            }
        });
    }

    /**
     * Opens the recharge view for a built request, passing the dialog and card mode along; a null
     * request from a failed or deferred build is ignored. The content height is set to 0 first,
     * and if creating or showing the view throws, the add dialog is closed.
     */
    public final void showRechargeDialog(MemberCard5 request) {
        if (request != null) {
            this.submitButton.setContentHeight(0);
            try {
                new VipRechargeView(this.context, MemberCard4.fromRecordSource(request, -1L), toPayModeList(this.vipCallback.getPayChannels()), request, new Runnable() {
                    @Override
                    public void run() {
                        vipCallback.refreshData();
                    }
                }, this.submitButton, this.cardTypeMode).show();
            } catch (Throwable e) {
                this.submitButton.close();
            }
        }
    }

    /**
     * Open-with-recharge action. It records the stat for the card mode, then, if
     * checkNotVirtualMember passes, builds the recharge request and opens the recharge view. It
     * returns false in every case.
     */
    @Override
    public boolean canSelect(int option) {
        int mode = this.cardTypeMode;
        if (mode != 8) {
            if (mode == 9) {
                updateButtonSounds(false);
                StatEvents.NO_CARD_OPEN_RECHARGE.track();
            }
        } else {
            updateButtonSounds(true);
            StatEvents.CARD_OPEN_RECHARGE.track();
        }
        if (checkNotVirtualMember()) {
            showRechargeDialog(buildRechargeRequest());
        }
        return false;
    }

    /**
     * Converts pay channels into ItemRecord3 rows with id, name, type and pay type; returns null
     * when the array is null or empty.
     */
    public EntryScanner toPayModeList(PaymentType[] payModes) {
        List<ItemRecord3> list = new ArrayList<>();
        if (payModes != null && payModes.length > 0) {
            for (PaymentType payMode : payModes) {
                ItemRecord3 item = new ItemRecord3(payMode.getId(), payMode.getName(), payMode.getType(), payMode.getPayType());
                list.add(item);
            }
            return new EntryScanner(list);
        }
        return null;
    }

    /**
     * True in mode 8, when the yes button for a physical card is selected.
     */
    public final boolean hasPhysicalCard() {
        return this.cardTypeMode == 8;
    }

    /**
     * Attaches the view-cards button beside the phone; phoneRow exists only in the CRM form.
     */
    public final void showViewCardsButton() {
        if (this.phoneRow != null) {
            LayoutParams params = new LayoutParams(0, -1);
            params.setWeight(1);
            params.setMargins(this.uiFactory, 5, 0, 5, 0);
            this.phoneRow.addChild(this.viewCardsButton, params);
        }
    }

    /**
     * Records one stat event per filled field, from the card set when isCreate is true and from
     * the no-card set otherwise. The birthday counts when its timestamp is above 0, and the card
     * number is recorded only for the card set. levelCombo is used without a null check, so
     * initInputViews must have run.
     */
    public final void updateButtonSounds(boolean isCreate) {
        String empty = "";
        if ((this.phoneField != null ? this.phoneField.getText() : "").length() > 0) {
            if (isCreate) {
                StatEvents.CARD_PHONE_FILLED.track();
            } else {
                StatEvents.NO_CARD_PHONE_FILLED.track();
            }
        }
        if ((this.nameField != null ? this.nameField.getText() : "").length() > 0) {
            if (isCreate) {
                StatEvents.CARD_NAME_FILLED.track();
            } else {
                StatEvents.NO_CARD_NAME_FILLED.track();
            }
        }
        if ((this.verifyCodeField != null ? this.verifyCodeField.getText() : "").length() > 0) {
            if (isCreate) {
                StatEvents.CARD_CODE_FILLED.track();
            } else {
                StatEvents.NO_CARD_CODE_FILLED.track();
            }
        }
        if ((this.levelCombo.getSelected() == null ? "" : this.levelCombo.getSelected().toString()).length() > 0) {
            if (isCreate) {
                StatEvents.CARD_LEVEL_FILLED.track();
            } else {
                StatEvents.NO_CARD_LEVEL_FILLED.track();
            }
        }
        if ((this.passwordChecker != null && this.passwordChecker.getFirstInput() != null ? this.passwordChecker.getFirstInput().getText() : "").length() > 0) {
            if (isCreate) {
                StatEvents.CARD_PASSWORD_FILLED.track();
            } else {
                StatEvents.NO_CARD_PASSWORD_FILLED.track();
            }
        }
        if ((this.confirmPasswordChecker != null && this.confirmPasswordChecker.getConfirmInput() != null ? this.confirmPasswordChecker.getConfirmInput().getText() : "").length() > 0) {
            if (isCreate) {
                StatEvents.CARD_CONFIRM_FILLED.track();
            } else {
                StatEvents.NO_CARD_CONFIRM_FILLED.track();
            }
        }
        if ((this.remarkField != null ? this.remarkField.getText() : empty).length() > 0) {
            if (isCreate) {
                StatEvents.CARD_REMARK_FILLED.track();
            } else {
                StatEvents.NO_CARD_REMARK_FILLED.track();
            }
        }
        if ((this.birthdayField != null ? this.birthdayField.getTimestamp() : 0L) > 0L) {
            if (isCreate) {
                StatEvents.CARD_BIRTHDAY_FILLED.track();
            } else {
                StatEvents.NO_CARD_BIRTHDAY_FILLED.track();
            }
        }
        if (isCreate) {
            if (this.cardNoField != null && this.cardNoField.getText().length() > 0) {
                StatEvents.CARD_NO_FILLED.track();
            }
        }
    }

    public final String getAddVipTitle() {
        return "添加会员";
    }
}
