/*
 * One row of the takeaway order list. The constructor lays out twelve text labels using the first
 * twelve layout specs, then adds a reprint button using the thirteenth. bindViewData fills the
 * labels from the bound order item, stripes the row by the item's index and makes a row click open
 * the order's detail. Button clicks go to onClick, which reports an event and then acts on the
 * bound item. The layout list must therefore hold at least 13 specs.
 */
package unnamed;

import java.util.List;

/**
 * 外卖订单视图
 */
public class OutOrderView implements DataView<OrderItem>, ClickListener3 {

    public ViewFactory factory;
    public List<LayoutSpec> items;
    public final ModeView container;
    public OrderItem viewData;
    public final ControllerView[] labels;

    public OutOrderView(ModuleRegistry2 context, List<LayoutSpec> outOrderLayoutRule) {
        this.items = outOrderLayoutRule;
        this.factory = context.getHost();
        this.container = factory.createComponent();
        labels = new ControllerView[12];

        for (int i = 0; i < 12; i++) {
            LayoutSpec spec = outOrderLayoutRule.get(i);
            ControllerView label = factory.createControllerView(2);
            labels[i] = label;
            label.setStyle(0);
            label.setFont(factory.createTextStyle(13));
            PanelBuilder panel = factory.getPanel();
            panel.insertChild(label, new LayoutParams(17));
            LayoutParams layoutParams = spec.build(-2);
            layoutParams.setGravity(16);
            // The first column gets a left margin of 5 and every later column 10.
            layoutParams.setMarginsFrom(factory, i == 0 ? 5 : 10, 0, 0, 0);
            PanelBuilder unwrap = (PanelBuilder) this.container;
            unwrap.insertChild(panel, layoutParams);
        }
        // The button is added after the loop, so it follows the twelve labels in the row.
        addReprintButton();
    }

    @Override
    public View2 getView() {
        PanelBuilder unwrap = (PanelBuilder) this.container;
        unwrap.pack();
        return unwrap;
    }

    /**
     * An order must be bound before any click, because the order id is read first. Id 1 opens the
     * detail and id 2 reprints, each after reporting its event with outOrderId. Other ids do
     * nothing.
     */
    @Override
    public void onClick(View2 view) {
        String outOrderId = viewData.getOrder().getOrderId();
        JsonObject2 pk = new JsonObject2();
        pk.putString("outOrderId", outOrderId);
        switch (view.getId()){
            case 1:
                AppLog.debugFormat("OutOrderView","点击 查看外卖明细 %s",outOrderId);
                OutOrderEvent.VIEW_DETAIL.report(pk);
                viewData.showDetail();
                break;
            case 2:
                AppLog.debugFormat("OutOrderView","点击 补打外卖账单 %s",outOrderId);
                OutOrderEvent.REPRINT_BILL.report(pk);
                viewData.reprint();
                break;
        }
    }

    public final void addReprintButton() {
        Color goodsColor = new Color(0xFF5E5867, true);
        Color priceColor = new Color(0xFFED8D03);
        PanelBuilder panel = (PanelBuilder) container;
        // Id 2 with this view as the listener sends a press to case 2 of onClick.
        View2 deptButton = createButton(factory, "补打账单", 2, this, goodsColor, priceColor);
        LayoutParams build = items.get(12).build(-1);
        build.setMarginsFrom(factory, 5, 8, 5, 8);
        panel.insertChild(deptButton, build);
    }

    public View2 createButton(ViewFactory host, String text, int id, ClickListener3 listener, Color defaultColor, Color downColor) {
        ColorPanel button = new ColorPanel(host, text, host.createTextStyle(13), defaultColor, downColor, Color.WHITE, Color.WHITE);
        button.setClickListener(listener);
        return button.getViewAt(id);
    }

    @Override
    public void bindViewData(OrderItem a) {
        this.viewData = a;
        // A null label array changes nothing, not even the background or the row's click listener.
        String[] labels = a.getLabels();
        if (labels != null){
            // Extra texts are ignored. If fewer than twelve are given, the remaining labels keep
            // their previous text; with 10 texts, labels 10 and 11 stay as they were.
            int len = Math.min(this.labels.length, labels.length);
            for (int i = 0; i < len; i++) {
                this.labels[i].setText(labels[i]);
            }
            ModeView container = this.container;
            // Even indexes get a translucent white background and odd indexes a translucent black
            // one.
            container.setBackgroundColor(new Color(a.getIndex() % 2 == 0 ? 0x44FFFFFF : 0x22000000, true));
            // The row click logs and opens the detail but makes no OutOrderEvent report.
            container.setClickListener(new ClickListener3() {
                @Override
                public void onClick(View2 v) {
                    // viewData is read when the click happens, so the row follows the most
                    // recently bound item.
                    String orderId = viewData.getOrder().getOrderId();
                    AppLog.debugFormat("OutOrderView","点击 查看外卖明细 %s",orderId);
                    viewData.showDetail();
                }
            });
            container.invalidateLayout();

        }
    }

    @Override
    public OrderItem getViewData() {
        return viewData;
    }

}
