/*
 * Renders one cart line as a clickable row and keeps it in step with a DishCartItem. The
 * constructor builds the widget tree once through buildViews, then wraps it in an outer panel with
 * a bottom separator. bindItem runs for each item it shows: it moves the listener from the
 * previous item, resizes the icon slot, and pushes title, memo, tag button sizes, spec text and
 * amounts into the widgets. The bound item calls back through onItemUpdated. Clicks on widgets
 * that registered this view are passed to the item as operation ids. The LayoutParams fields are
 * kept so later calls can resize children in place.
 */
package unnamed;

public class AmountItemView implements ClickListener3, HasView {

    public final ModeView container;
    /**
     * Item currently bound; null until the first bindItem, and while it is null clicks are
     * ignored.
     */
    public DishCartItem currentItem;

    public final PanelBuilder view;

    public PriceLabel progressBar;
    public ControllerView amountLabel;

    public EditableTimeRow inputField;
    public SelectableView iconButton;

    /**
     * Layout of the icon button in the controls row; updateItemLayout changes its width and
     * margins to show or collapse the icon.
     */
    public LayoutParams progressParams;
    /**
     * Layout of the 赠 text button; setRowVisibility resizes it, driven by setUpperVisible or by
     * isPacked in updateItem.
     */
    public LayoutParams upperRowParams;
    /**
     * Layout of the 等 text button, driven by setLowerVisible or by isValid in updateItem.
     */
    public LayoutParams lowerRowParams;

    /**
     * When true, updateProgress takes the amount from total cost per count instead of
     * computeMaxCount.
     */
    public final boolean compact;
    /**
     * Mirrors whether the bound item's order info is a combo; while true the icon slot stays
     * visible even with no ingredients.
     */
    public boolean showDetails = false;

    public final ViewFactory factory;
    public final FormulaInputPanel detailPanel;
    /**
     * Width of the step buttons and of the visible icon slot; height uses the same dp value and
     * sets their height.
     */
    public final int labelWidth;
    public SelectableView decreaseButton;
    public SelectableView increaseButton;

    public final int height;

    /**
     * Order matters: container and detailPanel must exist before buildViews inserts into them, and
     * the outer view is built afterwards so it can wrap the finished container.
     */
    public AmountItemView(ViewFactory factory, boolean useCompactLayout) {
        this.factory = factory;
        this.compact = useCompactLayout;
        this.labelWidth = factory.dp(30);
        this.height = factory.dp(30);

        container = factory.createRootPanel();
        detailPanel = new FormulaInputPanel(factory);

        buildViews(factory);

        view = factory.createLinearPanel();
        view.setAlpha((byte) 12);
        view.setClickListener(this);
        view.setId(3);

        LayoutParams containerParams = new LayoutParams(-1, -1);
        containerParams.setMargins(factory.dp(10), 0, factory.dp(10), 1);
        view.insertChild(container, containerParams);

        // A separator one unit high is added after the container so each row carries its own
        // dividing line.
        Separator separator = factory.createSeparator(3, 3, Color.LIGHT_GRAY);
        LayoutParams separatorParams = new LayoutParams(-1, 1);
        separatorParams.setGravity(80);
        view.insertChild(separator, separatorParams);

    }

