/*
 * Shows one card of a VIP loss card list as a row of three labels: name, number and balance. The
 * name label takes twice the width of the others. Clicking the row or any label opens the bound
 * item's detail. bindViewData must run before a click, since onClick reads the item.
 */
package unnamed;

/**
 * VIP掉失的卡包信息 卡项展示view
 *
 */
public class VipCardView implements DataView<VipLossCardItem>, ClickListener3 {

    public final ModeView container;
    public final ControllerView[] labels;
    public VipLossCardItem item;

    /**
     * @param ui    UI工厂
     * @param style 字体样式
     */
    public VipCardView(ViewFactory ui, TextStyle style) {
        container = ui.createRow();

        // The fixed three labels match the three fields set in bindViewData.
        labels = new ControllerView[3];
        for (int i = 0; i < labels.length; ++i) {
            ControllerView label = ui.createLabel("", style);
            labels[i] = label;

            label.setGravity(0);
            // Labels take the same listener as the row, so a click on text also opens the detail.
            label.setListener(this);

            LayoutParams params = new LayoutParams(0, -2);
            params.setGravity(16);
            // Weights of 2, 1 and 1 give the name half the row.
            params.setWeight(i == 0 ? 2 : 1);
            ((PanelBuilder) container).insertChild(label, params);
        }

        container.setClickListener(this);
    }

    @Override
    public void bindViewData(VipLossCardItem item) {
        this.item = item;

        labels[0].setText(item.getName());
        labels[1].setText(item.getNumber());
        labels[2].setText(item.getBalance());

        // Highlighted items get a gray background and all others white.
        int backgroundColor = item.isHighlighted() ? 0xffc2c2c2 : 0xffffffff;
        container.setBackgroundColor(new Color(backgroundColor));

    }

    @Override
    public View2 getView() {
        ((PanelBuilder) container).pack();
        // pack runs before the row is returned, so its sizes are current.
        return (PanelBuilder) container;
    }

    @Override
    public void onClick(View2 view) {
        AppLog.debugFormat("VipLossCardView", "点击会员卡 %s", item.getName());
        // Opening the detail is left to the item itself.
        item.openDetail();
    }

    @Override
    public VipLossCardItem getViewData() {
        return item;
    }
}
