/*
 * Builds an order summary panel with three parts: a grey header row of three weighted column
 * titles, an item list that fills the remaining height, and a footer showing the total amount and
 * a remark line. The constructor assembles all of them into contentPanel. It calls
 * createTotalPanel last, because that method reuses the amount and remark labels created earlier.
 * updateOrderFoodInfo writes a SettlementInfo's formatted total and items into those widgets and
 * then refreshes them. The view passes itself to createListView, and its overrides supply the row
 * binders and row sizes.
 */
package unnamed;

public class OrderFoodInfoView extends BaseButtonView<SwitchRowBinder> {

    public final ViewFactory viewProvider;
    public final PanelBuilder contentPanel;

    public final ControllerView payAmountLabel;
    public final ControllerView yuanLabel;
    public final ControllerView remarkLabel;

    public final TextStyle titleStyle;
    public final TextStyle cellStyle;

    public final DataListView2<SwitchRowBinder, ItemInfo> itemList;
    public final TextStyle smallStyle;

    public OrderFoodInfoView(ViewFactory provider) {
        super(0, 0, 0, 0);
        this.viewProvider = provider;
        this.contentPanel = provider.createColumn();
        // One colour is shared by the currency sign and the amount so the two read as one value.
        Color amountColor = new Color(250, 140, 0);
        payAmountLabel = provider.createLabel("0.00", amountColor, provider.dp(12));
        yuanLabel = provider.createLabel("¥", amountColor, provider.dp(12));
        // Placeholder remark text; updateOrderFoodInfo never changes this label.
        remarkLabel = provider.createTextItem("整单备注:不放辣", new Color(155, 157, 170), 10);
        final Color textColor = new Color(49, 48, 54);
        titleStyle = provider.createTextStyle(textColor.getArgb(), 13);
        cellStyle = provider.createTextStyle(textColor.getArgb(), 10);
        smallStyle = provider.createDefaultTextStyle(11);
        // Titles and weights pair by index, so with zero-width weighted params the name column
        // takes 3/5 of the row and quantity and amount take 1/5 each.
        String[] textPaint = {"名称", "数量", "金额(元)"};
        int[] weights = {3, 1, 1};
        PanelBuilder titlePanel = provider.createFrameLayout();
        titlePanel.setBackgroundColor(new Color(204, 204, 204));
        PanelBuilder titleRow = provider.createHorizontalLayout();
        Color titleColor = new Color(63, 64, 82);
        for (int i = 0; i < textPaint.length; i++) {
            // Only the last (amount) column gets gravity 4; the others get 2, and the branches are
            // otherwise identical.
            if (i == textPaint.length - 1) {
                TextItem label = provider.createTextItem(textPaint[i], titleColor, 9);
                label.setGravity(4);
                LayoutParams labelLp = new LayoutParams(0, -2);
                labelLp.setWeight(weights[i]);
                titleRow.addChild(label, labelLp);
            } else {
                TextItem label = provider.createTextItem(textPaint[i], titleColor, 9);
                label.setGravity(2);
                LayoutParams labelLp = new LayoutParams(0, -2);
                labelLp.setWeight(weights[i]);
                titleRow.addChild(label, labelLp);
            }
        }

        LayoutParams rowLp = new LayoutParams(-1, -2);
        rowLp.setGravity(16);
        // The 18-unit side margins match the list's side margins below, so the header and list
        // share horizontal bounds.
        rowLp.setScaledMargins(provider, 18, 0, 18, 0);
        titlePanel.addChild(titleRow, rowLp);
        titlePanel.pack();

        // The header is fixed at 30 dp, the same figure used for each row's height.
        LayoutParams titleLp = new LayoutParams(-1, provider.dp(30));
        contentPanel.addChild(titlePanel, titleLp);

        // 商品信息
        itemList = provider.createListView(this);
        itemList.setLoadMoreEnabled(true);
        // Zero height plus weight 1 makes the list take whatever height the fixed-height header
        // and footer leave over.
        LayoutParams listLp = new LayoutParams(-1, 0);
        listLp.setWeight(1);
        listLp.setScaledMargins(provider, 18, 2, 18, 0);
        contentPanel.add(itemList, listLp);

        // Added after the list so the footer sits at the bottom. This runs after the three label
        // fields are assigned, which createTotalPanel reads.
        contentPanel.addChild(createTotalPanel(), new LayoutParams(-1, -2));
    }

