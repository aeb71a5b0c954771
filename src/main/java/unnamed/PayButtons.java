/*
 * Builds the fast-food dialogs that ask for a card number, a person count or both, and feeds the
 * results to an OrderChangeListener. showSelector chooses a dialog from two shop settings. Each
 * dialog installs a key filter on the take-meal group, and dismiss removes it again. populateItems
 * sends one cart item per sellable dish from the host's food list to the same listener, sized by
 * calcMaxQuantity. buildDialogView separately assembles a view: with dine-in and takeout tabs when
 * edit is true, or with a status line when it is false.
 */
package unnamed;

/**
 * 创建和显示桌台/外带按钮的弹出界面按钮生成各种弹出界面参数设置,键盘输入
 */
public class PayButtons
{
    /**
     * Supplies the shop config, the view factory, the main view, the food list and the take-meal
     * group used by every method here.
     */
    public ModuleRegistry2 host;

    public ViewFactory viewFactory;

    /**
     * release() sets this to null, so dialog callbacks and populateItems must not run after that.
     */
    public OrderChangeListener itemCollector;

    /**
     * Set by installKeyFilter and handed to onOrderRemoved by dismiss; it holds only the most
     * recently installed filter.
     */
    public ItemMatcher keyFilter;

    /**
     * This field and dineInTab are created only when buildDialogView runs with edit true, and stay
     * null until then.
     */
    public ItemViewHolder2 takeoutTab;

    public ItemViewHolder2 dineInTab;

    public PayButtons(final ModuleRegistry2 host, final OrderChangeListener cb)
    {
        this.host = host;
        this.viewFactory = this.host.getHost();
        this.itemCollector = cb;
    }

    public static ModuleRegistry2 getHost(final PayButtons owner)
    {
        return owner.host;
    }

    public void showSelector(final String cardNumber, final String persons, final int state)
    {
        final boolean isCard = this.host.getSet().getShopConfig().getUseCard();
        final boolean isPerson = this.host.getSet().getShopConfig().getFastFoodNeedPersonNum();
        String curPersons;
        // A person count that is missing, non-numeric or below 1 becomes "1"; for example, "0" or
        // "abc" gives "1", while "3" stays "3".
        if (NumberUtil.parseIntOrDefault(persons, 0) < 1)
        {
            curPersons = "1";
        }
        else
        {
            curPersons = persons;
        }
        // Shops that use card numbers without person counts get the keypad card dialog. Every
        // other combination, including both settings off, gets the count dialog, which adds only
        // the rows its settings enable.
        if (isCard && !isPerson)
        {
            showCardNumberDialog(cardNumber);
        }
        else
        {
            showCountDialog(cardNumber, curPersons, state);
        }
    }

    public void installKeyFilter()
    {
        // The filter is stored in keyFilter as it is registered, so dismiss can unregister that
        // same object. A second call before dismiss replaces the reference, so dismiss can then
        // remove only the newer filter.
        this.host.getGroupTakeMeal().onOrderAdded(this.keyFilter = new ItemMatcher()
        {
            @Override
            public boolean matches(final KeyEvent2 event)
            {
                // Key code 66 is always accepted. Every other event passes only when it is a
                // repeated key (isRepeat), as the order screen's enter filter takes them.
                if (event.getKeyCode() == 66)
                {
                }
                else if (!event.isRepeat())
                {
                    return false;
                }
                return true;
            }
        });
    }

    public static OrderChangeListener getItemCollector(final PayButtons owner)
    {
        return owner.itemCollector;
    }

