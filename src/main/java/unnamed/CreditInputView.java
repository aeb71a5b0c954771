/*
 * Builds and drives the credit-account entry panel: a phone-or-name field, a password field, a
 * card detail view with page arrows, and a status line, all handed to the host page's pay list.
 * onResult searches the phone field's text to fill a suggestion popup and the card list. Focusing
 * the password field, or confirming with text that matches no field of the current card, runs a
 * full search. Confirming with the current card's id, phone or name queues a BindCardTask.
 * cardList and currentCard are the shared state that showCards replaces and the arrows step
 * through. show must run first because it creates the views the other methods use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * жҢӮиҙҰиҫ“е…Ҙи§ҶеӣҫпјҡжҢүжүӢжңәеҸ·жҲ–е§“еҗҚжҹҘжүҫиҙҰжҲ·пјҢиҫ“е…ҘеҜҶз ҒеҗҺжҢӮиҙҰ
 */
public class CreditInputView implements ViewCallback, ClickListener3, ClickCallback, LogSink, ObserverRegistry {
    /**
     * Page that supplies the bill model, pay list and pay name used throughout.
     */
    public final CreditSelectPage host;
    /**
     * Root panel built by show; showCards invalidates its layout when a new list arrives.
     */
    public PanelBuilder contentLayout;
    public InputField phoneInput;
    public InputField passwordInput;
    /**
     * Input that receives inserted text in onTextChanged; null when no field holds focus.
     */
    public InputField focusedView;
    /**
     * Shows the card count, or a message when the list is cleared.
     */
    public ControllerView statusLabel;
    // еҚЎзүҮеҜјиҲӘеёғеұҖпјҲйЎөз ҒдёҺз®ӯеӨҙпјү
    public View2 cardNavLayout;
    // еҚЎзүҮдҝЎжҒҜи§Ҷеӣҫ
    public final AccountItemView cardDetailView;
    // еұ•зӨәдёҠдёҖеј еҚЎз®ӯеӨҙ
    public SelectableView upArrow;
    /**
     * Shows the position as index plus one over the list size, such as 2/3.
     */
    public ControllerView pageIndicator;
    // еұ•зӨәдёӢдёҖеҚЎз®ӯеӨҙ
    public SelectableView downArrow;
    // еҪ“еүҚеҚЎ
    public Credit currentCard;
    // еҸҜйҖүеҚЎеҲ—иЎЁ
    public List<Credit> cardList;
    /**
     * Suggestion rows for the phone field, built as CreditLineView items and filled by onResult.
     */
    public final ViewListBinder<CreditLineView, MemberInfo5> suggestionAdapter;

    /**
     * One params object reused by every showSuggestions call; the resize listener updates it in
     * place.
     */
    public final LayoutParams popupParams;
    /**
     * The phone field's row, assigned in buildPhoneLayout; the suggestion popup is placed just
     * below it.
     */
    public ModeView popupLayout;
    /**
     * Clock time when suggestions were last shown; addObserver uses it to keep the popup open for
     * 100 after showing.
     */
    public long lastInputTime;

    /**
     * Only the suggestion adapter and the card detail view are made here; every other view is
     * created in show.
     */
    public CreditInputView(final CreditSelectPage host) {
        popupParams = new LayoutParams();
        this.host = host;
        final ViewFactory factory = host.getBillModel().getHost();
        BaseButtonView<CreditLineView> viewBuilder = new BaseButtonView<CreditLineView>(factory, 0, 50, 0, 0) {
            @Override
            public CreditLineView newView() {
                return new CreditLineView(factory);
            }
        };
        this.suggestionAdapter = new ViewListBinder<CreditLineView, MemberInfo5>(host.getBillModel().getMainView(), viewBuilder);
        this.cardDetailView = new AccountItemView(host.getBillModel().getHost(), host.getBillModel().getVip());
    }

