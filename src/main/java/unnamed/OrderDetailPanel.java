/*
 * An order detail screen stacked in a root panel. At the top is a header strip of three weighted
 * column titles, in the middle a list whose rows are DualViewHolder instances made by this panel,
 * and at the bottom a summary area holding the amount, currency and remark labels. bindOrder
 * pushes a SettlementInfo into the remark and amount labels and the list, then updates the panel.
 * The labels and the list are built once in the constructor and only their contents change
 * afterwards.
 */
package unnamed;

import java.util.ArrayList;

public class OrderDetailPanel extends BaseButtonView<DualViewHolder> {

    public final ModeView rootPanel;
    public final UiBuilderWrapper factory;
    public final ControllerView amountLabel;
    public final ControllerView remarkLabel;
    public final ControllerView currencyLabel;
    public final TextStyle headerStyle;
    public final TextStyle rowStyle;
    public final TextStyle totalStyle;
    public final Color dividerColor;
    public final DataListView2<DualViewHolder, ItemInfo> itemList;
    public ModeView doublePriceBox;

    /**
     * The panel is assembled top to bottom: a header of scaled height 61, then the list taking all
     * remaining height (height 0 with weight 1), then the summary at its natural height.
     */
    public OrderDetailPanel(UiBuilderWrapper factory) {
        super(0, 0, 0, 0);
        this.factory = factory;
        this.rootPanel = factory.getPanel();

        Color amountColor = new Color(250, 140, 0);
        // The amount and currency labels share one color and size, so they read as a single
        // figure.
        this.amountLabel = factory.createLabelWithColor("0.00", amountColor, 34);
        this.currencyLabel = factory.createLabelWithColor("\u00a5", amountColor, 34);
        this.remarkLabel = factory.createLabel("\u6574\u5355\u5907\u6ce8:", new Color(155, 157, 170), 18);
        this.headerStyle = factory.createStyle(26);
        this.rowStyle = factory.createStyle(26);
        this.totalStyle = factory.createStyle(26);

        String[] headers = {"\u540d\u79f0", "\u6570\u91cf", "\u91d1\u989d(\u5143)"};
        // Each column gets width 0 and one of these weights, so the 3:1:1 split alone sizes them:
        // a 500-wide row gives 300, 100 and 100.
        int[] weights = {3, 1, 1};

        PanelBuilder headerPanel = factory.getCanvas();
        headerPanel.setSpacing(new Color(204, 204, 204).getArgb());

        PanelBuilder headerRow = factory.getRoot();
        Color headerColor2 = new Color(63, 64, 82);
        this.dividerColor = new Color(62, 60, 74);

        for (int i = 0; i < headers.length; i++) {
            // Only the last column gets gravity 4; the others use 2, so the last column aligns
            // differently from the first two.
            if (i == headers.length - 1) {
                TextItem col = factory.createLabelWithColor(headers[i], headerColor2, 20);
                col.setGravity(4);
                LayoutParams params = new LayoutParams(0, -2);
                params.setWeight(weights[i]);
                headerRow.insertChild(col, params);
            } else {
                TextItem col = factory.createLabelWithColor(headers[i], headerColor2, 20);
                col.setGravity(2);
                LayoutParams params = new LayoutParams(0, -2);
                params.setWeight(weights[i]);
                headerRow.insertChild(col, params);
            }
        }

        LayoutParams rowParams = new LayoutParams(-1, -2);
        rowParams.setGravity(16);
        rowParams.setMargins(factory.scale(18), 0, factory.scale(18), 0);
        headerPanel.insertChild(headerRow, rowParams);
        headerPanel.pack();

        this.rootPanel.insertChild(headerPanel, new LayoutParams(-1, factory.scale(61)));

        // This panel is passed in, and its newView, getItemHeight and getItemWidth give each row
        // its holder, a fixed height of 60 and the full width.
        this.itemList = factory.createWidget(this);
        this.itemList.setFooterVisible(true);

        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        // Unlike the header margins, these are not passed through factory.scale, so they stay in
        // raw units.
        listParams.setMargins(18, 2, 18, 0);
        this.rootPanel.insertChild(this.itemList, listParams);
        this.rootPanel.insertChild(this.buildSummaryPanel(), new LayoutParams(-1, -2));
    }