    public ModeView buildDialogView(final boolean edit, final ClickListener3 cb)
    {
        final boolean isCard = this.host.getSet().getShopConfig().getUseCard();
        final boolean isPerson = this.host.getSet().getShopConfig().getFastFoodNeedPersonNum();
        // view is the outer column. page holds the headline text (id 101) and, when card or person
        // entry is on, the clickable row (id 103) that forwards clicks to cb.
        final ModeView view = this.viewFactory.newModeView();
        final PanelBuilder page = this.viewFactory.newPanel();
        final ViewFactory vf = this.viewFactory;
        final TextStyle artBigFontStyle = vf.textStyle(1, 22);
        final View2 art = vf.createText("", artBigFontStyle);
        art.setViewId(101);
        // The row holds the label (id 12) and an arrow panel whose image path is given through
        // setTitle.
        final ModeView cardNumLayout = vf.newRow();
        cardNumLayout.setTextSize(12);
        final TextStyle cardNumFont = vf.textStyle(16);
        final View2 cardNumText = vf.createText("牌号/人数", cardNumFont);
        cardNumText.setViewId(12);
        cardNumLayout.setViewId(103);
        cardNumLayout.setOnClickListener(cb);
        cardNumLayout.insertChild(cardNumText, new LayoutParams(16));
        final PanelBuilder cardArrow = vf.newPanel();
        cardArrow.setTitle("/img/order/right_button_normal.png");
        cardArrow.setAlpha((byte)1);
        final LayoutParams arrowParams = new LayoutParams(vf.dp(9), vf.dp(14));
        arrowParams.setGravity(16);
        arrowParams.setMarginsFrom(vf, 10, 0, 0, 0);
        cardNumLayout.insertChild(cardArrow, arrowParams);
        final LayoutParams artParams = new LayoutParams(vf.dp(180), vf.dp(25));
        artParams.setGravity(16);
        artParams.setMarginsFrom(vf, 10, 0, 0, 0);
        page.insertChild(art, artParams);
        // With both card and person settings off, the row is built but never attached to page.
        if (!isCard && !isPerson)
        {
        }
        else
        {
            final LayoutParams cardParams = new LayoutParams(21);
            cardParams.setMarginsFrom(vf, 0, 0, 10, 0);
            page.insertChild(cardNumLayout, cardParams);
        }
        final LayoutParams frame = new LayoutParams(-1, -2);
        frame.setGravity(1);
        frame.setWeight(1);
        // The top margin is 10 when the tab row follows and 4 when the status line follows.
        frame.setMarginsFrom(vf, 0, edit ? 10 : 4, 0, 0);
        view.insertChild(page, frame);
        if (edit)
        {
            // In edit mode the dine-in tab (id 10, preselected) and the takeout tab (id 11) sit
            // side by side. Both send touches to cb and can be read back through the getters.
            this.dineInTab = new ItemViewHolder2(vf);
            this.dineInTab.setTouchListener(cb);
            this.dineInTab.getView().setViewId(10);
            this.dineInTab.setTitle("堂 食");
            this.dineInTab.setTitleResource(16);
            this.dineInTab.select();
            this.takeoutTab = new ItemViewHolder2(vf);
            this.takeoutTab.setTouchListener(cb);
            this.takeoutTab.getView().setViewId(11);
            this.takeoutTab.setTitle("外 带");
            this.takeoutTab.setTitleResource(16);
            final ModeView btnLayout = vf.newRow();
            btnLayout.insertChild(this.dineInTab.getView(), new LayoutParams(vf.dp(130), -1));
            final LayoutParams takeoutTabParams = new LayoutParams(vf.dp(130), -1);
            takeoutTabParams.setMarginsFrom(vf, vf.dp(10), 0, 0, 0);
            btnLayout.insertChild(this.takeoutTab.getView(), takeoutTabParams);
            final LayoutParams midbar = new LayoutParams(-2, vf.dp(34));
            midbar.setGravity(1);
            midbar.setMargins(0, vf.dp(10), 0, vf.dp(10));
            view.insertChild(btnLayout, midbar);
        }
        else
        {
            final TextStyle statusStyle = vf.textStyle(12);
            // The status text (id 102) starts empty.
            final View2 status = vf.createText("", statusStyle);
            status.setViewId(102);
            status.setTextColor(new Color(4210777));
            final LayoutParams botbar = new LayoutParams(-2, -2);
            botbar.setMarginsFrom(vf, 10, 6, 0, 3);
            view.insertChild(status, botbar);
        }
        return view;
    }