    public static InputField getPhoneInput(CreditInputView view) {
        return view.phoneInput;
    }

    public static ModeView getPopupLayout(CreditInputView view) {
        return view.popupLayout;
    }

    /**
     * Static accessor used by BindCardTask and BindCardRunnable to reach the owning page.
     */
    public static CreditSelectPage getHost(CreditInputView view) {
        return view.host;
    }

    /**
     * дәӨдә’зӮ№пјҡзӮ№еҮ» дёӢдёҖдёӘпјқдёҠдёҖдёӘ жҢӮиҙҰ
     */
    @Override
    public void onClick(View2 view) {
        // Id 1 steps back and id 2 steps forward; any other id is ignored.
        switch (view.getId()) {
            case 1:
                AppLog.debug("CreditInputView", "\u70b9\u51fb \u4e0a\u4e00\u4e2a\u6302\u8d26");
                showPreviousCard();
                break;
            case 2:
                AppLog.debug("CreditInputView", "\u70b9\u51fb \u4e0b\u4e00\u4e2a\u6302\u8d26");
                showNextCard();
                break;
        }
    }

    /**
     * дәӨдә’зӮ№пјҡзЎ®и®Өж—¶жҢӮиҙҰжҲ–жҹҘиҜўиҙҰжҲ·пјҢеҗҰеҲҷиҝ”еӣһ true
     */
    @Override
    public boolean onClicked(boolean on) {
        // A cancel returns true; both confirm branches return false.
        if (!on) {
            IdRegistry.CREDIT_CANCEL.trackState();
            return true;
        }
        IdRegistry.CREDIT_CONFIRM.trackState();
        final String keyword = this.phoneInput.getText();
        // Only an exact match on id, phone or name starts binding. A keyword that is merely a
        // prefix of the current card's name re-runs the search instead.
        if (this.currentCard != null && (this.currentCard.getId().equals(keyword) ||
                this.currentCard.getPhone().equals(keyword) ||
                this.currentCard.getName().equals(keyword))) {
            String pwd = passwordInput.getText();
            bindCard(currentCard, pwd);
            return false;
        } else {
            queryAndShowCards();
            return false;
        }
    }

