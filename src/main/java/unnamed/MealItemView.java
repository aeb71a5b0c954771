/*
 * Renders one order line as a clickable card and refreshes it from OrderItemData. The constructor
 * builds the label tree once. It holds a name label on top, then a row with a column for the note
 * and the price header, a badge row, and, unless remarkFlag is set, a column for waiter name and
 * time, followed by a thin divider. bindViewData then rewrites texts, colors and badges in place
 * for each item. A click on the card is forwarded to the bound item.
 */
package unnamed;

public class MealItemView implements DataView<OrderItemData>, ClickListener3 {
    public final ViewFactory uiFactory;
    public final ModeView rootPanel;
    public final ControllerView statusLabel;
    public final ControllerView noteLabel;
    /**
     * Kept so bindViewData can change the note label's height for each item.
     */
    public final LayoutParams noteLayout;
    public final ModeView detailRow;
    public final ControllerView giftLabel;
    public final ControllerView splitLabel;
    public final ControllerView refundLabel;
    public final ControllerView waitLabel;
    public final ControllerView preorderLabel;
    public final ControllerView extraLabel;
    public final ControllerView discountLabel;
    /**
     * bindViewData must run before any click is handled, since onClick reads this field.
     */
    public OrderItemData data;
    public final PriceLabel headerView;
    public final ControllerView quantityLabel;

    public MealItemView(ViewFactory uiFactory, boolean remarkFlag) {
        this.uiFactory = uiFactory;
        statusLabel = createEmptyLabel(uiFactory, uiFactory.getFont(1, 18));
        headerView = new PriceLabel(uiFactory, this);
        noteLabel = createEmptyLabel(uiFactory, uiFactory.getFont(12));
        quantityLabel = createEmptyLabel(uiFactory, uiFactory.getFont(12));
        quantityLabel.setTextColor(Color.BLUE);
        // The quantity label lives inside the price header's own layout rather than in the note
        // column.
        headerView.getLayout().addChild(quantityLabel);
        detailRow = uiFactory.createRow();
        TextStyle textStyle = uiFactory.getFont(16);
        giftLabel = createLabel(uiFactory, "赠", textStyle);
        splitLabel = createLabel(uiFactory, "划", textStyle);
        refundLabel = createLabel(uiFactory, "退", textStyle);
        waitLabel = createLabel(uiFactory, "等", textStyle);
        preorderLabel = createLabel(uiFactory, "预", textStyle);


        PanelBuilder contentRow = uiFactory.createRow();
        PanelBuilder col = uiFactory.createColumn();
        LayoutParams noteLayout = new LayoutParams(-1, -2);
        noteLayout.setMarginsFrom(uiFactory, 0, 3, 0, 0);
        // The note's layout params are stored in the field as they are inserted, so later height
        // changes apply to the live child.
        col.insertChild(noteLabel, this.noteLayout = noteLayout);
        PanelBuilder headerView = this.headerView.getLayout();
        noteLayout = new LayoutParams(-1, -2);
        noteLayout.setMarginsFrom(uiFactory, 0, 3, 0, 0);
        col.insertChild(headerView, noteLayout);
        // The text column gets weight 1 in the content row; the badge row and the optional info
        // column are added after it.
        noteLayout = new LayoutParams();
        noteLayout.setWeight(1);
        noteLayout.setMarginsFrom(uiFactory, 7, 0, 0, 0);
        contentRow.insertChild(col, noteLayout);
        noteLayout = new LayoutParams(80);
        noteLayout.setMarginsFrom(uiFactory, 0, 6, 6, 5);
        contentRow.insertChild(detailRow, noteLayout);
        // With remarkFlag set, both info labels stay null and their column is never added;
        // bindViewData checks extraLabel before touching either.
        if (remarkFlag) {
            discountLabel = null;
            extraLabel = null;
        } else {
            PanelBuilder col2 = uiFactory.createColumn();
            discountLabel = createEmptyLabel(uiFactory, uiFactory.getFont(12));
            extraLabel = createEmptyLabel(uiFactory, uiFactory.getFont(12));
            col2.insertChild(discountLabel, new LayoutParams(1));
            LayoutParams col2Layout = new LayoutParams(1);
            col2Layout.setMarginsFrom(uiFactory, 0, 3, 0, 0);
            col2.insertChild(extraLabel, col2Layout);
            col2Layout = new LayoutParams(80);
            col2Layout.setMarginsFrom(uiFactory, 0, 0, 6, 0);
            contentRow.insertChild(col2, col2Layout);
        }
        rootPanel = uiFactory.createColumn();
        ModeView panel = rootPanel;
        panel.pack();
        panel.setClickListener(this);
        noteLayout = new LayoutParams(-1, -2);
        noteLayout.setMarginsFrom(uiFactory, 7, 5, 0, 0);
        rootPanel.insertChild(statusLabel, noteLayout);
        noteLayout = new LayoutParams(-1, 0);
        noteLayout.setMarginsFrom(uiFactory, 0, 1, 0, 0);
        noteLayout.setWeight(1);
        rootPanel.insertChild(contentRow, noteLayout);
        Separator panel2 = uiFactory.createLine(2, 2, Color.LIGHT_GRAY);
        noteLayout = new LayoutParams(-1, 1);
        noteLayout.setMarginsFrom(uiFactory, 8, 0, 8, 0);
        rootPanel.insertChild(panel2, noteLayout);
        panel.setPadding(12);
    }

    public final ControllerView createEmptyLabel(ViewFactory uiFactory, TextStyle style) {
        ControllerView label = uiFactory.createLabel("", style);
        label.setListener(this);
        return label;
    }