    public void dismiss()
    {
        // Both dialogs call this on every callback path that returns true.
        this.host.getGroupTakeMeal().onOrderRemoved(this.keyFilter);
    }

    public void release()
    {
        this.itemCollector = null;
    }

    public ItemViewHolder2 getTakeoutTab()
    {
        return this.takeoutTab;
    }

    public final void showCountDialog(final String cardNum, String personNum, final int state)
    {
        final boolean isCard = this.host.getSet().getShopConfig().getUseCard();
        final boolean isPerson = this.host.getSet().getShopConfig().getFastFoodNeedPersonNum();
        // The filter is installed before the dialog is built; the click callback removes it when
        // the dialog closes.
        this.installKeyFilter();
        final ViewFactory vf = this.host.getHost();
        final PanelBuilder page = vf.newPanel();
        final TextStyle titleFont = vf.textStyle(20);
        final WrapperView number = new WrapperView(vf, titleFont, 20, WrapperView.create(vf, titleFont, false));
        // A card number below 1 or unparsable starts the field empty rather than showing 0.
        number.setText((NumberUtil.parseIntOrDefault(cardNum, 0) < 1) ? "" : cardNum);
        number.getEditor().setGravity3(8194);
        // Both inputs use AlphaNumericFilter(true, false, false), capped at 10 characters for the
        // card number and 2 for the person count.
        final AlphaNumericFilter filterNumber = new AlphaNumericFilter(true, false, false);
        filterNumber.setMaxLength(10);
        number.setFilter(filterNumber);
        final int height = vf.dp(50);
        final int widthTextWrapper = vf.dp(260);
        final InputField editData = vf.createEditText(String.valueOf(personNum));
        final LayoutParams stepperParams = new LayoutParams(vf.dp(148), height);
        stepperParams.setGravity(16);
        stepperParams.setMarginsFrom(vf, 6, 0, 6, 0);
        final NumberStepper stepper = new NumberStepper(vf, editData, stepperParams, true, vf.dp(50), 0);
        stepper.setMin(1.0);
        stepper.setValue(99.0);
        final TextStyle personHintFont = vf.textStyle(20);
        editData.setStyle(personHintFont);
        editData.setPadding(0);
        editData.setSingleLine(true);
        final AlphaNumericFilter filterPerson = new AlphaNumericFilter(true, false, false);
        filterPerson.setMaxLength(2);
        editData.setInputFilter(filterPerson);
        // spacer collects only the enabled rows. The card row has no top margin and the person row
        // has 23, so the person row sits below the card row.
        final ModeView spacer = vf.newModeView();
        if (isCard)
        {
            this.addRow(vf, "牌号", number.getView(), spacer, widthTextWrapper, height, 0);
        }
        if (isPerson)
        {
            this.addRow(vf, "人数", stepper.getContainer(), spacer, widthTextWrapper, height, 23);
        }
        final LayoutParams spacerparams = new LayoutParams(-2, -2);
        spacerparams.setMarginsFrom(vf, 0, 20, 0, 0);
        spacerparams.setGravity(1);
        page.insertChild(spacer, spacerparams);
        ConfirmDialogView2 dialog;
        // State 11 gives the takeout title; any other value gives the dine-in title.
        if (state == 11)
        {
            dialog = new ConfirmDialogView2(this.host.getMainView(), "外 带", page);
        }
        else
        {
            dialog = new ConfirmDialogView2(this.host.getMainView(), "堂 食", page);
        }
        dialog.setShowCloseButton(true);
        dialog.setShowDivider(false);
        final ConfirmDialogView2 dialog2 = dialog;
        dialog2.showWithHeight(343, new ClickCallback() {
            @Override
            public boolean onClicked(final boolean isOK) {
                if (!isOK) {
                    PayButtons.this.dismiss();
                    return true;
                }
                // On confirm, the stepper text is parsed. A value below 1 or unparsable shows a
                // toast and returns false, without dismissing, so the key filter stays installed.
                final int parseInt = NumberUtil.parseIntOrDefault(stepper.getText(), 0);
                if (parseInt < 1) {
                    PayButtons.getHost(PayButtons.this).getMainView().showToast("人数需大于0!");
                    return false;
                }
                // The card number is read even when the card row is hidden; it then carries
                // whatever value was prefilled.
                PayButtons.getItemCollector(PayButtons.this).onMessageCode(number.getOwnerText(), parseInt);
                PayButtons.this.dismiss();
                return true;
            }
            });
        if (isCard)
        {
            // Moving the caret to the end and then selecting all means typing replaces the
            // prefilled card number.
            number.getEditor().setSelection(number.getEditor().getText().length());
            number.getEditor().selectAll();
        }
    }