    /**
     * жҳҫзӨәеҪ“еүҚйЎөйқў  ---ж ёеҝғ жҳҫзӨә ---
     */
    public void show() {
        // The phone and password rows share a frame panel, with the card detail view beside them
        // at equal weight. A second row holding the status label and the arrow panel is laid over
        // the same frame with a top margin.
        IdRegistry.CREDIT_INPUT_SHOW.trackState();
        ViewFactory phoneLayout = this.host.getBillModel().getHost();
        View2 view1 = this.buildPhoneLayout(phoneLayout);
        View2 view2 = this.buildPasswordLayout(phoneLayout);
        PanelBuilder inputColumn = phoneLayout.newFramePanel();
        inputColumn.insertChild(view1, new LayoutParams(-1, phoneLayout.dimenPx(60)));
        LayoutParams passwordParams = new LayoutParams(-1, phoneLayout.dimenPx(60));
        passwordParams.setGravity(80);
        inputColumn.insertChild(view2, passwordParams);
        PanelBuilder inputAndCardPanel = phoneLayout.newLinearPanel();
        LayoutParams inputColumnParams = new LayoutParams(0, -1);
        inputColumnParams.setWeight(1);
        inputAndCardPanel.insertChild(inputColumn, inputColumnParams);
        View2 cardView = this.cardDetailView.getView();
        LayoutParams cardParams = new LayoutParams(0, -2);
        cardParams.setWeight(1);
        cardParams.setMarginsFrom(phoneLayout, 30, 0, 0, 0);
        inputAndCardPanel.insertChild(cardView, cardParams);
        // The card detail view stays hidden until showCards receives a non-empty list.
        this.cardDetailView.getView().setVisibility(4);
        PanelBuilder frameLayout = phoneLayout.newFramePanel();
        frameLayout.insertChild(inputAndCardPanel, new LayoutParams(-1, -2));
        PanelBuilder verticalLayout = phoneLayout.newLinearPanel();
        this.statusLabel = phoneLayout.createLabel(" ", new Color(-357376), 20);
        LayoutParams statusParams = new LayoutParams(0, -2);
        statusParams.setWeight(1);
        statusParams.setGravity(16);
        statusParams.setMarginsFrom(phoneLayout, 30, 0, 0, 0);
        verticalLayout.insertChild(this.statusLabel, statusParams);
        int arrowWidth = phoneLayout.dimenPx(66);
        int arrowHeight = phoneLayout.dimenPx(40);
        this.upArrow = phoneLayout.createArrowButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
        this.downArrow = phoneLayout.createArrowButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
        // Both arrows report to onClick, which tells them apart by view id.
        this.upArrow.getItem(1).setClickListener(this);
        this.downArrow.getItem(2).setClickListener(this);
        PanelBuilder navPanel = phoneLayout.newLinearPanel();
        navPanel.setBackgroundColor(new Color(0, true));
        this.pageIndicator = phoneLayout.createLabel("1/1", Color.WHITE, 14);
        LayoutParams indicatorParams = new LayoutParams(16);
        indicatorParams.setMarginsFrom(phoneLayout, 5, 0, 0, 0);
        navPanel.insertChild(this.pageIndicator, indicatorParams);
        View2 upArrowView = this.upArrow.getView();
        LayoutParams upArrowParams = new LayoutParams(arrowWidth, arrowHeight);
        upArrowParams.setMarginsFrom(phoneLayout, 20, 0, 20, 0);
        navPanel.insertChild(upArrowView, upArrowParams);
        navPanel.insertChild(this.downArrow.getView(), new LayoutParams(arrowWidth, arrowHeight));
        navPanel.pack();
        this.cardNavLayout = navPanel;
        LayoutParams navParams = new LayoutParams(0, -2);
        navParams.setWeight(1);
        navParams.setMarginsFrom(phoneLayout, 30, 0, 0, 0);
        verticalLayout.insertChild(this.cardNavLayout, navParams);
        // The arrow panel stays hidden until updateCardView sees more than one card.
        this.cardNavLayout.setVisibility(4);
        LayoutParams overlayParams = new LayoutParams(-1, -2);
        overlayParams.setMarginsFrom(phoneLayout, 0, 25, 0, 0);
        frameLayout.insertChild(verticalLayout, overlayParams);
        PanelBuilder rootPanel = phoneLayout.newLinearPanel();
        LayoutParams rootParams = new LayoutParams(-1, -2);
        rootParams.setGravity(16);
        rootPanel.insertChild(frameLayout, rootParams);
        this.contentLayout = rootPanel;
        this.host.getPayList().showInputPanel(this, this.contentLayout, this.host.getPayName());
        this.host.getPayList().register(this);
        // Focus is requested last because phoneInput only exists after buildPhoneLayout has run
        // above.
        phoneInput.requestFocus();
    }

    /**
     * жҳҫзӨәдёҠдёҖеј еҚЎ
     */
    public final void showPreviousCard() {
        // indexOf gives -1 when currentCard is not in the list, so the selection stays put but the
        // view still refreshes.
        int index = cardList.indexOf(currentCard);
        if (index > 0) {
            currentCard = cardList.get(index - 1);
        }
        updateCardView();
    }

    /**
     * жҳҫзӨәдёӢдёҖеј еҚЎ
     */
    public final void showNextCard() {
        // With index -1 this still moves: for a list of 3, -1 < 2, so the first card becomes
        // current.
        int index = this.cardList.indexOf(currentCard);
        if (index < this.cardList.size() - 1) {
            this.currentCard = this.cardList.get(index + 1);
        }
        updateCardView();
    }

