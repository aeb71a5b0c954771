/*
 * Builds one summary row for an order item: a card-number column, a quantity column and a count
 * column side by side, followed by a thin gray separator. bindData fills the three labels from an
 * ItemInfo and returns the packed panel, so a single instance can be rebound for each item.
 */
package unnamed;

/**
 * 封装订单明细汇总的部分UI.
 */
public class OrderSummaryView {
    public LayoutHolder rootPanel;
    public ControllerView quantityLabel;
    public ControllerView countLabel;

    public ControllerView cardIdLabel;

    /**
     * One params object is shared by the card and quantity labels.
     */
    public LayoutParams labelParams;

    public OrderSummaryView(ViewFactory viewFactory, TextStyle titleStyle, TextStyle labelStyle) {
        buildLayout(viewFactory, titleStyle, labelStyle);
    }

    public final void buildLayout(ViewFactory viewFactory, TextStyle titleStyle,TextStyle labelStyle) {
        Color color = new Color(0x3E, 0x3C, 0x4A);
        rootPanel = viewFactory.createPanel(); // 订单汇总界面

        PanelBuilder rowPane = viewFactory.createRowPanel();
        cardIdLabel = viewFactory.createLabel("", color, 12);
        cardIdLabel.setGravity(0);
        quantityLabel = viewFactory.createLabel("", color, 12);
        quantityLabel.setGravity(0);
        countLabel = viewFactory.createLabel("", color, 12);
        labelParams = new LayoutParams(19);

        PanelBuilder rowCountPane = viewFactory.createColumnPanel(); // 单数和数量
        PanelBuilder countPane = viewFactory.createRowPanel();
        countPane.insertChild(countLabel, new LayoutParams(16));

        rowCountPane.insertChild(countPane,new LayoutParams(21));

        PanelBuilder cardNoPane = viewFactory.createColumnPanel();
        cardNoPane.insertChild(cardIdLabel, labelParams);

        PanelBuilder quantityPane = viewFactory.createColumnPanel();
        quantityPane.insertChild(quantityLabel, labelParams);

        // The columns get width 0 and weights 3, 1 and 1, so the card column carries three times
        // the weight of each other column.
        LayoutParams layoutParams = new LayoutParams(0, // 卡号
                -2);
        layoutParams.setGravity(16);
        layoutParams.setWeight(3);
        rowPane.insertChild(cardNoPane, layoutParams);
        layoutParams = new LayoutParams(0, // 数量
                -2);
        layoutParams.setGravity(16);
        layoutParams.setWeight(1);
        rowPane.insertChild(quantityPane, layoutParams);
        layoutParams = new LayoutParams(0, // 汇总
                -2);
        layoutParams.setGravity(16);
        layoutParams.setWeight(1);
        rowPane.insertChild(rowCountPane, layoutParams);
        // The row gets height 0 and weight 1, while the separator below has a fixed height of 1.
        layoutParams = new LayoutParams(
                -1, 0);
        layoutParams.setWeight(1);
        rootPanel.insertChild(rowPane, layoutParams);
        LayoutParams lineParams = new LayoutParams(-1,
                1);
        lineParams.setMargins(0, 0, 0, 0);
        rootPanel.insertChild(viewFactory.createSeparator(1,
                0, new Color(228, 228, 228)),
                lineParams);
    }

    public View2 getRootPanel() {
        // Packs on every call, so each bindData repacks after its label updates.
        rootPanel.pack();

        return rootPanel;
    }

    public View2 bindData (ItemInfo itemInfo) {
        cardIdLabel.setText(itemInfo.getRemark());
        // The count column shows getLabel, while the quantity column shows getCount formatted with
        // MoneyUtils and prefixed with a multiplication sign, e.g. a formatted count of 2 shows as
        // ×2.
        countLabel.setText(String.valueOf(itemInfo.getLabel()));
        quantityLabel.setText("×"
                + MoneyUtils.format(itemInfo.getCount()));

        rootPanel.update();
        return getRootPanel();
    }
}