    public final void showCardNumberDialog(final String cardNum)
    {
        final ViewFactory vf = this.host.getHost();
        final PanelBuilder page = vf.newPanel();
        this.installKeyFilter();
        final PanelBuilder input_layout = vf.newPanel();
        input_layout.setSpacing(-1250066);
        // Uses the same empty-below-1 rule as the count dialog.
        final InputField input = vf.createEditText((NumberUtil.parseIntOrDefault(cardNum, 0) < 1) ? "" : cardNum, "请输入牌号");
        input.setGravity3(8194);
        final LayoutParams frame = new LayoutParams(-1, -2);
        frame.setGravity(16);
        frame.setMarginsFrom(vf, 20, 0, 20, 0);
        input_layout.insertChild(input, frame);
        input.setSingleLine(true);
        final TextStyle textStyle = vf.textStyle(24);
        input.setStyle(textStyle);
        final AlphaNumericFilter inputCallBack = new AlphaNumericFilter(true, false, false);
        inputCallBack.setMaxLength(10);
        input.setInputFilter(inputCallBack);
        final NumpadPanel numPanel = new NumpadPanel(vf);
        final ModeView contentPanel = vf.newModeView();
        input_layout.pack();
        final LayoutParams layoutParamsinputlayout = new LayoutParams(-1, vf.dp(70));
        layoutParamsinputlayout.setGravity(1);
        contentPanel.insertChild(input_layout, layoutParamsinputlayout);
        final LayoutParams layoutParamspad = new LayoutParams(-1, -2);
        layoutParamspad.setGravity(1);
        layoutParamspad.setMarginsFrom(vf, 0, 2, 0, 0);
        contentPanel.addView(numPanel.getIView(), layoutParamspad);
        // The keypad is wired to the input field and to the same filter object the field uses.
        numPanel.setListener(input);
        numPanel.setCallback(inputCallBack);
        final LayoutParams framedial = new LayoutParams(-1, -2);
        framedial.setGravity(17);
        framedial.setMarginsFrom(vf, 30, 0, 30, 0);
        page.insertChild(contentPanel, framedial);
        // Only removeObserver does work: it reports the card input tracking event. addObserver
        // ignores the view.
        input.addObserver(new ObserverRegistry() {
            @Override
            public void addObserver(final View2 view2) {
            }

            @Override
            public void removeObserver(final View2 view2) {
                EventTracker.CARD_NUMBER_INPUT.report();
            }
            });
        final ClickCallback confirm = new ClickCallback() {
            @Override
            public boolean onClicked(final boolean confirmed) {
                if (confirmed) {
                    EventTracker.CARD_NUMBER_CONFIRM.report();
                    PayButtons.getItemCollector(PayButtons.this).onMessage(input.getText());
                }
                PayButtons.this.dismiss();
                return true;
            }
            };
        // Tracking order: show is reported before the dialog opens, confirm on OK, and close from
        // the overridden close().
        EventTracker.CARD_NUMBER_SHOW.report();
        final ConfirmDialogView2 dialog = new ConfirmDialogView2(this.host.getMainView(), "牌 号", page) {
            @Override
            public void close() {
                super.close();
                EventTracker.CARD_NUMBER_CLOSE.report();
            }
            };
        dialog.setShowDivider(false);
        dialog.showWithHeight(610, confirm);
        input.selectAll();
    }