    /**
     * жӣҙж–°еҚЎзүҮ жҳҫзӨә
     */
    public final void updateCardView() {
        // For index 1 in 3 cards the indicator reads 2/3 and both arrows are enabled, while at
        // index 0 the up arrow is disabled. A single card hides the panel.
        if (this.cardList.size() > 1) {
            this.cardNavLayout.setVisibility(0);
            int index = this.cardList.indexOf(currentCard);
            this.pageIndicator.setText("" + (index + 1) + "/" + this.cardList.size());
            this.upArrow.setEnable(index > 0);
            this.downArrow.setEnable(index < this.cardList.size() - 1);
        } else {
            this.cardNavLayout.setVisibility(4);
        }
        this.cardDetailView.bindViewData(currentCard);
    }

    /**
     * еұ•зӨәеҚЎеҲ—иЎЁ
     */
    public final void showCards(List<Credit> list) {
        // An empty result is a no-op when nothing is shown. Otherwise the list is dropped, the
        // status shows a blank or a message depending on whether the phone field has text, and the
        // card views are hidden. currentCard is kept in either case.
        if (list == null || list.isEmpty()) {
            if (this.cardList == null || this.cardList.isEmpty()) {
                return;
            }
            this.cardList = null;
            this.statusLabel.setText(this.phoneInput.getText().isEmpty() ? " " : "\u6ca1\u6709\u8d26\u6237\u7ed1\u5b9a\u6b64\u624b\u673a\u53f7");
            this.cardDetailView.getView().setVisibility(4);
            this.cardNavLayout.setVisibility(4);
        } else {
            // The detail view is revealed only when going from no cards to some.
            if (this.cardList == null || this.cardList.isEmpty()) {
                this.cardDetailView.getView().setVisibility(0);
            }
            this.cardList = list;
            // A current card that is still present stays selected, which is how presetCard keeps
            // its chosen card; otherwise the first card is picked.
            if (!list.contains(currentCard)) {
                currentCard = list.get(0);
            }
            updateCardView();
            this.statusLabel.setText("\u5171\u6709" + list.size() + "\u5f20\u5361");
            this.contentLayout.invalidateLayout();
        }
    }

    /**
     * иҺ·еҫ—з„ҰзӮ№пјҡи®°еҪ•еҪ“еүҚиҫ“е…ҘжЎҶпјӣеҜҶз ҒжЎҶиҺ·еҫ—з„ҰзӮ№ж—¶е…ҲжҹҘиҜўиҙҰжҲ·
     */
    @Override
    public void removeObserver(View2 view) {
        // Any view passed here must be an InputField, or the cast throws. Focusing the password
        // field runs a search on the phone field's text.
        this.focusedView = (InputField) view;
        if (this.focusedView == this.passwordInput) {
            queryAndShowCards();
            IdRegistry.CREDIT_PASSWORD_FOCUS.trackState();
        }
        if (this.focusedView == this.phoneInput) {
            IdRegistry.CREDIT_PHONE_FOCUS.trackState();
        }
    }

    /**
     * еӨұеҺ»з„ҰзӮ№пјҡжё…йҷӨеҪ“еүҚиҫ“е…ҘжЎҶпјҢжүӢжңәеҸ·жЎҶеӨұз„ҰдёҖж®өж—¶й—ҙеҗҺйҡҗи—ҸиҒ”жғіеҲ—иЎЁ
     */
    @Override
    public void addObserver(View2 observable) {
        // Only the current focus is cleared, so a late focus loss from another field cannot wipe a
        // newer focus.
        if (this.focusedView == observable) {
            this.focusedView = null;
        }
        if (observable == this.phoneInput) {
            long now = Clock.now();
            // A loss of focus no more than 100 after suggestions were shown leaves the popup open;
            // onResult refocuses the phone field right after showing it.
            if (now - this.lastInputTime > 100) {
                this.suggestionAdapter.hide();
            }
        }
    }

