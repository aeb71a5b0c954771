/*
 * Presents one member-card row of text cells plus a manage button, laid out once in the
 * constructor and refilled by bindViewData. Binding stores the VipCardPresenter and fills the
 * cells with strings built for the current clock time. It also colours the button inactive for
 * card states 2 and 4 or for a finish time already past. A button click, for cards not in state 2
 * or 4, opens an action popup. The popup's size and position depend on the host type and on where
 * the row sits in the current frame.
 */
package unnamed;

import java.util.List;

public class VipEntryPresenter implements DataView<VipCardPresenter>, ClickListener3 {
    public final Color activeColor = new Color(-12040614);
    public final Color inactiveColor = new Color(-4935230);
    public final ControllerView[] itemViews;
    public final ControllerView manageButton;
    public final ModeView view;
    public VipCardPresenter viewData;

    @Override
    public View2 getView() {
        this.view.pack();
        return this.view;
    }

    /**
     * specs needs itemCount + 1 entries, one per cell and the last for the manage button; a
     * shorter list makes List.get throw IndexOutOfBoundsException.
     */
    public VipEntryPresenter(ViewFactory viewFactory, TextStyle style, int itemCount, List<LayoutSpec> specs) {
        this.view = viewFactory.createModeView();
        PanelBuilder itemPanel = viewFactory.createRow();
        this.itemViews = new ControllerView[itemCount];
        for (int i = 0; i < itemCount; i++) {
            ControllerView tv = viewFactory.createController(3);
            this.itemViews[i] = tv;
            tv.setFont(style);
            PanelBuilder vipItemView = viewFactory.createRowPanel();
            vipItemView.insertChild(tv, new LayoutParams(17));
            LayoutParams vipItemViewParam = specs.get(i).build(-1);
            vipItemViewParam.setGravity(16);
            vipItemViewParam.setMarginsFrom(viewFactory, 5, 0, 5, 0);
            itemPanel.insertChild(vipItemView, vipItemViewParam);
        }
        this.manageButton = viewFactory.createButton("管 理", Color.WHITE, 16);
        this.manageButton.setId(0);
        // This presenter is the button's only click listener here, and onClick ignores which view
        // it receives.
        this.manageButton.setListener(this);
        LayoutParams buttonLp = specs.get(itemCount).build(-1);
        buttonLp.setMarginsFrom(viewFactory, 5, 8, 5, 8);
        itemPanel.insertChild(this.manageButton, buttonLp);
        LayoutParams param = new LayoutParams(-1, 0);
        param.setWeight(1);
        this.view.insertChild(itemPanel, param);
        this.view.insertChild(viewFactory.createSpacer(10, 0, Color.GRAY), new LayoutParams(-1, 1));
        this.view.pack();
    }

    @Override
    public void onClick(View2 v) {
        AppLog.debugFormat("VipView", "点击 管理 会员%s", new Object[]{this.viewData.getMemberCard().getCardNum()});
        // States 2 and 4 open nothing, matching the inactive colour set in bindViewData; an
        // expired card still opens the popup even though its button is painted inactive.
        if (this.viewData.getMemberCard().getState() != 2 && this.viewData.getMemberCard().getState() != 4) {
            PopupView pv = this.viewData.getContext().getMainView().getCurrentFrame();
            if (this.viewData.getContext().getHost().isTablet()) {
                int width = this.viewData.getContext().getHost().getDimension(320);
                // Tablets get a popup three rows tall and phones one two rows tall, with the width
                // from the host dimension. x lines up the popup's right edge with the row's, less
                // one: 100 + 600 - 320 - 1 = 379.
                new VipActionView(this.viewData).showView((pv.indexOfView(this.view) + this.view.getWidth()) - width - 1, computePopupY(pv, 3), width, (this.view.getHeight() * 3) - 3);
            } else {
                int width2 = this.viewData.getContext().getHost().getDimension(425);
                new VipActionView2(this.viewData).showView((pv.indexOfView(this.view) + this.view.getWidth()) - width2 - 1, computePopupY(pv, 2), width2, (this.view.getHeight() * 2) - 3);
            }
        }
    }

    /**
     * Puts the popup one unit below the row's position unless a popup of rows times row height
     * minus 3 would then overrun the frame, in which case it is pinned to the frame bottom.
     * Example: frame 800, position 700, row height 60, rows 3 gives height 177; 700 + 1 + 177 =
     * 878 > 800, so y = 800 - 177 = 623.
     */
    public final int computePopupY(PopupView pv, int rows) {
        if (pv.getHeight() < pv.positionOf(this.view) + 1 + ((this.view.getHeight() * rows) - 3)) {
            return pv.getHeight() - ((this.view.getHeight() * rows) - 3);
        }
        return pv.positionOf(this.view) + 1;
    }

    @Override
    public void bindViewData(VipCardPresenter viewData) {
        this.viewData = viewData;
        long now = Clock.now();
        // buildCardRow may return null, which leaves the previous texts in place; cells or items
        // beyond the shorter of the two lengths are left alone.
        String[] items = viewData.buildCardRow(now);
        if (items != null) {
            for (int i = 0; i < Math.min(this.itemViews.length, items.length); i++) {
                this.itemViews[i].setText(items[i]);
            }
        }
        // The same now used for the texts decides expiry, so the colour and the texts describe the
        // same moment.
        this.manageButton.setBackgroundColor((viewData.getMemberCard().getState() == 2 || viewData.getMemberCard().getState() == 4 || viewData.getMemberCard().getFinishTime() < now) ? this.inactiveColor : this.activeColor);
        this.view.refresh();
    }

    @Override
    public VipCardPresenter getViewData() {
        return this.viewData;
    }
}