    /**
     * Nests the currency and amount in a row and puts that row with a caption in payInfoPanel.
     * That panel and the remark label go into doublePriceBox, which is wrapped in a panel inside a
     * container 98 high. payInfoPanel, doublePriceBox and the wrapper all start hidden, and
     * nothing in this class makes them visible again.
     */
    public final ModeView buildSummaryPanel() {
        ModeView containerPanel = this.factory.getPanel();
        PanelBuilder headerPanel = this.factory.getRoot();
        headerPanel.add(this.currencyLabel);
        headerPanel.add(this.amountLabel);

        PanelBuilder payInfoPanel = this.factory.getCanvas();
        payInfoPanel.setVisible(false);
        ControllerView payLabel = this.factory.createLabelWithColor("\u5408\u8ba1", Color.WHITE, 21);
        LayoutParams layoutParams1 = new LayoutParams();
        layoutParams1.setGravity(83);
        payInfoPanel.insertChild(payLabel, layoutParams1);
        LayoutParams layoutParams2 = new LayoutParams();
        layoutParams2.setGravity(5);
        payInfoPanel.insertChild(headerPanel, layoutParams2);

        // Kept in a field so refreshDoublePrice can update this box later.
        this.doublePriceBox = this.factory.getPanel();
        this.doublePriceBox.setTitle("/img/more/double_price.png");
        this.doublePriceBox.setVisible(false);
        PanelBuilder tempPanel = this.doublePriceBox;

        LayoutParams layoutParams3 = new LayoutParams(-1, -2);
        layoutParams3.setMargins(this.factory.scale(37), 0, this.factory.scale(18), this.factory.scale(20));
        tempPanel.insertChild(payInfoPanel, layoutParams3);

        tempPanel = this.doublePriceBox;
        LayoutParams layoutParams4 = new LayoutParams(-2, -2);
        layoutParams4.setMargins(this.factory.scale(37), 0, 0, 0);
        tempPanel.insertChild(this.remarkLabel, layoutParams4);

        PanelBuilder wrapPanel = this.factory.getPanel();
        PanelBuilder tempPanel2 = wrapPanel;

        LayoutParams layoutParams5 = new LayoutParams(-1, -2);
        layoutParams5.setGravity(16);
        tempPanel2.insertChild(this.doublePriceBox, layoutParams5);

        wrapPanel.setVisible(false);
        wrapPanel.setTitle("/img/more/double_price.png");
        wrapPanel.pack();

        LayoutParams outerParams = new LayoutParams(-1, 98);
        containerPanel.insertChild(wrapPanel, outerParams);
        return containerPanel;
    }

    public ModeView getRootPanel() {
        return this.rootPanel;
    }

    @Override
    public DualViewHolder newView() {
        // Every row holder gets the same three text styles, size 20 and divider color that the
        // constructor built.
        return new DualViewHolder(this.factory, this.headerStyle, this.rowStyle, 20, this.totalStyle, this.dividerColor);
    }

    @Override
    public int getItemHeight(int width, int position) {
        return 60;
    }

    @Override
    public int getItemWidth(int width, int position) {
        return width;
    }

    /**
     * A null order shows 0.00 and an empty list. An empty or null remark restores the label's
     * default text. An order with no items shows 0.00 even if its total is not zero.
     */
    public void bindOrder(SettlementInfo order) {
        // Only a missing list sets this; the non-null branch then skips setting data and the
        // repaint.
        boolean orderOff = this.itemList == null;
        if (order != null) {
            String remark = order.getRemark();
            if (TextUtils2.isNullOrEmpty(remark)) {
                this.remarkLabel.setText("\u6574\u5355\u5907\u6ce8:");
            } else {
                this.remarkLabel.setText(remark);
            }
            // the order's total, as the lists and the pay screen hand it (setTotalAmount)
            this.amountLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(order.getTotalAmount()));

            if (!orderOff) {
                if (order.getItems().isEmpty()) {
                    this.amountLabel.setText("0.00");
                }
                this.itemList.setData(order.getItems());
            }
        } else {
            this.amountLabel.setText("0.00");
            this.itemList.setData(new ArrayList<>());
        }

        // The whole panel is updated in both branches, before the list repaints.
        this.rootPanel.update();
        if (!orderOff) {
            this.itemList.repaint();
        }
    }

    public void setRemark(String remark) {
        this.remarkLabel.setText(remark);
    }

    public void refreshDoublePrice() {
        // Updates only the box that holds the caption, the amount and the remark.
        this.doublePriceBox.update();
    }
}