    @Override
    public void onTextChanged(String text) {
        // Text is dropped when no field has focus.
        if (this.focusedView != null) {
            TextInputUtil.insertText(this.focusedView, text);
        }
    }

    @Override
    public void onResult(InputField view) {
        // Both paths end the same way, showing every account filterItems finds for the key; they
        // differ only in whether suggestions appear.
        String key = this.phoneInput.getText();
        if (TextUtils2.isNotEmpty(key)) {
            // Suggestions come from at most 5 accounts, and only type 0 accounts are offered.
            List<Credit> list = host.getBillModel().getVip().filterItemsPaged(key, null, 5, false, true);
            if (list != null && list.size() > 0) {
                List<MemberInfo5> listS = new ArrayList<MemberInfo5>();
                for (int i = 0; i < list.size(); ++i) {
                    Credit t = list.get(i);
                    if (t.getType() == 0) {
                        // A phone prefix wins over a name prefix, and exact matches are skipped.
                        // For example, the key Li suggests an account named Lin but not one named
                        // Li.
                        if (t.getPhone().startsWith(key) && !t.getPhone().equals(key)) {
                            listS.add(new MemberInfo5(this, t, t.getPhone(), "\u624b\u673a\u53f7"));
                        } else if (t.getName().startsWith(key) && !t.getName().equals(key)) {
                            listS.add(new MemberInfo5(this, t, t.getName(), "\u59d3\u540d"));
                        }
                    }
                }
                if (listS.size() > 0) {
                    suggestionAdapter.setData(listS);
                    lastInputTime = Clock.now();
                    showSuggestions();
                    phoneInput.requestFocus();
                    List<Credit> finalList = host.getBillModel().getVip().filterItems(key, null);
                    showCards(finalList);
                    return;
                }
            }
        }
        // Reached when the key is empty or yields no suggestion; an empty key still runs
        // filterItems.
        this.suggestionAdapter.hide();
        List<Credit> finalList = host.getBillModel().getVip().filterItems(key, null);
        showCards(finalList);
    }

    /**
     * жёІжҹ“и§Ҷеӣҫ жүӢжңәеҸ·жҲ–е§“еҗҚиҫ“е…ҘжЎҶ
     */
    public final View2 buildPhoneLayout(ViewFactory factory) {
        // The phone field accepts up to 22 characters and, unlike the password field, has this
        // view set as its listener.
        ModeView phoneLayout = factory.newLinearPanel();
        this.popupLayout = phoneLayout;
        phoneInput = factory.createInput("", "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u6216\u59d3\u540d");
        this.styleInputView(factory, phoneInput, 22);
        phoneInput.setListener(this);
        LayoutParams inputParams = new LayoutParams(0, -2);
        inputParams.setWeight(1);
        inputParams.setGravity(16);
        inputParams.setMarginsFrom(factory, 20, 0, 0, 0);
        phoneLayout.insertChild(phoneInput, inputParams);
        phoneLayout.setBackgroundColor(new Color(-1711276033, true));
        phoneLayout.pack();
        return phoneLayout;
    }

    /**
     * жёІжҹ“и§Ҷеӣҫ passwordInput
     */
    public final View2 buildPasswordLayout(ViewFactory factory) {
        PanelBuilder frameLayout = factory.newLinearPanel();
        // The password field takes up to 16 characters.
        this.passwordInput = factory.createPasswordInput("", "\u8bf7\u8f93\u5165\u5bc6\u7801");
        this.styleInputView(factory, passwordInput, 16);
        LayoutParams inputParams = new LayoutParams(0, -2);
        inputParams.setWeight(1);
        inputParams.setGravity(16);
        inputParams.setMarginsFrom(factory, 20, 0, 0, 0);
        frameLayout.insertChild(passwordInput, inputParams);
        frameLayout.setBackgroundColor(new Color(-1711276033, true));
        frameLayout.pack();
        return frameLayout;
    }