    /**
     * Builds the container with two children. The upper row holds the input field, stretched by
     * weight. The body row is split between a weighted column (detail panel above the progress
     * layout) and a fixed controls row with the icon, the first step button, the amount label and
     * the second step button.
     */
    public final void buildViews(ViewFactory factory) {
        inputField = new EditableTimeRow(factory, this, "", null);
        progressBar = new PriceLabel(factory, this);

        amountLabel = this.createLabel(factory, "0.00", 0);
        amountLabel.setFont(factory.fontOfSize(14));
        amountLabel.setGravity(0);

        iconButton = factory.createImageButton("/img/riche.png", "/img/richc.png", null);
        decreaseButton = factory.createImageButton("/img/guqing_Dec_Press.png", null, "/img/guqing_Dec_Press.png");
        increaseButton = factory.createImageButton("/img/guqing_Add_Press.png", null, "/img/guqing_Add_Press.png");

        increaseButton.setState(1);
        decreaseButton.setState(2);
        iconButton.setState(4);

        iconButton.setClickListener(this);
        increaseButton.setClickListener(this);
        decreaseButton.setClickListener(this);

        PanelBuilder body = factory.createRow();
        PanelBuilder bottomControls = factory.createRootPanel();
        PanelBuilder upperPanel = factory.createRow();

        PanelBuilder inputLayout = inputField.getRootPanel();
        LayoutParams inputParams = new LayoutParams(0, -2);
        inputParams.setWeight(1);
        upperPanel.insertChild(inputLayout, inputParams);

        // The icon's layout starts at width 0, so the icon stays collapsed until updateItemLayout
        // widens it.
        progressParams = new LayoutParams(0, height);
        progressParams.setMarginsFrom(factory, 0, 2, 0, 2);

        LayoutParams upperParams = new LayoutParams(-1, -2);
        upperParams.setMarginsFrom(factory, 0, 0, 5, 0);
        container.insertChild(upperPanel, upperParams);
        PanelBuilder detailRoot = detailPanel.getRoot();
        detailRoot.pack();
        bottomControls.insertChild(detailRoot, detailPanel.getLayoutParams());

        PanelBuilder progressLayout = progressBar.getLayout();
        // A weighted empty label pushes the 等 and 赠 buttons to the end of the progress layout.
        ControllerView spacer = createLabel(factory, "", 3);
        LayoutParams spacerParams = new LayoutParams(0, -1);
        spacerParams.setWeight(1);
        progressLayout.insertChild(spacer, spacerParams);

        ControllerView waitButton = factory.createTextButton("等");
        // Both text buttons start with 0 by 0 layouts and stay hidden until setRowVisibility gives
        // them a size.
        lowerRowParams = new LayoutParams(0, 0);
        progressLayout.insertChild(waitButton, lowerRowParams);

        ControllerView giftButton = factory.createTextButton("赠");
        upperRowParams = new LayoutParams(0, 0);
        progressLayout.insertChild(giftButton, upperRowParams);

        waitButton.setClickListener(this);
        waitButton.setMaxLines(0);
        waitButton.setFont(factory.fontOfSize(14));
        giftButton.setClickListener(this);
        giftButton.setMaxLines(0);
        giftButton.setFont(factory.fontOfSize(14));

        bottomControls.insertChild(progressLayout, new LayoutParams(-1, -2));

        LayoutParams progressBarParams = new LayoutParams();
        progressBarParams.setWeight(1);
        body.insertChild(bottomControls, progressBarParams);

        ModeView controlsRow = factory.newLineLayout();
        controlsRow.insertChild(iconButton.getView(), progressParams);
        // The step buttons swap sides under right-to-left layout, so the increase button sits on
        // the left only in left-to-right mode.
        SelectableView leftBtn = factory.isRightToLeft() ? decreaseButton : increaseButton;
        View2 leftView = leftBtn.getView();
        LayoutParams leftParams = new LayoutParams(labelWidth, height);
        leftParams.setGravity(16);
        leftParams.setMarginsFrom(factory, 10, 0, 0, 0);
        controlsRow.insertChild(leftView, leftParams);

        View2 labelView = amountLabel;
        // The label width is fixed at twice the measured width of its initial "0.00" text, e.g. 60
        // if that text measures 30; later amounts do not resize it.
        LayoutParams labelParams = new LayoutParams(labelView.getMeasuredSize().width * 2, -2);
        labelParams.setGravity(16);
        controlsRow.insertChild(labelView, labelParams);

        SelectableView rightBtn = factory.isRightToLeft() ? increaseButton : decreaseButton;
        View2 rightView = rightBtn.getView();
        LayoutParams rightParams = new LayoutParams(labelWidth, height);
        rightParams.setMargins(0, 0, 7, 0);
        rightParams.setGravity(16);
        controlsRow.insertChild(rightView, rightParams);

        controlsRow.setSpacing(0);
        controlsRow.setClickListener(this);
        controlsRow.setMode(0);
        controlsRow.pack();
        body.insertChild(controlsRow, new LayoutParams(-2, -1));

        LayoutParams bottomParams = new LayoutParams(-1, 0);
        bottomParams.setMargins(0, 3, 0, 0);
        bottomParams.setWeight(1);
        container.insertChild(body, bottomParams);

        inputField.setId(3);
    }

    /**
     * Callback from the bound item: refreshes only the amounts and relayouts, leaving title, memo
     * and spec text as they are.
     */
    public void onItemUpdated(DishCartItem item) {
        updateProgress(item);
        container.invalidateLayout();
    }

    /**
     * Pushes the spec label, option groups and amounts but does not relayout, so callers
     * invalidate afterwards.
     */
    public void refreshItem(DishCartItem item) {
        inputField.setValue(item.getSpecLabel());
        detailPanel.showResult(item.getOptionGroups(), item.hasSpecGroup());
        updateProgress(item);
    }

    /**
     * The amount comes from computeMaxCount, or in compact mode from total cost times 100 over
     * count, e.g. cost 900 and count 3 give 30000 / 3 = 10000.
     */
    public void updateProgress(DishCartItem item) {
        int percentage = item.computeMaxCount();

        if (compact) {
            percentage = (int) (item.getTotalCost() * 100L / item.getCount());
        }

        // A host spec switches on the split display, but an explicitly chosen non-default spec
        // switches it off.
        MealSlot unit = item.getHostSpec();
        if (item.getSpec() != null && !item.getSpec().isDefault()) {
            unit = null;
        }
        if (unit == null) {
            progressBar.setAmount(percentage);
        } else {
            // Shows the amount less the rebate share against the full amount, e.g. amount 5000
            // with rebate share 1500 gives (3500, 5000).
            int rebatePercentage = computeAmountPercent(item);
            progressBar.setAmountAndTotal(percentage - rebatePercentage, percentage);
        }
        amountLabel.setText(MoneyUtils.format(item.getCount()));
    }

