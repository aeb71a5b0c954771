/*
 * Builds and fills one row of a reservation list. The constructor lays out a status label, a
 * weighted panel holding two rows of three detail labels, a remark label and an arrival button,
 * all wired to this as click listener. bindViewData writes the item's details into the labels,
 * masking name and phone. It shows or hides the remark and button by changing their layout params,
 * and onClick forwards clicks to the bound item.
 */
package unnamed;

public class SinglePreordainItem implements DataView<PreordainItem>, ClickListener3 {
    public final ModeView rootView;
    public final ControllerView orderNoValueLabel;
    public final ControllerView remarkLabel;
    /**
     * Holds factory.dp(80); bindViewData uses it as the arrival button's width for accepted items.
     */
    public final int priceColor;
    /**
     * Layout params of remarkLabel; bindViewData switches its weight between 1 and 0.
     */
    public final LayoutParams stateView;
    /**
     * Layout params of the arrival button; bindViewData switches its width between priceColor and
     * 0.
     */
    public final LayoutParams priceView;
    public final ControllerView orderNoLabel;
    public final ControllerView phoneLabel;
    public final ControllerView orderPersonLabel;
    public final ControllerView personCountLabel;
    public final ControllerView orderTimeLabel;
    public final ControllerView arrivalTimeLabel;
    public final SelectableButton hotelLabel;
    /**
     * Item shown by this row; null while bindViewData runs.
     */
    public PreordainItem data;

    public SinglePreordainItem(ViewFactory factory, TextStyle style, TextStyle style2) {
        this.rootView = factory.createRowPanel();

        this.orderNoValueLabel = newLabel(factory, factory.textStyle(18));
        {
            // Status label: 40dp wide with a 25dp left margin.
            LayoutParams params = new LayoutParams(factory.dp(40), -1);
            params.setMargins(factory.dp(25), 0, 0, 0);
            rootView.addChild(orderNoValueLabel, params);
        }

        final PanelBuilder panel = factory.createVerticalPanel();
        {
            this.remarkLabel = factory.createLabel("", style2);
            this.priceColor = factory.dp(80);
            this.remarkLabel.setGravity(0);
            this.hotelLabel = new SelectableButton(factory, new Color(-1209085), "到店", 1);
            // The button reports clicks here too; onClick treats a view whose id is 1 as the
            // arrival action.
            this.hotelLabel.setListener(this);

            LayoutParams params = new LayoutParams(0, -1);
            // The detail panel takes weight 9; the remark label added next takes weight 1 when
            // shown.
            params.setWeight(9);
            params.setMarginsDp(factory, 10, 5, 0, 5);
            rootView.addChild(panel, params);
        }
        {
            LayoutParams params = new LayoutParams(0, -2);
            params.setWeight(1);
            params.setMarginsDp(factory, 5, 0, 5, 0);
            params.setGravity(16);
            this.stateView = params;
            rootView.addChild(remarkLabel, this.stateView);

            View2 view = hotelLabel.getPanel();
            // The button starts with width 0 and is given priceColor only for accepted items in
            // bindViewData.
            params = new LayoutParams(factory, 0, 40);
            params.setGravity(16);
            params.setMarginsDp(factory, 0, 0, 30, 0);
            this.priceView = params;
            rootView.addChild(view, this.priceView);
        }
        {
            PanelBuilder topRow = factory.createRowPanel();
            PanelBuilder bottomRow = factory.createRowPanel();
            LayoutParams params = new LayoutParams(-1, 0);
            params.setWeight(4);
            panel.addChild(topRow, params);
            params = new LayoutParams(-1, 0);
            params.setWeight(6);
            panel.addChild(bottomRow, params);
            {
                // params1 serves the first and third column and params2, with a 20dp left margin,
                // the middle column, in both rows.
                LayoutParams params1 = new LayoutParams(0, -1);
                params1.setWeight(4);
                LayoutParams params2 = new LayoutParams(0, -1);
                params2.setWeight(3);
                params2.setMarginsDp(factory, 20, 0, 0, 0);
                this.orderNoLabel = newLabel(factory, style);
                topRow.addChild(this.orderNoLabel, params1);
                this.orderPersonLabel = newLabel(factory, style);
                topRow.addChild(this.orderPersonLabel, params2);
                this.phoneLabel = newLabel(factory, style);
                topRow.addChild(this.phoneLabel, params1);
                this.orderTimeLabel = newLabel(factory, style);
                bottomRow.addChild(this.orderTimeLabel, params1);
                this.personCountLabel = newLabel(factory, style);
                bottomRow.addChild(this.personCountLabel, params2);
                this.arrivalTimeLabel = newLabel(factory, style);
                bottomRow.addChild(this.arrivalTimeLabel, params1);
            }
        }
        rootView.setMode(12);
        // Row clicks, like label clicks, reach onClick, which forwards them to the bound item.
        rootView.setOnClickListener(this);
    }

    public final ControllerView newLabel(ViewFactory factory, TextStyle style) {
        ControllerView label = factory.createLabel(" ", style);
        label.setOnClickListener(this);
        return label;
    }

    @Override
    public View2 getView() {
        PanelBuilder u = this.rootView;
        u.pack();
        return u;
    }

    @Override
    public void onClick(View2 view) {
        SinglePreordainItem self = this;
        // A view with id 1 confirms arrival. The row, the labels and any other id call onClicked
        // on the bound item.
        if (view.getId() != 1) {
            self.data.onClicked();
        } else {
            self.data.confirmArrival();
        }
    }

    @Override
    public void bindViewData(PreordainItem item) {
        // data is cleared first and set only after all texts and layout changes, so getViewData
        // returns null during binding. If any step throws, the error is logged and the item is
        // still bound to a partly filled row.
        this.data = null;
        try {
            this.orderNoValueLabel.setText(String.valueOf(item.getStatus()));
            this.orderNoLabel.setText("单　　号：" + item.getOrderNo());
            // Name and phone are masked before display.
            this.orderPersonLabel.setText("订单人：" + DesensitizeUtils.maskUserName(item.getName4()));
            this.phoneLabel.setText("电　　　　话：" + DesensitizeUtils.maskPhone(item.getDetail()));
            this.personCountLabel.setText("人　数：" + item.getPeopleCount());
            this.orderTimeLabel.setText("下单时间：" + item.getOpenTimeText());
            this.arrivalTimeLabel.setText("预计到店时间：" + item.getTimeText());
            this.remarkLabel.setText(item.getTableName2());
            // Remark weight becomes 0 for items that are not actionable, and button width becomes
            // 0 for items not accepted. relayout applies both changes.
            this.stateView.weight = item.isActionable() ? 1 : 0;
            this.priceView.width = item.isAccepted() ? this.priceColor : 0;
            this.rootView.relayout();
        } catch (Throwable e) {
            AppLog.error("SinglePreordainView", e);
        }
        this.data = item;
    }

    @Override
    public PreordainItem getViewData() {
        return this.data;
    }
}