    /**
     * и®ҫзҪ®InputField и§Ҷеӣҫ ж ·ејҸ
     */
    public final void styleInputView(ViewFactory factory, InputField inputField, int maxLength) {
        // Every styled field reports text changes to this view and is capped by a
        // MaxLengthValidator of the given length.
        inputField.setSingleLine(true);
        inputField.setStyle(factory.loadStyle(18));
        inputField.setTextColor(Color.GRAY);
        inputField.addTextWatcher(this);
        inputField.setValidator(new MaxLengthValidator(maxLength));
    }

    public final void showSuggestions() {
        ModuleRegistry2 conText = this.host.getBillModel();
        // Any listener from an earlier call is removed first; a new one is attached below only
        // when the host is not enabled.
        this.popupLayout.setBorder((Listener) null);
        // The height is 50 per row plus 5, capped at 250. For example, 3 suggestions give a
        // height of 155.
        int popupHeight = Math.min(250, this.suggestionAdapter.getCount() * 50 + 5);
        PopupView credPopupView = conText.getMainView().getCurrentFrame();
        LayoutParams params = this.popupParams;
        // The popup is 20 wider than the phone field, and its margins put it just below
        // popupLayout in the current frame.
        params.width = this.phoneInput.getWidth() + 20;
        params.height = popupHeight;
        params.setMargins(credPopupView.indexOfView(this.popupLayout), credPopupView.positionOf(this.popupLayout) + this.popupLayout.getHeight(), 0, 0);
        this.suggestionAdapter.show(params);
        this.suggestionAdapter.release();
        // The listener recomputes width and margins on each event, writing into the same
        // popupParams object that was passed to show.
        if (!conText.getHost().isEnabled()) {
            this.popupLayout.setBorder(new Listener() {
                @Override
                public void onEvent() {
                    params.width = phoneInput.getWidth() + 20;
                    params.leftMargin = credPopupView.indexOfView(popupLayout);
                    params.topMargin = credPopupView.positionOf(popupLayout) + popupLayout.getHeight();
                }

                @Override
                public void onResize(int i, int i1, int i2, int i3) {
                }
            });
        }
    }

    /**
     * жҗңзҙўеҚЎе№¶еұ•зӨә
     */
    public final void queryAndShowCards() {
        ModuleRegistry2 conText = this.host.getBillModel();
        String key = phoneInput.getText();
        // Starts from the current list, so a key with no match keeps the previous cards while only
        // a toast reports it; an empty key clears them instead.
        List<Credit> finalList = this.cardList;
        if (key.isEmpty()) {
            conText.getMainView().showToast("\u624b\u673a\u53f7\u6216\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
            this.phoneInput.requestFocus();
            finalList = null;
        } else {
            List<Credit> list = conText.getVip().filterItems(key, null);
            if (list != null && !list.isEmpty()) {
                finalList = list;
            } else {
                conText.getMainView().showToast("\u6ca1\u6709\u624b\u673a\u53f7\u6216\u59d3\u540d\u4e3a " + key + " \u7684\u8d26\u6237");
                this.phoneInput.requestFocus();
            }
        }
        this.showCards(finalList);
    }

    public void presetCard(String cardNumber, Credit credit) {
        // The card is set after the text but before the search, so showCards keeps it selected
        // when the results contain it.
        this.phoneInput.setText(cardNumber);
        this.currentCard = credit;
        this.suggestionAdapter.hide();
        queryAndShowCards();
    }

    public final void bindCard(Credit card, String password) {
        ModuleRegistry2 conText = this.host.getBillModel();
        // Nothing is checked here; the lookup and limit check run later in BindCardTask.doTask,
        // with the password passed as the task's keyword.
        conText.getClientTask().addListener(new BindCardTask(this, card, password, conText));
    }
}