    /**
     * Puts the currency sign and amount in a row placed 17 dp from the right edge, opposite the
     * total caption inside a frame. The remark goes beneath them, and everything sits in a 47 dp
     * tall panel.
     */
    public final LayoutHolder createTotalPanel() {
        LayoutHolder totalPanel = viewProvider.createFrameLayout();
        PanelBuilder amountLayout = viewProvider.createHorizontalLayout();
        // The sign is added before the amount so it precedes the number.
        amountLayout.addChild(yuanLabel, null);
        amountLayout.addChild(payAmountLabel, null);

        PanelBuilder panel1 = viewProvider.createFrameLayout();
        ControllerView totalLabel = viewProvider.createPlainLabel("合计", Color.WHITE, viewProvider.dp(11));
        LayoutParams totalLp = new LayoutParams();
        totalLp.setGravity(83);
        panel1.addChild(totalLabel, totalLp);
        LayoutParams payAmountLp = new LayoutParams();
        payAmountLp.setMargins(0, 0, viewProvider.dp(17), 0);
        payAmountLp.setGravity(5);
        panel1.addChild(amountLayout, payAmountLp);

        PanelBuilder amountPanel = viewProvider.createPanel();
        LayoutParams padding1 = new LayoutParams(-1, -2);
        padding1.setMargins(viewProvider.dp(17), viewProvider.dp(0), 0, viewProvider.dp(3));
        amountPanel.addChild(panel1, padding1);

        LayoutParams remarkLp = new LayoutParams(-1, -2);
        remarkLp.setMargins(viewProvider.dp(17), 0, 0, 0);
        amountPanel.addChild(remarkLabel, remarkLp);

        PanelBuilder payLayout = viewProvider.createPanel();
        LayoutParams payLp = new LayoutParams(-1, -2);
        payLp.setGravity(16);
        payLayout.addChild(amountPanel, payLp);
        payLayout.setAlpha((byte) 1);
        payLayout.setTitle("/img/more/double_price.png");
        payLayout.pack();

        totalPanel.addChild(payLayout, new LayoutParams(-1, viewProvider.dp(47)));

        return totalPanel;
    }

    @Override
    public int getItemHeight(int position, int viewType) {
        return viewProvider.px(30);
    }

    public PanelBuilder getContentPanel() {
        return contentPanel;
    }

    @Override
    public SwitchRowBinder newView() {
        return new SwitchRowBinder(
                viewProvider,
                titleStyle,
                cellStyle,
                viewProvider.dp(20),
                smallStyle
        );
    }

    /**
     * A null argument is logged and raises NullPointerException before any widget changes.
     * Otherwise the total is formatted to two decimals by NumericUtils and the items replace the
     * list data.
     */
    public void updateOrderFoodInfo(SettlementInfo orderFoodInfo) {
        if (orderFoodInfo != null) {
            payAmountLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(orderFoodInfo.getTotalAmount()));
            itemList.setData(orderFoodInfo.getItems());
        } else {
            if (orderFoodInfo == null) {
                AppLog.error("OrderFoodInfoSetView", "updateOrderFoodInfo info is null!");
                throw new NullPointerException("updateOrderFoodInfo info is null!");
            }
            payAmountLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(orderFoodInfo.getTotalAmount()));
            itemList.setArrayData(new ItemInfo[0], false);
        }
        // The panel is updated and the list repainted so the new total and rows appear.
        contentPanel.update();
        itemList.repaint();
    }

    @Override
    public int getItemWidth(int position, int viewType) {
        return position;
    }
}