    public final void addRow(final ViewFactory vf, final String label, final View2 wrapper, final ModeView container, final int widthTextWrapper, final int height, final int topMargin)
    {
        final LayoutParams textParams = new LayoutParams();
        textParams.setGravity(16);
        // The label uses gravity 16; topMargin becomes the row's top margin inside container.
        this.addRowWithParams(vf, label, wrapper, container, widthTextWrapper, height, textParams, topMargin);
    }

    public final void addRowWithParams(final ViewFactory vf, final String label, final View2 wrapper, final ModeView container, final int widthTextWrapper, final int height, final LayoutParams textParams, final int margin)
    {
        final PanelBuilder row = vf.newRow();
        final TextStyle personFont = vf.textStyle(18);
        final View2 text = vf.createText(label, personFont);
        row.insertChild(text, textParams);
        final LayoutParams params = new LayoutParams(widthTextWrapper, -1);
        params.setMarginsFrom(vf, 20, 0, 0, 0);
        row.insertChild(wrapper, params);
        final LayoutParams stepperparam;
        // Rows fill the container width on narrow layouts and are fixed at 315dp on wide ones. The
        // input view is widthTextWrapper wide, with a left margin of 20 after the label.
        if (!this.host.getHost().isWide())
        {
            stepperparam = new LayoutParams(-1, height);
            stepperparam.setMarginsFrom(vf, 0, margin, 0, 0);
            container.insertChild(row, stepperparam);
        }
        else
        {
            stepperparam = new LayoutParams(vf.dp(315), height);
            stepperparam.setMarginsFrom(vf, 0, margin, 0, 0);
            container.insertChild(row, stepperparam);
        }
    }

    public void populateItems(int quantity, final Canvas2 task)
    {
        // Counts below 1 are treated as one person.
        if (quantity < 1)
        {
            quantity = 1;
        }
        final ItemSource table = this.host.getFood();
        final Dish[] items = table.getFoods();
        // A null or empty food list adds nothing.
        if (items != null && items.length != 0)
        {
            Dish snapshot;
            for (int i = 0; i < items.length; ++i)
            {
                snapshot = items[i];
                final TaskItem srcItem = new TaskItem(this.host, snapshot, task);
                final DishCartItem dishCartItem = new DishCartItem(srcItem);
                dishCartItem.setOptionGroups(snapshot.getFallbackPractices());
                final int calcQuantity = calcMaxQuantity(snapshot, quantity);
                boolean isSellOut = false;
                // A dish counts as sold out only if it is flagged and its remaining count is below
                // calcQuantity * 100. For example, 6 units needs at least 600 remaining. A dish
                // that fails isSellable is skipped regardless.
                if (srcItem.isSoldOut() && srcItem.getRemainingCount() < calcQuantity * 100)
                {
                    isSellOut = true;
                }
                if (!FoodRules.isSellable(snapshot))
                {
                    isSellOut = true;
                }
                if (!isSellOut && calcQuantity > 0)
                {
                    // The quantity is stored scaled by 10000, so 6 units is set as 60000.
                    dishCartItem.setQuantityValue(calcQuantity * 10000);
                    // Only the last array index passes true. If the last dish is skipped, no call
                    // receives true.
                    if (i == items.length - 1)
                    {
                        this.itemCollector.onItemSelected(dishCartItem, true);
                    }
                    else
                    {
                        this.itemCollector.onItemSelected(dishCartItem, false);
                    }
                }
            }
        }
    }

    public static int calcMaxQuantity(final Dish dish, final int persons)
    {
        int calcQuantity = 0;
        if (dish != null)
        {

            // A must-food count below 1 is raised to 1. Type-two dishes get that count once;
            // others multiply it by persons, so a count of 2 with 4 persons gives 8. A null dish
            // gives 0, which populateItems skips.
            final int mustNum = dish.getMustFoodNum() >= 1 ? dish.getMustFoodNum() : 1;
            final boolean foot = dish.isMustFoodTypeTwo();

            if (foot)
            {
                calcQuantity = mustNum;
            }
            else
            {
                calcQuantity = mustNum * persons;
            }
        }
        return calcQuantity;
    }

    public ItemViewHolder2 getDineInTab()
    {
        return this.dineInTab;
    }

}