    /**
     * Badge labels share one look: white text on a fixed background color with no border;
     * bindViewData sizes them when adding them to detailRow.
     */
    public final ControllerView createLabel(ViewFactory uiFactory, String text, TextStyle style) {
        ControllerView label = uiFactory.createLabel(text, style);
        label.setListener(this);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(new Color(0xffa5a5b3));
        label.setBorderWidth(0);
        return label;
    }

    @Override
    public View2 getView() {
        PanelBuilder panel = rootPanel;
        panel.pack();
        return panel;
    }

    @Override
    public OrderItemData getViewData() {
        return data;
    }

    @Override
    public void bindViewData(OrderItemData data) {
        this.data = data;
        statusLabel.setText(data.getDisplayName());
        // A price rule is ignored when the item has a specification that is disabled, which sends
        // it to the plain-price branch.
        MealSlot price = data.getPriceRule();
        if (data.getOrderItem().getSpecification() != null && !data.getOrderItem().getSpecification().isEnabled()) {
            price = null;
        }

        // Without a rule only one header text is set: the item's price text followed by its
        // formatted count.
        if (price == null) {
            headerView.setAmountText(data.getPriceText() + "  x " + MoneyUtils.format(data.getCount()));
        } else if (data.isWeighed()) {
            int unitPrice = data.getEffectivePrice();
            DishInfo2 comboInfo = ((ComboFood) data.getOrderItem()).getComboInfo();
            int priceDiff = comboInfo.getPrice() - price.getPrice();
            int adjustment = comboInfo.getPriceType() == 2 ? -priceDiff : priceDiff;
            headerView.setTexts("/" + NumericUtils.formatCentsAsString(unitPrice) + "  x " + MoneyUtils.format(data.getCount()), NumericUtils.formatCentsAsString(unitPrice + adjustment));
        } else {
            // Otherwise the per-unit text is the effective price plus the rule price and the
            // type-2 practice sum, minus sumType2PracticesPlus; for example 1000 + (300 + 50) - 20
            // shows 1330, while the right side keeps the item's price text.
            int unitPrice = data.getEffectivePrice();
            int extra = price.getPrice() + OrderDetail2.sumType2Practices(data.getOrderItem().getSpecPrice(), data.getOrderItem().getPractices());
            int extraPlus = OrderDetail2.sumType2PracticesPlus(data.getOrderItem().getSpecPrice(), data.getOrderItem().getPractices());
            headerView.setTexts("/" + NumericUtils.formatCentsAsString(unitPrice + extra - extraPlus) + "  x " + MoneyUtils.format(data.getCount()), data.getPriceText());
        }
        quantityLabel.setText(data.getDiscountText());

        // Badges are rebuilt from scratch on every bind, so a reused view never keeps the previous
        // item's badges.
        detailRow.removeAllChildren();
        int badgeSize = uiFactory.scale(25);
        boolean discounted = data.isDiscounted();
        // Discounted items grey out the name and price and get the split badge first.
        Color textColor = discounted ? Color.GRAY : uiFactory.getTextColor();
        if (discounted) {
            PanelBuilder moveOutRow = detailRow;
            ControllerView moveOutLabel = splitLabel;
            LayoutParams layout = new LayoutParams(badgeSize, badgeSize);
            layout.setMarginsFrom(uiFactory, 5, 0, 5, 0);
            moveOutRow.insertChild(moveOutLabel, layout);
        }
        statusLabel.setTextColor(textColor);
        headerView.setColorValue(textColor);
        String code = this.data.getOrderItem().getMethod();
        noteLabel.setText(code);
        // Non-empty method text uses -2 for the note height; an empty one sets a fixed 8.
        noteLayout.height = TextUtils2.isNotEmpty(code) ? -2 : 8;
        // Badges are appended in the order of these checks: split, preorder, wait, then one of
        // refund or gift.
        if (this.data.isSpecial()) {
            PanelBuilder specialRow = detailRow;
            ControllerView specialLabel = preorderLabel;
            LayoutParams layout = new LayoutParams(badgeSize, badgeSize);
            layout.setMarginsFrom(uiFactory, 5, 0, 5, 0);
            specialRow.insertChild(specialLabel, layout);
        }
        if (this.data.isSelected()) {
            PanelBuilder selectRow = detailRow;
            ControllerView selectLabel = waitLabel;
            LayoutParams layout = new LayoutParams(badgeSize, badgeSize);
            layout.setMarginsFrom(uiFactory, 5, 0, 5, 0);
            selectRow.insertChild(selectLabel, layout);
        }
        // Refund takes precedence: a locked item that is also refunded shows only the refund
        // badge.
        if (this.data.isRefund()) {
            PanelBuilder hiddenRow = detailRow;
            ControllerView refundLabel = this.refundLabel;
            LayoutParams refundLayout = new LayoutParams(badgeSize, badgeSize);
            refundLayout.setMarginsFrom(uiFactory, 5, 0, 5, 0);
            hiddenRow.insertChild(refundLabel, refundLayout);
        } else if (this.data.isLocked()) {
            PanelBuilder discountRow = detailRow;
            ControllerView discountLabel = giftLabel;
            LayoutParams discountLayout = new LayoutParams(badgeSize, badgeSize);
            discountLayout.setMarginsFrom(uiFactory, 5, 0, 5, 0);
            discountRow.insertChild(discountLabel, discountLayout);
        }

        // Only present when built without remarkFlag; shows the formatted timestamp and the waiter
        // name.
        ControllerView extraLabel = this.extraLabel;
        if (extraLabel != null) {
            extraLabel.setText(Clock.formatTime(this.data.getTimestamp()));
            this.discountLabel.setText(this.data.getWaiterName());
        }
        rootPanel.update();
    }

    /**
     * The tapped view is ignored; the bound item always receives the packed root view.
     */
    @Override
    public void onClick(View2 v) {
        data.onItemClick(getView());
    }
}