    /**
     * Rebate times 100 divided by count at scale 0, e.g. rebate 30 and count 2 give 3000 / 2 =
     * 1500.
     */
    public static int computeAmountPercent(DishCartItem extraMemo) {
        return (int) NumericUtils.divideWithScale(extraMemo.computeRebate() * 100L, extraMemo.getCount(), 0);
    }

    /**
     * A null item is ignored. Otherwise this view registers as the item's listener and refreshes
     * every dependent widget; the tag buttons are resized without their own relayout because the
     * container is invalidated once at the end.
     */
    public void updateItem(DishCartItem newItem) {
        if (newItem != null) {
            iconButton.setEnable(newItem.isExpanded());
            newItem.setListener(this);

            // Passing false suppresses the detail panel's relayout, since the container is
            // invalidated below anyway.
            onInputChanged(newItem.getMemoText(), false);

            setRowVisibility(newItem.isValid(), lowerRowParams, false);
            setRowVisibility(newItem.isPacked(), upperRowParams, false);

            // The 非可售时间 tag shows while the entry is outside its salable days and periods.
            inputField.setEditable(!matchesRule(newItem.getOrderInfo()));
            inputField.getRootPanel().invalidateLayout();

            refreshItem(newItem);
            container.invalidateLayout();
        }
    }


    /**
     * Delegates to FoodRules with the salable days and time periods from the item info; updateItem
     * makes the input field non-editable when this returns true.
     */
    public boolean matchesRule(Border itemInfo) {
        return FoodRules.isSellable(itemInfo.getSalablePeriodDay(), itemInfo.getSalablePeriodTimes());
    }

    /**
     * Rebinds this reused row. Title, listener handoff and the combo flag change only when a
     * different item arrives, but layout, content and highlight are refreshed on every call.
     */
    public View2 bindItem(DishCartItem dataItem) {
        if (this.currentItem != dataItem) {

            DishCartItem previous = this.currentItem;

            if (previous != null) {
                // The old item's listener is cleared only if it still points here, so another row
                // that has since claimed that item keeps its registration.
                if (previous.getListener() == this) {
                    previous.setListener((AmountItemView) null);
                }
            }

            // currentItem must be set before updateItemLayout, which reads its ingredients.
            this.currentItem = dataItem;

            if (showDetails != dataItem.getOrderInfo().isCombo()) {
                showDetails = dataItem.getOrderInfo().isCombo();
            }

            inputField.setTitle(dataItem.getName());
        }

        updateItemLayout();
        updateItem(dataItem);
        // The cart's selected line gets the translucent orange 0x33F08914, the others white.
        view.setSpacing(dataItem.getOrderInfo().getCanvas().isSelected(dataItem) ? 871401748 : -1);
        return getView();
    }

    /**
     * The icon slot gets labelWidth plus margins of 8 and 4 when the item is a combo or has at
     * least one ingredient; otherwise width and side margins drop to 0 to collapse it.
     */
    public final void updateItemLayout() {
        if (showDetails || ArrayUtils3.sizeOfObjects(currentItem.getIngredients()) >= 1) {
            progressParams.width = labelWidth;
            progressParams.leftMargin = factory.dp(8);
            progressParams.rightMargin = factory.dp(4);
        } else {
            progressParams.width = 0;
            progressParams.rightMargin = 0;
            progressParams.leftMargin = 0;
        }
    }

    @Override
    public void onClick(View2 view) {
        if (currentItem != null) {
            currentItem.onOperation(view.getId());
        }
    }

    @Override
    public View2 getIView() {
        PanelBuilder panel = this.view;
        panel.pack();
        return panel;
    }

    /**
     * Packs the outer panel before returning it so its size reflects the latest children.
     */
    public View2 getView() {
        PanelBuilder panel = this.view;
        panel.pack();
        return panel;
    }

    /**
     * Shows or hides the 赠 button and relayouts at once.
     */
    public void setUpperVisible(boolean visible) {
        setRowVisibility(visible, upperRowParams, true);
    }

    /**
     * Shows or hides the 等 button and relayouts at once.
     */
    public void setLowerVisible(boolean visible) {
        setRowVisibility(visible, lowerRowParams, true);
    }

    /**
     * Every label made here uses font size 12.
     */
    public final ControllerView createLabel(ViewFactory factory, String text, int color) {
        return factory.createLabel(text, factory.fontOfSize(12));
    }

    /**
     * The container is invalidated only when the detail panel reports a change and the caller
     * asked for validation.
     */
    public void onInputChanged(String line, boolean validate) {
        if (detailPanel.updateInput(line) && validate) {
            container.invalidateLayout();
        }
    }

    /**
     * Visible sets a scaled 20 by 20 size with a margin of 4, and hidden shrinks the button to 1
     * by 0. With expandHorizontal, both the progress layout and the container relayout so the
     * change shows at once.
     */
    public final void setRowVisibility(boolean visible, LayoutParams lp, boolean expandHorizontal) {
        if (visible) {
            lp.setSizeFrom(factory, 20, 20);
            lp.setMarginsFrom(factory, 0, 0, 4, 0);
        } else {
            lp.setSize(1, 0);
        }
        if (expandHorizontal) {
            progressBar.getLayout().invalidateLayout();
            container.invalidateLayout();
        }
    }
}
