/*
 * Builds and fills one item row. The row has a name with its remark below it, a quantity column
 * and a timeLabel column beside the name, and a thin divider underneath. The constructor lays out
 * the views once through buildLayout and keeps the labels in fields. bindItem then writes an
 * ItemInfo into those same labels and returns the packed container, so one card can be rebound to
 * successive items.
 */
package unnamed;

public class BillItemCard {
    /**
     * Full-width, zero-height params with weight 1 that size the row of columns inside column3;
     * set in buildLayout.
     */
    public LayoutParams contentParams;

    public ControllerView amountLabel;

    // 菜品名称
    public ControllerView nameLabel;
    public ModeView container;
    public ControllerView timeLabel;
    // 备注
    public ControllerView remarkLabel;


    public BillItemCard(UiBuilderWrapper uiBuilderWrapper, TextStyle formColumn, TextStyle headerText, Color color) {
        buildLayout(uiBuilderWrapper, formColumn, headerText, color);
    }

    public final void buildLayout(UiBuilderWrapper uiBuilderWrapper, TextStyle formColumn, TextStyle headerText, Color color) {
        container = uiBuilderWrapper.getPanel();
        container.setSpacing(15987699);
        LayoutParams layoutParams;

        PanelBuilder root = uiBuilderWrapper.getRoot();
        nameLabel = uiBuilderWrapper.createLabelWithColor("", color, 26);
        nameLabel.setGravity(0);

        amountLabel = uiBuilderWrapper.createLabelWithColor("", color, 26);
        amountLabel.setGravity(0);

        timeLabel = uiBuilderWrapper.createLabelWithColor("", color, 26);
        remarkLabel = uiBuilderWrapper.createLabel("", new Color(112, 111, 116), 18);
        remarkLabel.setGravity(0);
        // Gravity 19 is shared by the name, remark and amount labels, each placed in its own
        // canvas.
        LayoutParams layoutParams2 = new LayoutParams(19);
        layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(1);
        contentParams = layoutParams;
        layoutParams = new LayoutParams(-1, -2);
        layoutParams.setWeight(1);


        PanelBuilder column = uiBuilderWrapper.getCanvas();
        PanelBuilder columnheader = uiBuilderWrapper.getRoot();
        columnheader.insertChild(timeLabel, new LayoutParams(16));
        column.insertChild(columnheader, new LayoutParams(21));


        PanelBuilder column1 = uiBuilderWrapper.getCanvas();
        column1.insertChild(nameLabel, layoutParams2);

        PanelBuilder column01 = uiBuilderWrapper.getCanvas();
        column01.insertChild(remarkLabel, layoutParams2);

        PanelBuilder column2 = uiBuilderWrapper.getCanvas();
        column2.insertChild(amountLabel, layoutParams2);


        // Weights 3, 1 and 1 split the row's width 3:1:1. On a 500-pixel-wide row the name column
        // gets 300, and the amount and timeLabel columns get 100 each, in the order they are
        // inserted.
        LayoutParams layoutParams3 = new LayoutParams(0, -2);
        layoutParams3.setGravity(16);
        layoutParams3.setWeight(3);
        root.insertChild(column1, layoutParams3);

        LayoutParams layoutParams6 = new LayoutParams(0, -2);
        layoutParams6.setGravity(16);
        layoutParams6.setWeight(1);
        root.insertChild(column2, layoutParams6);

        layoutParams = new LayoutParams(0, -2);
        layoutParams.setGravity(16);
        layoutParams.setWeight(1);
        root.insertChild(column, layoutParams);


        PanelBuilder column3 = uiBuilderWrapper.getPanel();
        // The weighted row goes in first and the remark canvas after it, so the remark sits below
        // the name, amount and label columns.
        column3.insertChild(root, contentParams);
        column3.addChild(column01);
        PanelBuilder column4 = uiBuilderWrapper.getCanvas();
        // column3 fills the row's height, so its weighted row of columns gets what the remark
        // leaves (a wrapped column gives a weighted child no height).
        LayoutParams layoutParam2 = new LayoutParams(-1, -1);
        layoutParam2.setGravity(19);
        column4.insertChild(column3, layoutParam2);

        layoutParam2 = new LayoutParams(-1, 0);
        layoutParam2.setWeight(1);
        // Zero height with weight 1 lets the content take the container's height minus the
        // one-unit divider added next.
        container.insertChild(column4, layoutParam2);
        final LayoutParams layoutParam = new LayoutParams(-1, 1);
        layoutParam.setMargins(uiBuilderWrapper.scale(0), 0, uiBuilderWrapper.scale(0), 0);
        final View2 view = uiBuilderWrapper.createView(1, 0, new Color(228, 228, 228));
        container.insertChild(view, layoutParam);

    }

    public View2 getRootView() {
        // Packs the container on every call, so callers get it laid out for its current text.
        container.pack();
        return this.container;
    }

    public View2 bindItem(ItemInfo info) {
        // A selected item's name is prefixed with "(赠)"; the name text comes from getRemark.
        if (info.isSelected()) {
            nameLabel.setText("(赠)" + info.getRemark());
        } else {
            nameLabel.setText(info.getRemark());
        }
        timeLabel.setText(info.getLabel());
        // Quantity text is "×" followed by MoneyUtils.format of the count.
        amountLabel.setText("×" + MoneyUtils.format(info.getCount()));
        String value = info.getValue();
        String extra = info.getExtra();
        // The remark is value followed by extra, with a null part treated as empty. With both
        // empty it is cleared, so a rebound card does not keep the previous item's remark. For
        // example, value "no ice" with a null extra shows "no ice".
        if (TextUtils2.isNotEmpty(value) || TextUtils2.isNotEmpty(extra)) {
            remarkLabel.setText((value != null ? value : "") + (extra != null ? extra : ""));
        } else {
            remarkLabel.setText("");
        }
        container.refresh();
        return getRootView();
    }
}
