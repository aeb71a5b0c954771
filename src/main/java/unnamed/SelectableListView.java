/*
 * Builds a framed group of checkboxes from an ItemGroup3: a "select all" box labelled with the
 * group name, then one checkbox per item laid out two to a row. Each item's checkbox is stored on
 * its NamedValue through setExtra. Both onSelectChange and computeSelectedMask read it back from
 * there, so they depend on buildItems having run for the current item list. paintChildren draws
 * the frame's border lines, leaving a gap at the top where the select-all box sits.
 */
package unnamed;

import java.util.List;

/**
 * 新增可选列表界面.
 * 
 */
public class SelectableListView implements ChildPainter, SelectChangeListener {

    public final Color background;
    public final Color highlightColor;
    public final Color normalColor;
    public final CashierScreen selectAllBox;
    public final PanelBuilder container;
    public final int dividerSize;
    public final ItemGroup3 model;

    public SelectableListView(ViewFactory factory, ItemGroup3 model, Color background,
            Color highlightColor, Color normalColor) {
        super();
        this.container = factory.newLayout();
        this.background = background;
        this.highlightColor = highlightColor;
        this.normalColor = normalColor;
        this.model = model;
        // Registers this view with the container, which also supplies the paintChildren frame
        // drawing below.
        this.container.setTheme(this);
        this.container.setSpacing(0); // 取消间隔
        this.selectAllBox = factory.newCheckBox(factory.dp(26));
        this.selectAllBox.setText(model.getName());
        this.selectAllBox.setFont(factory.textStyle(20));
        this.selectAllBox.setTextColor(highlightColor);

        LayoutParams selectAllParams = new LayoutParams();
        // The 15 here matches the fixed 15 in paintChildren, where the top-left border segment
        // stops short of the box.
        selectAllParams.setMarginsFrom(factory, 15, 0, 0, 10);
        this.container.insertChild(this.selectAllBox, selectAllParams);

        buildItems(factory, model.getItems());

        // 设置全选功能
        this.selectAllBox.setSelectChangeListener(this);

        // 分隔尺寸
        this.dividerSize = factory.dimension(1);
    }

    public View2 getRootView() {
        this.container.pack();
        return this.container;
    }

    /**
     * 全选反选
     */
    @Override
    public void onSelectChange(int index, int mode) {
        List<NamedValue> items = this.model.getItems();
        // Only mode 1 ticks every item; any other mode clears them all. Checked state, selected
        // state and text colour are updated together so each row looks consistent.
        boolean state = mode == 1;
        for (int i = 0; i < items.size(); i++) {
            CashierScreen child = items.get(i).getExtra();
            child.setChecked(state);
            child.setSelected(state);
            child.setTextColor(state ? this.highlightColor : this.normalColor);
        }
    }

    @Override
    public void paintChildren(CanvasPainter canvas, int width, int height) {
        canvas.setColor(this.background);

        // Half the select-all box height, so the top border runs through the middle of its label
        // and the side lines start at that level rather than at the top edge.
        int lineTop = this.selectAllBox.getHeight() / 2;

        // 左
        canvas.fillRect(0, lineTop, this.dividerSize, height);

        // 底
        canvas.fillRect(0, height - this.dividerSize, width, this.dividerSize);

        // 右
        canvas.fillRect(width - this.dividerSize, lineTop, this.dividerSize,
                height);

        // 上左
        canvas.fillRect(0, lineTop, 15, this.dividerSize);
        // 上右
        canvas.fillRect(
                15 + this.selectAllBox.getWidth() + 3,
                lineTop, width, this.dividerSize);
    }

    /**
     * 生成选项
     * 
     * @param factory
     * @param items
     */
    public final void buildItems(ViewFactory factory, List<NamedValue> items) {
        TextStyle style = factory.textStyle(18);
        int rowHeight = factory.dp(22);
        PanelBuilder row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at every even index, so items pair up: 5 items give rows of 2, 2
            // and 1.
            if (i % 2 == 0 || row == null) {
                row = factory.newRow();
                LayoutParams rowParams = new LayoutParams(-1, rowHeight);
                rowParams.setMarginsFrom(factory, 20, 5, 0, 5);
                this.container.insertChild(row, rowParams);
            }
            NamedValue item = items.get(i);
            CashierScreen child = factory.newCheckBox(rowHeight);
            child.setFont(style);
            child.setText(item.getName());
            child.setTextColor(this.normalColor);
            // The checkbox is kept on the item itself; later selection and mask code find it only
            // through getExtra.
            item.setExtra(child);
            child.setSelected(false);
            // Zero width with weight 1 lets the cells of a row share its width equally.
            LayoutParams cellParams = new LayoutParams(0, rowHeight);
            cellParams.setWeight(1);
            row.insertChild(child, cellParams);
        }
    }

    /**
     * 计算选择的标志
     * 
     * @return
     */
    public int computeSelectedMask() {
        List<NamedValue> items;
        int mask = 0;
        // Each ticked item sets bit getValue(), so values must lie in 0..31. For example, values 0
        // and 3 give 9.
        items = this.model.getItems();
        for (int i = 0; i < items.size(); i++) {
            NamedValue item = items.get(i);
            if (item.getExtra().isChecked()) {
                mask |= 1 << item.getValue();
            }
        }

        // An empty list or no ticked items yields 0.
        return mask;
    }

}
