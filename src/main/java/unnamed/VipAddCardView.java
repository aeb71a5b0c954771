/*
 * A row of three clickable labels showing a card's id, name and code from PageAccessor. The row
 * and all three labels share this object as their click listener, so a click anywhere calls
 * applyHelper on the bound data. bindViewData must be called before a click, or data is null.
 */
package unnamed;

public class VipAddCardView implements DataView<PageAccessor>, ClickListener3 {
    public final ModeView root;
    public final ControllerView[] labels;
    public PageAccessor data;

    public VipAddCardView(ViewFactory uiViewFactory, TextStyle viewTextStyle) {
        root = uiViewFactory.createRow();
        labels = new ControllerView[3];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = uiViewFactory.createLabel("", viewTextStyle);
            labels[i].setGravity(0);
            labels[i].setClickListener(this);
            // Width 0 plus weights 2:1:1 splits the row by weight, so the first label gets half of
            // it.
            LayoutParams params = new LayoutParams(0, -2);
            params.setGravity(16);
            params.setWeight(i == 0 ? 2 : 1);
            root.insertChild(labels[i], params);
        }
        root.setClickListener(this);
    }

    @Override
    public void bindViewData(PageAccessor pageAccessor) {
        data = pageAccessor;
        labels[0].setText(data.getEntityId());
        labels[1].setText(data.getEntityName());
        labels[2].setText(data.getEntityCode());
        // Passes one of two colour constants, depending on whether isSameHelper is true.
        root.setSpacing(data.isSameHelper() ? 0xffc2c2c2 : 0xffffffff);
    }

    @Override
    public View2 getView() {
        root.pack();
        return root;
    }

    @Override
    public void onClick(View2 view2) {
        AppLog.debugFormat("VipAddCardView", "点击会员卡 %s", data.getEntityId());
        data.applyHelper();
    }

    @Override
    public PageAccessor getViewData() {
        return data;
    }
}
